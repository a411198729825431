/*
 * Holds eight composable lambdas for `HomeScreen`, each created once through `b.b` with its own
 * key and `false`. Each runs the same guarded sequence as the `FollowUpDialog` ones: `h.d`, a bit
 * test on `changed` choosing between the content call and `composer.z`, and `h.h`/`h.g` around the
 * content, each guarded by `h.c()`. Seven pass a string resource to `n1.b` (`box_check` twice),
 * and one passes `FaxIcons.settings` to `FaxIcon`. Two `n1.b` calls fill the seventh argument from
 * `androidx.compose.ui.text.font.g.i.a()`, and their trailing ints change with it. Five lambdas
 * are `Function3` with a `t0` first argument, and three are `Function2`.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.g0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.ui.theme.FaxIcons

/** Composable lambda singletons for the dialogs and buttons of `HomeScreen`. */
object `ComposableSingletons$HomeScreenKt` {

	/**
	 * The trailing ints here are 1572864 and 262078 rather than the 0 and 262142 used elsewhere.
	 * In the shown calls this change happens exactly when the seventh argument is `g.i.a()`
	 * instead of null, so the three values move together.
	 */
	internal val `lambda$2128465368`: Function3<t0, g, Int, Unit> = b.b(
		2128465368,
		false,
	) { rowScope: t0, composer: g, changed: Int ->
		h.d(composer, "C579@29809L39,579@29804L75:HomeScreen.kt#uhkhtw")
		// Mask 0x11 against 16: `changed` = 16 gives false and goes to `composer.z`, while 0, 1 or
		// 17 give true and run `n1.b`.
		if (composer.C((changed and 0x11) != 16, changed and 1)) {
			if (h.c()) {
				h.h(2128465368, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$HomeScreenKt.lambda\$2128465368.<anonymous> (HomeScreen.kt:579)")
			}
			// Reads `R.string.ready_test_fax` through `b.d` with the composer.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.ready_test_fax, composer, 0),
				null,
				0L,
				null,
				0L,
				null,
				androidx.compose.ui.text.font.g.i.a(),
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
				1572864,
				0,
				262078,
			)
			if (h.c()) {
				h.g()
			}
		} else {
			composer.z()
		}
	}

	internal val `lambda$1155503930`: Function3<t0, g, Int, Unit> = b.b(
		1155503930,
		false,
	) { rowScope: t0, composer: g, changed: Int ->
		h.d(composer, "C469@24295L34,469@24290L40:HomeScreen.kt#uhkhtw")
		if (composer.C((changed and 0x11) != 16, changed and 1)) {
			if (h.c()) {
				h.h(1155503930, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$HomeScreenKt.lambda\$1155503930.<anonymous> (HomeScreen.kt:469)")
			}
			// Arguments match `FollowUpDialog`'s `fx_cancel` lambda exactly.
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

	/**
	 * Negative keys such as -1697398032 appear unchanged in the backticked name, in `b.b` and in
	 * `h.h`.
	 */
	internal val `lambda$-1697398032`: Function3<t0, g, Int, Unit> = b.b(
		-1697398032,
		false,
	) { rowScope: t0, composer: g, changed: Int ->
		h.d(composer, "C355@17668L34,355@17663L70:HomeScreen.kt#uhkhtw")
		if (composer.C((changed and 0x11) != 16, changed and 1)) {
			if (h.c()) {
				h.h(-1697398032, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$HomeScreenKt.lambda\$-1697398032.<anonymous> (HomeScreen.kt:355)")
			}
			// `box_check` again, but with the seventh argument set. `lambda$672076860` shows the
			// same resource with that argument null and trailing ints 0, 0, 262142.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.box_check, composer, 0),
				null,
				0L,
				null,
				0L,
				null,
				androidx.compose.ui.text.font.g.i.a(),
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
				1572864,
				0,
				262078,
			)
			if (h.c()) {
				h.g()
			}
		} else {
			composer.z()
		}
	}

	internal val `lambda$-1819812038`: Function2<g, Int, Unit> = b.b(
		-1819812038,
		false,
	) { composer: g, changed: Int ->
		h.d(composer, "C322@15506L11,322@15452L83:HomeScreen.kt#uhkhtw")
		// `Function2` form: mask 3 against 2, so `changed` = 2 skips to `composer.z` and 3 runs
		// `FaxIcon`.
		if (composer.C((changed and 3) != 2, changed and 1)) {
			if (h.c()) {
				h.h(-1819812038, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$HomeScreenKt.lambda\$-1819812038.<anonymous> (HomeScreen.kt:322)")
			}
			// No string resource is read here. `FaxIcon` gets `FaxIcons.settings`, two nulls, the
			// `j()` value from `g0.a.a(composer, g0.b)`, the composer, and the ints 48 and 4.
			FaxIcon(
				FaxIcons.settings,
				null,
				null,
				g0.a.a(composer, g0.b).j(),
				composer,
				48,
				4,
			)
			if (h.c()) {
				h.g()
			}
		} else {
			// Only taken when `composer.C` is false, and on this path `g0.a.a` is never called.
			composer.z()
		}
	}

	internal val `lambda$672076860`: Function3<t0, g, Int, Unit> = b.b(
		672076860,
		false,
	) { rowScope: t0, composer: g, changed: Int ->
		h.d(composer, "C185@8369L34,185@8364L40:HomeScreen.kt#uhkhtw")
		if (composer.C((changed and 0x11) != 16, changed and 1)) {
			if (h.c()) {
				h.h(672076860, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$HomeScreenKt.lambda\$672076860.<anonymous> (HomeScreen.kt:185)")
			}
			n1.b(
				androidx.compose.ui.res.b.d(R.string.box_check, composer, 0),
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

	internal val `lambda$-1258424966`: Function3<t0, g, Int, Unit> = b.b(
		-1258424966,
		false,
	) { rowScope: t0, composer: g, changed: Int ->
		h.d(composer, "C187@8502L30,187@8497L36:HomeScreen.kt#uhkhtw")
		if (composer.C((changed and 0x11) != 16, changed and 1)) {
			if (h.c()) {
				h.h(-1258424966, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$HomeScreenKt.lambda\$-1258424966.<anonymous> (HomeScreen.kt:187)")
			}
			// `fx_ok` with the plain argument pattern: seventh argument null, trailing ints 0, 0,
			// 262142.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.fx_ok, composer, 0),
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

	internal val `lambda$-1274086220`: Function2<g, Int, Unit> = b.b(
		-1274086220,
		false,
	) { composer: g, changed: Int ->
		h.d(composer, "C183@8206L39,183@8201L45:HomeScreen.kt#uhkhtw")
		if (composer.C((changed and 3) != 2, changed and 1)) {
			if (h.c()) {
				h.h(-1274086220, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$HomeScreenKt.lambda\$-1274086220.<anonymous> (HomeScreen.kt:183)")
			}
			// `capi_help_text`, read under the `Function2` guard like `capi_help_title` below.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.capi_help_text, composer, 0),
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

	internal val `lambda$1838648341`: Function2<g, Int, Unit> = b.b(
		1838648341,
		false,
	) { composer: g, changed: Int ->
		h.d(composer, "C182@8135L40,182@8130L46:HomeScreen.kt#uhkhtw")
		if (composer.C((changed and 3) != 2, changed and 1)) {
			if (h.c()) {
				h.h(1838648341, changed, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$HomeScreenKt.lambda\$1838648341.<anonymous> (HomeScreen.kt:182)")
			}
			// `capi_help_title` with the same arguments as the help text apart from the resource
			// id.
			n1.b(
				androidx.compose.ui.res.b.d(R.string.capi_help_title, composer, 0),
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
