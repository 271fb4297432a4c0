package com.lanmetix.customareas

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5903
import net.minecraft.class_5904
import net.minecraft.server.MinecraftServer

/**
 * Remembers, per player UUID, the area the player stands in and the world and place where the
 * player last stood while let in, where a refused player is put back to. Entering means standing
 * in an area other than the remembered one.
 */
object PlayerTracker {
    private val currentArea = ConcurrentHashMap<UUID, String>()
    private val lastPosition = ConcurrentHashMap<UUID, Pair<class_3218, DoubleArray>>()

    fun tick(server: MinecraftServer) {
        for (player in server.method_3760().method_14571()) {
            val uuid = player.method_5667()
            // The same area the flag handlers consult: the first one at the player's block.
            val area = CAManager.getAreasAt(player.method_51469(), player.method_24515()).firstOrNull()
            if (area == null) {
                currentArea.remove(uuid)
            } else if (currentArea[uuid] != area.name) {
                if (!mayEnter(player, area)) {
                    lastPosition[uuid]?.let { (world, at) ->
                        player.method_14251(world, at[0], at[1], at[2], player.method_36454(), player.method_36455())
                    }
                    player.method_43496(class_2561.method_43470("You do not have permission to enter '${area.name}'.").method_27692(class_124.field_1061))
                    continue
                }
                currentArea[uuid] = area.name
                onEnter(server, player, area)
            }
            lastPosition[uuid] = player.method_51469() to doubleArrayOf(player.method_23317(), player.method_23318(), player.method_23321())
        }
    }

    private fun mayEnter(player: class_3222, area: CARegion): Boolean {
        if (area.allowedPermissions.isEmpty() || player.method_5687(2)) return true
        return LuckPermsIntegration.hasAnyPermission(player.method_5667(), area.allowedPermissions)
    }

    private fun onEnter(server: MinecraftServer, player: class_3222, area: CARegion) {
        area.enterTitle?.let { player.field_13987.method_14364(class_5904(class_2561.method_43470(it))) }
        area.enterSubtitle?.let { player.field_13987.method_14364(class_5903(class_2561.method_43470(it))) }
        val name = player.method_7334().name
        for (command in area.commands) {
            server.method_3734().method_44252(server.method_3739(), command.replace("%player%", name))
        }
    }

    fun onPlayerDisconnect(uuid: UUID) {
        currentArea.remove(uuid)
        lastPosition.remove(uuid)
    }
}
