/*
 * Opens the actions for one PDF item by writing it into the shared state holder when invoked.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.runtime.MutableState

import com.obbelia.softstringsphone_pro.pdf.PdfItem

class PdfActionsOpener(private val item: PdfItem, private val actionsFor: MutableState<PdfItem?>) :
    () -> Unit {
    override fun invoke() {
        actionsFor.value = item
    }
}
