package com.obbelia.softstringsphone_pro.assist

import java.time.LocalDate
import java.time.LocalTime

/** Who is to do an action item: I, the other side, both, or not said. */
enum class Owner { ME, BOTH, OTHER, UNKNOWN }

/** One thing to do from a call, with its owner and due date; [dueVague] when the date was only roughly said. */
data class ActionItem(
    val owner: Owner,
    val text: String,
    val dueDate: LocalDate?,
    val dueTime: LocalTime?,
    val dueVague: Boolean,
)

/** The notes the on-device AI makes from a call's transcript. */
data class CallNotes(
    val language: String,
    val reason: String?,
    val introducedName: String?,
    val topics: List<String>,
    val actions: List<ActionItem>,
    val appointments: List<Pair<LocalDate?, LocalTime?>>,
    val numbers: List<String>,
    val amounts: List<String>,
) {
    val isEmpty: Boolean
        get() = reason == null && topics.isEmpty() && actions.isEmpty() && appointments.isEmpty() &&
            numbers.isEmpty() && amounts.isEmpty()
}

/** The call screening's judgement of a caller. */
enum class Verdict { LEGIT, UNSURE, SPAM }
