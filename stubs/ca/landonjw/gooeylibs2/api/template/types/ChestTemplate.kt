// Stand-in for GooeyLibs' ChestTemplate: rows of 9 slots holding buttons; fill sets every slot still empty.
package ca.landonjw.gooeylibs2.api.template.types

import ca.landonjw.gooeylibs2.api.button.GooeyButton

class ChestTemplate(val slots: List<GooeyButton?>) {
    class Builder(rows: Int) {
        private val slots = arrayOfNulls<GooeyButton>(rows * 9)

        fun fill(button: GooeyButton) = apply { slots.indices.filter { slots[it] == null }.forEach { slots[it] = button } }
        fun set(index: Int, button: GooeyButton) = apply { slots[index] = button }
        fun build() = ChestTemplate(slots.toList())
    }

    companion object {
        fun builder(rows: Int) = Builder(rows)
    }
}
