// Stand-in for Minecraft 1.21.1's items under their intermediary names: Item (class_1792), BlockItem (class_1747),
// EnderPearlItem (class_1776), Items (class_1802), ItemStack (class_1799) with its data components (class_9331,
// class_9334, LoreComponent class_9290, ProfileComponent class_9296). Only the members the mod calls are here.
package net.minecraft

import com.mojang.authlib.GameProfile
import com.mojang.authlib.properties.PropertyMap
import java.util.Optional
import java.util.UUID

interface class_1935

open class class_1792(val name: String) : class_1935 {
    init {
        // Minecraft's Item constructor registers nothing; this stub adds each item to the name
        // map, a repeated name replacing the earlier one.
        registry[name] = this
    }

    companion object {
        /** Stand-in helper: every item by its registry name. */
        val registry = mutableMapOf<String, class_1792>()
    }
}

class class_1747(name: String, val block: class_2248) : class_1792(name)

class class_1776 : class_1792("ender_pearl")

object class_1802 {
    val field_8077 = class_1792("barrier")
    val field_8106 = class_1747("chest", class_2248.CHEST)
    val field_8137 = class_1792("nether_star")
    val field_8176 = class_1792("cooked_beef")
    val field_8288 = class_1792("field_8288")
    val field_8377 = class_1792("diamond_pickaxe")
    val field_8407 = class_1792("paper")
    val field_8448 = class_1792("field_8448")
    val field_8575 = class_1792("player_head")
    val field_8594 = class_1792("iron_door")
    val field_8626 = class_1747("tnt", class_2248.TNT)
    val field_8634 = class_1776()
    val field_8668 = class_1792("beacon")
    val field_8674 = class_1792("writable_book")
    val field_8687 = class_1792("emerald")
    val field_8691 = class_1792("oak_door")
    val field_8733 = class_1792("emerald_block")
    val field_8782 = class_1792("anvil")
    val field_8793 = class_1792("redstone_block")
    val field_8802 = class_1792("diamond_sword")
    val field_8825 = class_1792("golden_axe")
    val field_8857 = class_1792("comparator")
    val field_8866 = class_1792("command_block")
    val field_8871 = class_1792("gray_stained_glass_pane")
    val field_8884 = class_1792("flint_and_steel")
    val field_18674 = class_1792("field_18674")
    val field_20390 = class_1747("bricks", class_2248.BRICKS)
    val field_20391 = class_1747("stone", class_2248.STONE)
    val field_40229 = class_1792("field_40229")
}

class class_9331<T>

object class_9334 {
    val field_49617 = class_9331<class_9296>()
    val field_49631 = class_9331<class_2561>()
    val field_49632 = class_9331<class_9290>()
    val field_49641 = class_9331<Boolean>()
}

class class_9290(val lines: List<class_2561>)

class class_9296(val name: Optional<String>, val id: Optional<UUID>, val properties: PropertyMap) {
    /**
     * Minecraft's ProfileComponent keeps the profile's own properties; this stub gives an empty
     * map.
     */
    constructor(profile: GameProfile) : this(Optional.of(profile.name), Optional.of(profile.id), PropertyMap())
}

@Suppress("UNCHECKED_CAST")
class class_1799(item: class_1935) {
    private val item = item as class_1792
    private val components = HashMap<class_9331<*>, Any?>()

    fun method_7909() = item
    /**
     * No count is kept, so only this stub's own air is empty; Minecraft's ItemStack is also empty
     * at a count of zero or below.
     */
    fun method_7960() = item === AIR
    fun method_7972() = class_1799(item).also { it.components += components }
    fun <T> method_57379(type: class_9331<in T>, value: T?): T? = components.put(type, value) as T?
    fun <T> method_57824(type: class_9331<out T>): T? = components[type] as T?

    companion object {
        private val AIR = class_1792("air")
        val field_8037 = class_1799(AIR)

        fun method_31577(left: class_1799, right: class_1799) = left.item === right.item && left.components == right.components
    }
}
