package com.obbelia.softstringsphone_pro.assist

/** How a new fax starts: with an empty form, the scanner or a file. */
enum class FaxStart { NONE, SCAN, PICK_FILE }

/** What a typed or spoken sentence asks for, as [AssistantCommands.interpret] reads it. */
sealed class AssistantAction {
    data class Call(val number: String, val name: String) : AssistantAction()

    /** A fax to [number] (null: a new fax without recipient); [numberIsPhone] when only a phone number is known. */
    data class Fax(val number: String?, val name: String, val start: FaxStart, val numberIsPhone: Boolean) : AssistantAction()
    data object FaxInbox : AssistantAction()
    data object FaxSent : AssistantAction()
    data object FaxHome : AssistantAction()
    data object FaxSettings : AssistantAction()
    data object Phone : AssistantAction()
    data object PhoneSettings : AssistantAction()
    data object CallBackMissed : AssistantAction()
    data object CallLastFaxSender : AssistantAction()
    data object TestFax : AssistantAction()
    data object ShowTasks : AssistantAction()
    data class Pdf(val task: PdfTask) : AssistantAction()

    /** Several contacts fit the name. */
    data class Choose(val candidates: List<KnownContact>, val forFax: Boolean, val start: FaxStart) : AssistantAction()

    /** A name that no contact has. */
    data class NotFound(val name: String) : AssistantAction()

    /** No command: a question for the help. */
    data class Unknown(val text: String) : AssistantAction()
}
