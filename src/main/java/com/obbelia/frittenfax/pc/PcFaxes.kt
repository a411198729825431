package com.obbelia.frittenfax.pc

import android.content.Context
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FaxboxException
import com.obbelia.frittenfax.widget.FaxWidget
import com.obbelia.frittenfax.work.FaxNotifier
import java.io.File
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Faxe, die am gekoppelten PC eingegangen sind, in ihrer Kopie in der App (Ordner "pcfaxes"; der
 * PC-Abgleich legt sie dort ab, ihre Namen beginnen mit [PREFIX]). Hier gelesene Faxe merkt sich
 * die App, damit der Abgleich sie dem PC als gelesen meldet; was der PC als gelesen meldet, steht
 * in [seenAtPc].
 */
object PcFaxes {
    const val PREFIX = "pc_"

    private fun dir(context: Context): File = File(context.applicationContext.filesDir, FOLDER)

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("frittenfax_pc_faxes", Context.MODE_PRIVATE)

    fun isPcName(name: String): Boolean = name.startsWith(PREFIX)

    /**
     * Gleicht mit dem gekoppelten PC ab, wenn er seine empfangenen Faxe anbietet: neue lädt die App
     * in ihren Ordner und meldet sie ([FaxNotifier.notifyPc]), hier gelesene meldet sie dem PC als
     * gelesen und merkt sich, was dort gelesen ist. Dann die PC-Faxe, die in der App liegen.
     */
    suspend fun refresh(context: Context): List<FaxFile> {
        val gateway = PcBridge.gateway
        val target = gateway?.target()
        if (target != null && gateway.pairing.value?.offers("received") == true) {
            val o = gateway.client.request(target, "GET", "received").json()
            val list = o.optJSONArray("faxes") ?: JSONArray()
            val faxes = (0 until list.length()).map { list.getJSONObject(it) }
            fun nameOf(fax: JSONObject) = PREFIX + File(fax.getString("name")).name
            val new = faxes.filterNot { File(dir(context), nameOf(it)).isFile }.map {
                val file = File(dir(context).apply { mkdirs() }, nameOf(it))
                val bytes = gateway.client.request(target, "GET", "received?id=" + URLEncoder.encode(it.getString("id"), "UTF-8")).body
                File(file.path + ".part").apply { writeBytes(bytes) }.renameTo(file)
                file.setLastModified(it.optLong("received", file.lastModified()))
                FaxFile(file.name, file.length(), file.lastModified())
            }
            val here = prefs(context).getStringSet(SEEN_HERE, emptySet()).orEmpty()
            val seen = JSONArray(faxes.filter { nameOf(it) in here }.map { it.getString("id") })
            if (seen.length() > 0) gateway.client.request(target, "PUT", "received", JSONObject().put("seen", seen).toString().toByteArray())
            prefs(context).edit().putStringSet(SEEN_AT_PC, faxes.filter { it.optBoolean("seen") }
                .map(::nameOf).toSet()).apply()
            FaxNotifier.notifyPc(context, new)
        }
        return local(context)
    }

    /** Die PC-Faxe, die in der App liegen. */
    private fun local(context: Context): List<FaxFile> =
        dir(context).listFiles { f -> f.isFile && isPcName(f.name) && f.name.endsWith(".pdf") }.orEmpty()
            .map { FaxFile(it.name, it.length(), it.lastModified()) }

    /** Was am PC schon gelesen wurde. */
    fun seenAtPc(context: Context): Set<String> = prefs(context).getStringSet(SEEN_AT_PC, emptySet()).orEmpty()

    /** Merkt sich, dass [name] hier gelesen wurde, für die Meldung an den PC. */
    fun markSeen(context: Context, name: String) {
        val p = prefs(context)
        p.edit().putStringSet(SEEN_HERE, p.getStringSet(SEEN_HERE, emptySet()).orEmpty() + name).apply()
    }

    /** Bringt den Lesestand der PC-Faxe ins Widget. */
    fun updateWidget(context: Context) {
        val list = local(context)
        val seen = seenAtPc(context) + prefs(context).getStringSet(SEEN_HERE, emptySet()).orEmpty()
        FaxWidget.setPcUnseen(context, list.count { it.name !in seen })
    }

    /**
     * Kopiert das PC-Fax [name] nach [target]; false, wenn die App es nicht hat. Sein Ordner liegt
     * neben [localDir], dem Ordner der lokalen Faxe.
     */
    fun copyCached(localDir: File?, name: String, target: File): Boolean {
        val source = localDir?.let { File(File(it.absoluteFile.parentFile, FOLDER), File(name).name) }?.takeIf { it.isFile } ?: return false
        target.parentFile?.mkdirs()
        source.copyTo(target, overwrite = true)
        return true
    }

    fun fetch(localDir: File?, name: String, target: File) {
        if (!copyCached(localDir, name, target)) throw FaxboxException(R.string.fax_err_file_missing)
    }

    fun clear(context: Context) {
        dir(context).deleteRecursively()
        prefs(context).edit().clear().commit()
    }

    private const val FOLDER = "pcfaxes"
    private const val SEEN_AT_PC = "seen_at_pc"
    private const val SEEN_HERE = "seen_here"
}
