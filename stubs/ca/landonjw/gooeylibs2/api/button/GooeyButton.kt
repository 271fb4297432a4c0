// Stand-in for GooeyLibs' buttons: a displayed item stack and the handler a click on it runs.
package ca.landonjw.gooeylibs2.api.button

import java.util.function.Consumer
import net.minecraft.class_1799
import net.minecraft.class_3222
import net.minecraft.class_9331

enum class ButtonClick { LEFT_CLICK, RIGHT_CLICK, MIDDLE_CLICK }

class ButtonAction(val player: class_3222, val clickType: ButtonClick)

class GooeyButton(val display: class_1799, private val onClick: Consumer<ButtonAction>?) {
    /** Stand-in helper: a click on the slot that holds this button. */
    fun click(action: ButtonAction) = onClick?.accept(action)

    class Builder {
        private var display = class_1799.field_8037
        private var onClick: Consumer<ButtonAction>? = null

        fun display(display: class_1799) = apply { this.display = display.method_7972() }
        fun <T> with(type: class_9331<T>, value: T) = apply { display.method_57379(type, value) }
        fun onClick(onClick: Consumer<ButtonAction>) = apply { this.onClick = onClick }
        fun build() = GooeyButton(display, onClick)
    }

    companion object {
        fun builder() = Builder()
    }
}
