package com.obbelia.frittenfax.data

import java.io.File

/** Ein gespeichertes Dokument (Formular), aus dem ein neues Fax entstehen kann. */
data class FaxTemplate(val id: String, val name: String, val file: File, val isPdf: Boolean, val pages: Int)
