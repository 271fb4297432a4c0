// Stand-in for Fabric API's Event: listeners kept in the order they register, joined into one invoker.
package net.fabricmc.fabric.api.event

import java.util.concurrent.CopyOnWriteArrayList

class Event<T>(private val join: (List<T>) -> T) {
    private val listeners = CopyOnWriteArrayList<T>()

    fun register(listener: T) {
        listeners += listener
    }

    fun invoker(): T = join(listeners)
}
