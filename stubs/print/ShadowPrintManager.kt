/*
 * Stands in for the phone's print system behind PrintManager (the print spooler with its dialog, and its printer
 * that saves as PDF), which the Robolectric host lacks: Robolectric uses this shadow
 * (src/test/resources/robolectric.properties). A print job runs the app's PrintDocumentAdapter as the spooler
 * does (start, layout on A4, all pages written, finish); the printer keeps what it was given in target/prints,
 * named after the job, and prints where.
 */
package stubs.print

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PrintManager::class)
class ShadowPrintManager {
    @Implementation
    protected fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        val printed = File("target/prints", if (name.endsWith(".pdf")) name else "$name.pdf").absoluteFile
        printed.parentFile.mkdirs()
        val a4 = attributes ?: PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("pdf", "PDF", 300, 300))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()
        adapter.onStart()
        adapter.onLayout(null, a4, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
                val out = ParcelFileDescriptor.open(printed,
                    ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE)
                adapter.onWrite(arrayOf(PageRange.ALL_PAGES), out, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                    override fun onWriteFinished(pages: Array<out PageRange>) = done("${info.pageCount} pages printed to $printed")
                    override fun onWriteFailed(error: CharSequence?) = done("failed: $error")
                    private fun done(result: String) {
                        out.close()
                        println("Print service: job \"$name\" $result")
                        adapter.onFinish()
                    }
                })
            }

            override fun onLayoutFailed(error: CharSequence?) {
                println("Print service: job \"$name\" failed: $error")
                adapter.onFinish()
            }
        }, Bundle())
        return null
    }
}
