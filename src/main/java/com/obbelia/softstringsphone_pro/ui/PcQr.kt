package com.obbelia.softstringsphone_pro.ui

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the QR code of a camera photo for the PC page (off the main thread); null when it holds none. */
object PcQr {
    suspend fun read(photo: File): String? = withContext(Dispatchers.IO) { decodePhotoText(photo) }
}

/** The photo holds no readable QR code. */
class NoQrInPhoto : Exception()

/** The phone has no camera app to take the photo. */
class NoCameraApp : Exception()

/** The scan job belongs to another PC than the paired one. */
class OtherPc : Exception()

/** The code is neither a pairing offer nor a scan job. */
class NotACode : Exception()

/** The scan job has run out. */
class ScanJobExpired : Exception()
