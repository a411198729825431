package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.data.FaxTemplate
import java.io.File

/** Instantiate a template into the draft as its own copy (templates stay untouched). */
fun addTemplateDocument(app: Context, template: FaxTemplate): DraftDocument? = runCatching {
    val dir = SendDraft.draftDir(app).apply { mkdirs() }
    // The nanoTime prefix gives each copy its own name, so adding one template twice yields two
    // separate files.
    val dest = File(dir, "${System.nanoTime()}_${template.file.name}")
    template.file.copyTo(dest, overwrite = true)
    DraftDocument(dest, template.name, template.isPdf, template.pages)
}.getOrNull()
