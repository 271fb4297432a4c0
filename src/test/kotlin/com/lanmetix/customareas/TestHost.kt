package com.lanmetix.customareas

import consolehost.ConsoleHost
import java.nio.file.Files
import net.minecraft.class_2338
import net.minecraft.class_3222

/** The mod, loaded once through fabric.mod.json by the console host, and driven by the host's actions. */
object TestHost {
    val worldFolder = Files.createTempDirectory("customareas-world")!!
    val regionsFile = worldFolder.resolve("customareas/regions.json")!!
    private val lines = mutableListOf<String>()
    val host by lazy { ConsoleHost(worldFolder) { lines += it } }

    /** Plays the actions and answers what they printed. */
    fun play(vararg actions: String): List<String> {
        host
        lines.clear()
        actions.forEach(host::run)
        return lines.toList()
    }

    fun player(name: String): class_3222 = host.server.method_3760().method_14571().first { it.method_7334().name == name }

    fun area(name: String, from: class_2338, to: class_2338, priority: Int = 0): CARegion =
        CARegion(name, from, to, mapOf(), priority).also { CAManager.regions[name] = it }

    /** Every player leaves and every area is removed, so no test sees another's state. */
    fun reset() {
        for (player in host.server.method_3760().method_14571()) play("as ${player.method_7334().name}", "leave")
        CAManager.regions.clear()
        CAManager.save()
    }
}
