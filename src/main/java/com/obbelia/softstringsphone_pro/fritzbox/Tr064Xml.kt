package com.obbelia.softstringsphone_pro.fritzbox

/** The small pieces of XML handling the TR-064 calls need. */
object Tr064Xml {
    /** [s] as XML text content. */
    fun escape(s: String): String = buildString(s.length) {
        for (c in s) when (c) {
            '&' -> append("&amp;")
            '<' -> append("&lt;")
            '>' -> append("&gt;")
            '"' -> append("&quot;")
            '\'' -> append("&apos;")
            else -> append(c)
        }
    }

    /** XML text content with its entities (named and numeric) decoded. */
    fun unescape(s: String): String =
        Regex("&(#x[0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos);").replace(s) { m ->
            val e = m.groupValues[1]
            when {
                e == "amp" -> "&"
                e == "lt" -> "<"
                e == "gt" -> ">"
                e == "quot" -> "\""
                e == "apos" -> "'"
                e.startsWith("#x") -> e.drop(2).toIntOrNull(16)?.let { String(Character.toChars(it)) } ?: m.value
                else -> e.drop(1).toIntOrNull()?.let { String(Character.toChars(it)) } ?: m.value
            }
        }

    private val item = Regex("<Item>(.*?)</Item>", RegexOption.DOT_MATCHES_ALL)
    private val field = Regex("<([A-Za-z_][\\w.-]*)>(.*?)</\\1>", RegexOption.DOT_MATCHES_ALL)
    private val service = Regex("<service>(.*?)</service>", RegexOption.DOT_MATCHES_ALL)

    /** One map (child element name to text) per `<Item>` of an AVM list. */
    fun items(xml: String): List<Map<String, String>> =
        item.findAll(xml).map { m ->
            field.findAll(m.groupValues[1]).associate { it.groupValues[1] to unescape(it.groupValues[2].trim()) }
        }.toList()

    /** serviceType to controlURL, from the box's device description (`tr64desc.xml`). */
    fun services(descXml: String): Map<String, String> =
        service.findAll(descXml).mapNotNull { m ->
            val body = m.groupValues[1]
            val type = tag(body, "serviceType") ?: return@mapNotNull null
            val control = tag(body, "controlURL") ?: return@mapNotNull null
            type to control
        }.toMap()

    /** UPnP error code and description of a SOAP fault body, or null when [body] is no fault. */
    fun fault(body: String): Pair<Int, String>? {
        if (!body.contains("Fault")) return null
        val code = tag(body, "errorCode")?.toIntOrNull() ?: return null
        return code to (tag(body, "errorDescription") ?: "")
    }

    private fun tag(xml: String, name: String): String? =
        Regex("<(?:\\w+:)?$name>(.*?)</(?:\\w+:)?$name>", RegexOption.DOT_MATCHES_ALL)
            .find(xml)?.groupValues?.get(1)?.trim()?.let(::unescape)
}
