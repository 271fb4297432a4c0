// Stand-in for Minecraft 1.21.1's command and chat classes under their intermediary names: ServerCommandSource
// (class_2168), CommandManager (class_2170) over a Brigadier dispatcher, PlayerManager (class_3324), WorldSavePath
// (class_5218), SignedMessage (class_7471), MessageType (class_2556) and CommandRegistryAccess (class_7157).
package net.minecraft

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import net.minecraft.server.MinecraftServer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class class_2168(val server: MinecraftServer, val player: class_3222?) {
    fun method_9207(): class_3222 = player ?: throw IllegalStateException("A player is required to run this command here")
    fun method_9259(level: Int) = player?.method_5687(level) ?: true

    /** Stand-in helper: a line this source sees. */
    fun show(line: String) = player?.show(line) ?: server.output("[server] $line")
}

class class_2170 {
    private val dispatcher = CommandDispatcher<class_2168>()

    fun method_9235() = dispatcher
    fun method_44252(source: class_2168, command: String) {
        val input = command.removePrefix("/")
        if (source.player == null) source.show("/$input")
        try {
            dispatcher.execute(input, source)
        } catch (e: Exception) {
            source.show(e.message ?: e.toString())
        }
    }

    class class_5364

    companion object {
        fun method_9247(literal: String) = LiteralArgumentBuilder.literal<class_2168>(literal)
    }
}

class class_3324 {
    /** Stand-in helper: the online players, in the order they joined. */
    val players = CopyOnWriteArrayList<class_3222>()

    fun method_14571(): List<class_3222> = players
    fun method_14602(uuid: UUID) = players.firstOrNull { it.method_5667() == uuid }
}

class class_5218(val relativePath: String) {
    companion object {
        val field_24188 = class_5218(".")
    }
}

class class_7471(private val content: String) {
    fun method_44862() = content
}

class class_2556 {
    class class_7602
}

interface class_7157
