package com.obbelia.softstringsphone_pro.assist

import com.obbelia.softstringsphone_pro.ui.pdf.PdfTool

/** A PDF job the assistant or the voice agent starts: the tool of the PDF area that it opens. */
typealias PdfTask = PdfTool
