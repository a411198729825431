package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary

/** Der eigentliche Rename-Aufruf gegen die Bibliothek. */
internal fun renamePdfFile(
    library: PdfLibrary,
    item: PdfItem,
    renameInput: MutableState<String>,
) = library.rename(item.file, renameInput.value)
