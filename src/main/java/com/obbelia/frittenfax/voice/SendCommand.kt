package com.obbelia.frittenfax.voice

/** Ein gesprochener Befehl im Sendeformular ([FaxVoiceCommands.send]). */
sealed class SendCommand {
    data object ClearRecipients : SendCommand()
    data object Send : SendCommand()
    data object Scan : SendCommand()
    data object Template : SendCommand()
    data object PickFile : SendCommand()
    data object Contacts : SendCommand()
    data class Cover(val on: Boolean) : SendCommand()
    data class Subject(val text: String) : SendCommand()
    data class Message(val text: String) : SendCommand()
    data class Recipient(val spoken: String) : SendCommand()
}
