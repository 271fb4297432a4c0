// Stand-in for Minecraft 1.21.1's world under its intermediary names: positions (Vec3i class_2382, BlockPos
// class_2338, Box class_238), blocks (class_2248, FireBlock class_2358, TntBlock class_2530, BlockState class_2680,
// block entities class_2586 and class_2624), World (class_1937) with its key and ServerWorld (class_3218) with its particles
// (class_2394, class_2398, class_2400), hit results, Direction, Hand and ActionResult. Only the members the mod calls
// are here; the helpers marked as such serve the console host.
package net.minecraft

import net.minecraft.server.MinecraftServer
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

open class class_2382(private val field_11175: Int, private val field_11174: Int, private val field_11173: Int) {
    fun method_10263() = field_11175
    fun method_10264() = field_11174
    fun method_10260() = field_11173
    override fun equals(other: Any?) =
        other is class_2382 && other.field_11175 == field_11175 && other.field_11174 == field_11174 && other.field_11173 == field_11173
    override fun hashCode() = (field_11174 * 31 + field_11173) * 31 + field_11175
    override fun toString() = "$field_11175 $field_11174 $field_11173"
}

class class_2338(x: Int, y: Int, z: Int) : class_2382(x, y, z) {
    companion object {
        fun method_49637(x: Double, y: Double, z: Double) = class_2338(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())

        fun method_10097(start: class_2338, end: class_2338): Iterable<class_2338> = sequence {
            for (x in min(start.method_10263(), end.method_10263())..max(start.method_10263(), end.method_10263()))
                for (y in min(start.method_10264(), end.method_10264())..max(start.method_10264(), end.method_10264()))
                    for (z in min(start.method_10260(), end.method_10260())..max(start.method_10260(), end.method_10260()))
                        yield(class_2338(x, y, z))
        }.asIterable()
    }
}

class class_238(
    val field_1323: Double, val field_1322: Double, val field_1321: Double,
    val field_1320: Double, val field_1325: Double, val field_1324: Double
) {
    fun method_1014(value: Double) = class_238(
        field_1323 - value, field_1322 - value, field_1321 - value, field_1320 + value, field_1325 + value, field_1324 + value
    )
}

open class class_2586
open class class_2624 : class_2586()

class class_2680(private val block: class_2248) {
    fun method_26204() = block
}

open class class_2248(val name: String, val blockEntity: (() -> class_2586)? = null) {
    /** Stand-in helper: the block's one state. */
    val state = class_2680(this)

    init {
        registry[name] = this
    }

    companion object {
        /** Stand-in helper: every block by its registry name. */
        val registry = mutableMapOf<String, class_2248>()
        val AIR = class_2248("air")
        val STONE = class_2248("stone")
        val BRICKS = class_2248("bricks")
        val CHEST = class_2248("chest") { class_2624() }
        val TNT: class_2248 = class_2530()
        val FIRE: class_2248 = class_2358()
    }
}

class class_2358 : class_2248("fire")
class class_2530 : class_2248("tnt")

open class class_1937(private val server: MinecraftServer, private val key: class_5321) {
    private val blocks = HashMap<class_2338, class_2680>()
    private val blockEntities = HashMap<class_2338, class_2586>()

    fun method_8503() = server
    fun method_27983() = key
    fun method_8320(pos: class_2338) = blocks[pos] ?: class_2248.AIR.state
    fun method_8321(pos: class_2338) = blockEntities[pos]
    fun method_22352(pos: class_2338, drop: Boolean): Boolean {
        blockEntities.remove(pos)
        return blocks.remove(pos) != null
    }

    /** Stand-in helper: places a block with its block entity, as setBlockState does. */
    fun setBlock(pos: class_2338, block: class_2248) {
        method_22352(pos, false)
        if (block != class_2248.AIR) blocks[pos] = block.state
        block.blockEntity?.let { blockEntities[pos] = it() }
    }
}

class class_3218(private val server: MinecraftServer, key: class_5321) : class_1937(server, key) {
    /** Stand-in helper: particles spawned since the host last read them. */
    var particles = 0

    fun method_18456(): List<class_3222> = server.method_3760().method_14571().filter { it.method_51469() === this }
    fun method_14199(
        effect: class_2394, x: Double, y: Double, z: Double, count: Int, dx: Double, dy: Double, dz: Double, speed: Double
    ): Int {
        particles += count
        return count
    }
}

interface class_2394
class class_2400 : class_2394

object class_2398 {
    val field_11211 = class_2400()
}

enum class class_2350 { field_11036 }
enum class class_1268 { field_5808 }

class class_3965(private val blockPos: class_2338) {
    fun method_17777() = blockPos
}

class class_3966

enum class class_1269 { field_5811, field_5814 }

class class_1271<T>(val result: class_1269, val value: T) {
    companion object {
        fun <T> method_22430(value: T) = class_1271(class_1269.field_5811, value)
        fun <T> method_22431(value: T) = class_1271(class_1269.field_5814, value)
    }
}
