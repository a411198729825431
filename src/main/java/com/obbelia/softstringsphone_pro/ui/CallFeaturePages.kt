/*
 * Two settings pages that edit the saved feature switches: call screening and captions. Both get
 * their values from rememberFeatures, which loads the switches once per page and saves every
 * change at once. Each control writes a copy of the current set with one field changed.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.CaptionEngine
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.data.Features
import com.obbelia.softstringsphone_pro.data.ScreeningMode
import com.obbelia.softstringsphone_pro.features.CaptionsFeature
import com.obbelia.softstringsphone_pro.features.PackDecoder
import com.obbelia.softstringsphone_pro.features.SystemDecoder
import com.obbelia.softstringsphone_pro.features.TranscriptPolicy

/** The feature switches as a state that is saved with each change. */
@Composable
private fun rememberFeatures(): Pair<Features, (Features) -> Unit> {
    val context = LocalContext.current
    val store = remember { FeatureStore(context) }
    // Loaded only at first composition. Changes made by another page reach this one only through
    // the store, on its next load.
    var features by remember { mutableStateOf(store.load()) }
    // Saves first, then updates the shown state. The returned setter is a new lambda on each
    // recomposition.
    return features to { f: Features ->
        store.save(f)
        features = f
    }
}

/**
 * The screening page: which incoming calls the assistant answers first, the name it answers for,
 * the key that puts a caller through, what happens to spam, and blocking on the box.
 */
@Composable
internal fun ScreeningPage() {
    // Each update starts from the f of this composition. Because the setter replaces f and
    // recomposes, the next change builds on the last one.
    val (f, update) = rememberFeatures()
    GroupCard {
        SubTitle(stringResource(R.string.screening_title))
        HintText(stringResource(R.string.screening_info))
        Text(stringResource(R.string.screening_mode))
        // Each radio compares itself with the stored mode and writes only its own mode.
        OptionRadio(stringResource(R.string.screening_mode_off), f.screening == ScreeningMode.OFF) { update(f.copy(screening = ScreeningMode.OFF)) }
        OptionRadio(stringResource(R.string.screening_mode_unknown), f.screening == ScreeningMode.UNKNOWN) { update(f.copy(screening = ScreeningMode.UNKNOWN)) }
        OptionRadio(stringResource(R.string.screening_mode_hidden), f.screening == ScreeningMode.HIDDEN) { update(f.copy(screening = ScreeningMode.HIDDEN)) }
        HintText(stringResource(R.string.screening_capi_note))
    }
    GroupCard {
        // The field's text and setter come from rememberSettingText. The callback given here
        // writes the text into screeningOwner.
        val (owner, setOwner) = rememberSettingText(f.screeningOwner) { update(f.copy(screeningOwner = it)) }
        OutlinedTextField(owner, setOwner, Modifier.fillMaxWidth(), singleLine = true,
            label = { Text(stringResource(R.string.screening_owner)) })
        HintText(stringResource(R.string.screening_owner_help))
        // Toggling the row writes the new value straight into the saved switches.
        OptionSwitch(stringResource(R.string.screening_key_gate), f.screeningKeyGate, { update(f.copy(screeningKeyGate = it)) })
        HintText(stringResource(R.string.screening_key_gate_help))
        OptionSwitch(stringResource(R.string.screening_reject_spam), f.screeningRejectSpam, { update(f.copy(screeningRejectSpam = it)) })
        OptionSwitch(stringResource(R.string.screening_block_box), f.screeningBlockOnBox, { update(f.copy(screeningBlockOnBox = it)) })
        HintText(stringResource(R.string.screening_block_box_help))
    }
}

/**
 * The audio page's captions: on or off, the engine (a speech pack or the phone's recogniser), the
 * language spoken, the translation, the consent asked of the other side, and how long notes stay.
 */
@Composable
internal fun AudioPage() {
    val context = LocalContext.current
    val (f, update) = rememberFeatures()
    GroupCard {
        SubTitle(stringResource(R.string.ai_captions))
        OptionSwitch(stringResource(R.string.ai_captions_auto), f.captions, { update(f.copy(captions = it)) })
        HintText(stringResource(R.string.ai_captions_auto_help))
        Text(stringResource(R.string.ai_caption_engine))
        OptionRadio(stringResource(R.string.ai_caption_engine_system), f.captionEngine == CaptionEngine.SYSTEM) { update(f.copy(captionEngine = CaptionEngine.SYSTEM)) }
        OptionRadio(stringResource(R.string.ai_caption_engine_pack), f.captionEngine == CaptionEngine.PACK) { update(f.copy(captionEngine = CaptionEngine.PACK)) }
        HintText(stringResource(R.string.ai_caption_engine_help))
        // Worked out again on every recomposition from the context and the current switches.
        val language = CaptionsFeature.language(context, f)
        // Keyed on engine and language only, so the availability checks run again only when one of
        // them changes. A pack or recogniser that appears while the page is open goes unnoticed
        // until then.
        val chosen = remember(f.captionEngine, language) {
            TranscriptPolicy.chooseEngine(f.captionEngine, SystemDecoder.available(context), PackDecoder.available(context, language))
        }
        // Shows a hint when the policy's pick differs from the stored engine.
        if (chosen != f.captionEngine) HintText(stringResource(R.string.ai_caption_engine_missing))
    }
    GroupCard {
        Text(stringResource(R.string.ai_language))
        // A blank language means automatic. The radios below store a language code instead.
        OptionRadio(stringResource(R.string.ai_language_auto), f.captionLanguage.isBlank()) { update(f.copy(captionLanguage = "")) }
        AppLanguage.ALL.forEach { code ->
            OptionRadio(languageName(code), f.captionLanguage == code) { update(f.copy(captionLanguage = code)) }
        }
        Text(stringResource(R.string.ai_translate))
        // A blank target means no translation.
        OptionRadio(stringResource(R.string.ai_translate_off), f.translateTo.isBlank()) { update(f.copy(translateTo = "")) }
        AppLanguage.ALL.forEach { code ->
            OptionRadio(languageName(code), f.translateTo == code) { update(f.copy(translateTo = code)) }
        }
        HintText(stringResource(R.string.ai_translate_help))
    }
    GroupCard {
        SubTitle(stringResource(R.string.ai_consent_title))
        OptionSwitch(stringResource(R.string.ai_consent_key), f.keyConsent, { update(f.copy(keyConsent = it)) })
        HintText(stringResource(R.string.ai_consent_key_help))
        OptionSwitch(stringResource(R.string.ai_consent_announce), f.announce, { update(f.copy(announce = it)) })
        HintText(stringResource(R.string.ai_consent_announce_help))
        OptionSwitch(stringResource(R.string.ai_notes_auto), f.saveNotes, { update(f.copy(saveNotes = it)) })
        HintText(stringResource(R.string.ai_notes_help))
        Text(stringResource(R.string.ai_notes_retention))
        // 0 is labelled as never and 365 as a year. Any other value shows its count; for example,
        // 30 fills the days text with 30.
        TranscriptPolicy.RETENTION_DAYS.forEach { days ->
            val label = when (days) {
                0 -> stringResource(R.string.ai_retention_never)
                365 -> stringResource(R.string.ai_retention_year)
                else -> stringResource(R.string.ai_retention_days, days)
            }
            // A stored value that is missing from the list leaves no radio selected.
            OptionRadio(label, f.notesRetentionDays == days) { update(f.copy(notesRetentionDays = days)) }
        }
    }
}
