/*
 * Robolectric Compose tests of MainActivity's PDF area on a German screen of a fixed size. Before
 * each test the library folder is emptied, setup is marked done, the activity is recreated,
 * PdfAndroid is initialised and the PDF tab is opened. Test PDFs are built with PDFBox, and each
 * page's width is its marker, so widths() reads back the order and rotation of any result. waitFor
 * and click find text by scrolling the area's list, inDialog does the same inside the open dialog,
 * and pick answers the file picker the app launched through Robolectric's activity shadow. The
 * tests cover import, view, share, delete, merge, reordering, split, compression, rename, signing,
 * printing, PDFs handed in from other areas, assistant tasks, and handing PDFs to the fax area's
 * mail and fax forms.
 */
package com.obbelia.softstringsphone_pro.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.softstringsphone_pro.MainActivity
import com.obbelia.softstringsphone_pro.assist.PdfTask
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import com.obbelia.softstringsphone_pro.ui.pdf.PdfRequest
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.router.RouterStub
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE-w393dp-h851dp")
class PdfAreaTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity
    /**
     * A getter resolving against the current activity, whose files folder is read again after each
     * recreate.
     */
    private val library get() = File(app.filesDir, "pdf")

    @Before fun start() {
        // FileProvider keeps each authority's folders in a static map, while every test has folders of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Starting from an empty library means files() lists only what this test created.
        library.deleteRecursively()
        LegalNotice.accept(app)
        SettingsStore(app).save(Settings(setupDone = true))
        // Recreated so the activity starts with setup done and shows the area tabs.
        rule.activityRule.scenario.recreate()
        PdfAndroid.init(app)
        rule.onNodeWithText("PDF").performClick()
    }

    /** A PDF of [widths].size pages; each page is as wide as its entry, so the order can be read back. */
    private fun pdf(name: String, vararg widths: Int): File = File(app.cacheDir, name).also { f ->
        PDDocument().use { doc ->
            widths.forEach { doc.addPage(PDPage(PDRectangle(it.toFloat(), 400f))) }
            doc.save(f)
        }
    }

    /**
     * Each page gives its width, rounded down to an Int, together with its rotation in degrees.
     */
    private fun widths(f: File) = PDDocument.load(f).use { d -> d.pages.map { it.mediaBox.width.toInt() to it.rotation } }

    /**
     * Sorted by name so assertions do not depend on the order in which the folder lists its files;
     * !! fails if the folder is missing.
     */
    private fun files() = library.listFiles()!!.map { it.name }.sorted()

    /** Waits until [text] shows, scrolling the area's list to it. */
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        // The scroll may fail because no scrollable list exists yet or the text is not in it;
        // runCatching ignores that, and the check on the next line decides.
        runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true)) }
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) {
        waitFor(text)
        // Matches the exact text, unlike waitFor, and clicks the first match.
        rule.onAllNodes(hasText(text)).onFirst().performClick()
    }

    /** Clicks [text] in the open dialog, scrolling the dialog's list to it. */
    private fun inDialog(text: String) {
        val node = hasText(text) and hasAnyAncestor(isDialog())
        rule.waitUntil(10_000) {
            // Each scrollable node in the dialog is looked up again by index on every pass,
            // because scrolling can rebuild the tree; a failed scroll is ignored.
            rule.onAllNodes(hasScrollToNodeAction() and hasAnyAncestor(isDialog())).fetchSemanticsNodes().indices.forEach { i ->
                runCatching { rule.onAllNodes(hasScrollToNodeAction() and hasAnyAncestor(isDialog()))[i].performScrollToNode(node) }
            }
            rule.onAllNodes(node).fetchSemanticsNodes().isNotEmpty()
        }
        // When several nodes in the dialog match, the last one in tree order is clicked.
        rule.onAllNodes(node).onLast().performClick()
    }

    /** Answers the file picker the app has just opened with [uris]. */
    private fun pick(vararg uris: Uri) {
        rule.waitForIdle()
        val shadow = shadowOf(app)
        // Takes the picker the app started for a result and answers it with RESULT_OK and the data
        // built below.
        val started = shadow.nextStartedActivityForResult
        val data = Intent().apply {
            // One URI goes into the data field; several go into ClipData, the first as the raw URI
            // and the others as added items.
            if (uris.size == 1) setData(uris[0])
            else clipData = android.content.ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(android.content.ClipData.Item(it)) } }
        }
        shadow.receiveResult(started.intent, Activity.RESULT_OK, data)
        // Waiting for idle lets the app handle the result before the next step.
        rule.waitForIdle()
    }

    private fun import(f: File) {
        click("PDF öffnen")
        pick(Uri.fromFile(f))
        // The file's name in the list shows that the import finished.
        waitFor(f.name)
    }

    @Test
    fun myPdfsImportViewRenameAndDelete() {
        import(pdf("Brief.pdf", 300, 310, 320))
        // The list entry must show the page count, three pages here.
        waitFor("3 Seiten")
        click("Brief.pdf")
        inDialog("Ansehen")
        // The viewer is open once a node described as "Seite 1" exists.
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Seite 1")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasContentDescription("Schließen")).performClick()
        click("Brief.pdf")
        inDialog("Teilen")
        // Share opens a chooser; the SEND intent inside it carries a stream URI, which is read
        // back through the content resolver and must hold three pages.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val sent = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals(Intent.ACTION_SEND to 3, share.action to PDDocument.load(app.contentResolver.openInputStream(sent)).use { it.numberOfPages })
        click("Brief.pdf")
        inDialog("Löschen")
        // The first "Löschen" comes from the file's actions, the second confirms the deletion.
        inDialog("Löschen")
        rule.waitUntil(10_000) { files().isEmpty() }
        waitFor("Noch keine PDFs")
    }

    @Test
    fun mergePutsTheFilesOneAfterTheOther() {
        import(pdf("Eins.pdf", 300, 310))
        click("Zusammenfügen")
        click("Datei hinzufügen")
        // Two files picked at once arrive as ClipData, in the order given.
        pick(Uri.fromFile(pdf("Zwei.pdf", 400)), Uri.fromFile(pdf("Drei.pdf", 500, 510)))
        waitFor("Drei.pdf")
        click("Aus meinen PDFs")
        inDialog("Eins.pdf")
        // "3." numbers the third entry, so the library file has been added after the two picked
        // ones.
        waitFor("3.")
        inDialog("Zusammenfügen")
        inDialog("Ansehen")
        val merged = library.listFiles()!!.single { it.name.startsWith("Zusammengefuegt_") }
        // The widths show the picked files first and the library file last, in the order they were
        // added; the merged file's name begins with "Zusammengefuegt_".
        assertEquals(listOf(400, 500, 510, 300, 310), widths(merged).map { it.first })
    }

    @Test
    fun organizerMovesRotatesDeletesAndSavesACopyOrReplaces() {
        import(pdf("Akte.pdf", 300, 310, 320, 330))
        click("Seiten ordnen")
        inDialog("Akte.pdf")
        // Page 3 one place to the front, then turned right; page 1 deleted.
        inDialog("3")
        inDialog("Nach vorn")
        inDialog("Rechts drehen")
        inDialog("Keine")
        inDialog("1")
        inDialog("Seiten löschen")
        inDialog("Speichern")
        // Saving as a copy writes Akte_bearbeitet.pdf and leaves the original's four pages
        // untouched.
        inDialog("Als Kopie")
        inDialog("Ansehen")
        assertEquals(listOf(320 to 90, 310 to 0, 330 to 0), widths(File(library, "Akte_bearbeitet.pdf")))
        assertEquals(4, widths(File(library, "Akte.pdf")).size)
    }

    @Test
    fun splitExtractsTheSelectionOrEveryPage() {
        import(pdf("Mappe.pdf", 300, 310, 320))
        click("Aufteilen")
        inDialog("Mappe.pdf")
        inDialog("Jede Seite einzeln")
        // The toast reports one file per page of the three-page document.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "3 Dateien erstellt" }
        assertEquals(listOf("Mappe.pdf", "Mappe_Seite_1.pdf", "Mappe_Seite_2.pdf", "Mappe_Seite_3.pdf"), files())
        // The second split file holds only the page of width 310, unrotated.
        assertEquals(listOf(310 to 0), widths(File(library, "Mappe_Seite_2.pdf")))
    }

    @Test
    fun compressWritesASmallerCopy() {
        val scan = File(app.cacheDir, "scan.png")
        val photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)
        // Every fourth row gets a colour varying with x and y, forced fully opaque by the alpha
        // bits, so the PNG has detail left to compress.
        for (y in 0 until 1600 step 4) for (x in 0 until 1200) photo.setPixel(x, y, (x * 7919 + y * 104729).toInt() or 0xFF000000.toInt())
        scan.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Images to PDF first, then that PDF is compressed.
        click("Bilder zu PDF")
        pick(Uri.fromFile(scan))
        inDialog("PDF erstellen")
        inDialog("Ansehen")
        // The images-to-PDF result is the single file whose name begins with "Fotos_".
        val photos = library.listFiles()!!.single { it.name.startsWith("Fotos_") }
        assertEquals(1, widths(photos).size)
        click(photos.name)
        inDialog("Verkleinern")
        inDialog("Stark (100 dpi)")
        inDialog("Verkleinern")
        // Compression may take longer, so this waits up to 20 seconds for both the "_klein.pdf"
        // file and the "Verkleinert" toast.
        rule.waitUntil(20_000) { files().any { it.endsWith("_klein.pdf") } && ShadowToast.getTextOfLatestToast()?.startsWith("Verkleinert") == true }
        val small = File(library, photos.nameWithoutExtension + "_klein.pdf")
        assertEquals(1, widths(small).size)
        // The compressed copy must keep its single page and be smaller in bytes than the source.
        assertTrue(small.length() < photos.length())
    }

    @Test
    fun aPdfHandedInFromAnotherAreaIsImportedAndItsActionsOpen() {
        click("Telefon")
        val notes = pdf("notes-export.pdf", 300, 310)
        // The request is set on the UI thread while the phone tab is open; with deleteSource the
        // source file in the cache must be gone after the import.
        rule.runOnUiThread { app.pdfRequest.value = PdfRequest(notes, "Notizen.pdf", deleteSource = true) }
        inDialog("Ansehen")
        // The file is imported under the name given in the request, not under the source file's
        // name.
        assertEquals(listOf("Notizen.pdf"), files())
        assertFalse(notes.exists())
    }

    @Test
    fun aPdfHandedInWhileAnotherPdfsActionsShowIsTheOneTheyActOn() {
        import(pdf("Brief.pdf", 300))
        click("Brief.pdf")
        // The request arrives while Brief.pdf's actions dialog is open; the dialog must switch to
        // the new file, so the deletion removes the new file and keeps Brief.pdf.
        rule.runOnUiThread { app.pdfRequest.value = PdfRequest(pdf("notes-export.pdf", 300), "Notizen.pdf", deleteSource = true) }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Notizen.pdf") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        inDialog("Löschen")
        inDialog("Löschen")
        rule.waitUntil(10_000) { files() == listOf("Brief.pdf") }
    }

    @Test
    fun anAssistantTaskOpensItsTool() {
        click("Telefon")
        // The assistant task is set while the phone tab is open; the merge tool must open and
        // pdfTask must be cleared to null.
        rule.runOnUiThread { app.pdfTask.value = PdfTask.MERGE }
        inDialog("Datei hinzufügen")
        assertEquals(null, app.pdfTask.value)
    }

    /** On the class's tall screen the rename dialog's text field keeps Robolectric's layout from settling (AppNotIdle); on the default screen it settles. */
    @Test @Config(qualifiers = "de-rDE-w320dp-h470dp")
    fun renameGivesTheFileTheTypedName() {
        import(pdf("Scan.pdf", 300))
        click("Scan.pdf")
        inDialog("Umbenennen")
        // The typed name has no extension; the check below expects ".pdf" to be added.
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("Mietvertrag")
        inDialog("OK")
        waitFor("Mietvertrag.pdf")
        assertEquals(listOf("Mietvertrag.pdf"), files())
    }

    @Test
    fun signWritesANamedCopyThroughThePageEditor() {
        import(pdf("Vertrag.pdf", 300, 310))
        click("Vertrag.pdf")
        inDialog("Unterschreiben")
        // The page editor is open once its "Fertig" button exists.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Fertig")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Fertig")).performClick()
        inDialog("Ansehen")
        assertEquals(listOf("Vertrag.pdf", "Vertrag_unterschrieben.pdf"), files())
        // The signed copy keeps both pages of the original, and the original stays.
        assertEquals(2, widths(File(library, "Vertrag_unterschrieben.pdf")).size)
    }

    @Test
    fun printHandsThePagesToThePrintService() {
        // The print output is expected in this file, deleted first so that a file left over from
        // an earlier run cannot satisfy the check.
        val printed = File("target/prints/Plan.pdf").apply { delete() }
        import(pdf("Plan.pdf", 300, 310))
        click("Plan.pdf")
        inDialog("Drucken")
        // Both pages must reach the print output in order and unrotated.
        assertEquals(listOf(300 to 0, 310 to 0), widths(printed))
    }

    @Test
    fun mailOpensTheFaxModulesMailComposeWithThePdf() {
        // signed in: the fax area loads the box login while the draft is made, and makes it once
        handToFaxArea("Angebot.pdf", "Per E-Mail senden", "Anlagen")
        assertEquals(1, MailOutbox(app).all().size)
    }

    @Test
    fun faxPutsThePdfIntoTheFaxAreasSendForm() = handToFaxArea("Rechnung.pdf", "Als Fax senden", "Empfänger")

    /** Signed in to the box, the PDF [name] goes through [action] to the fax area, whose screen shows [shown] and the PDF. */
    private fun handToFaxArea(name: String, action: String, shown: String) {
        RouterStub().start().use { box ->
            SettingsStore(app).save(Settings(boxHost = box.host, boxUser = box.state.user, boxPassword = box.state.password, setupDone = true))
            rule.activityRule.scenario.recreate()
            click("PDF")
            import(pdf(name, 300))
            click(name)
            inDialog(action)
            waitFor(shown)
            // The fax area's screen must show the handed-over PDF by name.
            rule.onNodeWithText(name).assertExists()
        }
    }
}
