/*
 * Syncs the recipient book with the paired PC and hands documents to it, all through the gateway
 * and target that connection() obtains from PcBridge. syncContacts reads the PC's contacts, builds
 * a plan with ContactSync, asks the user first on a first sync that would change anything, writes
 * the merged book back to the PC and records the time, which is the only state this object keeps.
 * scheduleDaily runs PcContactSyncWorker once a day, forget cancels that work and clears the
 * stored time, and sendToDraft posts files one by one.
 */
package com.obbelia.frittenfax.pc

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.obbelia.begleiter.CompanionException
import com.obbelia.begleiter.CompanionTarget
import com.obbelia.frittenfax.data.Recipient
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SharedContacts
import com.obbelia.frittenfax.data.SharedContactsStore
import com.obbelia.frittenfax.mail.MailSender
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Der Abgleich mit dem gekoppelten PC. */
object PcSync {
    /** Name der täglichen Kontakt-Synchronisierung ([PcContactSyncWorker]) bei WorkManager. */
    const val DAILY_WORK = "pc_contact_sync"

    /**
     * Outcome of syncContacts; errors are returned as Failed, never thrown.
     */
    sealed class SyncResult {
        /** The first sync would merge both sides: the user confirms it first. */
        class NeedsConfirm(val preview: ContactSync.Preview) : SyncResult()
        /**
         * fromPc is plan.take.size plus plan.drop.size; toPc is plan.toPc as given.
         */
        class Done(val fromPc: Int, val toPc: Int) : SyncResult()
        class Failed(val error: Throwable) : SyncResult()
    }

    /**
     * Holds LAST_SYNC; forget clears the same preference file by its name.
     */
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("frittenfax_pc_sync", Context.MODE_PRIVATE)

    /** When the contacts were last synced (0 = never). */
    fun lastSync(context: Context): Long = prefs(context).getLong(LAST_SYNC, 0)

    /**
     * Syncs the recipient book with the PC's contacts (GET, merge by [ContactSync], PUT of the
     * merged book) and keeps the contacts the PC shares. The first sync asks first unless [confirmed].
     */
    suspend fun syncContacts(context: Context, confirmed: Boolean): SyncResult = withContext(Dispatchers.IO) {
        // Every exception, including UNPAIRED from connection() and a contact without "number",
        // ends as SyncResult.Failed.
        try {
            val (gateway, target) = connection()
            val o = gateway.client.request(target, "GET", "contacts").json()
            val store = RecipientStore(context)
            val plan = ContactSync.plan(store.load(), remoteOf(o))
            val p = plan.preview
            // The prompt comes only while LAST_SYNC is 0 and the preview shows any change, e.g.
            // fromPc 3, fromPhone 0, different 0 gives 3 > 0; nothing is written locally or sent
            // in that case.
            if (!confirmed && lastSync(context) == 0L && p.fromPc + p.fromPhone + p.different > 0) {
                return@withContext SyncResult.NeedsConfirm(p)
            }
            // The book returned by the update is what the PC receives, so both sides end on the
            // same merge.
            val book = store.update { ContactSync.apply(it, plan) }
            val contacts = JSONArray()
            book.all().forEach {
                contacts.put(JSONObject().put("number", it.number).put("name", it.name).put("company", it.company)
                    .put("note", it.note).put("favorite", it.favorite).put("updatedAt", it.updatedAt))
            }
            // The book's deleted entries go out as one JSON object with their keys and values
            // unchanged.
            val deleted = JSONObject().apply { book.deleted().forEach { (k, v) -> put(k, v) } }
            val body = JSONObject().put("contacts", contacts).put("deleted", deleted)
            gateway.client.request(target, "PUT", "contacts", body.toString().toByteArray(Charsets.UTF_8))
            // A reply without "shared" saves an empty list in place of the earlier shared
            // contacts.
            val shared = o.optJSONArray("shared") ?: JSONArray()
            SharedContactsStore(context).save((0 until shared.length()).map { shared.getJSONObject(it) }.map {
                SharedContacts.Entry(it.optString("name"), it.getString("number"), it.optString("company"))
            })
            // Stored only after the PUT succeeded, so a failed first sync still asks for
            // confirmation next time.
            prefs(context).edit().putLong(LAST_SYNC, System.currentTimeMillis()).commit()
            SyncResult.Done(plan.take.size + plan.drop.size, plan.toPc)
        } catch (e: Exception) {
            SyncResult.Failed(e)
        }
    }

    /** The daily sync: confirmed once by the user, it runs without asking. */
    suspend fun syncQuietly(context: Context) {
        // The result is dropped; a failure just waits for the next daily run.
        syncContacts(context, confirmed = true)
    }

    fun scheduleDaily(context: Context) {
        // With KEEP, a daily job that is already enqueued stays and this request is ignored.
        val request = PeriodicWorkRequestBuilder<PcContactSyncWorker>(1, TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        MailSender.workManager(context).enqueueUniquePeriodicWork(DAILY_WORK, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /** Hands documents to the PC's draft folder, for the PC's scan [job] when there is one. */
    suspend fun sendToDraft(context: Context, files: List<Pair<String, ByteArray>>, job: String? = null) {
        // Files go one POST each; the first failing request throws and the remaining files are not
        // sent.
        withContext(Dispatchers.IO) {
            val (gateway, target) = connection()
            for ((name, bytes) in files) {
                // URLEncoder turns a space into '+', so "scan 1.pdf" becomes name=scan+1.pdf.
                val query = "name=" + URLEncoder.encode(name, "UTF-8") +
                    (job?.let { "&job=" + URLEncoder.encode(it, "UTF-8") } ?: "")
                gateway.client.request(target, "POST", "draft?$query", bytes)
            }
        }
    }

    /**
     * A missing gateway and a gateway without a target both count as UNPAIRED.
     */
    private suspend fun connection(): Pair<PcGateway, CompanionTarget> {
        val gateway = PcBridge.gateway ?: throw CompanionException(CompanionException.Kind.UNPAIRED)
        return gateway to (gateway.target() ?: throw CompanionException(CompanionException.Kind.UNPAIRED))
    }

    /**
     * Missing "contacts" or "deleted" count as empty; absent optional fields become "" or 0.
     */
    private fun remoteOf(o: JSONObject): ContactSync.Remote {
        val list = o.optJSONArray("contacts") ?: JSONArray()
        val deleted = o.optJSONObject("deleted") ?: JSONObject()
        return ContactSync.Remote(
            (0 until list.length()).map { list.getJSONObject(it) }.map {
                Recipient(number = it.getString("number"), name = it.optString("name"), favorite = it.optBoolean("favorite"),
                    company = it.optString("company"), note = it.optString("note"), updatedAt = it.optLong("updatedAt"))
            },
            deleted.keys().asSequence().associateWith { deleted.getLong(it) },
        )
    }

    /** Vergisst den PC: der tägliche Abgleich endet, sein Stand wird gelöscht. */
    fun forget(context: Context) {
        // Clearing LAST_SYNC below means the next sync asks for confirmation again.
        runCatching { WorkManager.getInstance(context).cancelUniqueWork(DAILY_WORK) }
        context.applicationContext.getSharedPreferences("frittenfax_pc_sync", Context.MODE_PRIVATE)
            .edit().clear().commit()
    }

    private const val LAST_SYNC = "last_sync"
}
