/*
 * Builds a new Outbox for the context on each call and returns its all() list.
 */
package com.obbelia.frittenfax.ui

import android.content.Context

import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.Outbox

internal fun homeScreenOutboxLoader(context: Context): List<FaxJob> = Outbox(context).all()
