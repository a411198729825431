package com.obbelia.softstringsphone_pro.assist

/** Spoken navigation that works on every screen ([VoiceAgentCommands.global]). */
enum class GlobalVoiceCommand { PHONE, PDF, FAX, ASSISTANT, SETTINGS, BACK, CANCEL }
