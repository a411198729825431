/*
 * Turns a tree of maps, iterables, strings and scalars into JSON text. write starts one
 * StringBuilder, and append picks each value's form by its runtime type, recursing into maps and
 * iterables. string quotes and escapes every text value and every map key.
 */
package com.obbelia.softstringsphone_pro.api

object Json {
    fun write(value: Any?): String {
        val buffer = StringBuilder()
        append(buffer, value)
        return buffer.toString()
    }

    private fun append(buffer: StringBuilder, value: Any?) {
        when (value) {
            null -> buffer.append("null")
            is String -> string(buffer, value)
            is Boolean, is Int, is Long -> buffer.append(value.toString())
            // NaN and infinities have no JSON form and are written as null
            is Double -> buffer.append(if (value.isFinite()) value.toString() else "null")
            is Float -> buffer.append(if (value.isFinite()) value.toString() else "null")
            is Map<*, *> -> {
                buffer.append('{')
                // The comma goes before each entry after the first, so an empty map gives {}.
                value.entries.forEachIndexed { index, entry ->
                    if (index > 0) buffer.append(',')
                    // Keys go through toString, so a null key becomes "null", and the keys 1 and
                    // "1" both give the same name "1".
                    string(buffer, entry.key.toString())
                    buffer.append(':')
                    append(buffer, entry.value)
                }
                buffer.append('}')
            }
            is Iterable<*> -> {
                buffer.append('[')
                value.forEachIndexed { index, entry ->
                    if (index > 0) buffer.append(',')
                    append(buffer, entry)
                }
                buffer.append(']')
            }
            else -> string(buffer, value.toString())
        }
    }

    private fun string(buffer: StringBuilder, text: String) {
        buffer.append('"')
        for (char in text) {
            when (char) {
                '"' -> buffer.append("\\\"")
                '\\' -> buffer.append("\\\\")
                '\n' -> buffer.append("\\n")
                '\r' -> buffer.append("\\r")
                '\t' -> buffer.append("\\t")
                else -> {
                    if (char.code < 0x20 || char == '\u2028' || char == '\u2029') {
                        buffer.append(String.format("\\u%04x", char.code))
                    } else {
                        buffer.append(char)
                    }
                }
            }
        }
        buffer.append('"')
    }
}
