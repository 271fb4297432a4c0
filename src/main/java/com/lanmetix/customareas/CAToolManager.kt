package com.lanmetix.customareas

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_9334

/**
 * The two creation tools. Each is marked with its own custom name, so a plain golden axe or barrier
 * is neither tool.
 */
object CAToolManager {
    val WAND: class_1799 = tool(class_1802.field_8825, "Area Wand", class_124.field_1065)
    val CANCEL_ITEM: class_1799 = tool(class_1802.field_8077, "Cancel Area Creation", class_124.field_1061)

    private fun tool(item: class_1792, name: String, color: class_124): class_1799 {
        val stack = class_1799(item)
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name).method_27692(color))
        return stack
    }

    fun isWand(stack: class_1799): Boolean = class_1799.method_31577(stack, WAND)

    fun isCancelItem(stack: class_1799): Boolean = class_1799.method_31577(stack, CANCEL_ITEM)
}
