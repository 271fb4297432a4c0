/*
 * Registers server event listeners that enforce area flags against players. Each handler asks
 * CAManager.getAreasAt for the areas at a position and consults only the first one returned, so
 * any later overlapping area has no effect, and with no area the event carries on untouched.
 * Players passing method_5687(2) skip the block, entity and item checks, but not the damage or
 * fire handlers. A denial sends the player a message through method_43502 and returns field_5814.
 * Each call to register adds another copy of every listener, so it is meant to run once.
 */
package com.lanmetix.customareas

import com.lanmetix.customareas.flags.Flags
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.AttackBlockCallback
import net.fabricmc.fabric.api.event.player.AttackEntityCallback
import net.fabricmc.fabric.api.event.player.UseBlockCallback
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1747
import net.minecraft.class_1776
import net.minecraft.class_2338
import net.minecraft.class_2358
import net.minecraft.class_2530
import net.minecraft.class_2561
import net.minecraft.class_2624
import net.minecraft.class_3222
import net.minecraft.class_8111

object FlagHandlers {
    fun register() {

        // Блочные флаги
        AttackBlockCallback.EVENT.register { player, world, hand, pos, direction ->
            if (player.method_5687(2)) return@register class_1269.field_5811
            // The area is found at the block being hit, not at the player's position.
            val area = CAManager.getAreasAt(world, pos).firstOrNull() ?: return@register class_1269.field_5811

            if (!area.getFlag(Flags.BLOCK_BREAK)) {
                (player as class_3222).method_43502(
                    class_2561.method_43470("You cannot break blocks here.").method_27692(class_124.field_1061), true
                )
                return@register class_1269.field_5814
            }
            class_1269.field_5811
        }

        UseBlockCallback.EVENT.register { player, world, hand, hitResult ->
            if (player.method_5687(2)) return@register class_1269.field_5811
            // The clicked block's position picks the area, and every check below looks at that
            // same block.
            val pos = hitResult.method_17777()
            // Checks run placement, then containers, then TNT; the first that fails returns with
            // its own message, so one click gives at most one message.
            val area = CAManager.getAreasAt(world, pos).firstOrNull() ?: return@register class_1269.field_5811

            // Размещение блоков
            if (player.method_5998(hand).method_7909() is class_1747 && !area.getFlag(Flags.BLOCK_PLACE)) {
                (player as class_3222).method_43502(
                    class_2561.method_43470("You cannot place blocks here.").method_27692(class_124.field_1061), true
                )
                return@register class_1269.field_5814
            }

            // Доступ к контейнерам
            if (world.method_8321(pos) is class_2624 && !area.getFlag(Flags.CHEST_ACCESS)) {
                (player as class_3222).method_43502(
                    class_2561.method_43470("You cannot access containers here.").method_27692(class_124.field_1061), true
                )
                return@register class_1269.field_5814
            }

            // TNT детонация
            if (world.method_8320(pos).method_26204() is class_2530 && !area.getFlag(Flags.TNT_DETONATION)) {
                (player as class_3222).method_43502(
                    class_2561.method_43470("TNT is disabled in this area.").method_27692(class_124.field_1061), true
                )
                return@register class_1269.field_5814
            }
            class_1269.field_5811
        }

        // PvP
        AttackEntityCallback.EVENT.register { player, world, hand, entity, hitResult ->
            if (player.method_5687(2)) return@register class_1269.field_5811
            // The area comes from the target's position, so a player standing outside can still be
            // refused when hitting someone inside.
            val area = CAManager.getAreasAt(world, entity.method_24515()).firstOrNull() ?: return@register class_1269.field_5811

            // Only class_1657 targets are covered; other entities can be hit whatever PVP is set
            // to.
            if (entity is class_1657 && !area.getFlag(Flags.PVP)) {
                (player as class_3222).method_43502(
                    class_2561.method_43470("PVP is disabled in this area.").method_27692(class_124.field_1061), true
                )
                return@register class_1269.field_5814
            }
            class_1269.field_5811
        }

        // Неуязвимость
        ServerLivingEntityEvents.ALLOW_DAMAGE.register { entity, source, amount ->
            val area = CAManager.getAreasAt(entity.method_37908(), entity.method_24515()).firstOrNull() ?: return@register true

            // Returning false from ALLOW_DAMAGE cancels the damage, so a class_1657 here is hurt
            // only by sources matching class_8111.field_44869; other entities get no protection
            // from this handler.
            if (entity is class_1657 && area.getFlag(Flags.INVINCIBILITY)) {
                return@register source.method_49708(class_8111.field_44869)
            }
            true
        }

        // Распространение огня
        ServerTickEvents.END_WORLD_TICK.register { world ->
            for (player in world.method_18456()) {
                // Runs at the end of every world tick for each player, using the area at that
                // player's own position.
                val area = CAManager.getAreasAt(world, player.method_24515()).firstOrNull() ?: continue
                if (!area.getFlag(Flags.FIRE_SPREAD)) {
                    // Проверяем все блоки в радиусе 16 блоков вокруг игрока
                    val box = player.method_5829().method_1014(16.0)
                    // The player's box grows by 16 on every side, so each span is the box's size
                    // plus 32 and tens of thousands of positions are read per player per tick; the
                    // scan also reaches past the area's bounds.
                    for (pos in class_2338.method_10097(
                        class_2338.method_49637(box.field_1323, box.field_1322, box.field_1321),
                        class_2338.method_49637(box.field_1320, box.field_1325, box.field_1324)
                    )) {
                        // Any class_2358 block in range is removed with method_22352(pos, false),
                        // whether or not it is spreading; players standing close together rescan
                        // the same blocks.
                        if (world.method_8320(pos).method_26204() is class_2358) {
                            // Удаляем огонь
                            world.method_22352(pos, false)
                        }
                    }
                }
            }
        }

        // Использование предметов (например, перла)
        UseItemCallback.EVENT.register { player, world, hand ->
            val stack = player.method_5998(hand) // Current item stack in player's hand

            if (player.method_5687(2)) return@register class_1271.method_22430(stack) // Pass if player has high permissions
            // Only class_3222 players are checked; any other caller passes through.
            if (player is class_3222) {
                val area = CAManager.getAreasAt(world, player.method_24515()).firstOrNull() // Find first area at player's position
                    ?: return@register class_1271.method_22430(stack) // If no area found, pass

                // Unlike the block handlers, this uses the INTERACT flag and the player's own
                // position, and only class_1776 items are refused.
                if (stack.method_7909() is class_1776 && !area.getFlag(Flags.INTERACT)) {
                    player.method_43502(
                        class_2561.method_43470("Ender pearls are disabled in this area.").method_27692(
                            class_124.field_1061
                        ), true
                    )
                    return@register class_1271.method_22431(stack) // Return fail if condition is met
                }
            }

            class_1271.method_22430(stack) // Default action (pass)

        }
    }

}
