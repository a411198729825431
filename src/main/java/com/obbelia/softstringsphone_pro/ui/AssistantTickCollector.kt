/*
 * Increments the tick Compose state for each call event whose type is in refreshingEvents, so any
 * code reading tick recomposes.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.MutableIntState

import com.obbelia.softstringsphone_pro.api.CallEvent

import kotlinx.coroutines.flow.FlowCollector

private class AssistantTickCollector(
    private val tick: MutableIntState
) : FlowCollector<CallEvent> {
    override suspend fun emit(
        event: CallEvent
    ) {
        if (event.type in refreshingEvents) tick.intValue++
    }
}
