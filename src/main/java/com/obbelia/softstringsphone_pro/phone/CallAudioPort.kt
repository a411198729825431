package com.obbelia.softstringsphone_pro.phone

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * A call's audio: the microphone in 20 ms frames of 8 kHz mono PCM, and the other side's audio out
 * to the earpiece or the speaker. Muting sends silence. In-call features hear the other side through
 * [listeners] and speak to it with [say] (an announcement goes out in place of the microphone).
 */
class CallAudioPort(private val context: Context) {
    @Volatile var muted = false
    @Volatile private var running = false
    private var record: AudioRecord? = null
    private var track: AudioTrack? = null
    private val audio = context.getSystemService(AudioManager::class.java)
    /** Each frame of the other side's audio, as it is played. */
    val listeners = CopyOnWriteArrayList<(ShortArray) -> Unit>()
    private val toOther = ConcurrentLinkedQueue<ShortArray>()

    /** Starts capture, handing each frame to [onFrame], and playback. False without a microphone. */
    fun start(onFrame: (ShortArray) -> Unit): Boolean {
        if (running) return true
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) return false
        val minIn = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val r = try {
            AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(minIn, FRAME * 2 * 4))
        } catch (e: Exception) { return false }
        if (r.state != AudioRecord.STATE_INITIALIZED) { r.release(); return false }
        val minOut = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val t = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            .setAudioFormat(AudioFormat.Builder().setSampleRate(RATE).setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
            .setBufferSizeInBytes(maxOf(minOut, FRAME * 2 * 8))
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
        audio?.mode = AudioManager.MODE_IN_COMMUNICATION
        record = r
        track = t
        running = true
        r.startRecording()
        t.play()
        thread(name = "call-mic", isDaemon = true) {
            val start = System.currentTimeMillis()
            var n = 0L
            while (running) {
                val frame = ShortArray(FRAME)
                var got = 0
                while (got < FRAME && running) {
                    val k = r.read(frame, got, FRAME - got)
                    if (k <= 0) break
                    got += k
                }
                if (!running) break
                onFrame(toOther.poll() ?: if (muted) ShortArray(FRAME) else frame)
                // Keep the 20 ms pace even where the recorder hands out data faster.
                n++
                val due = start + n * 20
                val wait = due - System.currentTimeMillis()
                if (wait > 0) Thread.sleep(wait)
            }
        }
        return true
    }

    /** Sends 8 kHz [pcm] to the other side in place of the microphone; returns when it is all out. */
    fun say(pcm: ShortArray) {
        for (i in pcm.indices step FRAME) toOther.add(pcm.copyOfRange(i, minOf(i + FRAME, pcm.size)).copyOf(FRAME))
        while (running && toOther.isNotEmpty()) Thread.sleep(20)
    }

    /** Plays the other side's [pcm]. */
    fun play(pcm: ShortArray) {
        listeners.forEach { it(pcm) }
        val t = track ?: return
        val bytes = ByteArray(pcm.size * 2)
        for (i in pcm.indices) {
            bytes[2 * i] = pcm[i].toInt().toByte()
            bytes[2 * i + 1] = (pcm[i].toInt() shr 8).toByte()
        }
        runCatching { t.write(bytes, 0, bytes.size) }
    }

    /** Speaker on or back to the earpiece. */
    @Suppress("DEPRECATION")
    fun setSpeaker(on: Boolean) {
        audio?.isSpeakerphoneOn = on
    }

    fun stop() {
        if (!running) return
        running = false
        toOther.clear()
        runCatching { record?.stop() }; record?.release(); record = null
        runCatching { track?.stop() }; track?.release(); track = null
        @Suppress("DEPRECATION")
        audio?.isSpeakerphoneOn = false
        audio?.mode = AudioManager.MODE_NORMAL
    }

    companion object {
        const val RATE = 8000
        /** 20 ms at 8 kHz. */
        const val FRAME = 160
    }
}
