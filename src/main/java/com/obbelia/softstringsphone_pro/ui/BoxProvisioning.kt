/*
 * Creates an IP phone entry on the box in one step and stores it as the SIP account. provisionBox
 * runs the provisioner on Dispatchers.IO and posts progress to statusMsg. When the box asks for a
 * second factor, it publishes the request in pendingSecond and waits in waitForSecondFactor for an
 * answer or a cancellation. Success rewrites the settings and sets boxDone, and failures set
 * boxError.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import android.content.res.Resources
import android.os.Build

import androidx.compose.runtime.y

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.errorText
import com.obbelia.softstringsphone_pro.fritzbox.IpPhoneProvisioner
import com.obbelia.softstringsphone_pro.fritzbox.ProvisionResult
import com.obbelia.softstringsphone_pro.fritzbox.SecondFactor
import com.obbelia.softstringsphone_pro.fritzbox.Tr064Fault
import com.obbelia.softstringsphone_pro.phone.PhoneRoute

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun provisionBox(
    settings: Settings,
    ctx: Context,
    onApply: (Settings) -> Unit,
    res: Resources,
    statusMsg: y<String>,
    scope: CoroutineScope,
    pendingSecond: y<SecondFactor?>,
    cancelled: AtomicBoolean,
    boxDone: y<Boolean>,
    boxError: y<String?>,
    boxBusy: y<Boolean>,
) {
    try {
        // Without box automation settings this throws, which lands in the generic handler and
        // reports through errorText.
        val box = boxAutomation(settings) ?: throw IllegalStateException()
        val uid = InstallId.get(ctx)
        // Only the first 18 characters of the device model are used, so a long model name still
        // gives a bounded label.
        val rufName = "Softstringsphone Pro (${Build.MODEL.take(18)})"
        val pw: ProvisionResult = withContext(Dispatchers.IO) {
            IpPhoneProvisioner(box.client()).provision(
                box.first, box.pass, uid, "Softstringsphone Pro", rufName,
                second = { method ->
                    pendingSecond.value = SecondFactor(method.kind, method.target)
                    // Blockieren bis der Dialog beantwortet wurde (null gibt er frei).
                    val code = waitForSecondFactor(scope, cancelled)
                    pendingSecond.value = null
                    if (cancelled.get()) null else code
                },
                status = { msg -> statusMsg.value = msg },
            )
        }
        pendingSecond.value = null
        // Eintrag steht – fertig verdrahtet.
        onApply(
            settings.copy(
                route = PhoneRoute.SIP,
                sipServer = settings.boxHost,
                sipUser = pw.username,
                sipAuthUser = "",
                sipDisplayName = "",
                sipPassword = pw.password,
                mediaEncryption = false,
                boxConfigured = true,
            )
        )
        // Set only after onApply returns, so an exception thrown inside onApply reports an error
        // instead of success.
        boxDone.value = true
    } catch (e: IpPhoneProvisioner.NoFreeSlot) {
        boxError.value = res.getString(R.string.box_oneclick_full)
    } catch (e: IpPhoneProvisioner.SecondFactorFailed) {
        // Abbruch durch den Nutzer ist keine Fehlermeldung.
        boxError.value =
            if (e.state == "cancelled") null else res.getString(R.string.box_2fa_failed, e.state)
    } catch (e: Tr064Fault) {
        // Codes 606 and 401 give the rights message and any other code gives the SOAP message,
        // with code and description as format arguments for both.
        boxError.value = res.getString(
            if (e.code == 606 || e.code == 401) R.string.box_oneclick_rights
            else R.string.box_soap_error,
            e.code, e.description,
        )
    } catch (e: Exception) {
        val detail = errorText(ctx, e)
        boxError.value = detail
    } finally {
        pendingSecond.value = null
        // Runs on every exit, success or failure, so the busy flag and the pending dialog never
        // outlive the call.
        boxBusy.value = false
    }
}

/** Wartet, bis der 2.-Faktor-Dialog beantwortet wurde. null = Abbruch/Freigabe. */
private suspend fun waitForSecondFactor(
    scope: CoroutineScope,
    cancelled: AtomicBoolean,
): String? {
    // Completed by the first answer from second2fAnswer, and later answers are ignored through the
    // isCompleted check.
    val result = CompletableDeferred<String?>()
    val collector = scope.launch {
        second2fAnswer.collect { answer ->
            if (!result.isCompleted) result.complete(answer)
        }
    }
    // Aufgeben, wenn der Dialog abgebrochen wurde.
    while (!result.isCompleted && !cancelled.get()) {
        // Polls once a second, so an answer or a cancellation is noticed up to about a second
        // late.
        delay(1000)
    }
    collector.cancel()
    // An answer that arrived is returned even if cancelled is also set, and the caller in
    // provisionBox then still yields null because it checks cancelled again.
    return if (result.isCompleted) result.getCompleted() else null
}
