// Stand-in for Fabric API's ServerMessageEvents: false from any ALLOW_CHAT_MESSAGE listener keeps the message out of chat.
package net.fabricmc.fabric.api.message.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_2556
import net.minecraft.class_3222
import net.minecraft.class_7471

object ServerMessageEvents {
    val ALLOW_CHAT_MESSAGE = Event<AllowChatMessage> { listeners ->
        AllowChatMessage { message, sender, params -> listeners.all { it.allowChatMessage(message, sender, params) } }
    }

    fun interface AllowChatMessage {
        fun allowChatMessage(message: class_7471, sender: class_3222, params: class_2556.class_7602): Boolean
    }
}
