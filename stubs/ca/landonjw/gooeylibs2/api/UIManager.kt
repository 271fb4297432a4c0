// Stand-in for GooeyLibs' UIManager: opening a page makes it the player's open screen and prints it as the player
// would see it: its title, then each slot whose button has a name, with that button's lore.
package ca.landonjw.gooeylibs2.api

import ca.landonjw.gooeylibs2.api.page.GooeyPage
import net.minecraft.class_1703
import net.minecraft.class_3222
import net.minecraft.class_9334

/** Stand-in helper: the screen that shows a page. */
class PageScreen(val page: GooeyPage) : class_1703()

object UIManager {
    fun openUIForcefully(player: class_3222, page: GooeyPage) {
        player.field_7512 = PageScreen(page)
        player.show(page.title.getString(), "menu")
        page.template.slots.forEachIndexed { slot, button ->
            val stack = button?.display ?: return@forEachIndexed
            val name = stack.method_57824(class_9334.field_49631)?.getString()
            if (name.isNullOrEmpty()) return@forEachIndexed
            val lore = stack.method_57824(class_9334.field_49632)?.lines?.joinToString(" / ") { it.getString() }
            val glint = if (stack.method_57824(class_9334.field_49641) == true) " (glint)" else ""
            player.field_13995.output("  $slot: $name$glint${lore?.let { " | $it" } ?: ""}")
        }
    }
}
