// Stand-in for Fabric API's player callbacks: the first listener result other than PASS wins; all PASS gives PASS.
package net.fabricmc.fabric.api.event.player

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1297
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3965
import net.minecraft.class_3966

private fun <T> firstResult(listeners: List<T>, call: (T) -> class_1269) =
    listeners.asSequence().map(call).firstOrNull { it != class_1269.field_5811 } ?: class_1269.field_5811

fun interface AttackBlockCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268, pos: class_2338, direction: class_2350): class_1269

    companion object {
        val EVENT = Event<AttackBlockCallback> { listeners ->
            AttackBlockCallback { player, world, hand, pos, direction ->
                firstResult(listeners) { it.interact(player, world, hand, pos, direction) }
            }
        }
    }
}

fun interface UseBlockCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268, hitResult: class_3965): class_1269

    companion object {
        val EVENT = Event<UseBlockCallback> { listeners ->
            UseBlockCallback { player, world, hand, hitResult -> firstResult(listeners) { it.interact(player, world, hand, hitResult) } }
        }
    }
}

fun interface AttackEntityCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268, entity: class_1297, hitResult: class_3966?): class_1269

    companion object {
        val EVENT = Event<AttackEntityCallback> { listeners ->
            AttackEntityCallback { player, world, hand, entity, hitResult ->
                firstResult(listeners) { it.interact(player, world, hand, entity, hitResult) }
            }
        }
    }
}

fun interface UseItemCallback {
    fun interact(player: class_1657, world: class_1937, hand: class_1268): class_1271<class_1799>

    companion object {
        // When every listener passes, this stub answers pass with the stack in the player's hand,
        // where Fabric API's invoker answers pass with the empty stack.
        val EVENT = Event<UseItemCallback> { listeners ->
            UseItemCallback { player, world, hand ->
                listeners.asSequence().map { it.interact(player, world, hand) }.firstOrNull { it.result != class_1269.field_5811 }
                    ?: class_1271.method_22430(player.method_5998(hand))
            }
        }
    }
}
