package com.obbelia.softstringsphone_pro.pdf

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfLibraryTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val lib = PdfLibrary(app).also { it.dir.deleteRecursively() }

    private fun file(name: String) = File(lib.dir, name).apply { writeText(name) }

    @Test
    fun namesStayUniqueInTheLibraryAndAmongWorkingCopies() {
        val brief = file("Brief.pdf")
        file("Antwort.pdf")
        // A taken name gets a number; the same name, or none, changes nothing.
        val renamed = lib.rename(brief, "Antwort")!!
        assertEquals("Antwort (2).pdf", renamed.name)
        assertEquals(renamed, lib.rename(renamed, "Antwort (2).pdf"))
        assertNull(lib.rename(renamed, " "))
        assertEquals("Antwort (3).pdf", lib.importFile(renamed, "Antwort")!!.name)
        // Two working copies of one name at a time, as the merge list keeps them, are two files.
        val first = lib.temp("datei.pdf").apply { writeText("1") }
        assertEquals("datei (2).pdf", lib.temp("datei.pdf").name)
        first.delete()
    }
}
