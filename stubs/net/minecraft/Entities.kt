// Stand-in for Minecraft 1.21.1's entities under their intermediary names: Entity (class_1297), LivingEntity
// (class_1309), PlayerEntity (class_1657), ServerPlayerEntity (class_3222) with its inventory (class_1661), hunger
// (class_1702), open screen (class_1703) and network handler (class_8609, class_3244), damage (class_1282, RegistryKey
// class_5321 with its Identifier class_2960, DamageTypes class_8111). Only the members the mod calls are here; what a player receives is printed
// through the server's output.
package net.minecraft

import com.mojang.authlib.GameProfile
import net.minecraft.server.MinecraftServer
import java.util.UUID

open class class_1297(private val uuid: UUID, protected var world: class_3218) {
    protected var x = 0.0
    protected var y = 0.0
    protected var z = 0.0
    protected var yaw = 0f
    protected var pitch = 0f

    fun method_5667() = uuid
    fun method_37908(): class_1937 = world
    fun method_23317() = x
    fun method_23318() = y
    fun method_23321() = z
    fun method_36454() = yaw
    fun method_36455() = pitch
    fun method_24515() = class_2338.method_49637(x, y, z)
    fun method_5829() = class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3)
    open fun method_5687(level: Int) = false
}

open class class_1309(uuid: UUID, world: class_3218) : class_1297(uuid, world) {
    open fun method_5998(hand: class_1268) = class_1799.field_8037
}

open class class_1703

open class class_1657(world: class_3218, private val profile: GameProfile) : class_1309(profile.id, world) {
    private val inventory = class_1661()
    private val hungerManager = class_1702()

    /** Stand-in helper: the permission level that ops give. */
    var permissionLevel = 0
    var field_7512: class_1703? = null

    fun method_31548() = inventory
    fun method_7344() = hungerManager
    fun method_7334() = profile
    fun method_7346() {
        field_7512 = null
    }
    override fun method_5998(hand: class_1268) = inventory.method_7391()
    override fun method_5687(level: Int) = permissionLevel >= level
}

class class_3222(val field_13995: MinecraftServer, world: class_3218, profile: GameProfile) : class_1657(world, profile) {
    val field_13987 = class_3244(this)

    /** Stand-in helper: a line this player sees, printed as `[name] line` or `[name kind] line`. */
    fun show(line: String, kind: String? = null) =
        field_13995.output("[${method_7334().name}${kind?.let { " $it" } ?: ""}] $line")

    fun method_43496(message: class_2561) = show(message.getString())
    fun method_43502(message: class_2561, overlay: Boolean) = show(message.getString(), if (overlay) "actionbar" else null)
    fun method_51469() = world
    fun method_14251(world: class_3218, x: Double, y: Double, z: Double, yaw: Float, pitch: Float) {
        this.world = world
        this.x = x
        this.y = y
        this.z = z
        this.yaw = yaw
        this.pitch = pitch
    }
}

class class_1661 {
    private val main = MutableList(36) { class_1799.field_8037 }
    var field_7545 = 0

    fun method_5439() = main.size
    fun method_5438(slot: Int) = main[slot]
    fun method_5447(slot: Int, stack: class_1799) {
        main[slot] = stack
    }
    fun method_7391() = main[field_7545]
    fun method_7394(stack: class_1799): Boolean {
        val free = main.indexOfFirst { it.method_7960() }
        if (free < 0) return false
        main[free] = stack
        return true
    }
}

class class_1702 {
    private var foodLevel = 20

    fun method_7586() = foodLevel
    fun method_7580(foodLevel: Int) {
        this.foodLevel = foodLevel
    }
}

interface class_2596
class class_5904(val text: class_2561) : class_2596
class class_5903(val text: class_2561) : class_2596

abstract class class_8609 {
    abstract fun method_14364(packet: class_2596)
}

class class_3244(val field_14140: class_3222) : class_8609() {
    override fun method_14364(packet: class_2596) = when (packet) {
        is class_5904 -> field_14140.show(packet.text.getString(), "title")
        is class_5903 -> field_14140.show(packet.text.getString(), "subtitle")
        else -> Unit
    }
}

data class class_5321(val id: String) {
    fun method_29177() = class_2960(id)
}

data class class_2960(private val id: String) {
    override fun toString() = id
}

object class_8111 {
    val field_44869 = class_5321("generic_kill")
}

class class_1282(private val type: class_5321) {
    fun method_49708(key: class_5321) = type == key
}
