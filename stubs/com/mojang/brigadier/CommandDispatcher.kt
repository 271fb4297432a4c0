// Stand-in for Brigadier's CommandDispatcher and Command: literal command trees whose `requires` and `executes`
// decide what runs. An input that matches no literal, or one whose requirement fails, is an unknown command.
package com.mojang.brigadier

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

class CommandDispatcher<S> {
    private val roots = mutableListOf<LiteralArgumentBuilder<S>>()

    fun register(command: LiteralArgumentBuilder<S>) {
        roots += command
    }

    fun execute(input: String, source: S): Int {
        var children: List<LiteralArgumentBuilder<S>> = roots
        var node: LiteralArgumentBuilder<S>? = null
        for (word in input.trim().split(Regex(" +"))) {
            node = children.firstOrNull { it.literal == word && it.requirement.test(source) }
                ?: throw IllegalArgumentException("Unknown or incomplete command: $input")
            children = node.arguments
        }
        val command = node?.command ?: throw IllegalArgumentException("Unknown or incomplete command: $input")
        return command.run(CommandContext(source))
    }
}
