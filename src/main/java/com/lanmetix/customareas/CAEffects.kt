package com.lanmetix.customareas

import net.minecraft.class_2338
import net.minecraft.class_2398
import net.minecraft.class_3218
import kotlin.math.max
import kotlin.math.min

object CAEffects {
    /**
     * Particles along the 12 edges of the block box that the two corners span, both corner blocks
     * included, one every half block.
     */
    fun showCube(world: class_3218, pos1: class_2338, pos2: class_2338) {
        val low = doubleArrayOf(
            min(pos1.method_10263(), pos2.method_10263()).toDouble(),
            min(pos1.method_10264(), pos2.method_10264()).toDouble(),
            min(pos1.method_10260(), pos2.method_10260()).toDouble()
        )
        val high = doubleArrayOf(
            max(pos1.method_10263(), pos2.method_10263()) + 1.0,
            max(pos1.method_10264(), pos2.method_10264()) + 1.0,
            max(pos1.method_10260(), pos2.method_10260()) + 1.0
        )
        // Each edge runs along one axis, at the low or high side of each of the other two.
        for (axis in 0..2) {
            val (a, b) = (0..2).filter { it != axis }
            for (side in 0..3) {
                val point = DoubleArray(3)
                point[a] = if (side % 2 == 0) low[a] else high[a]
                point[b] = if (side / 2 == 0) low[b] else high[b]
                var t = low[axis]
                while (t <= high[axis]) {
                    point[axis] = t
                    world.method_14199(class_2398.field_11211, point[0], point[1], point[2], 1, 0.0, 0.0, 0.0, 0.0)
                    t += 0.5
                }
            }
        }
    }
}
