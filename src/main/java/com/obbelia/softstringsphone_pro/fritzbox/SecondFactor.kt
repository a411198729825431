package com.obbelia.softstringsphone_pro.fritzbox

/** A second-factor confirmation the box asks for (X_AVM-DE_Auth): its token, state and the
 *  methods it offers. */
data class SecondFactor(val token: String, val state: String, val methods: String)
