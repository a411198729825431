package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.DirEntry

/** Default content type for entry list items: none. */
internal object EntryListNoContentType : (DirEntry) -> Nothing? { override fun invoke(it: DirEntry): Nothing? = null }
