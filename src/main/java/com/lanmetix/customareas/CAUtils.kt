/*
 * Swaps every '&' for '§', so "&cHi" becomes "§cHi".
 */
package com.lanmetix.customareas

object CAUtils {
    fun translateColors(text: String): String {
        return text.replace('&', '§')
    }
}
