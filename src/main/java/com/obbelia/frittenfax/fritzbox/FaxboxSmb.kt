/*
 * Builds the fax list and downloads fax PDFs, drawing on the box's SMB share, the local folder,
 * the PC fax cache or demo data depending on the account. `list` gathers remote faxes through
 * `FaxOrdner` and appends local PDFs. The download methods try cheaper sources before opening an
 * SMB connection. Every box access goes through `withShare`, which opens a client, connection,
 * session and share for one block and maps SMB and network failures to `FaxboxException`. The
 * companion map `WO` remembers which folder each fax was found in, so `fetch` can skip searching.
 */
package com.obbelia.frittenfax.fritzbox

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.mssmb2.SMBApiException
import com.hierynomus.security.bc.BCSecurityProvider
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.SmbConfig
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.share.DiskShare
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.pc.PcFaxes
import com.obbelia.frittenfax.phone.LocalNetwork
import com.obbelia.frittenfax.phone.NotLocalException
import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.util.EnumSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Reads the fax archive from the box's NAS share over SMB.
 */
@Suppress("TooGenericExceptionCaught")
class FaxboxSmb(
    private val creds: FritzCredentials,
    private val shareName: String = "FRITZ.NAS",
    private val folder: String = "FRITZ\\faxbox",
    private val localDir: File? = null,
) {
    /**
     * Operations time out after 15 seconds and socket reads after 20, so an unreachable box fails
     * instead of hanging; the Bouncy Castle provider supplies the crypto smbj needs.
     */
    private val config = SmbConfig.builder()
        .withSecurityProvider(BCSecurityProvider())
        .withTimeout(15, TimeUnit.SECONDS)
        .withSoTimeout(20, TimeUnit.SECONDS)
        .build()

    fun list(): FaxboxListing {
        // faxes from the box (or demo data) plus the PDFs kept in the local folder
        var orte: FaxOrte? = null
        val remote = if (DemoMode.isDemo(creds)) {
            DemoMode.faxes(localDir)
        } else if (AccountMode.isSipOnly(creds)) {
            emptyList()
        } else {
            withShare { share ->
                val sammlung = try {
                    FaxOrdner.sammeln(quelle(share), folder)
                } catch (fehlt: OrdnerFehlt) {
                    throw FaxboxException(R.string.fax_err_folder_missing, listOf(folder), fehlt)
                }
                // `retainAll` first drops cached folders for faxes no longer on the box, then
                // `putAll` refreshes the rest.
                WO.keys.retainAll(sammlung.ordnerVon.keys)
                WO.putAll(sammlung.ordnerVon)
                orte = sammlung.orte
                sammlung.dateien
            }
        }
        // Without `localDir`, or when it cannot be listed, the local part is empty.
        val localFiles = localDir
            ?.listFiles { f -> f.isFile && f.name.endsWith(".pdf") }
            ?.map { FaxFile(it.name, it.length(), it.lastModified()) }
            ?: emptyList()
        return FaxboxListing.of(remote + localFiles, orte)
    }

    /** Lists the folders and PDFs of [share] for [FaxOrdner]. */
    private fun quelle(share: DiskShare) = object : FaxQuelle {
        @Throws(OrdnerFehlt::class)
        override fun pdfs(pfad: String): List<FaxFile> = try {
            // `list` can return the `.` and `..` entries, which the filter removes.
            share.list(pfad, "*.pdf")
                .filter { it.fileName != "." && it.fileName != ".." }
                .map { FaxFile(it.fileName, it.endOfFile, it.lastWriteTime.toEpochMillis()) }
        } catch (e: SMBApiException) {
            // Only the statuses in `FEHLT` become `OrdnerFehlt`; any other SMB error is rethrown
            // and mapped by `withShare` through `explain`.
            if (e.status.name in FEHLT) throw OrdnerFehlt(e) else throw e
        }

        override fun ordnerOben(): List<String> = ordnerOben(share)
    }

    /**
     * An empty path lists the share root; an entry counts as a folder when its directory attribute
     * bit is set.
     */
    private fun ordnerOben(share: DiskShare): List<String> = share.list("")
        .filter { it.fileAttributes and FileAttributes.FILE_ATTRIBUTE_DIRECTORY.value != 0L }
        .map { it.fileName }

    /**
     * Copies [fax] to [target], from the PC cache, the local folder, the demo data
     * or the box.
     */
    fun download(fax: FaxFile, target: File) {
        // Order matters: PC names go to the PC cache before anything else, and a local `app_` copy
        // wins over the box. SIP-only accounts have no box source, so a file found nowhere else is
        // an error. Demo accounts never reach the SMB branch.
        when {
            PcFaxes.isPcName(fax.name) -> PcFaxes.fetch(localDir, fax.name, target)
            copyLocal(fax, target) -> Unit
            AccountMode.isSipOnly(creds) -> throw FaxboxException(R.string.fax_err_file_missing)
            DemoMode.isDemo(creds) && DemoMode.copyFax(localDir, fax, target) -> Unit
            DemoMode.isDemo(creds) -> throw FaxboxException(R.string.fax_err_file_missing)
            else -> withShare { fetch(it, fax, target) }
        }
    }

    /** Copies an `app_` file kept in [localDir]; true when it was there and is now at [target]. */
    private fun copyLocal(file: FaxFile, target: File): Boolean {
        val dir = localDir ?: return false
        // Only the last path element of the fax name is used, so the lookup stays inside
        // `localDir`.
        val local = File(dir, File(file.name).name)
        // Only names starting with `app_` that exist locally are copied; everything else returns
        // false.
        val source = if (file.name.startsWith("app_") && local.exists()) local else null
            ?: return false
        target.parentFile?.mkdirs()
        source.copyTo(target, overwrite = true)
        return true
    }

    /**
     * Downloads the items until [shouldContinue] says stop. PC faxes come from the cache,
     * the rest via [downloadAllInner]. [onEach] reports each finished file.
     */
    fun downloadAll(
        items: List<Pair<FaxFile, File>>,
        shouldContinue: () -> Boolean = { true },
        onEach: (FaxFile, File) -> Unit,
    ) {
        // Cached PC faxes are reported through `onEach` and removed. Uncached ones are removed
        // silently. Only non-PC faxes reach `downloadAllInner`.
        val rest = items.filterNot { (file, target) ->
            when {
                !PcFaxes.isPcName(file.name) -> false
                PcFaxes.copyCached(localDir, file.name, target) -> {
                    onEach(file, target)
                    true
                }
                else -> true // PC faxes that are not cached are skipped
            }
        }
        downloadAllInner(rest, shouldContinue, onEach)
    }

    private fun downloadAllInner(
        items: List<Pair<FaxFile, File>>,
        shouldContinue: () -> Boolean,
        onEach: (FaxFile, File) -> Unit,
    ) {
        when {
            // Files found neither in the demo data nor in the local folder are skipped without a
            // callback.
            DemoMode.isDemo(creds) || AccountMode.isSipOnly(creds) -> {
                for ((file, target) in items) {
                    if (!shouldContinue()) break
                    if (DemoMode.isDemo(creds) && DemoMode.copyFax(localDir, file, target) ||
                        copyLocal(file, target)
                    ) {
                        onEach(file, target)
                    }
                }
            }
            else -> withShare { share ->
                for ((file, target) in items) {
                    // `shouldContinue` is checked before each file, so a stop request lets the
                    // current file finish.
                    if (!shouldContinue()) break
                    // a fax missing from the box is skipped; other failures end the batch
                    try { fetch(share, file, target) } catch (e: SMBApiException) {
                        if (e.status.name in FEHLT) continue else throw e
                    }
                    // Reached only when `fetch` returned normally.
                    onEach(file, target)
                }
            }
        }
    }

    private fun fetch(share: DiskShare, file: FaxFile, target: File) {
        // The folder comes from the cache first, then from a `FaxOrdner.suchen` search whose hit
        // is cached, and falls back to the configured `folder`.
        val ort = WO[file.name]
            ?: FaxOrdner.suchen(folder, { ordnerOben(share) }, { share.fileExists(it) }, file.name)
                ?.also { WO[file.name] = it }
            ?: folder
        // Opened read-only with full share access, and only when the file already exists.
        share.openFile(
            "$ort\\${file.name}",
            EnumSet.of(AccessMask.GENERIC_READ),
            null,
            SMB2ShareAccess.ALL,
            SMB2CreateDisposition.FILE_OPEN,
            null,
        ).use { remote ->
            target.parentFile?.mkdirs()
            // written to a .part file and renamed only when it is complete
            val part = File("${target.path}.part")
            // Both streams are closed before the rename, so the `.part` file is complete on disk.
            remote.inputStream.use { input ->
                part.outputStream().use { input.copyTo(it) }
            }
            // When `renameTo` reports failure, the data is copied over the target and the `.part`
            // file is removed.
            if (!part.renameTo(target)) {
                part.copyTo(target, overwrite = true)
                part.delete()
            }
        }
    }

    /**
     * The nested `use` blocks close share, connection and client in reverse order, even when
     * `block` throws.
     */
    private fun <T> withShare(block: (DiskShare) -> T): T = try {
        SMBClient(config).use { client ->
            val ip = LocalNetwork.requireBoxAddress(creds.host).hostAddress ?: creds.host
            client.connect(ip).use { connection ->
                val session = connection.authenticate(
                    AuthenticationContext(creds.user, creds.password.toCharArray(), null)
                )
                // guest or anonymous sessions count as a failed logon
                if (session.isGuest || session.isAnonymous) throw FaxboxException(R.string.fax_err_logon)
                (session.connectShare(shareName) as DiskShare).use { block(it) }
            }
        }
    } catch (e: SMBApiException) {
        // The status name picks the message in `explain`.
        throw explain(e.status.name, e)
    } catch (e: NotLocalException) {
        throw FaxboxException(R.string.box_unreachable, emptyList(), e)
    } catch (e: UnknownHostException) {
        // Must stay before the `IOException` catch, because `UnknownHostException` is a subclass
        // of it.
        throw FaxboxException(R.string.fax_err_host_not_found, emptyList(), e)
    } catch (e: IOException) {
        // Falls back to the exception's class name when it has no message.
        throw FaxboxException(R.string.fax_err_connection, listOf(e.message ?: e.javaClass.simpleName), e)
    }

    // Maps an SMB status to a user-facing error.
    private fun explain(status: String, cause: Throwable) = when (status) {
        "STATUS_OBJECT_NAME_NOT_FOUND", "STATUS_OBJECT_PATH_NOT_FOUND" ->
            FaxboxException(R.string.fax_err_folder_missing, listOf(folder), cause)
        "STATUS_ACCESS_DENIED" -> FaxboxException(R.string.fax_err_access_denied, emptyList(), cause)
        "STATUS_LOGON_FAILURE" -> FaxboxException(R.string.fax_err_logon, emptyList(), cause)
        "STATUS_BAD_NETWORK_NAME" -> FaxboxException(R.string.fax_err_share_missing, listOf(shareName), cause)
        else -> FaxboxException(R.string.fax_err_storage, listOf(status), cause)
    }

    /**
     * Static, so folder locations found by one instance serve every other.
     */
    private companion object {
        // Folder of each fax by file name, shared by all instances.
        val WO = ConcurrentHashMap<String, String>()

        // Statuses that mean the folder does not exist.
        val FEHLT = setOf(
            "STATUS_OBJECT_PATH_NOT_FOUND", "STATUS_OBJECT_NAME_NOT_FOUND", "STATUS_NOT_A_DIRECTORY",
        )
    }
}
