// Stand-in for Brigadier's LiteralArgumentBuilder: a literal with its requirement, command and child literals.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import java.util.function.Predicate

class LiteralArgumentBuilder<S>(val literal: String) {
    var requirement: Predicate<S> = Predicate { true }
        private set
    var command: Command<S>? = null
        private set
    /**
     * Only literal children fit here, while Brigadier's then also takes argument builders.
     */
    val arguments = mutableListOf<LiteralArgumentBuilder<S>>()

    fun requires(requirement: Predicate<S>) = apply { this.requirement = requirement }
    fun then(argument: LiteralArgumentBuilder<S>) = apply { arguments += argument }
    fun executes(command: Command<S>) = apply { this.command = command }

    companion object {
        fun <S> literal(name: String) = LiteralArgumentBuilder<S>(name)
    }
}
