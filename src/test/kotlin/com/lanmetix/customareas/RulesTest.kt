/*
 * Checks, one at a time, the rules the jobs rest on: the box test of CARegion, loading and saving
 * the regions file through CAManager, the priority order of areas at a position, how the tools are
 * told apart from plain items, and what each flag stops or allows. Some tests call CAManager and
 * CARegion directly, and others drive the console host with TestHost.play and read the printed
 * lines. Areas are put straight into CAManager.regions without saving, and reset after each test
 * clears players and areas.
 */
package com.lanmetix.customareas

import com.lanmetix.customareas.TestHost.play
import com.lanmetix.customareas.TestHost.player
import com.lanmetix.customareas.flags.Flag
import com.lanmetix.customareas.flags.Flags
import java.nio.file.Files
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2338
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The rules that the jobs rest on. */
class RulesTest {
    private val origin = class_2338(0, 64, 0)
    private val corner = class_2338(4, 66, 4)

    @AfterEach
    fun reset() = TestHost.reset()

    /**
     * Writes the text as the regions file and loads it for the overworld.
     */
    private fun load(json: String) {
        Files.writeString(TestHost.regionsFile, json)
        CAManager.load(TestHost.host.server.method_30002())
    }

    @Test
    fun `an area holds the box between its corners in any order, bounds included`() {
        // The corners are given high first, and the box is x 0 to 2, y 0 to 5 and z -3 to 0.
        val area = CARegion("box", class_2338(2, 5, -3), class_2338(0, 0, 0), mapOf())
        assertTrue(area.isInside(class_2338(0, 0, -3)) && area.isInside(class_2338(2, 5, 0)) && area.isInside(class_2338(1, 2, -1)))
        // Each point is one past a single bound: x 3, y 6 or z 1.
        assertFalse(area.isInside(class_2338(3, 2, -1)) || area.isInside(class_2338(1, 6, -1)) || area.isInside(class_2338(1, 2, 1)))
    }

    @Test
    fun `load types the flags, drops unknown ones, defaults absent fields and keeps all on a bad file`() {
        // The upper-case PVP still loads as Flags.PVP, while the unknown name is dropped.
        load("""[{"name":"a","pos1":{"field_11175":1,"field_11174":2,"field_11173":3},
            "pos2":{"field_11175":4,"field_11174":5,"field_11173":6},"flags":{"PVP":true,"no-such-flag":1.0}}]""")
        val area = CAManager.regions["a"]!!
        assertEquals(mapOf(Flags.PVP to true), area.flags)
        assertEquals(class_2338(4, 5, 6), area.pos2)
        // Fields left out of the file default to priority 0, no titles, no commands, no nodes and
        // the overworld.
        assertEquals(listOf(0, null, null, listOf<String>(), listOf<String>(), "minecraft:overworld"),
            listOf(area.priority, area.enterTitle, area.enterSubtitle, area.commands, area.allowedPermissions, area.dimension))
        // Unreadable JSON leaves the loaded areas in place instead of clearing them.
        load("[{ not json")
        assertEquals(setOf("a"), CAManager.regions.keys)
    }

    @Test
    fun `a saved area loads back the same`() {
        // Every field differs from its default, so a field that save or load lost would make the
        // areas unequal.
        val area = CARegion("full", origin, corner, mapOf(Flags.FIRE_SPREAD to false), 3, "§aT", "S", listOf("say %player%"), listOf("vip"), "minecraft:the_nether")
        CAManager.regions["full"] = area
        CAManager.save()
        CAManager.regions.clear()
        CAManager.load(TestHost.host.server.method_30002())
        assertEquals(area, CAManager.regions["full"])
    }

    @Test
    fun `areas at a position come highest priority first, and flag names ignore case`() {
        TestHost.area("low", origin, corner, 1)
        TestHost.area("high", origin, corner, 5)
        TestHost.area("elsewhere", class_2338(50, 0, 50), class_2338(60, 9, 60), 9)
        // (2, 65, 2) lies in low and high but not in elsewhere, despite its priority 9, so only
        // areas that hold the position count, high (5) before low (1).
        assertEquals(listOf("high", "low"), CAManager.getAreasAt(TestHost.host.server.method_30002(), class_2338(2, 65, 2)).map { it.name })
        assertEquals(Flags.TNT_DETONATION, Flags.getFlagByName("TNT-Detonation"))
    }

    @Test
    fun `only the marked wand and barrier are tools`() {
        // A copy of the wand still counts, while the same items without the custom name do not.
        assertTrue(CAToolManager.isWand(CAToolManager.WAND.method_7972()))
        assertFalse(CAToolManager.isWand(class_1799(class_1802.field_8825)))
        assertFalse(CAToolManager.isCancelItem(class_1799(class_1802.field_8077)))
        // give replaces the stack in the selected slot 0, so the wand gives way to a plain golden
        // axe.
        play("join Axe", "op Axe", "/ca menu", "click 11", "give golden_axe", "setblock 0 64 0 stone")
        // The plain axe breaks the block like any item and sets no corner.
        assertEquals(listOf("-> SUCCESS"), play("attack-block 0 64 0"))
        assertNull(PlayerSelectionManager.getPos1(player("Axe")))
    }

    @Test
    fun `denied block flags stop placing, chests and tnt`() {
        val denied = mapOf<Flag<*>, Any>(Flags.BLOCK_PLACE to false, Flags.CHEST_ACCESS to false, Flags.TNT_DETONATION to false)
        CAManager.regions["yard"] = CARegion("yard", origin, corner, denied)
        play("join Mason", "setblock 1 64 1 chest", "setblock 2 64 2 tnt", "setblock 3 64 3 stone")
        // Each denied flag answers on the action bar before anything else is printed.
        assertEquals("[Mason actionbar] You cannot access containers here.", play("use-block 1 64 1")[0])
        assertEquals("[Mason actionbar] TNT is disabled in this area.", play("use-block 2 64 2")[0])
        // With an empty hand nothing is placed, so the host prints PASS.
        assertEquals(listOf("-> PASS"), play("use-block 3 64 3"))
        // Holding stone turns the same click into a placement, which the place flag refuses.
        assertEquals("[Mason actionbar] You cannot place blocks here.", play("give stone", "use-block 3 64 3")[0])
        // Outside the area the placement goes through.
        assertEquals(listOf("-> SUCCESS"), play("use-block 10 64 10"))
    }

    @Test
    fun `player flags stop pvp and pearls, keep food full, put out fire near and spare all but generic_kill`() {
        val flags = mapOf<Flag<*>, Any>(Flags.PVP to false, Flags.INTERACT to false, Flags.HUNGER_DRAIN to false, Flags.FIRE_SPREAD to false, Flags.INVINCIBILITY to true)
        CAManager.regions["yard"] = CARegion("yard", origin, corner, flags)
        play("join Victim", "join Hitter")
        assertEquals(listOf("[Hitter actionbar] PVP is disabled in this area.", "-> FAIL"), play("attack Victim"))
        assertEquals("[Hitter actionbar] Ender pearls are disabled in this area.", play("give ender_pearl", "use-item")[0])
        // With invincibility on, generic damage is refused but generic_kill is let through.
        assertEquals(listOf("-> FAIL", "-> SUCCESS"), play("damage generic", "damage generic_kill"))
        // Food set to 3 is back to 20 after one tick inside the area.
        play("hunger 3", "setblock 16 64 0 fire", "setblock 18 64 0 fire", "tick")
        assertEquals(20, player("Hitter").method_7344().method_7586())
        // After that tick the fire at x 16 is out and the one at x 18 still burns.
        assertEquals(listOf("[world] 16 64 0: air", "[world] 18 64 0: fire"), play("block 16 64 0", "block 18 64 0"))
        // As operator, the pearl throw passes.
        assertEquals(listOf("-> PASS"), play("op Hitter", "use-item"))
    }

    @Test
    fun `a required node keeps out players without it, and lets in holders and operators`() {
        CAManager.regions["vault"] = CARegion("vault", origin, corner, mapOf(), 0, "Vault", null, listOf(), listOf("vip.vault"))
        play("join Guest", "move 9 64 9", "tick")
        // The first tick, outside, records an allowed position; entering without the node is
        // refused.
        assertEquals(listOf("[Guest] You do not have permission to enter 'vault'."), play("move 1 64 1", "tick"))
        // The player is put back at x 9, the last place where entry was allowed.
        assertEquals(9.0, player("Guest").method_23317())
        assertEquals(listOf("[Guest title] Vault"), play("perm Guest vip.vault", "move 1 64 1", "tick"))
        // Admin joins at 0 64 0, inside the vault, and as operator needs no node.
        assertEquals(listOf("Admin joined the game", "[Admin title] Vault"), play("join Admin", "op Admin", "tick"))
    }
}
