/*
 * Keeps the custom areas in memory, keyed by name, loads them from a regions.json file in a
 * customareas folder resolved from the world, and writes the whole set back after each change.
 * load must run first, since it sets the file that save writes to. Loading turns stored flag names
 * into Flag objects and fills in defaults for absent fields, and saving turns flags back into
 * names. Position lookups keep only the areas of the queried world's dimension, highest priority
 * first.
 */
package com.lanmetix.customareas

import com.lanmetix.customareas.flags.Flag
import com.lanmetix.customareas.flags.Flags
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.class_5218
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object CAManager {

    private val regionMap = ConcurrentHashMap<String, CARegion>()
    /**
     * This is the live concurrent map itself, so edits made through it change what save writes.
     */
    val regions: MutableMap<String, CARegion> get() = regionMap

    /**
     * Stays null until load runs, and save does nothing while it is null.
     */
    private var regionFile: File? = null
    private val GSON: Gson = GsonBuilder().setPrettyPrinting().create()

    fun load(world: class_3218) {
        val configDir = world.method_8503().method_27050(class_5218.field_24188)
            .resolve("customareas")
            .toFile()

        if (!configDir.exists()) {
            configDir.mkdirs()
        }

        regionFile = File(configDir, "regions.json")

        // When the file does not exist, the areas already in memory stay as they are.
        if (regionFile?.exists() == true) {
            try {
                InputStreamReader(FileInputStream(regionFile!!), Charsets.UTF_8).use { reader ->
                    val type = object : TypeToken<List<RegionData>>() {}.type
                    val dataList: List<RegionData>? = GSON.fromJson(reader, type)

                    // The map is cleared only after parsing succeeds, so a parse error leaves the
                    // old areas in place, while a file holding JSON null empties the map.
                    regionMap.clear()

                    if (dataList == null) {
                        return
                    }

                    dataList.forEach { data ->
                        val typedFlags = mutableMapOf<Flag<*>, Any>()

                        data.flags.forEach { (flagName, value) ->
                            val flag = Flags.getFlagByName(flagName)
                            // Flag names that Flags does not recognise are dropped, so the next
                            // save leaves them out.
                            if (flag != null) {
                                var finalValue = value

                                // Gson reads every JSON number as Double
                                if (flag.defaultValue is Int && value is Double) {
                                    // A stored 3 reads back as 3.0 and is kept as 3; toInt
                                    // truncates, so 2.7 would become 2.
                                    finalValue = value.toInt()
                                }

                                typedFlags[flag] = finalValue
                            }
                        }

                        val region = CARegion(
                            data.name,
                            data.pos1,
                            data.pos2,
                            typedFlags,
                            data.priority ?: 0,
                            data.enterTitle,
                            data.enterSubtitle,
                            data.commands ?: emptyList(),
                            data.allowedPermissions ?: emptyList(),
                            // Areas saved without a dimension belong to the world the file is kept in.
                            data.dimension ?: dimensionOf(world)
                        )

                        // If two entries share a name, the later one replaces the earlier.
                        regionMap[region.name] = region
                    }
                    println("[CustomAreas] Loaded ${regionMap.size} areas.")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Zapisuje regiony do pliku JSON
     */
    fun save() {
        val file = regionFile ?: return

        try {
            // FileOutputStream truncates the file, so every area is rewritten on each save, in the
            // map's iteration order.
            OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8).use { writer ->
                val dataList = regionMap.values.map { region ->
                    RegionData(
                        region.name,
                        region.pos1,
                        region.pos2,
                        region.flags.mapKeys { it.key.name },
                        region.priority,
                        region.enterTitle,
                        region.enterSubtitle,
                        region.commands,
                        region.allowedPermissions,
                        region.dimension
                    )
                }
                GSON.toJson(dataList, writer)
            }
        } catch (e: Exception) {
            // Failures are printed and not rethrown, so callers cannot tell whether the save
            // succeeded.
            e.printStackTrace()
        }
    }

    /**
     * Defines the JSON shape of one area; the nullable fields let entries that lack them still
     * load, with defaults applied in load.
     */
    private data class RegionData(
        val name: String,
        val pos1: class_2338,
        val pos2: class_2338,
        val flags: Map<String, Any>,
        val priority: Int?,
        val enterTitle: String?,
        val enterSubtitle: String?,
        val commands: List<String>?,
        val allowedPermissions: List<String>?,
        val dimension: String?
    )

    /**
     * Szybka metoda pomocnicza do aktualizacji flagi w konkretnym regionie
     */
    fun updateRegionFlag(region: CARegion, flag: Flag<*>, newValue: Any) {

        /**
         * Works on a copy so the passed region's own flag map is not changed.
         */
        val newFlagsMap = HashMap(region.flags)
        newFlagsMap[flag] = newValue

        val updatedRegion = region.copy(flags = newFlagsMap)

        /**
         * The copy replaces the stored area under the same name, and save then rewrites every
         * area, not just this one.
         */
        regionMap[region.name] = updatedRegion

        save()
    }

    /** The id of a world's dimension, as areas record it: "minecraft:overworld" and the like. */
    fun dimensionOf(world: class_1937): String = world.method_27983().method_29177().toString()

    fun getAreasAt(world: class_1937, pos: class_2338): List<CARegion> {
        // Only the areas of the world's own dimension count.
        val dimension = dimensionOf(world)
        // For priorities 5, 0 and 10 the result is 10, 5, 0; areas with equal priority keep the
        // map's unspecified order.
        return regionMap.values
            .filter { it.dimension == dimension && it.isInside(pos) }
            .sortedByDescending { it.priority }
    }

}
