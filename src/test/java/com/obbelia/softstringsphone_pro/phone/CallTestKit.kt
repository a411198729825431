package com.obbelia.softstringsphone_pro.phone

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import kotlin.math.sin

/** The device side of call tests: a microphone that hears a 440 Hz tone, and a count of loud frames played. */
object CallTestKit {
    @Volatile var played = 0

    fun device(): Application {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        var n = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(a: ShortArray, off: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) a[off + i] = (8000 * sin(2 * Math.PI * 440 * n++ / 8000)).toInt().toShort()
                return size
            }
        })
        played = 0
        ShadowAudioTrack.addAudioDataListener { _, data, _ ->
            var sum = 0.0
            for (i in 0 until data.size / 2) {
                val s = ((data[2 * i + 1].toInt() shl 8) or (data[2 * i].toInt() and 0xFF)).toShort().toDouble()
                sum += s * s
            }
            if (data.size >= 2 && sum / (data.size / 2) > 1_000_000) played++
        }
        return app
    }

    fun await(what: String, timeoutMs: Long = 8000, ok: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (!ok() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(what, ok())
    }
}
