/*
 * Holds one named box between two corner positions, with its flag values and extra settings, and
 * answers what a flag is set to and whether a position falls inside the box.
 */
package com.lanmetix.customareas

import com.lanmetix.customareas.flags.Flag
import net.minecraft.class_2338
import kotlin.math.max
import kotlin.math.min

data class CARegion(
    val name: String,
    val pos1: class_2338,
    val pos2: class_2338,
    val flags: Map<Flag<*>, Any>,
    val priority: Int = 0,
    val enterTitle: String? = null,
    val enterSubtitle: String? = null,
    val commands: List<String> = listOf(),
    val allowedPermissions: List<String> = listOf(),
    val dimension: String = "minecraft:overworld"
) {
    // Мягкое преобразование
    @Suppress("UNCHECKED_CAST")
    fun <T> getFlag(flag: Flag<T>): T {
        // A flag missing from the map falls back to its own defaultValue.
        return flags.getOrDefault(flag, flag.defaultValue) as T
    }

    /**
     * Corner order doesn't matter: with pos1 at 5 and pos2 at -3 on one axis, that axis accepts
     * -3..5, both ends included.
     */
    fun isInside(pos: class_2338): Boolean {
        val minX = min(pos1.method_10263(), pos2.method_10263())
        val minY = min(pos1.method_10264(), pos2.method_10264())
        val minZ = min(pos1.method_10260(), pos2.method_10260())
        val maxX = max(pos1.method_10263(), pos2.method_10263())
        val maxY = max(pos1.method_10264(), pos2.method_10264())
        val maxZ = max(pos1.method_10260(), pos2.method_10260())

        return pos.method_10263() in minX..maxX && pos.method_10264() in minY..maxY && pos.method_10260() in minZ..maxZ
    }
}
