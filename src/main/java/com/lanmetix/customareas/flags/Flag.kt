package com.lanmetix.customareas.flags

/**
 * Represents a named flag with a default value.
 * @param name The name of the flag.
 * @param defaultValue The default value of the flag.
 */
data class Flag<T>(val name: String, val defaultValue: T)
