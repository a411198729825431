package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import android.content.res.Resources
import android.os.Build

import androidx.compose.runtime.MutableState

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.errorText
import com.obbelia.softstringsphone_pro.fritzbox.IpPhoneProvisioner
import com.obbelia.softstringsphone_pro.fritzbox.SecondFactor
import com.obbelia.softstringsphone_pro.fritzbox.Tr064Fault
import com.obbelia.softstringsphone_pro.phone.PhoneRoute

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun boxPageApplyAction(
    settings: Settings,
    context: Context,
    onApply: (Settings) -> Unit,
    res: Resources,
    outgoing: MutableState<String>,
    scope: CoroutineScope,
    second: MutableState<SecondFactor?>,
    cancelSecond: AtomicBoolean,
    done: MutableState<Boolean>,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
) {
    // Provisioning runs off the main thread; failures are shown as UI errors.
    try {
        // An unconfigured box throws here and ends in the generic handler below, shown through
        // errorText.
        val box = boxAutomation(settings) ?: throw IllegalStateException()
        val installId = InstallId.get(context)
        // Capping the model at 18 characters keeps the full name at 41 characters or fewer.
        val model = Build.MODEL.take(18)
        val name = "Softstringsphone Pro ($model)"

        val result =
            withContext(Dispatchers.IO) {
                boxPageProvision(box, installId, name, outgoing, scope, second, cancelSecond)
            }
        // Provisioning is done; clear any staged 2FA prompt before persisting.
        boxPageSecondFactorLauncher(second, null)

        // Switch the phone to SIP against the box host with the provisioned account.
        onApply(
            settings.copy(
                route = PhoneRoute.SIP,
                sipServer = settings.boxHost,
                sipUser = result.username,
                sipAuthUser = "",
                sipDisplayName = "",
                sipPassword = result.password,
            ),
        )
        // Only reached once onApply has returned without throwing.
        done.value = true
    } catch (_: IpPhoneProvisioner.NoFreeSlot) {
        error.value = res.getString(R.string.box_oneclick_full)
    } catch (e: IpPhoneProvisioner.SecondFactorFailed) {
        // A cancelled second factor is not shown as an error.
        error.value =
            if (e.state == "cancelled") null
            else res.getString(R.string.box_2fa_failed, e.state)
    } catch (e: Tr064Fault) {
        // Fault codes 606 and 401 both map to the missing-rights message; other codes show the
        // code and description.
        error.value =
            res.getString(
                if (e.code == 606 || e.code == 401) R.string.box_oneclick_rights
                else R.string.box_soap_error,
                e.code,
                e.description,
            )
    } catch (e: Exception) {
        // Placed after the specific catches so that they match first.
        error.value = context.errorText(e)
    } finally {
        // Never leave the 2FA sheet up or the button spinning.
        boxPageSecondFactorLauncher(second, null)
        // Runs on every path, including cancellation, so busy is always reset.
        busy.value = false
    }
}
