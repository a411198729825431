package com.obbelia.softstringsphone_pro.data

import android.content.Context
import java.io.IOException

/**
 * An [IOException] carrying a message **resource** instead of an English string, so the thrown side
 * stays language-agnostic and [errorText] can localise it where the text is shown. The English
 * [getMessage] is kept for logs.
 */
open class UserTextException(
    val resId: Int,
    val args: List<Any> = emptyList(),
    message: String? = null,
    cause: Throwable? = null,
) : IOException(message ?: "text resource $resId", cause) {
    /**
     * Spreads args as format arguments, so their count and types must match the resource's
     * placeholders.
     */
    fun localized(context: Context): String = context.getString(resId, *args.toTypedArray())
}
