// Stand-in for Fabric API's server tick and lifecycle events.
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_3218
import net.minecraft.server.MinecraftServer

object ServerTickEvents {
    val START_SERVER_TICK = Event<StartTick> { listeners -> StartTick { server -> listeners.forEach { it.onStartTick(server) } } }
    val END_SERVER_TICK = Event<EndTick> { listeners -> EndTick { server -> listeners.forEach { it.onEndTick(server) } } }
    val END_WORLD_TICK = Event<EndWorldTick> { listeners -> EndWorldTick { world -> listeners.forEach { it.onEndTick(world) } } }

    fun interface StartTick {
        fun onStartTick(server: MinecraftServer)
    }

    fun interface EndTick {
        fun onEndTick(server: MinecraftServer)
    }

    fun interface EndWorldTick {
        fun onEndTick(world: class_3218)
    }
}

object ServerLifecycleEvents {
    val SERVER_STARTED = Event<ServerStarted> { listeners -> ServerStarted { server -> listeners.forEach { it.onServerStarted(server) } } }
    val SERVER_STOPPING = Event<ServerStopping> { listeners -> ServerStopping { server -> listeners.forEach { it.onServerStopping(server) } } }

    fun interface ServerStarted {
        fun onServerStarted(server: MinecraftServer)
    }

    fun interface ServerStopping {
        fun onServerStopping(server: MinecraftServer)
    }
}
