/*
 * Queues a test fax through FaxBridge and turns the result into a message for the voice agent.
 * Each TestFax.Result value maps to one string resource. That text goes to voiceAgentDone with the
 * agent's state, scope, hide job, hub and listen-again reference.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.frittenfax.send.TestFax
import com.obbelia.frittenfax.voice.VoiceHub
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private suspend fun queueTestFaxAndReport(app: Context, state: VoiceAgentState, scope: CoroutineScope, hideJobState: MutableState<Job?>, hub: VoiceHub, listenAgain: Ref.ObjectRef<(() -> Unit)?>) {
    val result: TestFax.Result = FaxBridge.queueTestFax(app)
    // This when is used as an expression, so it must cover every result; a new TestFax.Result
    // value needs its own string here.
    val msg = when (result) {
        TestFax.Result.QUEUED -> com.obbelia.frittenfax.R.string.testfax_queued
        TestFax.Result.NO_NUMBER -> com.obbelia.frittenfax.R.string.testfax_no_number
        TestFax.Result.NO_SECOND -> com.obbelia.frittenfax.R.string.testfax_no_second
        TestFax.Result.SAME -> com.obbelia.frittenfax.R.string.testfax_same
    }
    voiceAgentDone(state, scope, hideJobState, hub, listenAgain, app.getString(msg))
}
