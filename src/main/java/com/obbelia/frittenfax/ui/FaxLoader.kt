package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import java.io.File
import kotlinx.coroutines.CoroutineScope

/** Loads a fax and opens its pages; the result stays open until [PdfPages.close]. */
internal class FaxLoader(
    private val context: Context,
    private val creds: FritzCredentials,
    private val fax: FaxFile,
) {
    /**
     * Delegates to loadFax. The caller owns the returned PdfPages and must close it.
     */
    suspend operator fun invoke(scope: CoroutineScope): Pair<File, PdfPages> =
        loadFax(context, creds, fax)
}
