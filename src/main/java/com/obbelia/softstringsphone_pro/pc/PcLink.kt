package com.obbelia.softstringsphone_pro.pc

import android.content.Context
import android.os.Build
import com.obbelia.begleiter.CompanionClient
import com.obbelia.begleiter.CompanionException
import com.obbelia.begleiter.CompanionStatus
import com.obbelia.begleiter.CompanionTarget
import com.obbelia.begleiter.PairOffer
import com.obbelia.begleiter.PairResult
import com.obbelia.begleiter.PcPairing
import com.obbelia.begleiter.PcReach
import com.obbelia.begleiter.PcSetup
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.frittenfax.pc.PcBridge
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The link to the PC companion program: the pairing (kept in the app's preferences, its device key
 * in [com.obbelia.softstringsphone_pro.data.SecretStore]), whether the PC answers, and the notice
 * when the PC removed this phone. The pc/PcLink* classes hold the bodies of its calls.
 */
object PcLink {
    val client = CompanionClient()

    private val _pairing = MutableStateFlow<PcPairing?>(null)
    val pairing: StateFlow<PcPairing?> = _pairing.asStateFlow()
    private val _removedBy = MutableStateFlow<String?>(null)
    /** The name of the PC that removed this phone, until the user has seen it. */
    val removedBy: StateFlow<String?> = _removedBy.asStateFlow()
    private val _reach = MutableStateFlow(PcReach.CHECKING)
    val reach: StateFlow<PcReach> = _reach.asStateFlow()

    private fun prefs(context: Context) = context.getSharedPreferences("pc_link", Context.MODE_PRIVATE)

    /** Reads the stored pairing and hands the link to the fax module; the app calls it at start. */
    fun load(context: Context) {
        val app = context.applicationContext
        _pairing.value = prefs(app).getString(PAIRING, null)?.let { runCatching { PcPairing.parse(JSONObject(it)) }.getOrNull() }
        _removedBy.value = prefs(app).getString(REMOVED_BY, null)
        PcBridge.gateway = PcLinkGateway(app)
    }

    private fun store(context: Context, p: PcPairing?) {
        _pairing.value = p
        prefs(context).edit().putString(PAIRING, p?.toJson()?.toString()).apply()
    }

    /** This phone's id at the PC, made once. */
    fun deviceId(context: Context): String = prefs(context).getString(DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { prefs(context).edit().putString(DEVICE_ID, it).apply() }

    fun deviceName(context: Context): String = prefs(context).getString(DEVICE_NAME, null) ?: Build.MODEL

    fun setDeviceName(context: Context, name: String) {
        prefs(context).edit().putString(DEVICE_NAME, name.trim()).apply()
    }

    fun appVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    suspend fun currentTarget(context: Context): CompanionTarget? =
        pairing.value?.let { PcLinkTarget(context.applicationContext, it)() }

    /**
     * Asks the PC for its status and keeps it with the pairing (and the address where it answered).
     * A PC that no longer knows this phone ends the pairing with a notice; an unreachable one shows
     * as such. Null when there is no answer.
     */
    suspend fun refresh(context: Context): CompanionStatus? {
        val app = context.applicationContext
        val target = currentTarget(app) ?: return null
        _reach.value = PcReach.CHECKING
        return try {
            val response = withContext(Dispatchers.IO) { PcLinkRefreshResponse(target)() }
            val status = CompanionStatus.parse(response.json())
            pairing.value?.takeIf { it.pcId == target.pcId }?.let { p ->
                store(app, p.copy(
                    pcName = status.name.ifBlank { p.pcName },
                    addresses = (listOf(response.host) + p.addresses).distinct(),
                    port = response.port,
                    lastSeen = System.currentTimeMillis(),
                    status = status,
                ))
            }
            _reach.value = PcReach.READY
            status
        } catch (e: CompanionException) {
            if (e.kind == CompanionException.Kind.UNPAIRED) {
                val name = pairing.value?.pcName.orEmpty()
                forget(app)
                _removedBy.value = name
                prefs(app).edit().putString(REMOVED_BY, name).apply()
            }
            _reach.value = PcReach.UNREACHABLE
            null
        }
    }

    /** Pairs with the PC of [offer]; pairing another PC first forgets the fax module's side of the old one. */
    suspend fun pair(context: Context, offer: PairOffer): PairResult {
        val app = context.applicationContext
        val result = withContext(Dispatchers.IO) { PcLinkPairResult(offer, app)() }
        if (pairing.value?.pcId?.let { it != result.pcId } == true) FaxBridge.forgetPc(app)
        PcLinkPairSave(app, result)()
        store(app, PcPairing(result.pcId, result.name, result.addresses, result.port))
        clearRemovedNotice(app)
        return result
    }

    /** Removes the pairing: the device key and the fax module's side of it. */
    suspend fun forget(context: Context) {
        PcLinkForget(context.applicationContext)()
        store(context.applicationContext, null)
    }

    /** The setup the PC holds (box login, fax ident and header). */
    suspend fun fetchSetup(context: Context): PcSetup {
        val target = currentTarget(context) ?: throw CompanionException(CompanionException.Kind.UNPAIRED)
        return withContext(Dispatchers.IO) { PcLinkFetchSetup(target)() }
    }

    /** Gives the fax module the PC's setup. */
    suspend fun applySetup(context: Context, setup: PcSetup) {
        FaxBridge.applyPcSetup(context.applicationContext, setup.host, setup.user, setup.password, setup.ident, setup.header)
    }

    fun clearRemovedNotice(context: Context) {
        _removedBy.value = null
        prefs(context).edit().remove(REMOVED_BY).apply()
    }

    private const val PAIRING = "pairing"
    private const val REMOVED_BY = "removed_by"
    private const val DEVICE_ID = "device_id"
    private const val DEVICE_NAME = "device_name"
}
