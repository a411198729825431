/*
 * Updates the app's shortcuts by delegating to Shortcuts.update with the given context.
 */
package com.obbelia.frittenfax

import android.content.Context

import com.obbelia.frittenfax.widget.Shortcuts

internal fun updateShortcuts(context: Context) = Shortcuts.update(context)
