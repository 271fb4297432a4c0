/*
 * Drives each job of the mod end to end through TestHost.play, which feeds console-host actions
 * and returns the printed lines. Each test then checks those lines together with
 * CAManager.regions, the regions file, PlayerSelectionManager and the player's inventory or open
 * screen. Menus are walked by slot clicks, so the slot numbers used here must match the layouts
 * the menus build. All tests share one server and singleton state, so reset after each test
 * removes every player and area and saves the empty list.
 */
package com.lanmetix.customareas

import com.lanmetix.customareas.TestHost.area
import com.lanmetix.customareas.TestHost.play
import com.lanmetix.customareas.TestHost.player
import com.lanmetix.customareas.flags.Flags
import java.nio.file.Files
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_2338
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** One test for each job of the mod, played through the console host as a user would. */
class JobsTest {
    /**
     * Together with corner this spans a 5 by 3 by 5 box (x and z 0 to 4, y 64 to 66), so 1 64 1 is
     * inside it and 9 64 9 is outside.
     */
    private val origin = class_2338(0, 64, 0)
    private val corner = class_2338(4, 66, 4)

    /**
     * TestHost.reset makes every player leave, then empties the area list and saves it, so a later
     * test starts with no players or areas.
     */
    @AfterEach
    fun reset() = TestHost.reset()

    /** Opens the editor of the only area, as an operator who has just joined. */
    private fun openEditor(name: String) = play("join $name", "op $name", "/ca menu", "click 13", "click 0")

    /**
     * single throws unless exactly one area exists, so the tests that use it also check that no
     * second area was made.
     */
    private fun onlyArea() = CAManager.regions.values.single()

    @Test
    fun `the mod loads with its commands and listeners`() {
        // Outside creation mode, /ca confirm only answers with a hint, and the chat line shows
        // that the chat listener lets ordinary messages through.
        val out = play("join Loader", "op Loader", "/ca confirm", "chat hello")
        assertEquals(listOf("Loader joined the game", "[Loader] You are not in creation mode. Use /ca menu to start.", "<Loader> hello"), out)
    }

    @Test
    fun `regions load at start, save on each edit and on stop`() {
        // The file is written before SERVER_STARTED fires, so the start handler is what loads it,
        // and the flag comes back typed as the boolean true.
        Files.writeString(TestHost.regionsFile, """[{"name":"home","pos1":{"field_11175":0,"field_11174":0,"field_11173":0},
            "pos2":{"field_11175":1,"field_11174":1,"field_11173":1},"flags":{"pvp":true}}]""")
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(TestHost.host.server)
        assertEquals(true, CAManager.regions["home"]!!.getFlag(Flags.PVP))

        openEditor("Saver")
        // Slot 15 of the editor raises the priority from 0 to 1, and the file holds the new value
        // before any stop, so each edit saves.
        play("click 15")
        assertTrue(Files.readString(TestHost.regionsFile).contains("\"priority\": 1"))
        // With the file deleted, only the save on SERVER_STOPPING can bring it back, with home
        // still in it.
        Files.delete(TestHost.regionsFile)
        TestHost.host.stop()
        assertTrue(Files.readString(TestHost.regionsFile).contains("\"home\""))
    }

    @Test
    fun `ca menu opens the main menu for operators only`() {
        // Without operator rights the command's requirement fails, so the dispatcher reports /ca
        // menu as unknown.
        assertEquals("[Plain] Unknown or incomplete command: ca menu", play("join Plain", "/ca menu").last())
        val out = play("op Plain", "/ca menu")
        assertEquals("[Plain menu] Custom Areas Menu", out[0])
        assertTrue(out.contains("  15: Need Help? | <Click Here>"))
    }

    @Test
    fun `create new area gives the tools and enters selection mode`() {
        val out = play("join Maker", "op Maker", "/ca menu", "click 11")
        // Exactly four plain chat lines go to the player when creation starts; menu lines carry a
        // different prefix and are not counted.
        assertEquals(4, out.count { it.startsWith("[Maker] ") })
        assertTrue(PlayerSelectionManager.isInSelectionMode(player("Maker")))
        val inventory = player("Maker").method_31548()
        // The wand goes to slot 0 and the barrier to slot 1; the barrier test selects slot 1 to
        // hold it.
        assertTrue(CAToolManager.isWand(inventory.method_5438(0)) && CAToolManager.isCancelItem(inventory.method_5438(1)))
        // UIManager puts the open page in field_7512, so null means the menu was closed.
        assertNull(player("Maker").field_7512)
    }

    @Test
    fun `the wand sets position 1 by left-click and position 2 by right-click`() {
        play("join Wand", "op Wand", "/ca menu", "click 11")
        // FAIL cancels the attack, so setting a corner with the wand never breaks the clicked
        // block.
        assertEquals(listOf("[Wand] Position 1 set to: 0, 64, 0", "-> FAIL"), play("attack-block 0 64 0"))
        val out = play("use-block 4 66 4")
        assertEquals("[Wand] Position 2 set to: 4, 66, 4", out[0])
        assertTrue(out.contains("[Wand] Type /ca confirm to create the area."))
        assertEquals(origin, PlayerSelectionManager.getPos1(player("Wand")))
        assertEquals(corner, PlayerSelectionManager.getPos2(player("Wand")))
    }

    @Test
    fun `a selection with both corners is outlined every tick`() {
        play("join Preview", "op Preview", "/ca menu", "click 11", "attack-block 0 64 0")
        // With only position 1 set, no particles are made, and the host prints a particle line
        // only when the count is above zero.
        assertEquals(listOf<String>(), play("tick"))
        // Position 2 on the same block as position 1 makes a one-block selection.
        play("use-block 0 64 0")
        // One block: 12 edges of one block, a particle every half block, both ends included.
        assertEquals(listOf("[world] 36 particles", "[world] 36 particles"), play("tick 2"))
    }

    @Test
    fun `the barrier cancels creation`() {
        // select 1 puts the barrier from slot 1 in the hand before use-item.
        play("join Quitter", "op Quitter", "/ca menu", "click 11", "attack-block 0 64 0", "select 1")
        assertEquals(listOf("[Quitter] Area creation cancelled.", "-> FAIL"), play("use-item"))
        assertFalse(PlayerSelectionManager.isInSelectionMode(player("Quitter")))
        assertNull(PlayerSelectionManager.getPos1(player("Quitter")))
        val inventory = player("Quitter").method_31548()
        // Cancelling leaves every slot empty, so both tools are taken back.
        assertTrue((0 until inventory.method_5439()).all { inventory.method_5438(it).method_7960() })
    }

    @Test
    fun `ca confirm creates the area from both corners, or refuses`() {
        // The player moves to the nether before selecting, which is why the new area's dimension
        // is the nether; the first confirm has only position 1 and is refused.
        play("join Builder", "op Builder", "move 0 64 0 the_nether", "/ca menu", "click 11", "attack-block 0 64 0")
        assertEquals(listOf("[Builder] You must select two positions first."), play("/ca confirm"))
        val out = play("use-block 4 66 4", "/ca confirm")
        val area = onlyArea()
        // Generated names are area- followed by eight lowercase hex digits.
        assertTrue(area.name.matches(Regex("area-[0-9a-f]{8}")))
        assertEquals("[Builder] Area '${area.name}' created successfully!", out.last())
        assertEquals(listOf(origin, corner, "minecraft:the_nether"), listOf(area.pos1, area.pos2, area.dimension))
        assertTrue(Files.readString(TestHost.regionsFile).contains(area.name))
        assertFalse(PlayerSelectionManager.isInSelectionMode(player("Builder")))
        // The wand in slot 0 is taken away once the area is made.
        assertTrue(player("Builder").method_31548().method_5438(0).method_7960())
    }

    @Test
    fun `manage areas lists each area with its corners and opens its editor`() {
        area("yard", origin, corner)
        val out = play("join Lister", "op Lister", "/ca menu", "click 13")
        // UIManager joins lore lines with ' / ', so an empty middle lore line shows as '/  /'; the
        // area row is the line right after the list title.
        assertEquals("  0: yard | Coords: 0,64,0 to 4,66,4 /  / Click to edit", out[1 + out.indexOf("[Lister menu] Custom Areas - Area List")])
        assertEquals("[Lister menu] Area 'yard' Editor", play("click 0")[0])
    }

    @Test
    fun `configure flags toggles a flag, saves it and reopens`() {
        area("yard", origin, corner)
        openEditor("Flagger")
        // Slot 10 opens the flag page, where pvp, absent from the new area's flags, shows as
        // Denied.
        assertTrue(play("click 10").contains("  0: pvp | Status: Denied /  / Click to toggle"))
        val out = play("click 0")
        // The toggle sets pvp to true, and a button with glint is printed with '(glint)'.
        assertTrue(out.contains("  0: pvp (glint) | Status: Allowed /  / Click to toggle"))
        assertEquals(true, onlyArea().getFlag(Flags.PVP))
        assertTrue(Files.readString(TestHost.regionsFile).contains("\"pvp\": true"))
    }

    @Test
    fun `teleport goes to the centre of pos1's column`() {
        // pos1 is (10, 70, -3), so the target is 10.5, 70.0, -2.5: half a block added to x and z,
        // y unchanged.
        area("yard", class_2338(10, 70, -3), corner)
        openEditor("Traveller")
        // Starting in the nether shows that teleport also changes the world, to the overworld that
        // an area gets by default.
        assertEquals(listOf("[Traveller] Teleported to 'yard'."), play("move 5 64 5 the_nether", "click 11"))
        val player = player("Traveller")
        assertEquals(TestHost.host.server.method_30002(), player.method_51469())
        assertEquals(listOf(10.5, 70.0, -2.5), listOf(player.method_23317(), player.method_23318(), player.method_23321()))
    }

    @Test
    fun `set commands adds a command by chat and deletes one by click`() {
        area("yard", origin, corner)
        openEditor("Commander")
        // Slot 12 opens the command page, and slot 49 makes the next chat line the new command.
        play("click 12", "click 49")
        assertTrue(play("chat say hi %player%").contains("  0: /say hi %player% | Click to delete this command"))
        // The command is stored without its slash, with %player% left in place until it runs.
        assertEquals(listOf("say hi %player%"), onlyArea().commands)
        play("click 0")
        assertEquals(listOf<String>(), onlyArea().commands)
        // Typing cancel instead of a command ends the wait; only the last printed line is checked.
        assertEquals(listOf("[Commander] Add command cancelled."), play("click 49", "chat cancel").takeLast(1))
    }

    @Test
    fun `set title takes the title, then the subtitle, with colour codes`() {
        area("yard", origin, corner)
        openEditor("Titler")
        // &a in chat is stored as §a, and the next chat line is taken as the subtitle.
        play("click 13", "chat &aWelcome")
        assertEquals("§aWelcome", onlyArea().enterTitle)
        // clear as the subtitle leaves it null and ends the title setup.
        assertEquals(listOf("[Titler] Subtitle set! Title configuration finished."), play("chat clear"))
        assertNull(onlyArea().enterSubtitle)
        // Once setup has ended, chat passes through as ordinary chat again.
        assertEquals("<Titler> after", play("chat after").single())
    }

    @Test
    fun `rename refuses a taken name and cancels`() {
        area("yard", origin, corner)
        openEditor("Renamer")
        play("click 14")
        // A taken name is refused and the prompt stays open, so the next chat line is tried as the
        // name.
        assertEquals(listOf("[Renamer] An area with that name already exists. Please choose another."), play("chat yard"))
        play("chat garden")
        // The rename moves the map key as well as the area's own name.
        assertEquals(setOf("garden"), CAManager.regions.keys)
        assertEquals("garden", onlyArea().name)
        // The rename prompt has closed the editor, so it is opened again through the list.
        play("/ca menu", "click 13", "click 0", "click 14")
        assertEquals(listOf("[Renamer] Rename cancelled."), play("chat cancel"))
    }

    @Test
    fun `priority rises by left-click and falls by right-click, never below 0`() {
        area("yard", origin, corner)
        openEditor("Ranker")
        // A right-click at priority 0 leaves it at 0.
        play("click 15 right")
        assertEquals(0, onlyArea().priority)
        // Two left-clicks and one right-click take the priority from 0 to 1, then 2, then back to
        // 1.
        play("click 15", "click 15", "click 15 right")
        assertEquals(1, onlyArea().priority)
    }

    @Test
    fun `manage access adds a node, lists who holds it and deletes it`() {
        area("yard", origin, corner)
        // Holder gets the node and Other does not, so the holder page must list Holder alone.
        play("join Holder", "perm Holder vip.yard", "join Other")
        openEditor("Keeper")
        // Slot 16 opens the access page, and slot 22 makes the next chat line a new node.
        play("click 16", "click 22", "chat vip.yard")
        assertEquals(listOf("vip.yard"), onlyArea().allowedPermissions)
        val out = play("click 0")
        // The holder page first opens marked as loading, then again once the background lookup
        // finishes, which ConsoleHost.run waits for before returning.
        assertEquals("[Keeper menu] Players with perm: 'vip.yard' (Loading...)", out[0])
        assertEquals(listOf("[Keeper menu] Players with perm: 'vip.yard'", "  0: Holder", "  53: Back to Permissions"), out.drop(1))
        // Slot 53 goes back to the node list, where a right-click on the node deletes it.
        play("click 53", "click 0 right")
        assertEquals(listOf<String>(), onlyArea().allowedPermissions)
    }

    @Test
    fun `delete asks first, and yes deletes and saves`() {
        area("yard", origin, corner)
        openEditor("Remover")
        // Slot 31 asks first; in that prompt slot 15 goes back to the editor without deleting, and
        // slot 11 deletes.
        play("click 31")
        assertEquals("[Remover menu] Area 'yard' Editor", play("click 15")[0])
        play("click 31", "click 11")
        assertTrue(CAManager.regions.isEmpty())
        // The deleted area is gone from the saved file too.
        assertFalse(Files.readString(TestHost.regionsFile).contains("yard"))
    }

    @Test
    fun `need help closes the menu and sends the support link`() {
        val out = play("join Asker", "op Asker", "/ca menu", "click 15")
        assertEquals("[Asker] For questions or troubleshooting, join the Discord! https://support.example/invite", out.last())
        // No screen stays open once the message is sent.
        assertNull(player("Asker").field_7512)
    }

    @Test
    fun `a denied flag is in force for players and not for operators`() {
        // Put straight into the map without saving; the area is in the overworld, where players
        // join at 0 64 0.
        CAManager.regions["yard"] = CARegion("yard", origin, corner, mapOf(Flags.BLOCK_BREAK to false))
        play("join Digger", "setblock 1 64 1 stone")
        // The attack fails, so the block stays.
        assertEquals(listOf("[Digger actionbar] You cannot break blocks here.", "-> FAIL"), play("attack-block 1 64 1"))
        // In the nether the same coordinates are outside the overworld area, so breaking succeeds;
        // the last move brings the player back for the next step.
        assertEquals(listOf("-> SUCCESS"), play("move 1 64 1 the_nether", "setblock 1 64 1 stone", "attack-block 1 64 1", "move 1 64 1 overworld"))
        // As operator the player breaks the block even inside the area, and it turns to air.
        assertEquals(listOf("-> SUCCESS", "[world] 1 64 1: air"), play("op Digger", "attack-block 1 64 1", "block 1 64 1"))
    }

    @Test
    fun `entering an area shows its title and runs its commands once a visit`() {
        // After the flags come priority 0, the title, the subtitle and one command to run on
        // entry.
        CAManager.regions["yard"] = CARegion("yard", origin, corner, mapOf(), 0, "Hi", "there", listOf("ca confirm %player%"))
        // The first tick, outside, records no area, so the later move inside counts as entering.
        play("join Visitor", "move 9 64 9", "tick")
        val out = play("move 1 64 1", "tick")
        // The command runs for the server, with %player% replaced by the player's name.
        assertEquals(listOf("[Visitor title] Hi", "[Visitor subtitle] there", "[server] /ca confirm Visitor"), out.take(3))
        // Another tick in the same area enters nothing, so neither title nor command repeats.
        assertEquals(listOf<String>(), play("tick"))
        // Leaving and coming back is a new visit and shows the title again.
        assertTrue(play("move 9 64 9", "tick", "move 1 64 1", "tick").contains("[Visitor title] Hi"))
    }

    @Test
    fun `disconnecting ends a selection and the tracking`() {
        CAManager.regions["yard"] = CARegion("yard", origin, corner, mapOf(), 0, "Hi")
        // Both corners are set and a tick runs before leaving, so leave has a full selection to
        // end.
        play("join Leaver", "op Leaver", "/ca menu", "click 11", "attack-block 0 64 0", "use-block 0 64 0", "tick")
        val leaver = player("Leaver")
        play("leave")
        assertFalse(PlayerSelectionManager.isInSelectionMode(leaver))
        assertFalse(PlayerSelectionManager.playersWithActiveSelection.contains(leaver.method_5667()))
        // The player rejoins at 0 64 0, inside yard, and sees the title again because leaving
        // dropped the remembered area.
        assertTrue(play("join Leaver", "tick").contains("[Leaver title] Hi"))
    }
}
