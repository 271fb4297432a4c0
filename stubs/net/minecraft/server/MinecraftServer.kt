// Stand-in for Minecraft 1.21.1's MinecraftServer: its player manager, overworld and nether, save folder, command manager,
// console command source, the task queue behind execute, and a tick that fires Fabric's tick events.
package net.minecraft.server

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_3218
import net.minecraft.class_3324
import net.minecraft.class_5218
import net.minecraft.class_5321
import java.nio.file.Path
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor

class MinecraftServer(private val worldFolder: Path) : Executor {
    /** Stand-in helper: where all that players and the console see is printed. */
    var output: (String) -> Unit = ::println
    private val tasks = ConcurrentLinkedQueue<Runnable>()
    private val playerManager = class_3324()
    private val commandManager = class_2170()
    private val worlds = listOf("overworld", "the_nether").map { class_3218(this, class_5321("minecraft:$it")) }

    fun method_3760() = playerManager
    fun method_30002() = worlds[0]
    fun method_3738(): Iterable<class_3218> = worlds
    fun method_27050(path: class_5218): Path = worldFolder.resolve(path.relativePath).normalize()
    fun method_3734() = commandManager
    fun method_3739() = class_2168(this, null)

    override fun execute(task: Runnable) {
        tasks += task
    }

    /** Stand-in helper: runs the queued tasks, as the server thread does. */
    fun runTasks() {
        while (true) (tasks.poll() ?: return).run()
    }

    /** Stand-in helper: one server tick. */
    fun tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this)
        worlds.forEach { ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(it) }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this)
    }
}
