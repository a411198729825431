/*
 * Stores one object in target, and kind records which constructor built it and so which methods
 * may be used. Each interface or helper method casts target to the type that its matching
 * constructor stored: the animation methods expect the FloatVectorSpec of kind 20, produce expects
 * the LongObjectMap of kind 4, and calculateVelocity expects the VelocityTrackerPair of kind 21.
 * Calling a method on a holder of another kind makes its cast fail. runAndWatch is the one method
 * that replaces target, swapping in a promoted manager.
 */
package unnamed

import android.content.Context
import android.graphics.Region
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import androidx.datastore.core.DataStore
import androidx.profileinstaller.ProfileInstallReceiver
import kotlinx.coroutines.flow.Flow
import java.lang.ref.WeakReference

/**
 * Holds a single object of a type determined by the kind of the holder.
 */
class TaggedHolder : DataStore<Any?>, AnimationVectorSpec, InstallDiagnostics {
    /** The type of object held by this holder. */
    @JvmField
    val kind: Byte

    /** The held object. */
    @JvmField
    var target: Any? = null

    /** Builds the list of constraint controllers for the given trackers. */
    constructor(trackers: ConstraintTrackers) {
        // The list starts with the battery charging, battery not low and storage not low
        // controllers, then adds network controllers that depend on the API level.
        kind = 24.toByte()
        @Suppress("UNUSED_VARIABLE") val tag = WorkTags.tag
        val batteryCharging = trackers.batteryChargingTracker
        val networkState = trackers.networkStateTracker
        // The byte argument selects what each TaggedConstraintController checks, so one tracker
        // can back several controllers, as networkState does below with 2 and 3.
        val first = TaggedConstraintController(batteryCharging, 0.toByte())
        val batteryNotLow = trackers.batteryNotLowTracker
        val second = TaggedConstraintController(batteryNotLow, 1.toByte())
        val storageNotLow = trackers.storageNotLowTracker
        val list = mutableListOf<ConstraintController>(
            first, second, TaggedConstraintController(storageNotLow, 4.toByte())
        )
        // On API 28 and above, one NetworkRequestController built from the connectivity system
        // service replaces the four tracker-based network controllers, so the list ends with 4
        // entries there and 7 below.
        if (Build.VERSION.SDK_INT >= 28) {
            val context: Context = trackers.context
            val manager = context.getSystemService("connectivity") as ConnectivityManager
            list.add(NetworkRequestController(manager))
        } else {
            list.addAll(
                listOf<TrackedConstraintController>(
                    TaggedConstraintController(networkState, 2.toByte()),
                    TaggedConstraintController(networkState, 3.toByte()),
                    NetworkNotRoamingController(networkState),
                    NetworkMeteredController(networkState)
                )
            )
        }
        // target is a mutable list, so later code can still add to or remove from the controllers.
        target = list
    }

    /**
     * Stores any object under any kind without checking that they agree, so a later method call
     * relies on the caller pairing them correctly.
     */
    constructor(o: Any?, kind: Byte) {
        this.kind = kind
        target = o
    }

    /** Makes a vector spec backed by spring animations for every dimension. */
    constructor(dampingRatio: Float, stiffness: Float, visibilityThreshold: AnimVector?) {
        // Kind 20 is the form that durationNanos, valueFromNanos, velocityFromNanos and
        // endVelocity expect, since each casts target to FloatVectorSpec.
        kind = 20.toByte()
        @Suppress("UNUSED_VARIABLE") val table = AnimationTables.table
        // With a threshold, each dimension gets its own spring (kind 17); without one, a single
        // spring with threshold 0.01 is shared by every dimension (kind 18).
        val animations = if (visibilityThreshold != null) {
            TaggedHolder(visibilityThreshold, dampingRatio, stiffness)
        } else {
            TaggedHolder(dampingRatio, stiffness)
        }
        target = FloatVectorSpec(animations)
    }

    /** Makes a holder of the given kind with nothing held. */
    constructor(kind: Byte, flag: Boolean) {
        // target stays null, so any method that casts it to a non-null type fails until a value is
        // stored.
        this.kind = kind
    }

    /** Holds a weak reference to the given owner. */
    constructor(owner: androidx.lifecycle.q) {
        kind = 22.toByte()
        // Only a weak reference is kept, so this holder does not keep the owner reachable.
        target = WeakReference(owner)
    }

    constructor(kind: Byte) {
        this.kind = kind
        // Kinds 4, 8 and 21 get a LongObjectMap (used by produce), a Region and a
        // VelocityTrackerPair (used by calculateVelocity). Every other kind gets one of two
        // objects from the text font package, picked by whether the API level is at least 28.
        target = when (kind.toInt()) {
            4 -> LongObjectMap(null)
            8 -> Region()
            21 -> VelocityTrackerPair()
            else -> {
                if (Build.VERSION.SDK_INT >= 28) {
                    androidx.compose.ui.text.font.i()
                } else {
                    androidx.compose.ui.text.font.j()
                }
            }
        }
    }

    /** Makes a decay spec for the given density. */
    constructor(density: androidx.compose.ui.unit.c) {
        kind = 13.toByte()
        // The decay spec combines FlingDefaults.curve with the given density.
        target = DecaySpec(FlingDefaults.curve, density)
    }

    /** Makes a holder for controlling the given view. */
    constructor(view: View) {
        // On API 30 and above, target is a TaggedViewHolder whose hostView is also set to the
        // view; below that it is a nested TaggedHolder. Both are tagged 11.
        kind = 12.toByte()
        target =
            if (Build.VERSION.SDK_INT >= 30) {
                TaggedViewHolder(view, 11.toByte()).also {
                    it.hostView = view
                }
            } else {
                TaggedHolder(view, 11.toByte())
            }
    }

    /** Make a new LongArrayList holder. */
    constructor(values: LongArray?) {
        kind = 10.toByte()
        val list: LongListBase
        if (values != null) {
            // The input is copied first, so later writes to the caller's array do not reach the
            // list.
            val copy = values.copyOf(values.size)
            // The list is created with room for every copied value; start is its current size,
            // which is where the values get inserted.
            list = GrowableLongList(copy.size)
            val start = list.size
            if (start < 0) {
                Failures.outOfRange("")
                throw NullPointerException()
            }
            // An empty input skips the insertion and leaves the list empty.
            if (copy.size != 0) {
                val required = copy.size + start
                var content = list.content
                if (content.size < required) {
                    // Grows to the larger of the required size and 1.5 times the current capacity:
                    // capacity 4 with 10 required gives 10, capacity 8 with 9 required gives 12.
                    content = content.copyOf(maxOf(required, content.size * 3 / 2))
                    list.content = content
                }
                val end = list.size
                // When start is not at the end, the existing tail is shifted right by the insert
                // length to make room.
                if (start != end) {
                    content.copyInto(content, copy.size + start, start, end)
                }
                // The values fill the range from start to start plus the copy size, and size then
                // grows by the same count.
                copy.copyInto(content, start, 0, copy.size)
                list.size += copy.size
            }
        } else {
            // A null input gives an empty list with capacity 16.
            list = GrowableLongList(16)
        }
        target = list
    }

    /** Makes one spring per dimension of the visibility threshold. */
    constructor(visibilityThreshold: AnimVector, dampingRatio: Float, stiffness: Float) {
        kind = 17.toByte()
        // One spring is made per dimension, each using that dimension's threshold, so get(index)
        // must stay below this size.
        val size = visibilityThreshold.size()
        target = Array(size) { FloatSpring(dampingRatio, stiffness, visibilityThreshold.get(it)) }
    }

    /** Makes a single spring shared by all dimensions. */
    constructor(dampingRatio: Float, stiffness: Float) {
        kind = 18.toByte()
        // A single spring with threshold 0.01 is made; get returns it for every index.
        target = FloatSpring(dampingRatio, stiffness, 0.01f)
    }

    override fun isInfinite(): Boolean {
        // Always reports a finite animation.
        return false
    }

    override fun durationNanos(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): Long {
        // Duration comes straight from the held FloatVectorSpec, so this works only on kind 20.
        return (target as FloatVectorSpec).durationNanos(initialValue, targetValue, initialVelocity)
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun valueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimVector,
        targetValue: AnimVector,
        initialVelocity: AnimVector
    ): AnimVector {
        return (target as FloatVectorSpec).valueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    /**
     * Logs the install result and passes its code to the held receiver.
     */
    override fun onResultReceived(code: Int, data: Any?) {
        // Maps each known result code to its name; 9 and any other unlisted code give an empty
        // message.
        val s = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors with data as the throwable, so data must then be a
        // Throwable or null; every other code is logged at debug level.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", s, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", s)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Delegates the update to the held data store, wrapping the transform.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        // The transform is wrapped in a TransformBlock with tag 0 before it reaches the held
        // store.
        return (target as DataStore<Any?>).updateData(TransformBlock(transform, null, 0.toByte()))
    }

    /**
     * The flow is read from the held store on every access, not cached here.
     */
    @Suppress("UNCHECKED_CAST")
    override val data: Flow<Any?>
        get() = (target as DataStore<Any?>).data

    override fun velocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimVector,
        targetValue: AnimVector,
        initialVelocity: AnimVector
    ): AnimVector {
        // Delegates to the held FloatVectorSpec, like the other animation methods.
        return (target as FloatVectorSpec).velocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    override fun endVelocity(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector {
        return (target as FloatVectorSpec).endVelocity(initialValue, targetValue, initialVelocity)
    }

    /** Calculates the velocity on both axes, capped by the packed maximum velocity. */
    fun calculateVelocity(maximumVelocity: Long): Long {
        // Needs the VelocityTrackerPair from the kind 21 constructor.
        val trackers = target as VelocityTrackerPair
        // The check is written as a negated comparison, so a NaN component is rejected along with
        // zero and negative values.
        if (!(PackedVelocity.x(maximumVelocity) > 0.0f) || !(PackedVelocity.y(maximumVelocity) > 0.0f)) {
            ArgumentChecks.raise(
                "maximumVelocity should be a positive value. You specified=" + PackedVelocity.describe(maximumVelocity)
            )
        }
        // Each axis is capped by its own component, and the two results are packed into one Long.
        return VelocityPacking.pack(
            trackers.horizontal.calculate(PackedVelocity.x(maximumVelocity)),
            trackers.vertical.calculate(PackedVelocity.y(maximumVelocity))
        )
    }

    /** Returns the float spec for the given dimension. */
    fun get(index: Int): FloatSpec {
        // Kind 17 indexes the spring array, kind 18 ignores the index, and any other kind casts
        // target straight to FloatSpec.
        return when (kind.toInt()) {
            17 -> {
                @Suppress("UNCHECKED_CAST") val springs = target as Array<FloatSpring>
                springs[index]
            }
            18 -> target as FloatSpring
            else -> target as FloatSpec
        }
    }

    /**
     * Hides the software keyboard.
     */
    fun hideSoftwareKeyboard() {
        (target as View?)?.let {
            (it.context.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /** Forwards a view visibility change to the held autofill manager on API 27 and above. */
    fun notifyViewVisibilityChanged(view: View, virtualId: Int, isVisible: Boolean) {
        // Below API 27 the call does nothing.
        if (Build.VERSION.SDK_INT >= 27) {
            (target as AutofillManager).notifyViewVisibilityChanged(view, virtualId, isVisible)
        }
    }

    /**
     * Turns the pointer data of an event into changes, pairing each pointer with its previous
     * state and remembering the state of pointers that are still down.
     */
    fun produce(event: MultiHolder, mapper: PositionMapper): MultiHolder {
        // target maps each pointer id to the last state of a pointer that was down; this map
        // persists across calls.
        val previous = target as LongObjectMap
        // The changes map is sized to the pointer count of this event.
        val changes = LongObjectMap((event.payload as ArrayList<*>).size)
        val pointers = event.payload as ArrayList<*>
        val size = pointers.size
        for (index in 0 until size) {
            val data = pointers[index] as PointerData
            val id = data.id
            val old = previous.get(id) as PointerState?
            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer seen for the first time gets its current uptime and position as its
            // previous values, and previous down is false.
            if (old == null) {
                previousUptime = data.uptime
                previousPosition = data.position
                previousDown = false
            } else {
                previousUptime = old.uptime
                previousDown = old.down
                // The stored screen position is mapped back through the mapper so the previous
                // position uses the same space as the current one.
                previousPosition = mapper.mapPosition(old.positionOnScreen)
            }
            changes.put(
                data.id,
                androidx.compose.ui.input.pointer.e(
                    data.id, data.uptime, data.position, data.down, data.pressure,
                    previousUptime, previousPosition, previousDown, data.type, data.activeHover,
                    data.historical, data.scrollDelta
                )
            )
            // Pointers still down are stored for the next event; released ones are removed, so a
            // reused id starts fresh.
            val down = data.down
            if (down) {
                previous.put(id, PointerState(data.uptime, data.positionOnScreen, down))
            } else {
                previous.remove(id)
            }
        }
        // The changes are wrapped together with the original event under tag 14.
        return MultiHolder(changes, event, 14.toByte())
    }

    /**
     * Runs block while the held manager watches reads for the channel, first promoting a
     * single-channel manager when a second channel shows up.
     */
    fun runAndWatch(channel: WatchChannel, block: () -> Any?): Any? {
        // A null target means the manager was disposed, and StateChecks.raise is called.
        if ((target as WatchManager?) == null) {
            StateChecks.raise("Called runAndWatch on a manager that has been disposed of")
        }
        val current = target as WatchManager?
        if (current is SingleChannelWatchManager) {
            // Promotion happens only when the single-channel manager already tracks a channel
            // other than the one requested; the same channel or no channel keeps the current
            // manager.
            val existing = current.channel
            if (existing != null && existing != channel) {
                val promoted = MultiChannelWatchManager()
                val firstChannel = current.channel
                if (firstChannel == null) {
                    StateChecks.raise("promote must only be called when a manager is managing subscriptions for one channel and needs to start managing them for a second")
                }
                // Without a scope set, only the single scope is subscribed; otherwise each
                // occupied element of the set gets a subscription to the first channel.
                val scopes = current.scopes
                val subscriptions = promoted.subscriptions
                if (scopes == null) {
                    val scope = current.scope
                    subscriptions.add(Subscription(scope!!, firstChannel))
                } else {
                    val elements = scopes.elements
                    val metadata = scopes.metadata
                    // metadata holds one byte per slot, eight slots to each Long, and groups are
                    // walked from 0 up to lastIndex.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // Skip groups whose slots are all empty or deleted.
                            if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                // For groups before the last, group minus lastIndex is negative,
                                // its inverse is non-negative and shifts to 0, so count is 8; for
                                // the last group the difference is 0, its inverse is -1 and shifts
                                // to 1, so count is 7.
                                val count = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // A low byte below 128 marks an occupied slot; shifting right
                                    // by 8 moves to the next slot's byte.
                                    if ((slots and 0xffL) < 128L) {
                                        subscriptions.add(Subscription(elements[(group shl 3) + slot], firstChannel))
                                    }
                                    slots = slots shr 8
                                }
                                // Only the last group has a count below 8, so this ends the walk
                                // after it.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == lastIndex) {
                                break
                            }
                            group++
                        }
                    }
                }
                // The new manager is committed before the old one is disposed, and target is
                // replaced last so the code below uses the promoted manager.
                promoted.commit()
                current.dispose()
                target = promoted
            }
        }
        val manager = target as WatchManager
        // The read observer comes from the manager for this channel and is attached to a snapshot
        // derived from the current one.
        val observer = manager.readObserverFor(channel)
        val snapshot = Snapshots.current().withReadObserver(observer)
        // begin runs before block; end runs only when block returns normally, because it sits
        // after the try-finally blocks.
        manager.begin(channel)
        val result = try {
            // enter returns the previous snapshot, which is restored before the snapshot is
            // disposed, so block's reads go through the observer and the outer snapshot comes back
            // afterwards.
            val previous = snapshot.enter()
            try {
                block()
            } finally {
                SnapshotScope.restore(previous)
            }
        } finally {
            snapshot.dispose()
        }
        manager.end()
        return result
    }

    /**
     * Focuses the held view, or the focused or content view of its window, and shows the
     * keyboard once it has window focus.
     */
    fun showSoftwareKeyboard() {
        (target as View?)?.let { view ->
            val focusedView =
                if (view.isInEditMode || view.onCheckIsTextEditor()) {
                    // A text editor, or any view in edit mode, requests focus itself; otherwise
                    // the root's current focus is used, and the window's content view is the
                    // fallback.
                    view.apply { requestFocus() }
                } else {
                    view.rootView.findFocus()
                }
                    ?: view.rootView.findViewById(android.R.id.content)
            // The keyboard request is posted to the view's queue, and only while the view has
            // window focus; otherwise nothing happens.
            if (focusedView?.hasWindowFocus() == true) {
                focusedView.post(TaggedRunnable(focusedView, 10.toByte()))
            }
        }
    }
}
