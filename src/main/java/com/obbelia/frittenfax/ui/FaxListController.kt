package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.capi.CapiProbe
import com.obbelia.frittenfax.data.BoxStatus
import com.obbelia.frittenfax.data.BoxStatusStore
import com.obbelia.frittenfax.data.FaxCache
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxState
import com.obbelia.frittenfax.data.FaxText
import com.obbelia.frittenfax.data.FaxThumbs
import com.obbelia.frittenfax.data.LocalFaxes
import com.obbelia.frittenfax.data.SenderNames
import com.obbelia.frittenfax.data.SentCopies
import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fax.SipPhoneGuard
import com.obbelia.frittenfax.fax.sipDnsServers
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FaxboxException
import com.obbelia.frittenfax.fritzbox.FaxboxSmb
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.pc.PcFaxes
import com.obbelia.frittenfax.phone.SipUserAgent
import com.obbelia.frittenfax.widget.FaxWidget
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Owns the list/status/refresh presentation state the screen observes. */
class FaxListController(
    private val context: Context,
    private val creds: FritzCredentials,
    private val scope: CoroutineScope,
) {
    private val state = FaxState(context)

    /**
     * null means the list is not loaded yet, which is distinct from an empty box.
     */
    var faxes by mutableStateOf<List<FaxFile>?>(null); private set
    var seen by mutableStateOf<Set<String>>(emptySet()); private set
    var error by mutableStateOf<String?>(null); private set
    /** True when [error] is a logon/access problem that the settings can fix. */
    var errorNeedsSettings by mutableStateOf(false); private set
    var refreshing by mutableStateOf(false); private set
    var senderNames by mutableStateOf<Map<String, String>>(emptyMap()); private set
    /** Cached fax text, looked up by file name. */
    var faxTexts by mutableStateOf<Map<String, String>>(emptyMap()); private set

    /** Sender ident per fax, looked up by file name. */
    var senderIdents by mutableStateOf<Map<String, String>>(emptyMap()); private set
    /** Box reachability, restored from the last known state. */
    var boxStatus by mutableStateOf(BoxStatusStore.last); private set
    /** Transient result of the user-triggered CAPI test (popup); null = none. */
    var capiStatus by mutableStateOf<String?>(null); private set
    var capiTesting by mutableStateOf(false); private set
    /** A controller that answered when the stored one did not (offered by the test dialog). */
    var capiSuggest by mutableStateOf<Int?>(null); private set

    // In-flight thumbnail warm-up, so a new refresh replaces it instead of piling up.
    private var thumbJob: Job? = null

    /** Box host. */
    val host: String get() = creds.host

    /** Load the fax list from the box. Safe to call repeatedly; a no-op while a
     *  refresh is already running. */
    fun refresh() {
        if (refreshing) return
        refreshing = true; error = null; errorNeedsSettings = false
        scope.launch {
            try {
                // Connect + LIST off the main thread.
                val listing = withContext(Dispatchers.IO) {
                    FaxboxSmb(creds, localDir = LocalFaxes.dir(context)).list()
                }
                // PC-Faxe in die Liste mischen, datumssortiert. Bei Fehler dort einfach leer.
                val pc = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    // Any PC-side failure yields an empty list, so it never fails the box listing.
                    runCatching { PcFaxes.refresh(context) }.getOrDefault(emptyList())
                }
                // The box and PC entries are merged into one list, newest first by modified time.
                val list = (listing.received + pc).sortedByDescending { it.modified }
                val pcSeen = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    runCatching { PcFaxes.seenAtPc(context) }.getOrDefault(emptySet())
                }
                val obs = state.observe(list.map { it.name })
                // Set before faxes, so the list appears with its read state already known.
                seen = obs.seen + pcSeen
                // Widget-Stand der PC-Faxe neu schreiben.
                PcFaxes.updateWidget(context)
                FaxBridge.rememberList(context, list)
                // Keep the widget in step; it only gets the box faxes, not the PC entries.
                runCatching { FaxWidget.update(context, list.filterNot { PcFaxes.isPcName(it.name) }, seen) }
                faxes = list
                loadNamesAndThumbs(list)
                // Forget the sent copies the listing reported; best effort.
                scope.launch(Dispatchers.IO) { runCatching { SentCopies.forget(context, listing.sentCopies) } }
            } catch (e: CancellationException) {
                // Rethrow so cancelling the scope ends the coroutine; the generic catch below
                // would otherwise report a cancellation as a list error.
                throw e
            } catch (e: Exception) {
                error = describeError(context, e)
                // Only a logon/access problem is something the settings can fix.
                errorNeedsSettings = e is FaxboxException &&
                    (e.resId == R.string.fax_err_logon || e.resId == R.string.fax_err_access_denied)
            } finally {
                // Reset in finally so a failed or cancelled refresh can't leave the guard in
                // refresh() stuck and block every later call.
                refreshing = false
            }
        }
    }

    /** Sender names + thumbnails are slow but useful — fill them in after the list.
     *  Their own job so a second refresh cancels the previous one. */
    private fun loadNamesAndThumbs(list: List<FaxFile>) {
        // A second refresh must not stack a second pair of these.
        thumbJob?.cancel()
        thumbJob = scope.launch(Dispatchers.IO) {
            runCatching { senderNames = SenderNames.load(context) }
            runCatching { senderIdents = LocalFaxes.idents(context) }
            // The isActive lambda lets thumbnail preparation stop early once a newer refresh
            // cancels this job.
            try { FaxThumbs.prepare(context, creds, list) { isActive } }
            catch (e: CancellationException) { throw e }
            catch (_: Exception) { /* thumbnails are optional */ }
            // Fax text last.
            runCatching {
                faxTexts = FaxText.load(context, list)
                // Only the 40 newest entries are indexed; each callback reloads the whole text
                // map. The isActive check lets a newer refresh cancel the indexing.
                FaxText.indexCached(context, list.take(40), { isActive }) {
                    faxTexts = FaxText.load(context, list)
                }
            }
        }
    }

    /** CAPI-port reachability. Only probes when the cached result is due (or [force]
     *  is set) and no probe is running; otherwise shows the last stored status. */
    fun checkBoxSilently(force: Boolean = false) {
        // A due or forced check still waits for a running probe; until then the stored status is
        // shown.
        if (!capiTesting && (force || BoxStatusStore.needsCheck(System.currentTimeMillis()))) runProbe(showDialog = false)
        else boxStatus = BoxStatusStore.last
    }

    /** User asked for a test: run the probe now and show the result. A no-op while a
     *  probe runs. */
    fun testCapi() {
        if (capiTesting) return
        runProbe(showDialog = true)
    }

    /** Run the probe for the active account, and write the result through to
     *  [BoxStatusStore]:
     *   - SIP-only   → register the configured SIP account (up to ~8 s, off the main thread).
     *   - otherwise  → probe the box's CAPI ports. */
    private fun runProbe(showDialog: Boolean) {
        // Set before launching so any second testCapi or checkBoxSilently call is turned away
        // until the probe's finally clears it.
        capiTesting = true
        setStatus(BoxStatus.Checking)
        if (showDialog) capiStatus = context.getString(R.string.capi_test_running)
        scope.launch {
            try {
                if (AccountMode.isSipOnly(creds)) {
                    val store = SipFaxSettings(context)
                    val settings = store.load()
                    // Don't register a number that is also used for phoning.
                    val (up, msg) = withContext(Dispatchers.IO) {
                        // Returning from the withContext block skips creating the agent, so a
                        // conflicting number is never registered.
                        if (SipPhoneGuard.conflict(settings))
                            return@withContext false to context.getString(R.string.sipfax_same_as_phone)
                        val agent = SipUserAgent(settings.account(store.password()), { sipDnsServers(context) })
                        try {
                            // Short-circuits: if start() fails there is no 8000 ms registration
                            // wait, and stop() in the finally still runs.
                            val registered = agent.start() && agent.waitRegistered(8000)
                            registered to agent.regText
                        } finally { agent.stop(1500) }
                    }
                    val now = System.currentTimeMillis()
                    setStatus(if (up) BoxStatus.Connected(now) else BoxStatus.Unreachable(msg, now))
                    if (showDialog) capiStatus = (if (up) "✔ " else "✘ ") + msg
                } else {
                    // Demo mode: probe the fake box instead.
                    val res = withContext(Dispatchers.IO) {
                        if (DemoMode.isDemo(creds)) DemoMode.probe()
                        else CapiProbe.run(creds.host, FaxSettings(context).load().controller)
                    }
                    capiSuggest = res.suggestedController
                    val text = res.text(context)
                    val now = System.currentTimeMillis()
                    // The stored status keeps only the reason without the failure mark; the dialog
                    // below still gets the full text.
                    setStatus(if (res.success) BoxStatus.Connected(now) else BoxStatus.Unreachable(text.removePrefix("✘").trim(), now))
                    if (showDialog) capiStatus = text
                }
            } catch (e: CancellationException) { throw e }
            catch (e: Exception) {
                val msg = describeError(context, e)
                setStatus(BoxStatus.Unreachable(msg, System.currentTimeMillis()))
                if (showDialog) capiStatus = msg
            } finally {
                capiTesting = false
            }
        }
    }

    /** Update both the stored value and the live state. */
    private fun setStatus(value: BoxStatus) {
        BoxStatusStore.last = value
        boxStatus = value
    }

    /**
     * Ignored while a probe runs, so the running notice stays up until the result replaces it.
     */
    fun dismissCapiStatus() { if (!capiTesting) capiStatus = null }

    /** Stores the suggested controller in the fax settings and tests again with it. */
    fun acceptController() {
        val suggested = capiSuggest ?: return
        if (capiTesting) return
        capiSuggest = null
        scope.launch {
            val settings = FaxSettings(context)
            settings.save(settings.load().copy(controller = suggested))
            testCapi()
        }
    }

    /** Mark a fax read (only has effect the first time). */
    fun markSeen(name: String) {
        // Done before the seen check, so a PC fax is always reported to the PC side, even if it is
        // already marked here.
        if (PcFaxes.isPcName(name)) {
            scope.launch(Dispatchers.IO) { PcFaxes.markSeen(context, name) }
        }
        // The widget and the stored state are updated only the first time a name is marked.
        if (name in seen) return
        seen = seen + name
        scope.launch { state.markSeen(name) }
        runCatching { FaxWidget.markSeen(context, name) }
    }

    /** [localFile], or null when the fax cannot be had. */
    fun download(fax: FaxFile): File? = runCatching { localFile(fax) }.getOrNull()

    /** Local file for a fax, downloading it if the cached copy doesn't match its size. */
    fun localFile(fax: FaxFile): File {
        val local = FaxCache.fileFor(context, fax.name)
        // Reuse the cached copy only if it's complete.
        if (local.exists() && local.length() == fax.size) return local
        // Downloads on the caller's thread and blocks until the file is written.
        FaxboxSmb(creds, localDir = LocalFaxes.dir(context)).download(fax, local)
        return local
    }
}
