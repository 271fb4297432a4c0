/*
 * Holds a fixed set of typed flags with defaults, registered as the object initializes, and lists
 * them in declaration order or finds one by case-insensitive name.
 */
package com.lanmetix.customareas.flags

object Flags {
    /**
     * Declared before the flag properties because object initializers run top to bottom, so
     * register needs these collections to exist first.
     */
    private val registeredFlags: MutableList<Flag<*>> = mutableListOf()
    private val flagsByName: MutableMap<String, Flag<*>> = mutableMapOf()
    val PVP = register(Flag("pvp", false))
    val BLOCK_BREAK = register(Flag("block-break", true))
    val BLOCK_PLACE = register(Flag("block-place", true))
    val INTERACT = register(Flag("interact", true))
    val CHEST_ACCESS = register(Flag("chest-access", true))
    val INVINCIBILITY = register(Flag("invincibility", false))
    val HUNGER_DRAIN = register(Flag("hunger-drain", true))
    val FIRE_SPREAD = register(Flag("fire-spread", true))
    val TNT_DETONATION = register(Flag("tnt-detonation", true))
    private fun <T> register(flag: Flag<T>): Flag<T> {
        registeredFlags.add(flag)
        flagsByName[flag.name.lowercase()] = flag
        return flag
    }

    fun getRegisteredFlags(): List<Flag<*>> = registeredFlags.toList()
    /**
     * Lowercases the query to match register's keys, so "PVP" finds pvp; unknown names give null.
     */
    fun getFlagByName(name: String): Flag<*>? = flagsByName[name.lowercase()]
}
