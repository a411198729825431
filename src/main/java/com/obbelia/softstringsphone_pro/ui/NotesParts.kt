package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.assist.Speaker
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import java.io.File
import java.util.Locale

/** Call notes as a PDF. */
object NotesPdf {
    /** Writes [text] under [title] into [out]; false when it could not be written. */
    fun write(out: File, title: String, text: String): Boolean =
        runCatching { PdfAndroid.textToPdf(title, text, out) }.isSuccess
}

/** Who said a transcript line: I, the other side by name, or the assistant. */
@Composable
fun speakerLabel(speaker: Speaker, other: String): String = when (speaker) {
    Speaker.ME -> stringResource(R.string.notes_me)
    Speaker.OTHER -> other.ifBlank { stringResource(R.string.notes_other) }
    Speaker.ASSISTANT -> stringResource(R.string.captions_assistant)
    Speaker.UNKNOWN -> "–"
}

/** A language's own name, e.g. "de" → "Deutsch". */
fun languageName(code: String): String =
    Locale.forLanguageTag(code).let { it.getDisplayLanguage(it).replaceFirstChar { c -> c.titlecase(it) } }.ifBlank { code }
