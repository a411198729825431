/*
 * Stores cover-sheet profiles as a JSON array in cover_profiles.json in the app's internal files
 * directory. Both save and delete read the whole list through list, change it in memory and
 * rewrite the file through write.
 */
package com.obbelia.frittenfax.data

import android.content.Context
import java.io.File
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persistenz für Deckblatt-Profile: eine JSON-Datei im internen Speicher.
 */
object CoverProfiles {
    private fun file(context: Context) = File(context.filesDir, "cover_profiles.json")

    fun list(context: Context): List<CoverProfile> {
        // A missing file and invalid JSON both yield an empty list.
        val raw = runCatching { JSONArray(file(context).readText()) }.getOrNull() ?: return emptyList()
        val result = ArrayList<CoverProfile>()
        for (i in 0 until raw.length()) {
            val obj = raw.optJSONObject(i) ?: continue
            // optString returns an empty string for missing keys, so entries without an id are
            // dropped.
            val id = obj.optString("id").takeIf { it.isNotBlank() } ?: continue
            result += CoverProfile(id, obj.optString("name"), obj.optString("company"), obj.optString("footer"))
        }
        return result
    }

    private fun write(context: Context, profiles: List<CoverProfile>) {
        val out = JSONArray()
        profiles.forEach {
            out.put(
                JSONObject()
                    .put("id", it.id)
                    .put("name", it.name)
                    .put("company", it.company)
                    .put("footer", it.footer),
            )
        }
        file(context).writeText(out.toString())
    }

    /** Neu anlegen (leere id) oder bestehendes ersetzen. */
    fun save(context: Context, profile: CoverProfile): CoverProfile {
        // A blank id gets a new ten-character id made from a UUID without dashes. The name is
        // trimmed and cut to 40 characters. Company and footer go through the same sanitizing
        // rules as FaxSettingsData.
        val saved = profile.copy(
            id = profile.id.ifBlank { UUID.randomUUID().toString().replace("-", "").take(10) },
            name = profile.name.trim().take(40),
            company = FaxSettingsData(coverCompany = profile.company).sanitized().coverCompany,
            footer = FaxSettingsData(coverFooter = profile.footer).sanitized().coverFooter,
        )
        val all = list(context)
        // A known id is replaced in place, which keeps the list order. Otherwise the profile is
        // appended.
        val next = if (all.any { it.id == saved.id }) {
            all.map { if (it.id == saved.id) saved else it }
        } else {
            all + saved
        }
        write(context, next)
        return saved
    }

    fun delete(context: Context, id: String) {
        // An unknown id rewrites the file with its content unchanged.
        write(context, list(context).filterNot { it.id == id })
    }
}
