package com.lanmetix.customareas

import com.mojang.authlib.GameProfile
import net.luckperms.api.LuckPermsProvider
import net.minecraft.server.MinecraftServer
import java.util.UUID
import java.util.concurrent.CompletableFuture

object LuckPermsIntegration {
    fun getOnlinePlayersWithPermissions(
        server: MinecraftServer,
        permissions: List<String>
    ): CompletableFuture<List<GameProfile>> {
        // The player list is copied on the calling server thread; the checks run off it, and a
        // player is included if any one of the permissions is granted.
        val players = server.method_3760().method_14571().toList()
        return CompletableFuture.supplyAsync {
            players.filter { player -> hasAnyPermission(player.method_5667(), permissions) }.map { it.method_7334() }
        }
    }

    /** Whether LuckPerms grants the player any one of the permissions; a player it has no data for has none. */
    fun hasAnyPermission(uuid: UUID, permissions: List<String>): Boolean {
        val user = LuckPermsProvider.get().userManager.getUser(uuid) ?: return false
        return permissions.any { user.cachedData.permissionData.checkPermission(it).asBoolean() }
    }
}
