package com.obbelia.softstringsphone_pro.pdf

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.ui.ScanResult
import com.obbelia.softstringsphone_pro.ui.pdf.importScanResult
import com.obbelia.softstringsphone_pro.ui.pdf.renameSignedPdf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    @Test
    fun aFailedImportKeepsItsSource() {
        val scan = File(app.cacheDir, "scan.pdf").apply { writeText("scan") }
        val signed = lib.temp("Vertrag.pdf").apply { writeText("signiert") }
        // The library folder cannot be written: a plain file stands in its place.
        lib.dir.apply { delete(); writeText("kein Ordner") }
        assertNull(importScanResult(ScanResult(Uri.fromFile(scan), "Scan", true), lib))
        assertNull(renameSignedPdf(lib, DraftDocument(signed, signed.name, true, 1), PdfItem(File("Vertrag.pdf"), "Vertrag.pdf", 1)))
        assertTrue(scan.exists() && signed.exists())
    }
}
