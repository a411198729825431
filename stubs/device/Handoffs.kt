// Stands in for the phone's other apps (share targets, mail, browser, calendar, dialler, camera): Device hands
// it each intent the app starts; one for another app is printed with its action, data, type and extras, a chooser by
// the intent it offers, and each file it attaches (EXTRA_STREAM) is copied to target/handoffs and named.
package device

import android.app.Application
import android.content.Intent
import android.net.Uri
import java.io.File

object Handoffs {
    /** Prints [started] when it leaves the app. */
    fun print(app: Application, started: Intent) {
        val intent = if (started.action == Intent.ACTION_CHOOSER) {
            started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: started
        } else started
        if (intent.component?.packageName == app.packageName) return
        println("Hand-off to another app: ${intent.action}" + listOfNotNull(intent.dataString, intent.type).joinToString("") { " $it" })
        val extras = intent.extras
        extras?.keySet()?.sorted()?.forEach { key ->
            @Suppress("DEPRECATION")
            val value = extras.get(key)
            println("  $key = ${if (value is Array<*>) value.toList() else value}")
        }
        @Suppress("DEPRECATION")
        val streams = when (val s = extras?.get(Intent.EXTRA_STREAM)) {
            is Uri -> listOf(s)
            is List<*> -> s.filterIsInstance<Uri>()
            else -> emptyList()
        }
        streams.forEach { uri ->
            val copy = File("target/handoffs", uri.lastPathSegment ?: "file").absoluteFile
            copy.parentFile.mkdirs()
            runCatching { app.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } } }
                .onSuccess { println("  attached: $uri (${copy.length()} bytes) -> $copy") }
                .onFailure { println("  attached: $uri (unreadable: ${it.javaClass.simpleName})") }
        }
    }
}
