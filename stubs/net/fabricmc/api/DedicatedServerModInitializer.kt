// Stand-in for Fabric Loader's server entrypoint type.
package net.fabricmc.api

interface DedicatedServerModInitializer {
    fun onInitializeServer()
}
