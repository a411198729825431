package com.obbelia.frittenfax.phone

/**
 * A SIP message (RFC 3261) -- request or response, with topline, headers and
 * body. The parser accepts compact header forms and folded header lines, the
 * builder always writes a Content-Length matching the body.
 */
class SipMessage private constructor(
	/** Request method (null for responses). */
	val method: String?,
	/** Request-URI (empty for responses). */
	val uri: String,
	/** Status code (0 for requests). */
	val status: Int,
	/** Reason phrase (empty for requests). */
	val reason: String,
	/** Header lines in order of appearance, name lower-cased, compact forms resolved. */
	val headers: List<Pair<String, String>>,
	val body: ByteArray,
) {
	val isRequest: Boolean get() = method != null

	fun get(name: String): String {
		val n = name.lowercase()
		return headers.firstOrNull { it.first == n }?.second ?: ""
	}

	/** All values of a header, comma-lists of multi-value headers split apart. */
	fun getAll(name: String): List<String> {
		val n = name.lowercase()
		val out = ArrayList<String>()
		for (h in headers) if (h.first == n)
			if (n in LIST_HEADERS) out += splitList(h.second) else out.add(h.second)
		return out
	}

	/** CSeq as (number, method). */
	fun cseq(): Pair<Int, String> {
		val m = Regex("""\s*(\d+)\s+(\S+)""").find(get("cseq")) ?: return 0 to ""
		return m.groupValues[1].toInt() to m.groupValues[2].uppercase()
	}

	fun topVia(): String = getAll("via").firstOrNull().orEmpty()

	/** Branch parameter of the top Via, without the parameters that follow it. */
	fun branch(): String =
		Regex(""";\s*branch=([^;,\s]+)""", RegexOption.IGNORE_CASE)
			.find(topVia())?.groupValues?.get(1).orEmpty()

	companion object {
		/** Compact header forms and their full names. */
		private val COMPACT = mapOf(
			"v" to "via", "f" to "from", "t" to "to", "i" to "call-id",
			"m" to "contact", "l" to "content-length", "c" to "content-type",
			"k" to "supported", "s" to "subject", "e" to "content-encoding",
		)

		/** Headers that may carry several comma-separated values. */
		private val LIST_HEADERS = setOf("via", "record-route", "route", "contact")

		/**
		 * Parse a message from the first [length] bytes of [data]. Head and body are
		 * split at the first blank line (`\r\n\r\n`, else `\n\n`). The body is cut to the
		 * Content-Length header when that is not longer than the bytes left.
		 * Throws IllegalArgumentException when the data contains no SIP message.
		 */
		fun parse(data: ByteArray, length: Int = data.size): SipMessage {
			// Only the first length bytes are used, so the separator search and the body never
			// reach stale bytes past a partly filled receive buffer.
			val bytes = data.copyOf(length)
			// CRLF is the standard separator; bare LF is tried only when no CRLF blank line
			// exists.
			var sep = indexOf(bytes, "\r\n\r\n".toByteArray())
			var sepLen = 4
			if (sep < 0) {
				sep = indexOf(bytes, "\n\n".toByteArray())
				sepLen = 2
			}
			// Without a blank line the whole input is head and the body is empty.
			val headLen = if (sep >= 0) sep else bytes.size
			val bodyOff = if (sep >= 0) sep + sepLen else bytes.size
			val head = String(bytes, 0, headLen, Charsets.UTF_8)
			val lines = head.split(Regex("\r?\n"))
			val start = lines.first().trim()
			var method: String? = null
			var uri = ""
			var status = 0
			var reason = ""
			if (start.startsWith("SIP/2.0")) {
				// limit = 3 keeps spaces in the reason, so "SIP/2.0 486 Busy Here" gives reason
				// "Busy Here".
				val m = start.split(" ", limit = 3)
				status = m.getOrNull(1)?.toIntOrNull()
					?: throw IllegalArgumentException("bad status line")
				reason = m.getOrNull(2).orEmpty()
			} else {
				val m = start.split(" ")
				// A request line needs method, URI and a third part beginning with "SIP/".
				if (m.size < 3 || !m[2].startsWith("SIP/"))
					throw IllegalArgumentException("no SIP message")
				method = m[0].uppercase()
				uri = m[1]
			}
			val headers = ArrayList<Pair<String, String>>()
			for (line in lines.drop(1)) {
				// A leading space or tab continues the previous header; before any header it is
				// parsed as a normal line.
				if ((line.startsWith(" ") || line.startsWith("\t")) && !headers.isEmpty()) {
					// Header folding: continuation line
					val last = headers.removeAt(headers.size - 1)
					headers.add(last.first to (last.second + " " + line.trim()))
				} else {
					val colon = line.indexOf(':')
					// Lines with no name before a colon, blank ones included, are dropped.
					if (colon <= 0) continue
					val name = line.substring(0, colon).trim().lowercase()
					// Compact names resolve after lower-casing, so "V:" and "Via:" both store as
					// "via".
					headers.add((COMPACT[name] ?: name) to line.substring(colon + 1).trim())
				}
			}
			// Body: cut to Content-Length only when it fits into the bytes received
			var body = bytes.copyOfRange(bodyOff, bytes.size)
			val len = headers.firstOrNull { it.first == "content-length" }
				?.second?.trim()?.toIntOrNull()
			// A Content-Length of 10 with 25 bytes left cuts the body to 10; a missing, negative
			// or too large value keeps all 25.
			if (len != null && len >= 0 && len <= body.size) body = body.copyOf(len)
			return SipMessage(method, uri, status, reason, headers, body)
		}

		private fun indexOf(bytes: ByteArray, pat: ByteArray): Int {
			val last = bytes.size - pat.size
			// When the pattern is longer than the data the range is empty and -1 is returned.
			for (i in 0..last) {
				var j = 0
				while (j < pat.size && bytes[i + j] == pat[j]) j++
				if (j == pat.size) return i
			}
			return -1
		}

		/** Split a comma-list, ignoring commas inside quotes and angle brackets. */
		fun splitList(v: String): List<String> {
			val out = ArrayList<String>()
			val cur = StringBuilder()
			var inQuote = false
			var inAngle = 0
			for (c in v) {
				if (c == '"') inQuote = !inQuote
				else if (!inQuote && c == '<') inAngle++
				else if (!inQuote && c == '>') inAngle--
				if (c == ',' && inAngle == 0 && !inQuote) {
					out.add(cur.toString().trim()); cur.setLength(0)
				} else cur.append(c)
			}
			// A blank trailing piece, as after a final comma, is not added.
			if (cur.isNotBlank()) out.add(cur.toString().trim())
			return out
		}

		/** Build a SIP message. [firstLine] is "REQUEST sip:... SIP/2.0" or "SIP/2.0 200 OK". */
		fun build(firstLine: String, headers: List<Pair<String, String>>, body: ByteArray = ByteArray(0)): ByteArray {
			val sb = StringBuilder()
			sb.append(firstLine).append("\r\n")
			for ((n, v) in headers) sb.append(n).append(": ").append(v).append("\r\n")
			// Content-Length always comes from body.size in bytes, so a Content-Length passed in
			// headers would appear twice.
			sb.append("Content-Length: ").append(body.size).append("\r\n\r\n")
			return sb.toString().toByteArray(Charsets.UTF_8) + body
		}
	}
}
