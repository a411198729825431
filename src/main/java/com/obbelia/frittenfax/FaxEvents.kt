package com.obbelia.frittenfax

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Ein Ereignis des Faxversands, etwa für den Assistenten der App. */
class FaxEvent(
    val type: Type,
    val number: String,
    val name: String,
    val pages: Int = 0,
    val reason: String = "",
) {
    enum class Type { SENT, FAILED }
}

/** Die Ereignisse des Faxbereichs, app-weit; wer zuhört, sammelt [events]. */
object FaxEvents {
    private val flow = MutableSharedFlow<FaxEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<FaxEvent> get() = flow

    fun emit(event: FaxEvent) {
        flow.tryEmit(event)
    }
}
