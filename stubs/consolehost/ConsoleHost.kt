// Stand-in for the Minecraft server and Fabric Loader: a console program that loads the mod from fabric.mod.json as
// Fabric does, starts the stand-in server, then plays one action a line from standard input and prints what the
// players see. `mvn -q compile exec:java -Dexec.args=<world folder>` starts it (the folder is `world` when left out).
package consolehost

import ca.landonjw.gooeylibs2.api.PageScreen
import ca.landonjw.gooeylibs2.api.button.ButtonAction
import ca.landonjw.gooeylibs2.api.button.ButtonClick
import com.google.gson.JsonParser
import com.mojang.authlib.GameProfile
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import net.fabricmc.api.DedicatedServerModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.player.AttackBlockCallback
import net.fabricmc.fabric.api.event.player.AttackEntityCallback
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1282
import net.minecraft.class_1309
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2556
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.class_5321
import net.minecraft.class_7157
import net.minecraft.class_7471
import net.minecraft.class_8111
import net.minecraft.class_9334
import net.minecraft.server.MinecraftServer

const val USAGE = "usage: join|as|op <name> | perm <name> <node> | leave | /<command> | click <slot> [right] | select <0-8> | " +
    "give <item> | attack-block|use-block|setblock|block|move x y z [block|dimension] | use-item | attack <name> | " +
    "damage generic|generic_kill | hunger <n> | status | chat <text> | tick [n] | stop"

class ConsoleHost(worldFolder: Path, output: (String) -> Unit = ::println) {
    val server = MinecraftServer(worldFolder).also { it.output = output }
    private var actor: class_3222? = null

    init {
        class_1802.field_8077 // loads the item registry that `give` looks names up in
        val modJson = javaClass.getResourceAsStream("/fabric.mod.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        for (entrypoint in modJson.getAsJsonObject("entrypoints").getAsJsonArray("server")) {
            val kotlinObject = entrypoint.isJsonObject && entrypoint.asJsonObject["adapter"].asString == "kotlin"
            val type = Class.forName(if (entrypoint.isJsonObject) entrypoint.asJsonObject["value"].asString else entrypoint.asString)
            val instance = if (kotlinObject) type.getField("INSTANCE").get(null) else type.getDeclaredConstructor().newInstance()
            (instance as DedicatedServerModInitializer).onInitializeServer()
        }
        LuckPermsMod.register()
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), object : class_7157 {}, class_2170.class_5364())
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server)
    }

    /** Plays one action as the server would, then lets background work finish and runs the queued tasks. */
    fun run(line: String) {
        val words = line.trim().split(Regex("\\s+"))
        val threadsBefore = Thread.getAllStackTraces().keys
        try {
            act(words)
        } catch (e: Exception) {
            server.output("$USAGE (${e.message ?: e})")
        }
        // CompletableFuture's async work runs in the common pool, or on a thread of its own where that pool has one worker.
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS)
        (Thread.getAllStackTraces().keys - threadsBefore).filter { !it.isDaemon }.forEach { it.join(5000) }
        server.runTasks()
    }

    fun stop() = ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server)

    private fun act(words: List<String>) {
        val player by lazy { actor ?: error("no player has joined") }
        val pos by lazy { class_2338(words[1].toInt(), words[2].toInt(), words[3].toInt()) }
        val world by lazy { player.method_51469() }
        val hand = class_1268.field_5808
        when (words[0]) {
            "join" -> join(words[1])
            "as" -> actor = named(words[1])
            "op" -> named(words[1]).permissionLevel = 4
            "perm" -> LuckPermsMod.grant(named(words[1]).method_5667(), words[2])
            "leave" -> {
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server)
                server.method_3760().players -= player
                actor = server.method_3760().players.lastOrNull()
            }
            "click" -> {
                val click = if (words.getOrNull(2) == "right") ButtonClick.RIGHT_CLICK else ButtonClick.LEFT_CLICK
                val button = (player.field_7512 as? PageScreen)?.page?.template?.slots?.get(words[1].toInt()) ?: error("no menu is open")
                button.click(ButtonAction(player, click))
            }
            "select" -> player.method_31548().field_7545 = words[1].toInt().coerceIn(0, 8)
            "give" -> {
                val item = class_1792.registry[words[1]] ?: error("unknown item ${words[1]}")
                player.method_31548().method_5447(player.method_31548().field_7545, class_1799(item))
            }
            "attack-block" -> {
                val result = AttackBlockCallback.EVENT.invoker().interact(player, world, hand, pos, class_2350.field_11036)
                // A passed attack breaks the block at once, where a survival player on a real
                // server would have to keep mining it.
                if (result == class_1269.field_5811 && world.method_22352(pos, true)) result("SUCCESS") else result(result)
            }
            "use-block" -> {
                val result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, class_3965(pos))
                val item = player.method_5998(hand).method_7909()
                if (result != class_1269.field_5811 || item !is class_1747) return result(result)
                // The held block item always goes on top of the clicked block, whichever face was
                // hit, where Minecraft places it against the clicked face.
                world.setBlock(class_2338(pos.method_10263(), pos.method_10264() + 1, pos.method_10260()), item.block)
                result("SUCCESS")
            }
            "use-item" -> result(UseItemCallback.EVENT.invoker().interact(player, world, hand).result)
            "attack" -> {
                val target = named(words[1])
                val result = AttackEntityCallback.EVENT.invoker().interact(player, world, hand, target, null)
                // A passed attack only asks ALLOW_DAMAGE about generic damage and deals none,
                // unlike a real server, which would hurt the target.
                if (result == class_1269.field_5811) hurt(target, "generic") else result(result)
            }
            "damage" -> hurt(player, words[1])
            "setblock" -> world.setBlock(pos, class_2248.registry[words[4]] ?: error("unknown block ${words[4]}"))
            "block" -> server.output("[world] $pos: ${world.method_8320(pos).method_26204().name}")
            "move" -> player.method_14251(
                words.getOrNull(4)?.let { name -> server.method_3738().first { it.method_27983().method_29177().toString() == "minecraft:$name" } } ?: world,
                words[1].toDouble(), words[2].toDouble(), words[3].toDouble(), player.method_36454(), player.method_36455())
            "hunger" -> player.method_7344().method_7580(words[1].toInt())
            "status" -> {
                val inventory = player.method_31548()
                val stacks = (0 until inventory.method_5439()).filter { !inventory.method_5438(it).method_7960() }
                    .joinToString(", ") { "$it: ${describe(inventory.method_5438(it))}" }
                player.show(
                    "at ${player.method_23317()} ${player.method_23318()} ${player.method_23321()} in ${world.method_27983().method_29177()}, food ${player.method_7344().method_7586()}, " +
                        "hand ${describe(inventory.method_7391())}, inventory [$stacks]", "status"
                )
            }
            "chat" -> {
                val text = words.drop(1).joinToString(" ")
                if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(class_7471(text), player, class_2556.class_7602())) {
                    server.output("<${player.method_7334().name}> $text")
                }
            }
            "tick" -> repeat(words.getOrNull(1)?.toInt() ?: 1) {
                server.tick()
                val particles = server.method_3738().sumOf { it.particles }
                if (particles > 0) server.output("[world] $particles particles")
                server.method_3738().forEach { it.particles = 0 }
            }
            else -> {
                require(words[0].startsWith("/")) { "unknown action ${words[0]}" }
                server.method_3734().method_44252(class_2168(server, player), words.joinToString(" "))
            }
        }
    }

    private fun join(name: String) {
        val player = class_3222(server, server.method_30002(), GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()), name))
        // Every joining player starts at 0 64 0 in the overworld, whatever spawn point or saved
        // position a real server would use.
        player.method_14251(server.method_30002(), 0.0, 64.0, 0.0, 0f, 0f)
        server.method_3760().players += player
        actor = player
        server.output("$name joined the game")
    }

    private fun named(name: String) = server.method_3760().players.firstOrNull { it.method_7334().name == name } ?: error("no player $name")

    private fun hurt(target: class_1309, type: String) {
        val key = if (type == "generic_kill") class_8111.field_44869 else class_5321(type)
        result(if (ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(target, class_1282(key), 1f)) "SUCCESS" else "FAIL")
    }

    private fun result(result: class_1269) = result(if (result == class_1269.field_5811) "PASS" else "FAIL")

    private fun result(result: String) = server.output("-> $result")

    private fun describe(stack: class_1799) =
        stack.method_7909().name + (stack.method_57824(class_9334.field_49631)?.let { " \"${it.getString()}\"" } ?: "")
}

fun main(args: Array<String>) {
    val host = ConsoleHost(Path.of(args.getOrElse(0) { "world" }))
    generateSequence(::readLine).takeWhile { it.trim() != "stop" }.filter { it.isNotBlank() }.forEach(host::run)
    host.stop()
}
