/*
 * Holds five composable lambdas for `FollowUpDialog`. Each is built once by `b.b` from an integer
 * key and `false`, and that key also appears in the property name and in the lambda's `h.h` call.
 * Two lambdas are `Function2` over the composer and the `changed` flags, and three are `Function3`
 * that also take a `t0` first argument. Every body follows one sequence: `h.d` with the composer,
 * then a bit test on `changed` that picks between calling `n1.b` with a string resource and
 * calling `composer.z`, with an `h.h`/`h.g` pair around the `n1.b` call, each guarded by `h.c()`.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.frittenfax.R

/** Composable lambda singletons for the slots of `FollowUpDialog`; each one shows a single text. */
object `ComposableSingletons$FollowUpDialogKt` {

	/**
	 * Key 1836768129 is used in three places: the property name, the first `b.b` argument and the
	 * first `h.h` argument. Every lambda in this object does the same with its own key.
	 */
	internal val `lambda$1836768129`: Function2<g, Int, Unit> = b.b(
		1836768129,
		false,
	) { composer: g, changed: Int ->
		h.d(composer, "C59@2747L33,59@2742L39:FollowUpDialog.kt#uhkhtw")
		// `(changed and 3) != 2` is false only when the low two bits are exactly binary 10. So
		// `changed` = 2 gives false and ends in `composer.z`, while 0, 1 or 3 give true. `changed
		// and 1` goes to `composer.C` as its second argument.
		if (composer.C((changed and 3) != 2, changed and 1)) {
			if (h.c()) {
				// `h.h` takes this lambda's key, `changed` and -1. It runs only when `h.c()` is
				// true, and `h.g` after the `n1.b` call uses the same guard, so both calls happen
				// or neither does.
				h.h(1836768129, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$FollowUpDialogKt.lambda\$1836768129.<anonymous> (FollowUpDialog.kt:59)")
			}
			// The first argument comes from `b.d` with `R.string.fu_title` and the composer. Every
			// other argument up to the composer is null, zero or false, and the trailing ints are
			// 0, 0 and 262142.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.fu_title, composer, 0),
				null,
				0L,
				null,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				262142,
			)
			if (h.c()) {
				h.g()
			}
		} else {
			// Reached only when `composer.C` returns false, so neither `n1.b` nor the `h.h`/`h.g`
			// pair runs on this path.
			composer.z()
		}
	}

	internal val `lambda$1112723178`: Function3<t0, g, Int, Unit> = b.b(
		1112723178,
		false,
	) { rowScope: t0, composer: g, changed: Int ->
		h.d(composer, "C70@3654L34,70@3649L40:FollowUpDialog.kt#uhkhtw")
		// `Function3` lambdas test mask 0x11 against 16 instead. `changed` = 16 (bit 4 set, bit 0
		// clear) gives false and reaches `composer.z`, while 17 gives 17 != 16, which is true.
		if (composer.C((changed and 0x11) != 16, changed and 1)) {
			if (h.c()) {
				h.h(1112723178, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$FollowUpDialogKt.lambda\$1112723178.<anonymous> (FollowUpDialog.kt:70)")
			}
			// Same argument pattern as the title lambda, with `fu_custom` as the resource.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.fu_custom, composer, 0),
				null,
				0L,
				null,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				262142,
			)
			if (h.c()) {
				h.g()
			}
		} else {
			composer.z()
		}
	}

	internal val `lambda$1509970948`: Function2<g, Int, Unit> = b.b(
		1509970948,
		false,
	) { composer: g, changed: Int ->
		h.d(composer, "C71@3777L32,71@3772L38:FollowUpDialog.kt#uhkhtw")
		if (composer.C((changed and 3) != 2, changed and 1)) {
			if (h.c()) {
				h.h(1509970948, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$FollowUpDialogKt.lambda\$1509970948.<anonymous> (FollowUpDialog.kt:71)")
			}
			// `fu_note` is read here with the same `Function2` guard as the title lambda.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.fu_note, composer, 0),
				null,
				0L,
				null,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				262142,
			)
			if (h.c()) {
				h.g()
			}
		} else {
			composer.z()
		}
	}

	internal val `lambda$766900437`: Function3<t0, g, Int, Unit> = b.b(
		766900437,
		false,
	) { rowScope: t0, composer: g, changed: Int ->
		h.d(composer, "C76@4010L32,76@4005L38:FollowUpDialog.kt#uhkhtw")
		if (composer.C((changed and 0x11) != 16, changed and 1)) {
			if (h.c()) {
				h.h(766900437, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$FollowUpDialogKt.lambda\$766900437.<anonymous> (FollowUpDialog.kt:76)")
			}
			// `fu_done`, with the same `Function3` mask test as `fu_custom`.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.fu_done, composer, 0),
				null,
				0L,
				null,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				262142,
			)
			if (h.c()) {
				h.g()
			}
		} else {
			composer.z()
		}
	}

	internal val `lambda$1398748028`: Function3<t0, g, Int, Unit> = b.b(
		1398748028,
		false,
	) { rowScope: t0, composer: g, changed: Int ->
		h.d(composer, "C78@4122L34,78@4117L40:FollowUpDialog.kt#uhkhtw")
		if (composer.C((changed and 0x11) != 16, changed and 1)) {
			if (h.c()) {
				h.h(1398748028, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$FollowUpDialogKt.lambda\$1398748028.<anonymous> (FollowUpDialog.kt:78)")
			}
			// `fx_cancel` is shared with `HomeScreen`'s `lambda$1155503930`, which passes the same
			// resource with identical arguments.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.fx_cancel, composer, 0),
				null,
				0L,
				null,
				0L,
				null,
				null,
				null,
				0L,
				null,
				null,
				0L,
				0,
				false,
				0,
				0,
				null,
				null,
				composer,
				0,
				0,
				262142,
			)
			if (h.c()) {
				h.g()
			}
		} else {
			composer.z()
		}
	}
}
