// Stand-in for Minecraft 1.21.1's text classes under their intermediary names: Formatting (class_124),
// Text (class_2561), MutableText (class_5250), Style (class_2583) and ClickEvent (class_2558).
// A real server supplies these; only the members the mod calls are here.
package net.minecraft

enum class class_124 { field_1054, field_1060, field_1061, field_1062, field_1065, field_1068, field_1075, field_1076, field_1079, field_1080 }

interface class_2561 {
    fun method_27661(): class_5250

    /** Stand-in helper: the plain text, siblings included. */
    fun getString(): String

    companion object {
        fun method_43470(text: String) = class_5250(text)
        fun method_43473() = class_5250("")
    }
}

class class_5250(private val content: String) : class_2561 {
    private var style = class_2583.field_24360
    private val siblings = mutableListOf<class_2561>()

    fun method_27692(formatting: class_124) = apply { style = style.method_10977(formatting) }
    fun method_27696(fill: class_2583) = apply {
        style = class_2583(style.color ?: fill.color, style.underline ?: fill.underline, style.clickEvent ?: fill.clickEvent)
    }
    fun method_10852(text: class_2561) = apply { siblings += text }
    fun method_27693(text: String) = method_10852(class_2561.method_43470(text))
    override fun method_27661() = class_5250(content).also { it.style = style; it.siblings += siblings }
    override fun getString(): String = content + siblings.joinToString("") { it.getString() }
    override fun equals(other: Any?) = other is class_5250 && other.content == content && other.style == style && other.siblings == siblings
    override fun hashCode() = content.hashCode()
}

data class class_2583(val color: class_124?, val underline: Boolean?, val clickEvent: class_2558?) {
    fun method_10977(color: class_124) = copy(color = color)
    fun method_30938(underline: Boolean?) = copy(underline = underline)
    fun method_10958(clickEvent: class_2558?) = copy(clickEvent = clickEvent)

    companion object {
        val field_24360 = class_2583(null, null, null)
    }
}

class class_2558(val action: class_2559, val value: String) {
    enum class class_2559 { field_11749 }
}
