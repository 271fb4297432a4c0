// Stand-in for the LuckPerms mod: registers an instance of the real LuckPerms API into LuckPermsProvider, as the mod
// does when it loads, that answers `userManager.getUser(uuid).cachedData.permissionData.checkPermission(node)` from
// the nodes granted here. Every other API member is refused.
package consolehost

import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.luckperms.api.LuckPerms
import net.luckperms.api.LuckPermsProvider
import net.luckperms.api.cacheddata.CachedDataManager
import net.luckperms.api.cacheddata.CachedPermissionData
import net.luckperms.api.model.user.User
import net.luckperms.api.model.user.UserManager
import net.luckperms.api.util.Tristate

object LuckPermsMod {
    private val nodes = ConcurrentHashMap<UUID, MutableSet<String>>()

    fun grant(uuid: UUID, node: String) {
        nodes.getOrPut(uuid) { ConcurrentHashMap.newKeySet() } += node
    }

    fun register() {
        val userManager = answer<UserManager>("getUser") { args -> user(args[0] as UUID) }
        val luckPerms = answer<LuckPerms>("getUserManager") { userManager }
        LuckPermsProvider::class.java.getDeclaredMethod("register", LuckPerms::class.java)
            .apply { isAccessible = true }
            .invoke(null, luckPerms)
    }

    private fun user(uuid: UUID): User {
        val permissionData = answer<CachedPermissionData>("checkPermission") { args ->
            Tristate.of(nodes[uuid]?.contains(args[0]) == true)
        }
        val cachedData = answer<CachedDataManager>("getPermissionData") { permissionData }
        return answer<User>("getCachedData") { cachedData }
    }

    /** An implementation of T whose one method [name] answers; any other is refused. */
    private inline fun <reified T> answer(name: String, crossinline result: (Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            if (method.name != name) throw UnsupportedOperationException("${T::class.java.simpleName}.${method.name}")
            result(args ?: emptyArray())
        } as T
}
