/*
 * Registers the "ca" command tree, gated by a requires check with argument 2, with two
 * subcommands. "menu" passes the calling player to MenuProvider.openMainMenu. "confirm" reads the
 * player's selection from PlayerSelectionManager and rejects the call with a red message and
 * result 0 unless the player is in selection mode and has both corners. Otherwise it builds a
 * CARegion, stores it in CAManager.regions, saves, ends selection mode and removes wand and cancel
 * items from the inventory. A successful subcommand returns 1.
 */
package com.lanmetix.customareas

import com.lanmetix.customareas.gui.MenuProvider
import com.mojang.brigadier.CommandDispatcher
import java.util.UUID
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561

object CACommandHandler {
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(class_2170.method_9247("ca")
            .requires { it.method_9259(2) }
            .then(class_2170.method_9247("menu")
                .executes { context ->
                    val player = context.source.method_9207()!!
                    MenuProvider.openMainMenu(player)
                    1
                }
            )
            .then(class_2170.method_9247("confirm")
                .executes { context ->
                    val player = context.source.method_9207()!!

                    // Validate the player is in the correct state.
                    if (!PlayerSelectionManager.isInSelectionMode(player)) {
                        player.method_43496(class_2561.method_43470("You are not in creation mode. Use /ca menu to start.").method_27692(class_124.field_1061))
                        return@executes 0
                    }
                    if (!PlayerSelectionManager.hasBothPositionsSelected(player)) {
                        player.method_43496(class_2561.method_43470("You must select two positions first.").method_27692(class_124.field_1061))
                        return@executes 0
                    }

                    // The !! relies on hasBothPositionsSelected having just passed for the same
                    // player.
                    val pos1 = PlayerSelectionManager.getPos1(player)!!
                    val pos2 = PlayerSelectionManager.getPos2(player)!!

                    // Create the new area data object.
                    val areaName = "area-" + UUID.randomUUID().toString().take(8)
                    // The map key and the region name are the same string: "area-" plus the first
                    // eight characters of a random UUID, e.g. "area-3f2a9c1b". Flags start empty,
                    // and the dimension comes from the player's current world.
                    val newArea = CARegion(
                        name = areaName,
                        pos1 = pos1,
                        pos2 = pos2,
                        flags = mapOf(),
                        dimension = CAManager.dimensionOf(player.method_51469())
                    )

                    // Add the new area to the manager and save it.
                    CAManager.regions[areaName] = newArea
                    // Saving right after the insert persists the area before any of the cleanup
                    // runs.
                    CAManager.save()

                    // Clean up: leave selection mode and remove tools.
                    PlayerSelectionManager.leaveSelectionMode(player)
                    // Search the inventory and remove the tool items
                    for (i in 0 until player.method_31548().method_5439()) {
                        // Every slot is checked. Non-empty stacks that are a wand or the cancel
                        // item are replaced with class_1799.field_8037, the same sweep the cancel
                        // item triggers in CAEventHandler.
                        val stack = player.method_31548().method_5438(i)
                        if (!stack.method_7960() && (CAToolManager.isWand(stack) || CAToolManager.isCancelItem(stack))) {
                            player.method_31548().method_5447(i, class_1799.field_8037)
                        }
                    }

                    // Send a success message.
                    player.method_43496(class_2561.method_43470("Area '$areaName' created successfully!").method_27692(class_124.field_1060))

                    1
                }
            )
        )
    }
}
