/*
 * Server-only Fabric initializer: it registers the ca commands on each command registration event,
 * loads CAManager with the world from method_30002 once the server has started, saves CAManager
 * when the server stops, and installs the listeners in CAEventHandler.
 */
package com.lanmetix.customareas

import net.fabricmc.api.DedicatedServerModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents

object CAEntryPoint : DedicatedServerModInitializer {

    const val MOD_ID = "customareas"

    override fun onInitializeServer() {
        println("[customareas] Mod initializing...")

        //COMMAND REGISTRATION
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            CACommandHandler.register(dispatcher)
        }

        //MOD LOGIC EVENTS
        ServerLifecycleEvents.SERVER_STARTED.register { server ->
            val world = server.method_30002()
            // Loading waits for SERVER_STARTED because it needs a world from the running server.
            CAManager.load(world)
        }

        ServerLifecycleEvents.SERVER_STOPPING.register {
            CAManager.save()
        }

        CAEventHandler.register()

        println("[customareas] Mod initialized successfully.")
    }
}
