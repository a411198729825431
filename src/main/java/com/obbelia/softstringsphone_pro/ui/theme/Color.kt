package com.obbelia.softstringsphone_pro.ui.theme

import androidx.compose.ui.graphics.Color

/** Accept, call and "secure" marks. */
val CallGreen = Color(0xFF2E7D32)

/** Hang up and decline. */
val HangupRed = Color(0xFFC62828)

/** Warnings that are no error (plain SIP to the internet, missing permissions). */
val WarningOrange = Color(0xFFE65100)

// The same three colours under the spelling the other callers use.
@get:JvmName("callGreenColor")
val callGreen get() = CallGreen
@get:JvmName("hangupRedColor")
val hangupRed get() = HangupRed
@get:JvmName("warningOrangeColor")
val warningOrange get() = WarningOrange
