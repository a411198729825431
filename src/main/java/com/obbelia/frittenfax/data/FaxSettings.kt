package com.obbelia.frittenfax.data

/**
 * CRLF is replaced before lone CR, otherwise it would give two line breaks.
 */
internal fun cleanBlock(s: String): String =
    s.replace("\r\n", "\n").replace('\r', '\n')
        .lines().joinToString("\n") { it.trimEnd() }.trim().take(300)
