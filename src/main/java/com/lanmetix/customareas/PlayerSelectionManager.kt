/*
 * Tracks each player's interaction state, keyed by the UUID that method_5667 returns. That state
 * covers whether the player is in selection mode, the two points they picked, and which area name
 * they are renaming, retitling, or adding a command or permission to. setPos1 and setPos2 store a
 * point and then update playersWithActiveSelection. leaveSelectionMode clears the mode, the points
 * and that flag together. The rename, title, command and permission sessions are cleared only by
 * their own stop calls. Concurrent maps and sets let several threads read and write without
 * external locking.
 */
package com.lanmetix.customareas

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.class_2338
import net.minecraft.class_3222

object PlayerSelectionManager {
    // Jugadores actualmente en modo selección
    private val playersInSelectionMode: MutableSet<UUID> = ConcurrentHashMap.newKeySet<UUID>()
    // Puntos seleccionados por jugador
    private val pos1Selections: MutableMap<UUID, class_2338> = ConcurrentHashMap<UUID, class_2338>()
    private val pos2Selections: MutableMap<UUID, class_2338> = ConcurrentHashMap<UUID, class_2338>()
    // Jugadores que tienen ambos puntos seleccionados
    val playersWithActiveSelection: MutableSet<UUID> = ConcurrentHashMap.newKeySet<UUID>()
    // Jugadores que están editando el nombre de una área
    private val renamingArea: MutableMap<UUID, String> = ConcurrentHashMap<UUID, String>()
    /**
     * One session per player, holding the area name and whether title or subtitle is being edited.
     */
    private val settingTitle: MutableMap<UUID, TitleEditSession> = ConcurrentHashMap<UUID, TitleEditSession>()
    private val addingCommand: MutableMap<UUID, String> = ConcurrentHashMap<UUID, String>()
    private val addingPermission: MutableMap<UUID, String> = ConcurrentHashMap<UUID, String>()
    
    fun enterSelectionMode(player: class_3222) {
        val uuid = player.method_5667()
        playersInSelectionMode.add(uuid)
    }
    
    /**
     * Leaves the rename, title, command and permission sessions untouched; removing a key that is
     * absent does nothing.
     */
    fun leaveSelectionMode(player: class_3222) {
        playersInSelectionMode.remove(player.method_5667())
        pos1Selections.remove(player.method_5667())
        pos2Selections.remove(player.method_5667())
        playersWithActiveSelection.remove(player.method_5667())
    }
    
    fun isInSelectionMode(player: class_3222): Boolean {
        return playersInSelectionMode.contains(player.method_5667())
    }
    
    fun setPos1(player: class_3222, pos: class_2338) {
        // If pos2 is already set, the check below adds the player to playersWithActiveSelection.
        pos1Selections[player.method_5667()] = pos
        checkAndUpdateVisuals(player)
    }
    
    fun setPos2(player: class_3222, pos: class_2338) {
        pos2Selections[player.method_5667()] = pos
        checkAndUpdateVisuals(player)
    }
    
    /**
     * Verifica si los pos1 y pos2 están completos y actualiza el estado de visualización
     */
    private fun checkAndUpdateVisuals(player: class_3222) {
        // This runs only on setPos1 and setPos2, so points cannot be removed here; removal happens
        // in leaveSelectionMode.
        if (hasBothPositionsSelected(player)) {
            playersWithActiveSelection.add(player.method_5667())
        } else {
            playersWithActiveSelection.remove(player.method_5667())
        }
    }
    
    fun getPos1(player: class_3222): class_2338? {
        return pos1Selections[player.method_5667()]
    }
    
    fun getPos2(player: class_3222): class_2338? {
        return pos2Selections[player.method_5667()]
    }
    
    fun hasBothPositionsSelected(player: class_3222): Boolean {
        // A player with only pos1 set yields false.
        return pos1Selections.containsKey(player.method_5667()) && pos2Selections.containsKey(player.method_5667())
    }
    
    /**
     * The stored name is returned by getRenamingArea until stopRenaming removes it.
     */
    fun startRenaming(player: class_3222, oldAreaName: String) {
        renamingArea[player.method_5667()] = oldAreaName
    }

    fun getRenamingArea(player: class_3222): String? {
        return renamingArea[player.method_5667()]
    }

    fun stopRenaming(player: class_3222) {
        renamingArea.remove(player.method_5667())
    }

    /**
     * Calling again overwrites any current session, for example to move from TITLE to SUBTITLE for
     * the same area.
     */
    fun startSettingTitle(
        player: class_3222,
        areaName: String,
        state: TitleEditState = TitleEditState.TITLE
    ) {
        settingTitle[player.method_5667()] = TitleEditSession(areaName, state)
    }

    /**
     * Null means no title session is active for this player.
     */
    fun getSettingTitleSession(player: class_3222): TitleEditSession? {
        return settingTitle[player.method_5667()]
    }

    fun stopSettingTitle(player: class_3222) {
        settingTitle.remove(player.method_5667())
    }

    /**
     * A new call replaces any area already stored for this player.
     */
    fun startAddingCommand(player: class_3222, areaName: String) {
        addingCommand[player.method_5667()] = areaName
    }

    fun getAddingCommandArea(player: class_3222): String? {
        return addingCommand[player.method_5667()]
    }

    fun stopAddingCommand(player: class_3222) {
        addingCommand.remove(player.method_5667())
    }

    fun startAddingPermission(player: class_3222, areaName: String) {
        addingPermission[player.method_5667()] = areaName
    }

    fun getAddingPermissionArea(player: class_3222): String? {
        return addingPermission[player.method_5667()]
    }

    fun stopAddingPermission(player: class_3222) {
        addingPermission.remove(player.method_5667())
    }
}
