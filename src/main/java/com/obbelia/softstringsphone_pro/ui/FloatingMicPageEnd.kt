package com.obbelia.softstringsphone_pro.ui

import androidx.compose.ui.unit.dp

// Room kept free at a page's end for the voice agent's floating mic. VoiceAgentOverlay.kt
// declares the same value beside the mic; it is not in the build yet, and when it joins, this
// file goes.
val FloatingMicPageEnd = 184.dp
