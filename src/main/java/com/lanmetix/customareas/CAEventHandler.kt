/*
 * Wires the event listeners that drive area selection, area editing through chat, and per-tick
 * area effects, all sharing state kept in PlayerSelectionManager and CAManager. With the wand, a
 * block attack sets the first corner and a block use sets the second. The cancel item ends
 * selection mode and removes the tools, and a disconnect ends selection mode and notifies
 * PlayerTracker. A chat listener takes messages from players with a pending rename, title, command
 * or permission session, writes the text into a copied CARegion in CAManager.regions and saves,
 * then ends or advances the session. Tick listeners refill hunger inside areas whose HUNGER_DRAIN
 * flag is false and draw the selection box for each selecting player who has both corners.
 */
package com.lanmetix.customareas

import com.lanmetix.customareas.flags.Flags
import com.lanmetix.customareas.gui.MenuProvider
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_3222

object CAEventHandler {

    /**
     * Call this once: each call adds another full set of listeners to the Fabric events.
     * FlagHandlers registers its own handlers first.
     */
    fun register() {
        FlagHandlers.register()

        // ATTACK BLOCK //
        net.fabricmc.fabric.api.event.player.AttackBlockCallback.EVENT.register { player, _, hand, pos, _ ->
            if (player is class_3222 && PlayerSelectionManager.isInSelectionMode(player)) {
                // The stack checked belongs to the hand that fired the event, so a wand held in
                // the other hand does not count.
                if (CAToolManager.isWand(player.method_5998(hand))) {
                    PlayerSelectionManager.setPos1(player, pos)
                    player.method_43496(class_2561.method_43470("Position 1 set to: ${pos.method_10263()}, ${pos.method_10264()}, ${pos.method_10260()}").method_27692(class_124.field_1060))
                    // Running the check after each corner means the confirm prompt appears as soon
                    // as the second corner is set, in either order.
                    checkAndNotify(player)
                    return@register class_1269.field_5814
                }
            }
            class_1269.field_5811
        }

        // USE BLOCK //
        net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.register { player, _, hand, hitResult ->
            if (player is class_3222 && PlayerSelectionManager.isInSelectionMode(player)) {
                if (CAToolManager.isWand(player.method_5998(hand))) {
                    // Position 2 takes the block from the hit result, while position 1 uses the
                    // position passed to the attack callback.
                    val pos = hitResult.method_17777()
                    PlayerSelectionManager.setPos2(player, pos)
                    player.method_43496(class_2561.method_43470("Position 2 set to: ${pos.method_10263()}, ${pos.method_10264()}, ${pos.method_10260()}").method_27692(class_124.field_1060))
                    checkAndNotify(player)
                    return@register class_1269.field_5814
                }
            }
            class_1269.field_5811
        }

        // USE ITEM //
        net.fabricmc.fabric.api.event.player.UseItemCallback.EVENT.register { player, _, hand ->
            if (player is class_3222 && PlayerSelectionManager.isInSelectionMode(player)) {
                val stackInHand = player.method_5998(hand)
                // Only the cancel item changes the outcome here. Any other item used in selection
                // mode gets the same method_22430 result as outside the mode.
                if (CAToolManager.isCancelItem(stackInHand)) {
                    // Remove items from the mode
                    for (i in 0 until player.method_31548().method_5439()) {
                        val stack = player.method_31548().method_5438(i)
                        if (!stack.method_7960() && (CAToolManager.isWand(stack) || CAToolManager.isCancelItem(stack))) {
                            player.method_31548().method_5447(i, class_1799.field_8037)
                        }
                    }
                    PlayerSelectionManager.leaveSelectionMode(player)
                    player.method_43496(class_2561.method_43470("Area creation cancelled.").method_27692(class_124.field_1061))
                    // The result wraps the stack read before the sweep ran.
                    return@register class_1271.method_22431(stackInHand)
                }
                return@register class_1271.method_22430(stackInHand)
            }
            class_1271.method_22430(player.method_5998(hand))
        }

        // DISCONNECT //
        net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val player = handler.field_14140
            // Spengo l'item/utensile dell'aerea quando un player si disconnette dal server mentre deliniea
            if (PlayerSelectionManager.isInSelectionMode(player)) {
                // Selection mode is ended for anyone who disconnects while in it, and
                // PlayerTracker is told about every disconnect by UUID.
                PlayerSelectionManager.leaveSelectionMode(player)
            }
            PlayerTracker.onPlayerDisconnect(handler.field_14140.method_5667())
        }

        // CONTINUOS EVENTS
        // HUNGER DRAIN (reimpostato alla 20 se togli la flag fame)//
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.START_SERVER_TICK.register { server ->
            PlayerTracker.tick(server)
            // Runs at the start of every tick, after PlayerTracker.tick. For each player in the
            // server's list, only the first area from getAreasAt at the player's world and block
            // position is checked, so with overlapping areas the order of that list decides.
            for (player in server.method_3760().method_14571()) {
                val area = CAManager.getAreasAt(player.method_51469(), player.method_24515()).firstOrNull()
                if (area != null) {
                    if (!area.getFlag(Flags.HUNGER_DRAIN)) {
                        // A value below 20 is set to 20 in an area whose HUNGER_DRAIN flag is
                        // false. For example, 14 becomes 20 within the same tick, while in an area
                        // with the flag true the value is left alone.
                        if (player.method_7344().method_7586() < 20) {
                            player.method_7344().method_7580(20)
                        }
                    }
                }
            }
        }

        // The listener returns false to stop the message from being broadcast and true to let it
        // through, so text typed into an edit session never reaches public chat.
        net.fabricmc.fabric.api.message.v1.ServerMessageEvents.ALLOW_CHAT_MESSAGE.register { message, player, _ ->
            val renamingAreaName = PlayerSelectionManager.getRenamingArea(player)
            val settingTitleSession = PlayerSelectionManager.getSettingTitleSession(player)
            val addingCommandAreaName = PlayerSelectionManager.getAddingCommandArea(player)
            val addingPermissionAreaName = PlayerSelectionManager.getAddingPermissionArea(player)

            // If a player has several sessions open at once, only the first non-null one is
            // handled, in the order rename, title, command, permission.
            when {
                // CHECK RENAME AREA
                renamingAreaName != null -> {
                    val newName = message.method_44862()

                    // "cancel" in any letter case aborts the session without changing the area.
                    if (newName.equals("cancel", ignoreCase = true)) {
                        PlayerSelectionManager.stopRenaming(player)
                        player.method_43496(class_2561.method_43470("Rename cancelled.").method_27692(class_124.field_1061))
                        return@register false
                    }

                    // The check includes the area's own key, so typing the current name is
                    // rejected too. The session stays open, and the next message is treated as a
                    // new name attempt.
                    if (CAManager.regions.containsKey(newName)) {
                        player.method_43496(class_2561.method_43470("An area with that name already exists. Please choose another.").method_27692(class_124.field_1061))
                        return@register false
                    }

                    // The region is removed and reinserted under the new key, with copy(name =
                    // newName), so key and name stay equal. If the old key is already gone,
                    // nothing is saved, but the session still ends.
                    val areaToRename = CAManager.regions.remove(renamingAreaName)
                    if (areaToRename != null) {
                        val updatedArea = areaToRename.copy(name = newName)
                        CAManager.regions[newName] = updatedArea
                        CAManager.save()
                        player.method_43496(class_2561.method_43470("Area '$renamingAreaName' has been renamed to '$newName'.").method_27692(class_124.field_1060))
                    }

                    PlayerSelectionManager.stopRenaming(player)
                    false
                }

                // CHECK TITLE/SUBTITLE //
                settingTitleSession != null -> {
                    val input = message.method_44862()

                    if (input.equals("cancel", ignoreCase = true)) {
                        PlayerSelectionManager.stopSettingTitle(player)
                        player.method_43496(class_2561.method_43470("Title edit cancelled.").method_27692(class_124.field_1061))
                        return@register false
                    }

                    // If the area was deleted while the session was open, the session ends
                    // silently and the message is swallowed.
                    val area = CAManager.regions[settingTitleSession.areaName] ?: run {
                        PlayerSelectionManager.stopSettingTitle(player)
                        return@register false
                    }

                    when (settingTitleSession.state) {
                        TitleEditState.TITLE -> {
                            // "clear" stores null. Any other input goes through
                            // CAUtils.translateColors before it is stored.
                            val newTitle = if (input.equals("clear", ignoreCase = true)) null else CAUtils.translateColors(input)
                            val updatedArea = area.copy(enterTitle = newTitle)
                            CAManager.regions[area.name] = updatedArea
                            CAManager.save()
                            player.method_43496(class_2561.method_43470("Main title set!").method_27692(class_124.field_1060))

                            // The session restarts in the SUBTITLE state, so the player's next
                            // message sets the subtitle. Both steps therefore take two chat
                            // messages, each saved separately.
                            PlayerSelectionManager.startSettingTitle(player, area.name, TitleEditState.SUBTITLE)
                            player.method_43496(class_2561.method_43470("Now enter the subtitle in chat.").method_27692(class_124.field_1065))
                            player.method_43496(class_2561.method_43470("Type 'clear' to remove it, or 'cancel' to abort.").method_27692(class_124.field_1080))
                            false
                        }
                        TitleEditState.SUBTITLE -> {
                            val newSubtitle = if (input.equals("clear", ignoreCase = true)) null else CAUtils.translateColors(input)
                            val updatedArea = area.copy(enterSubtitle = newSubtitle)
                            CAManager.regions[area.name] = updatedArea
                            CAManager.save()
                            player.method_43496(class_2561.method_43470("Subtitle set! Title configuration finished.").method_27692(class_124.field_1060))

                            PlayerSelectionManager.stopSettingTitle(player)
                            false
                        }
                    }
                }

                // CHECK IF IT IS COMMAND WAITING //
                addingCommandAreaName != null -> {
                    val commandText = message.method_44862()

                    if (commandText.equals("cancel", ignoreCase = true)) {
                        PlayerSelectionManager.stopAddingCommand(player)
                        player.method_43496(class_2561.method_43470("Add command cancelled.").method_27692(class_124.field_1061))
                    } else {
                        CAManager.regions[addingCommandAreaName]?.let { area ->
                            val updatedCommands = area.commands.toMutableList().apply { add(commandText) }
                            val updatedArea = area.copy(commands = updatedCommands)
                            CAManager.regions[area.name] = updatedArea
                            CAManager.save()
                            player.method_43496(class_2561.method_43470("Command added: '/$commandText'").method_27692(class_124.field_1060))
                            // Re-open the sub-menu to reflect the change
                            MenuProvider.openCommandsEditor(player, updatedArea)
                        }
                        // The session ends even when the area no longer exists, in which case
                        // nothing is added and no editor reopens.
                        PlayerSelectionManager.stopAddingCommand(player)
                    }
                    false
                }

                // CHECK IF PERMISSION WAITING
                addingPermissionAreaName != null -> {
                    val permissionNode = message.method_44862()

                    if (permissionNode.equals("cancel", ignoreCase = true)) {
                        PlayerSelectionManager.stopAddingPermission(player)
                        player.method_43496(class_2561.method_43470("Add permission cancelled.").method_27692(class_124.field_1061))
                    } else {
                        CAManager.regions[addingPermissionAreaName]?.let { area ->
                            val updatedPermissions = area.allowedPermissions.toMutableList().apply { add(permissionNode) }
                            val updatedArea = area.copy(allowedPermissions = updatedPermissions)
                            CAManager.regions[area.name] = updatedArea
                            CAManager.save()
                            player.method_43496(class_2561.method_43470("Permission added: '$permissionNode'").method_27692(class_124.field_1060))
                            MenuProvider.openPermissionsEditor(player, updatedArea)
                        }
                        PlayerSelectionManager.stopAddingPermission(player)
                    }
                    false
                }

                // ALLOW CHAT ALL OTHER MESSAGE //
                else -> true
            }
        }

        // Every tick, each UUID in playersWithActiveSelection is looked up, and UUIDs with no
        // online player are skipped.
        ServerTickEvents.END_SERVER_TICK.register { server ->
            for(uuid in PlayerSelectionManager.playersWithActiveSelection){
                val player = server.method_3760().method_14602(uuid) ?: continue
                val pos1 = PlayerSelectionManager.getPos1(player)
                val pos2 = PlayerSelectionManager.getPos2(player)

                // The box is drawn only once both corners exist, and it is redrawn every tick for
                // as long as they do.
                if (pos1 != null && pos2 != null) {
                    CAEffects.showCube(player.method_51469(), pos1, pos2)
                }
            }
        }
    }

    /**
     * Messages only when both corners are set. Because it runs after every corner click,
     * re-setting either corner after both exist prints the prompt again.
     */
    private fun checkAndNotify(player: class_3222) {
        if (PlayerSelectionManager.hasBothPositionsSelected(player)) {
            player.method_43496(class_2561.method_43470("Both positions selected.").method_27692(class_124.field_1065))
            player.method_43496(
                class_2561.method_43470("Type ").method_27692(class_124.field_1054)
                    .method_10852(class_2561.method_43470("/ca confirm").method_27692(class_124.field_1075))
                    .method_10852(class_2561.method_43470(" to create the area.").method_27692(class_124.field_1054))
            )
        }
    }
}
