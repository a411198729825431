package com.obbelia.softstringsphone_pro.api

import android.content.Context
import com.obbelia.softstringsphone_pro.phone.CallAudioPort
import com.obbelia.softstringsphone_pro.phone.RemoteKeys
import com.obbelia.softstringsphone_pro.phone.VoiceCall
import java.util.concurrent.ConcurrentHashMap

/**
 * Everything an in-call feature may touch, handed to [CallFeature] callbacks:
 * the audio port and the live call, plus the call's details.
 *
 * [extras] is the feature communication channel: stash handles by string key
 * and read them back on later callbacks of the same call.
 */
class CallSession(
  /** Id of this call (features can key caches by it). */
  val id: Long,
  val context: Context,
  val audio: CallAudioPort,
  val call: VoiceCall,
  val incoming: Boolean,
  /** Remote number. */
  val number: String,
  /** Display name of the remote party. */
  val name: String,
  /** Preference for remote DTMF keys. */
  val keys: RemoteKeys = RemoteKeys(),
) {
  /** Per-call scratch space: key → handle. */
  val extras = ConcurrentHashMap<String, Any>()

  /** Typed accessor for a feature's stored handle. */
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> extra(key: String): T? = extras[key] as T?
}
