package com.obbelia.softstringsphone_pro.ui

/**
 * Bookkeeping of a text field that edits a stored setting ([rememberSettingText]): what was typed
 * but not yet saved, and which save is still on its way back from storage, so that a stored value
 * arriving late never overwrites newer typing.
 */
class SettingDraft(saved: String) {
    private var saved = saved
    private var pending: String? = null
    private var sent: String? = null

    /** The user typed [text]. */
    fun edit(text: String) {
        pending = text
    }

    /** The typed text to save now, or null when nothing changed since the last save. */
    fun takeChange(): String? {
        val text = pending ?: return null
        pending = null
        if (text == (sent ?: saved)) return null
        sent = text
        return text
    }

    /** Storage reports [value]; true when the field should show it. It does not while typing is
     *  unsaved, nor while an older value arrives before the one just saved. */
    fun onSaved(value: String): Boolean {
        saved = value
        if (pending != null) return false
        val waiting = sent ?: return true
        if (value != waiting) return false
        sent = null
        return true
    }
}
