/*
 * Creates a new CallHistory on each call and returns whatever its load() yields.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import com.obbelia.softstringsphone_pro.data.CallHistory

fun loadHistory(context: Context) = CallHistory(context).load()
