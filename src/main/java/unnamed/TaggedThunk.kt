/*
 * invoke switches on kind and casts payload to the type that branch expects, so a payload that
 * does not fit its kind fails at that cast. Some branches run a side effect and return Unit, some
 * build and return a new object, and kinds 2, 3 and 28 return payload itself. Any kind from 29 up,
 * and any negative byte, falls into the final size-aware branch.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.os.Bundle
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.util.Objects

/**
 * A zero-argument function whose behaviour is selected by [kind] and applied to [payload].
 */
class TaggedThunk(@JvmField val payload: Any?, @JvmField val kind: Byte) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0.toByte() -> {
                val target = payload as ActionTarget
                // Kinds 0, 9, 10, 17, 26 and 27 run a side effect and return Unit.
                Actions.run(target)
                return Unit
            }
            1.toByte() -> {
                val source = payload as ValueSource
                return source.current()
            }
            2.toByte() -> {
                val b = payload as androidx.compose.ui.text.b
                // Kinds 2 and 3 return the payload unchanged, with the cast only checking its
                // type; kind 28 returns it without any check.
                return b
            }
            3.toByte() -> {
                val c = payload as androidx.compose.ui.geometry.c
                return c
            }
            4.toByte() -> {
                val it = payload as Iterable<*>
                return it.iterator()
            }
            5.toByte() -> {
                val owner = payload as CallbackOwner
                val a = owner.onAction
                a?.invoke()
                // Returns true even when onAction is null and nothing runs.
                return true
            }
            6.toByte() -> {
                val holder = payload as MultiHolder
                return holder.openNamed(":memory:")
            }
            7.toByte() -> {
                val source = payload as OffsetSource
                return OffsetState(source, 0f)
            }
            8.toByte() -> {
                val provider = payload as LazyProvider
                return provider.produce()
            }
            9.toByte() -> {
                val resource = payload as ClosableResource
                resource.close()
                return Unit
            }
            10.toByte() -> {
                val f = payload as File
                // The path is removed under ActiveFiles.lock, so this removal is serialised with
                // other code that takes the same lock around ActiveFiles.paths.
                synchronized(ActiveFiles.lock) { ActiveFiles.paths.remove(f.absolutePath) }
                return Unit
            }
            11.toByte() -> {
                val config = (payload as DatabaseConfig)
                val context: Context = config.context
                val name = config.name
                val sqLiteOpenHelper: SQLiteOpenHelper
                // The no-backup directory is used only when a name is given and the flag is set;
                // otherwise config.name is passed as it is, null included.
                if (name != null && config.useNoBackupDirectory) {
                    val file = File(Objects.requireNonNull<File>(context.noBackupFilesDir), name)
                    sqLiteOpenHelper = FrameworkOpenHelper(context, file.absolutePath, TaggedCell(23.toByte()), config.callback, config.allowDataLossOnRecovery)
                } else {
                    sqLiteOpenHelper = FrameworkOpenHelper(context, config.name, TaggedCell(23.toByte()), config.callback, config.allowDataLossOnRecovery)
                }
                // Write-ahead logging is applied after the helper is built, from the config's
                // flag.
                sqLiteOpenHelper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
                return sqLiteOpenHelper
            }
            12.toByte() -> {
                val d = payload as kotlinx.coroutines.d
                return Wrappers.wrap(d.p())
            }
            13.toByte() -> {
                val view = (payload as MultiHolder).payload as View
                return view.context.getSystemService("input_method") as InputMethodManager
            }
            14.toByte() -> {
                val owner = payload as FieldOwner
                val state = owner.state
                // True when the state is inactive or finished.
                return !state.isActive() || state.isFinished()
            }
            15.toByte() -> {
                val lazy = payload as androidx.compose.foundation.lazy.d
                val info = lazy.j() as LazyItemInfo
                val count = info.itemCount
                return count
            }
            16.toByte() -> {
                val host = payload as InputHost
                val baseInputConnection = BaseInputConnection(host.view, false)
                // The connection is built on the host's view with fullEditor set to false.
                return baseInputConnection
            }
            17.toByte() -> {
                val holder = payload as ActionHolder
                holder.action.invoke()
                return Unit
            }
            18.toByte() -> {
                val source = payload as KeySource
                val key = source.key()
                val entry = Lookups.find(key) as ResolvedEntry
                return entry
            }
            19.toByte() -> {
                val c = payload as androidx.activity.c
                return ActivityAdapter(c)
            }
            20.toByte() -> {
                val fraction = payload as FractionSource
                @Suppress("UNUSED_VARIABLE") val unusedDefault = androidx.compose.material3.s0.a
                val c = androidx.compose.ui.unit.e.c(MathUtils.lerp(Dimensions.start, Dimensions.end, fraction.invoke()))
                val a = androidx.compose.ui.unit.e.a(c)
                return a
            }
            21.toByte() -> {
                val supplier = payload as FileSupplier
                val file = supplier.invoke() as File
                // Only the exact extension preferences_pb is accepted and returned as an absolute
                // file; any other file goes to Failures.concat and the branch returns null.
                if (file.extension == "preferences_pb") {
                    return file.absoluteFile
                }
                Failures.concat(
                    file,
                    " does not match required extension for Preferences file: preferences_pb",
                    "File extension for file: "
                )
                return null
            }
            22.toByte() -> {
                val progress = payload as ProgressSource
                @Suppress("UNUSED_VARIABLE") val unusedDefault = androidx.compose.material3.pulltorefresh.a.a
                // Progress below 1, or NaN, gives 0.3; progress of 1 or more gives 1.0.
                return if (!(progress.invoke() >= 1.0f)) 0.3f else 1.0f
            }
            23.toByte() -> {
                val holder = payload as SaveableHolder
                val saver = holder.saver
                val value = holder.value
                // Only a non-null value is passed to the saver; a null value goes to
                // Failures.state.
                if (value != null) {
                    return saver.i(holder, value)
                }
                Failures.state("Value should be initialized")
                return null
            }
            24.toByte() -> {
                val owner = payload as StateOwner
                val registry = owner.registry
                if (registry != null) {
                    // The map is empty, so the bundle starts empty; it is returned only if
                    // saveState put something in it, and null is returned otherwise or when there
                    // is no registry.
                    val map = emptyMap<String, Any?>()
                    val pairs: Array<Pair<String, Any?>> = if (map.isEmpty()) {
                        arrayOf()
                    } else {
                        val list = ArrayList<Pair<String, Any?>>(map.size)
                        for ((key, value) in map) {
                            list.add(key to value)
                        }
                        list.toTypedArray()
                    }
                    val bundle: Bundle = Bundles.of(*pairs)
                    registry.saveState(bundle)
                    if (!bundle.isEmpty) {
                        return bundle
                    }
                }
                return null
            }
            25.toByte() -> {
                val owner = payload as ExtrasOwner
                return androidx.lifecycle.e0.c(owner)
            }
            26.toByte() -> {
                val component = payload as ObservedComponent
                component.observers().add(ComponentObserver(component))
                return Unit
            }
            27.toByte() -> {
                val node = payload as InsetsNode
                val insets = NodeLocals.read(node, InsetKeys.current) as InsetValues?
                node.insets = insets
                var resolved: ResolvedInsets? = null
                if (insets != null) {
                    resolved = ResolvedInsets(insets.left, insets.top, insets.right, insets.bottom)
                }
                node.resolvedInsets = resolved
                return Unit
            }
            28.toByte() -> {
                return payload
            }
            else -> {
                // Reached for any kind not listed above.
                val holder = payload as SizeAwareHolder
                val size = holder.size
                // 9205357640488583168L is the packed unspecified size.
                return if ((size.value as androidx.compose.ui.geometry.e).a != 9205357640488583168L &&
                    !androidx.compose.ui.geometry.e.d((size.value as androidx.compose.ui.geometry.e).a)
                ) {
                    // The factory runs only when the size differs from the unspecified constant
                    // and e.d returns false for it.
                    holder.factory.create((size.value as androidx.compose.ui.geometry.e).a)
                } else {
                    null
                }
            }
        }
    }
}
