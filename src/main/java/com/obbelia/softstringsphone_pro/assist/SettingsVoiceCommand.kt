package com.obbelia.softstringsphone_pro.assist

/** Spoken commands of the settings screen. */
enum class SettingsVoiceCommand { SAVE, ACCEPT_ON, ACCEPT_OFF, HIDE_ON, HIDE_OFF }
