/*
 * Builds the chest menus for managing custom areas and links their buttons together, opening every
 * screen with UIManager.openUIForcefully. Navigation runs from the main menu to the area list to
 * the area editor, which branches to the flag, command, permission, delete and teleport actions,
 * and back buttons return up that chain. Edits read the latest area from CAManager.regions by
 * name, store a changed copy or a flag update, save, and then rebuild the same menu so the buttons
 * show the new state. Text-entry actions only start a PlayerSelectionManager mode and send chat
 * prompts, and the permission player list loads asynchronously through LuckPermsIntegration.
 */
package com.lanmetix.customareas.gui

import ca.landonjw.gooeylibs2.api.UIManager
import ca.landonjw.gooeylibs2.api.button.GooeyButton
import ca.landonjw.gooeylibs2.api.page.GooeyPage
import ca.landonjw.gooeylibs2.api.template.types.ChestTemplate

import com.lanmetix.customareas.CAManager
import com.lanmetix.customareas.CARegion
import com.lanmetix.customareas.CAToolManager
import com.lanmetix.customareas.LuckPermsIntegration
import com.lanmetix.customareas.PlayerSelectionManager
import com.lanmetix.customareas.flags.Flag
import com.lanmetix.customareas.flags.Flags
import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.PropertyMap

import java.util.Optional
import java.util.concurrent.CompletableFuture
import kotlin.math.max

import ca.landonjw.gooeylibs2.api.button.ButtonClick

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_3222
import net.minecraft.class_9290
import net.minecraft.class_9296
import net.minecraft.class_9334

object MenuProvider {

    /**
     * One filler button is built once and reused as the background of every menu. Each template
     * fills all slots with it first and then overwrites the slots that hold real buttons, so the
     * later set calls win.
     */
    private val FILLER_PANE = GooeyButton.builder().display(class_1799(class_1802.field_8871)).with(class_9334.field_49631, class_2561.method_43473()).build()

    /**
     * Opens the three-row root menu. Its buttons are rebuilt on each call, and the three actions
     * sit in slots 11, 13 and 15, which are the left, centre and right of the middle row (slots 9
     * to 17).
     */
    fun openMainMenu(player: class_3222) {
        // Puts the clicker into selection mode before adding the two tool items, then calls
        // method_7346 and sends the instructions, so the mode is already active by the time the
        // player holds the tools.
        val createButton = GooeyButton.builder().display(class_1799(class_1802.field_8137)).with(class_9334.field_49631, class_2561.method_43470("Create New Area").method_27692(class_124.field_1065)).with(class_9334.field_49632, class_9290(listOf(class_2561.method_43470("Get the selection tool to"), class_2561.method_43470("define a new custom area.")))).onClick { action -> val clicker = action.player; PlayerSelectionManager.enterSelectionMode(clicker); clicker.method_31548().method_7394(CAToolManager.WAND.method_7972()); clicker.method_31548().method_7394(CAToolManager.CANCEL_ITEM.method_7972()); clicker.method_7346(); clicker.method_43496(class_2561.method_43470("You have entered area creation mode.").method_27692(class_124.field_1054)); clicker.method_43496(class_2561.method_43470(" - Left-Click a block to set Position 1.").method_27692(class_124.field_1080)); clicker.method_43496(class_2561.method_43470(" - Right-Click a block to set Position 2.").method_27692(class_124.field_1080)); clicker.method_43496(class_2561.method_43470(" - Right-Click the barrier to cancel.").method_27692(class_124.field_1080))}.build()
        val manageButton = GooeyButton.builder().display(class_1799(class_1802.field_18674)).with(class_9334.field_49631, class_2561.method_43470("Manage Areas").method_27692(class_124.field_1075)).with(class_9334.field_49632, class_9290(listOf(class_2561.method_43470("View, edit, or delete"), class_2561.method_43470("all existing areas.")))).onClick { action -> openAreaList(action.player)}.build()
        val headStack = class_1799(class_1802.field_8575)
        // The help button shows a head item whose profile component is built from a fixed name,
        // with no id and an empty property map.
        headStack.method_57379(class_9334.field_49617, class_9296(Optional.of("ExampleHelper"), Optional.empty(), PropertyMap()))
        val helpButton = GooeyButton.builder()
            .display(headStack)
            .with(class_9334.field_49631, class_2561.method_43470("Need Help?").method_27692(class_124.field_1060))
            .with(class_9334.field_49632, class_9290(listOf(class_2561.method_43470("<Click Here>").method_27692(class_124.field_1075))))
            .onClick { action ->
                action.player.method_7346()
                val linkText = class_2561.method_43470("https://support.example/invite")
                // The address is attached as a click event on the link text's style, together with
                // a colour and the method_30938 flag. The plain prefix and the styled link are
                // then joined with method_10852 and sent as one chat message.
                val linkStyle = class_2583.field_24360
                    .method_10958(class_2558(class_2558.class_2559.field_11749, "https://support.example/invite"))
                    .method_10977(class_124.field_1075)
                    .method_30938(true)
                val message = class_2561.method_43470("For questions or troubleshooting, join the Discord! ")
                    .method_27692(class_124.field_1062)
                    .method_10852(linkText.method_27696(linkStyle))
                action.player.method_43496(message)
            }
            .build()
        // The template is built only after all three buttons exist, because set takes finished
        // button objects.
        val template = ChestTemplate.builder(3).fill(FILLER_PANE).set(11, createButton).set(13, manageButton).set(15, helpButton).build()
        val page = GooeyPage.builder().template(template).title(class_2561.method_43470("Custom Areas Menu").method_27692(class_124.field_1079)).build()
        UIManager.openUIForcefully(player, page)
    }

    /**
     * Lists at most 54 areas, one per slot of a six-row chest, in the iteration order of
     * CAManager.regions.values. Further areas get no button; for example, 60 stored areas show
     * only the first 54. Every slot can be taken, so this page has no back button.
     */
    fun openAreaList(player: class_3222) {
        val areaButtons = CAManager.regions.values.take(54).map { area ->
            val coords = "${area.pos1.method_10263()},${area.pos1.method_10264()},${area.pos1.method_10260()} to ${area.pos2.method_10263()},${area.pos2.method_10264()},${area.pos2.method_10260()}"
            // Each button captures its area value when the list is built, so the editor opens with
            // that snapshot rather than with a fresh lookup.
            GooeyButton.builder().display(class_1799(class_1802.field_40229)).with(class_9334.field_49631, class_2561.method_43470(area.name).method_27692(class_124.field_1075)).with(class_9334.field_49632, class_9290(listOf(class_2561.method_43470("Coords: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(coords)), class_2561.method_43470(""), class_2561.method_43470("Click to edit").method_27692(class_124.field_1054)))).onClick { action -> openAreaEditor(action.player, area)}.build()
        }
        val templateBuilder = ChestTemplate.builder(6).fill(FILLER_PANE)
        // The list index maps directly to the chest slot, so area 0 goes in the top-left slot.
        areaButtons.forEachIndexed { index, button -> templateBuilder.set(index, button)}
        val page = GooeyPage.builder().template(templateBuilder.build()).title(class_2561.method_43470("Custom Areas - Area List")).build()
        UIManager.openUIForcefully(player, page)
    }

    /**
     * Builds a four-row editor with 36 slots: seven action buttons fill slots 10 to 16 of the
     * second row, delete is at 31 in the centre of the bottom row, and back is at 35, the last
     * slot. The area passed in is a snapshot, and buttons that change data reload it by name from
     * CAManager.regions.
     */
    fun openAreaEditor(player: class_3222, area: CARegion) {
        val flagsButton = GooeyButton.builder().display(class_1799(class_1802.field_8674)).with(class_9334.field_49631, class_2561.method_43470("Configure Flags").method_27692(class_124.field_1065)).onClick { action ->
            openFlagEditor(action.player, area)
        }.build()
        val teleportButton = GooeyButton.builder().display(class_1799(class_1802.field_8634)).with(class_9334.field_49631, class_2561.method_43470("Teleport to Area").method_27692(class_124.field_1076)).onClick { action ->
            val playerToTeleport = action.player
            playerToTeleport.method_7346()
            // Picks the first world from method_3738 whose dimension, as given by
            // CAManager.dimensionOf, equals area.dimension. If none matches, it uses the player's
            // own world from method_51469.
            val world = playerToTeleport.field_13995.method_3738().firstOrNull { CAManager.dimensionOf(it) == area.dimension } ?: playerToTeleport.method_51469()
            val pos = area.pos1
            // Teleports to pos1 only and adds 0.5 to x and z to land in the middle of the block,
            // so pos1 (10, 64, -5) gives (10.5, 64.0, -4.5). The player's current values from
            // method_36454 and method_36455 are passed through unchanged.
            playerToTeleport.method_14251(world, pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5, playerToTeleport.method_36454(), playerToTeleport.method_36455())
            playerToTeleport.method_43496(class_2561.method_43470("Teleported to '${area.name}'.").method_27692(class_124.field_1076))
        }.build()
        // Opens the commands page with this editor's snapshot.
        val commandsButton = GooeyButton.builder().display(class_1799(class_1802.field_8866)).with(class_9334.field_49631, class_2561.method_43470("Set Commands").method_27692(class_124.field_1054)).onClick { action -> openCommandsEditor(action.player, area)}.build()
        // Title and rename both start a chat-input mode keyed by area.name and call method_7346
        // before prompting. This handler does not reopen the menu.
        val titleButton = GooeyButton.builder().display(class_1799(class_1802.field_8668)).with(class_9334.field_49631, class_2561.method_43470("Set Title").method_27692(class_124.field_1075)).onClick { action -> val clicker = action.player; PlayerSelectionManager.startSettingTitle(clicker, area.name); clicker.method_7346(); clicker.method_43496(class_2561.method_43470("Enter the main title in chat. Use '&' for colors.").method_27692(class_124.field_1065)); clicker.method_43496(class_2561.method_43470("Type 'clear' to remove the title, or 'cancel' to abort.").method_27692(class_124.field_1080)) }.build()
        val renameButton = GooeyButton.builder().display(class_1799(class_1802.field_8782)).with(class_9334.field_49631, class_2561.method_43470("Rename Area").method_27692(class_124.field_1068)).onClick { action -> val clicker = action.player; PlayerSelectionManager.startRenaming(clicker, area.name); clicker.method_7346(); clicker.method_43496(class_2561.method_43470("Enter the new name for the area in chat.").method_27692(class_124.field_1065)); clicker.method_43496(class_2561.method_43470("Type 'cancel' to abort.").method_27692(class_124.field_1080)) }.build()

        // The lore shows the priority of the snapshot this page was built from, so it stays
        // current only because every priority click rebuilds the page.
        val priorityButton = GooeyButton.builder()
            .display(class_1799(class_1802.field_8857))
            .with(class_9334.field_49631, class_2561.method_43470("Set Priority").method_27692(class_124.field_1054))
            .with(class_9334.field_49632, class_9290(listOf(
                class_2561.method_43470("Current: ").method_27692(class_124.field_1080).method_10852(class_2561.method_43470(area.priority.toString()).method_27692(class_124.field_1065)),
                class_2561.method_43470(""),
                class_2561.method_43470("Left-Click: Increase Priority").method_27692(class_124.field_1060),
                class_2561.method_43470("Right-Click: Decrease Priority").method_27692(class_124.field_1061)
            )))
            .onClick { action ->
                CAManager.regions[area.name]?.let { currentArea ->
                    val newPriority = when (action.clickType) {
                        // The stored area is read again by name, so repeated clicks build on the
                        // saved value; if the area was removed or renamed, the lookup is null and
                        // the click does nothing. Left-click adds one with no upper bound, and
                        // right-click subtracts one but never goes below zero, so 0 stays 0 and 3
                        // becomes 2. Other click types keep the value but still save and reopen
                        // the editor.
                        ButtonClick.LEFT_CLICK -> currentArea.priority + 1
                        ButtonClick.RIGHT_CLICK -> max(0, currentArea.priority - 1)
                        else -> currentArea.priority
                    }
                    // Stores a copy with only the priority replaced under the same key, then saves
                    // it before the editor is rebuilt.
                    val updatedArea = currentArea.copy(priority = newPriority)
                    CAManager.regions[area.name] = updatedArea
                    CAManager.save()
                    openAreaEditor(action.player, updatedArea) // Reopen menu with updated data
                }
            }.build()

        // Links to the permission list for this area; the button itself changes no data.
        val permissionsButton = GooeyButton.builder()
            .display(class_1799(class_1802.field_8594))
            .with(class_9334.field_49631, class_2561.method_43470("Manage Access").method_27692(class_124.field_1062))
            .with(class_9334.field_49632, class_9290(listOf(class_2561.method_43470("Click to manage required permissions.").method_27692(class_124.field_1054))))
            .onClick { action -> openPermissionsEditor(action.player, area) }
            .build()

        val backButton = GooeyButton.builder().display(class_1799(class_1802.field_8077)).with(class_9334.field_49631, class_2561.method_43470("Back to Area List").method_27692(class_124.field_1061)).onClick { action -> openAreaList(action.player)}.build()
        // Deletion always goes through a confirmation page and is never done directly from the
        // editor.
        val deleteButton = GooeyButton.builder().display(class_1799(class_1802.field_8793)).with(class_9334.field_49631, class_2561.method_43470("Delete Area").method_27692(class_124.field_1079)).onClick { action -> openDeleteConfirmationMenu(action.player, area)}.build()

        val template = ChestTemplate.builder(4).fill(FILLER_PANE)
            .set(10, flagsButton).set(11, teleportButton).set(12, commandsButton).set(13, titleButton).set(14, renameButton).set(15, priorityButton)
            .set(16, permissionsButton).set(31, deleteButton).set(35, backButton)
            .build()
        // The title embeds the name from the snapshot, so after a rename this page still shows the
        // old name until it is opened again with the new area.
        val page = GooeyPage.builder().template(template).title(class_2561.method_43470("Area '${area.name}' Editor")).build()
        UIManager.openUIForcefully(player, page)
    }



    /**
     * Builds a six-row commands page: up to 45 commands fill slots 0 to 44 in list order, and the
     * bottom row holds add at 49 and back at 53. Commands after the 45th stay in the area but are
     * not shown.
     */
    fun openCommandsEditor(player: class_3222, area: CARegion) {
        val templateBuilder = ChestTemplate.builder(6).fill(FILLER_PANE)

        templateBuilder.set(49, GooeyButton.builder()
            .display(class_1799(class_1802.field_8687))
            .with(class_9334.field_49631, class_2561.method_43470("Add New Command").method_27692(class_124.field_1060))
            .onClick { action ->
                val clicker = action.player
                // This only starts the chat-input mode keyed by area.name and prompts the player.
                // The command list is not changed here, and nothing in this handler reopens the
                // menu.
                PlayerSelectionManager.startAddingCommand(clicker, area.name)
                clicker.method_7346()
                clicker.method_43496(class_2561.method_43470("Enter the command in chat (without '/').").method_27692(class_124.field_1065))
                clicker.method_43496(class_2561.method_43470("Use %player% as a placeholder for the player's name.").method_27692(class_124.field_1054))
                clicker.method_43496(class_2561.method_43470("Type 'cancel' to abort.").method_27692(class_124.field_1080))
            }.build())

        area.commands.forEachIndexed { index, command ->
            if (index < 45) {
                templateBuilder.set(index, GooeyButton.builder()
                    .display(class_1799(class_1802.field_8407))
                    .with(class_9334.field_49631, class_2561.method_43470("/$command").method_27692(class_124.field_1068))
                    .with(class_9334.field_49632, class_9290(listOf(class_2561.method_43470("Click to delete this command").method_27692(class_124.field_1061))))
                    .onClick { action ->
                        CAManager.regions[area.name]?.let { currentArea ->
                            val updatedCommands = currentArea.commands.toMutableList().also { it.remove(command) }
                            // Removes by value from the latest stored list, so with duplicate
                            // entries only the first equal command is removed. If no area is
                            // stored under area.name any more, the click does nothing.
                            val updatedArea = currentArea.copy(commands = updatedCommands)
                            CAManager.regions[area.name] = updatedArea
                            CAManager.save()
                            // Reopens with the updated copy, so the slots are laid out again from
                            // the shortened list.
                            openCommandsEditor(action.player, updatedArea)
                        }
                    }.build())
            }
        }

        templateBuilder.set(53, GooeyButton.builder()
            .display(class_1799(class_1802.field_8077))
            .with(class_9334.field_49631, class_2561.method_43470("Back to Area Editor").method_27692(class_124.field_1061))
            .onClick { action -> openAreaEditor(action.player, area) }.build())

        val page = GooeyPage.builder().template(templateBuilder.build()).title(class_2561.method_43470("Commands for '${area.name}'")).build()
        UIManager.openUIForcefully(player, page)
    }

    /**
     * Builds a three-row confirmation page with confirm at 11, cancel at 15 and back at 22. Cancel
     * and back both return to the editor with the same snapshot.
     */
    fun openDeleteConfirmationMenu(player: class_3222, area: CARegion) {
        val confirmButton = GooeyButton.builder()
            .display(class_1799(class_1802.field_8733))
            .with(class_9334.field_49631, class_2561.method_43470("Yes, delete this area").method_27692(class_124.field_1060))
            .onClick { action ->
                CAManager.regions.remove(area.name)
                // The area is removed by name before saving, so the saved state no longer has it.
                // If the name is already gone, the map is unchanged, but the save and the message
                // still happen.
                CAManager.save()
                action.player.method_43496(class_2561.method_43470("Area '${area.name}' has been deleted.").method_27692(class_124.field_1061))
                // The list is rebuilt from CAManager.regions, so the deleted area no longer
                // appears in it.
                openAreaList(action.player)
            }.build()
        val cancelButton = GooeyButton.builder()
            .display(class_1799(class_1802.field_8793))
            .with(class_9334.field_49631, class_2561.method_43470("No, go back").method_27692(class_124.field_1061))
            .onClick { action -> openAreaEditor(action.player, area) }
            .build()
        val backButton = GooeyButton.builder()
            .display(class_1799(class_1802.field_8077))
            .with(class_9334.field_49631, class_2561.method_43470("Back").method_27692(class_124.field_1080))
            .onClick { action -> openAreaEditor(action.player, area) }
            .build()
        val template = ChestTemplate.builder(3).fill(FILLER_PANE).set(11, confirmButton).set(15, cancelButton).set(22, backButton).build()
        val page = GooeyPage.builder().template(template)
            .title(class_2561.method_43470("DELETE '${area.name}'?").method_27692(class_124.field_1079)).build()
        UIManager.openUIForcefully(player, page)
    }

    /**
     * Builds a three-row page of 27 slots: up to 18 permissions fill the first two rows (slots 0
     * to 17), add is at 22 and back at 26 in the bottom row. Permissions after the 18th are not
     * shown.
     */
    fun openPermissionsEditor(player: class_3222, area: CARegion) {
        val templateBuilder = ChestTemplate.builder(3).fill(FILLER_PANE)
        templateBuilder.set(22, GooeyButton.builder().display(class_1799(class_1802.field_8687))
            .with(class_9334.field_49631, class_2561.method_43470("Add New Permission").method_27692(class_124.field_1060))
            .onClick { action ->
                val clicker = action.player
                // Like the command prompt, this only starts the chat-input mode keyed by area.name
                // and leaves the permission list unchanged.
                PlayerSelectionManager.startAddingPermission(clicker, area.name)
                clicker.method_7346()
                clicker.method_43496(class_2561.method_43470("Enter the permission node in chat.").method_27692(class_124.field_1065))
                clicker.method_43496(class_2561.method_43470("Example: 'group.vip' or 'customareas.dungeon_access'").method_27692(class_124.field_1054))
                clicker.method_43496(class_2561.method_43470("Type 'cancel' to abort.").method_27692(class_124.field_1080))
            }.build())
        templateBuilder.set(26, GooeyButton.builder().display(class_1799(class_1802.field_8077)).with(class_9334.field_49631, class_2561.method_43470("Back to Area Editor").method_27692(class_124.field_1061)).onClick { action -> openAreaEditor(action.player, area)}.build())
        // The permission slots 0 to 17 can never overlap slot 22 or 26, so the order of these set
        // calls does not affect the layout.
        area.allowedPermissions.take(18).forEachIndexed { index, permission ->
            templateBuilder.set(index, GooeyButton.builder()
                .display(class_1799(class_1802.field_8448))
                .with(class_9334.field_49631, class_2561.method_43470(permission).method_27692(class_124.field_1075))
                .with(class_9334.field_49632, class_9290(listOf(class_2561.method_43470("Left-Click: List players with this perm.").method_27692(class_124.field_1054), class_2561.method_43470("Right-Click: Delete this permission.").method_27692(class_124.field_1061))))
                .onClick { action ->
                    when (action.clickType) {
                        // Left-click opens the asynchronous player list for this node. Right-click
                        // removes the first equal entry from the latest stored list, saves and
                        // redraws the page. Other click types do nothing.
                        ButtonClick.LEFT_CLICK -> openPlayerListViewer(action.player, area, permission)
                        ButtonClick.RIGHT_CLICK -> {
                            CAManager.regions[area.name]?.let { currentArea ->
                                val updatedPermissions = currentArea.allowedPermissions.toMutableList().also { it.remove(permission) }
                                val updatedArea = currentArea.copy(allowedPermissions = updatedPermissions)
                                CAManager.regions[area.name] = updatedArea
                                CAManager.save()
                                openPermissionsEditor(action.player, updatedArea)
                            }
                        }
                        else -> {}
                    }
                }.build())
        }
        val page = GooeyPage.builder().template(templateBuilder.build()).title(class_2561.method_43470("Permissions for '${area.name}'")).build()
        UIManager.openUIForcefully(player, page)
    }

    /**
     * Shows the online players who hold a permission, in two steps. An empty loading page opens at
     * once, and the real page is built when the future from LuckPermsIntegration completes.
     */
    fun openPlayerListViewer(player: class_3222, area: CARegion, permission: String) {
        val pageTitle = class_2561.method_43470("Players with perm: '$permission'")
        // The loading title adds " (Loading...)" to text derived from pageTitle, and the final
        // page uses pageTitle without the suffix.
        val loadingPage = GooeyPage.builder().template(ChestTemplate.builder(3).fill(FILLER_PANE).build()).title(pageTitle.method_27661().method_27693(" (Loading...)")).build()
        UIManager.openUIForcefully(player, loadingPage)
        val onlinePlayersWithPermissions: CompletableFuture<List<GameProfile>> = LuckPermsIntegration.getOnlinePlayersWithPermissions(player.field_13995, listOf(permission))
        // This callback runs when the lookup succeeds. If it fails, the player is told so and taken
        // back to the permissions page.
        onlinePlayersWithPermissions.thenAccept { playersWithAccess ->
            val templateBuilder = ChestTemplate.builder(6).fill(FILLER_PANE)
            // At most 53 heads fill slots 0 to 52, which keeps slot 53 free for back; for example,
            // 60 matches show the first 53. Head buttons have no click handler, so clicking one
            // does nothing.
            playersWithAccess.take(53).forEachIndexed { index, gameProfile ->
                val headStack = class_1799(class_1802.field_8575)
                // Each head's profile component comes from the returned GameProfile, and that
                // profile's name labels the button.
                headStack.method_57379(class_9334.field_49617, class_9296(gameProfile))
                val button = GooeyButton.builder().display(headStack).with(class_9334.field_49631, class_2561.method_43470(gameProfile.name).method_27692(class_124.field_1075)).build()
                templateBuilder.set(index, button)
            }
            templateBuilder.set(53, GooeyButton.builder().display(class_1799(class_1802.field_8077)).with(class_9334.field_49631, class_2561.method_43470("Back to Permissions").method_27692(class_124.field_1061)).onClick { action -> openPermissionsEditor(action.player, area)}.build())
            val finalPage = GooeyPage.builder().template(templateBuilder.build()).title(pageTitle).build()
            // The callback runs on whatever thread completes the future, so the page is built
            // there but opening it is queued on field_13995's executor. When the page arrives, it
            // replaces whatever menu the player has open at that moment.
            player.field_13995.execute { UIManager.openUIForcefully(player, finalPage)}
        }.exceptionally {
            // The error handler is chained after thenAccept, so it also covers failures inside the
            // page-building callback. Its work is queued on the same executor, and it returns null
            // because exceptionally must yield a value of the stage's type.
            player.field_13995.execute {
                player.method_43496(class_2561.method_43470("Could not look up the players with this permission.").method_27692(class_124.field_1061))
                openPermissionsEditor(player, area)
            }
            null
        }
    }


    /**
     * Builds a six-row flag page: boolean flags fill slots from 0 upward in the order
     * Flags.getRegisteredFlags returns them, and back is at 53. Flags whose default value is not a
     * Boolean get no button and take no slot.
     */
    fun openFlagEditor(player: class_3222, area: CARegion) {
        val templateBuilder = ChestTemplate.builder(6).fill(FILLER_PANE)
        templateBuilder.set(53, GooeyButton.builder()
            .display(class_1799(class_1802.field_8077))
            .with(class_9334.field_49631, class_2561.method_43470("Back to Area Editor").method_27692(class_124.field_1061))
            .onClick { action -> openAreaEditor(action.player, area) }
            .build())

        // slot counts only the buttons actually placed, so skipped non-boolean flags leave no
        // gaps.
        var slot = 0
        Flags.getRegisteredFlags().forEach { flag ->
            if (slot >= 53) return@forEach // Stop if we run out of space

            if (flag.defaultValue is Boolean) {
                // The unchecked cast rests only on the runtime check that the default value is a
                // Boolean.
                @Suppress("UNCHECKED_CAST")
                val booleanFlag = flag as Flag<Boolean>
                // The value is read through getFlag on the area passed in, which after a toggle is
                // the freshly stored entry.
                val value = area.getFlag(booleanFlag)

                // Determine item based on the flag
                val item: class_1792 = when (flag) {
                    // Known flags map to a fixed item, and any other boolean flag gets the item in
                    // the else branch.
                    Flags.PVP -> class_1802.field_8802
                    Flags.BLOCK_BREAK -> class_1802.field_8377
                    Flags.BLOCK_PLACE -> class_1802.field_20390
                    Flags.INTERACT -> class_1802.field_8691
                    Flags.CHEST_ACCESS -> class_1802.field_8106
                    Flags.INVINCIBILITY -> class_1802.field_8288
                    Flags.HUNGER_DRAIN -> class_1802.field_8176
                    Flags.FIRE_SPREAD -> class_1802.field_8884
                    Flags.TNT_DETONATION -> class_1802.field_8626
                    else -> class_1802.field_20391
                }

                val itemStack = class_1799(item)

                // Add the glowing effect for true booleans
                if (value) {
                    // Only true flags get this component; false flags show the plain stack.
                    itemStack.method_57379(class_9334.field_49641, true)
                }

                val status = if (value) {
                    class_2561.method_43470("Allowed").method_27692(class_124.field_1060)
                } else {
                    class_2561.method_43470("Denied").method_27692(class_124.field_1061)
                }

                val flagButton = GooeyButton.builder()
                    .display(itemStack)
                    .with(class_9334.field_49631, class_2561.method_43470(flag.name).method_27692(class_124.field_1068))
                    .with(class_9334.field_49632, class_9290(listOf(
                        class_2561.method_43470("Status: ").method_27692(class_124.field_1080).method_10852(status),
                        class_2561.method_43470(""),
                        class_2561.method_43470("Click to toggle").method_27692(class_124.field_1054)
                    )))
                    .onClick { action ->
                        CAManager.updateRegionFlag(area, booleanFlag, !value)
                        // The new value is the opposite of the value at render time, so a click
                        // always writes the opposite of what the button showed. updateRegionFlag
                        // receives the snapshot area, the page is then rebuilt from the entry
                        // stored under that name, and if that lookup is null no menu is reopened.
                        CAManager.regions[area.name]?.let { updatedArea ->
                            openFlagEditor(action.player, updatedArea)
                        }
                    }.build()

                // Post-increment places this button in the current slot and moves the next flag to
                // the following one. Once slot reaches 53, later flags are skipped, so the back
                // button is never overwritten.
                templateBuilder.set(slot++, flagButton)
            }
        }

        // The title shows the name of the area this page was built from.
        val page = GooeyPage.builder().template(templateBuilder.build()).title(class_2561.method_43470("Editing Flags: ${area.name}")).build()
        UIManager.openUIForcefully(player, page)
    }
}
