package com.lanmetix.customareas

import com.mojang.authlib.GameProfile
import net.luckperms.api.LuckPermsProvider
import net.minecraft.server.MinecraftServer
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
            val luckPerms = LuckPermsProvider.get()
            val userManager = luckPerms.userManager

            players.filter { player ->
                val user = userManager.getUser(player.method_5667()) ?: return@filter false
                permissions.any { user.cachedData.permissionData.checkPermission(it).asBoolean() }
            }.map { it.method_7334() }
        }
    }
}
