/*
 * Builds a one-page PDF in memory: a text content stream, five objects numbered by their list
 * position, a cross-reference table of their byte offsets and a trailer naming object 1 as root.
 * The bodies refer to each other by these numbers (2 0 R, 4 0 R, 5 0 R), so the list order must
 * not change.
 */
package com.obbelia.frittenfax.demo

import java.io.ByteArrayOutputStream

/** Schreibt ein einseitiges A4-PDF mit Textzeilen in Helvetica (nur ASCII), für die Beispielfaxe. */
internal object SimplePdf {
    fun page(lines: List<String>): ByteArray {
        val text = buildString {
            append("BT /F1 18 Tf 72 760 Td 24 TL\n")
            for (line in lines) {
                // Only printable ASCII is kept, so each char is one byte and /Length text.length
                // is the stream's byte length; backslashes are escaped before parentheses so the
                // added backslashes are not doubled.
                val safe = line.filter { it.code in 0x20..0x7E }
                    .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                append("($safe) Tj T*\n")
            }
            append("ET")
        }
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] " +
                "/Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = ByteArrayOutputStream()
        fun write(s: String) = out.write(s.toByteArray(Charsets.US_ASCII))
        write("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body ->
            val at = out.size()
            write("${i + 1} 0 obj\n$body\nendobj\n")
            at
        }
        val xref = out.size()
        write("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { write("%010d 00000 n \n".format(it)) }
        write("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toByteArray()
    }
}
