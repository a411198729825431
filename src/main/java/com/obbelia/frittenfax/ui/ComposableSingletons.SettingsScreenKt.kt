/*
 * Holds one prebuilt lambda per fixed caption of the settings screen, covering field labels, their
 * hints, button captions and logout texts, each selected by an R.string id. Every lambda takes the
 * composer and a $changed bit mask, and some also take a t0 receiver first. Each one passes a
 * location string to h.d, then lets composer.C decide from two values derived from $changed
 * whether to run its body. The body is a single n1.b call, given the result of
 * androidx.compose.ui.res.b.d for the lambda's resource id; otherwise composer.z() runs. The
 * lambdas share no state besides this object, and each field is built once with the object and
 * reused by every caller.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h

import com.obbelia.frittenfax.R

// Cached composable lambdas that render the static texts of the settings screen.
internal object `ComposableSingletons$SettingsScreenKt` {
	/**
	 * Shape shared by most fields here: the composer first, then the $changed mask, with no
	 * receiver. The number given to androidx.compose.runtime.internal.b.b equals the one in the
	 * field name, where a leading underscore stands for the minus sign, and equals the one later
	 * passed to h.h. When editing or adding a field, keep all three equal and distinct from every
	 * other field in the object. The trailing cast only restates the declared type. This field
	 * shows R.string.settings_ident.
	 */
	val `lambda$_976265281`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-976265281, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C168@8428L39,168@8423L45:SettingsScreen.kt#uhkhtw")
				// composer.C receives two values built from $changed. The first is false only when
				// the low two bits are exactly 2. For $changed = 2, 2 and 3 = 2, so it is false;
				// for 0, 1 or 3 it is true. The second value is the lowest bit, so 2 gives 0 and 3
				// gives 1. The Boolean that composer.C returns picks between the body and the else
				// branch.
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					// h.h and the later h.g run only when h.c() returns true. When it returns
					// false, the body is just n1.b, after the h.d call and the guard above.
					if (h.c()) {
						// Arguments are this lambda's own key, the incoming $changed, -1, and a
						// label naming this lambda. The key must match the number given to b.b for
						// the same field.
						h.h(
								-976265281,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-976265281.<anonymous> (SettingsScreen.kt:168)",
						)
					}

					// Only the resource id differs between the n1.b calls in this object. Every
					// other argument, including the closing 0, 0, 262142, is identical in all of
					// them, so changing a caption means changing just that id.
					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_ident, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						// Kept under the same h.c() test as the h.h call before n1.b, so both run
						// or neither does in one pass, as long as h.c() answers the same both
						// times.
						h.g();
					}
				} else {
					// Runs instead of the body when composer.C returned false, so on that pass
					// neither n1.b nor the h.h and h.g pair is called.
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Same shape, guard and argument list as the first field, shown with
	 * R.string.settings_ident_hint. Every field whose id ends in _hint is declared directly after
	 * the field for its label.
	 */
	val `lambda$_1855142132`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-1855142132, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C169@8516L44,169@8511L50:SettingsScreen.kt#uhkhtw")
				// Worked case: $changed = 6 gives 6 and 3 = 2, so composer.C gets false and 0.
				// With $changed = 7 it gets true and 1, since 7 and 3 = 3.
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-1855142132,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-1855142132.<anonymous> (SettingsScreen.kt:169)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_ident_hint, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.settings_header. Like every two-parameter field, it takes no receiver, so it
	 * fits only slots typed (g, Int) -> Unit.
	 */
	val `lambda$_1525443096`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-1525443096, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C175@8891L40,175@8886L46:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-1525443096,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-1525443096.<anonymous> (SettingsScreen.kt:175)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_header, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Hint companion of the header field above. Only the resource id and the key differ from it.
	 */
	val `lambda$_17539595`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-17539595, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C176@8980L45,176@8975L51:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-17539595,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-17539595.<anonymous> (SettingsScreen.kt:176)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_header_hint, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.settings_calling. It uses the standard two-parameter guard with mask 0x3 and
	 * compared value 0x2.
	 */
	val `lambda$_765308857`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-765308857, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C181@9308L41,181@9303L47:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-765308857,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-765308857.<anonymous> (SettingsScreen.kt:181)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_calling, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Hint companion of the calling field above, with its own key 742594644. Positive and negative
	 * keys are both used in this object; only uniqueness matters.
	 */
	val `lambda$742594644`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(742594644, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C182@9398L46,182@9393L52:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								742594644,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$742594644.<anonymous> (SettingsScreen.kt:182)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_calling_hint, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.settings_test_number, followed by its hint field and then by the first lambda
	 * with a receiver.
	 */
	val `lambda$_5174618`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-5174618, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C188@9823L45,188@9818L51:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-5174618,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-5174618.<anonymous> (SettingsScreen.kt:188)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_test_number, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Hint for the test number. Its h.d string, like every other one, is passed before the guard,
	 * so it runs even when the body is skipped.
	 */
	val `lambda$1502728883`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(1502728883, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C189@9917L50,189@9912L56:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								1502728883,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1502728883.<anonymous> (SettingsScreen.kt:189)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_test_number_hint, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * First three-parameter field. A t0 receiver named $this$OutlinedButton comes before the
	 * composer. The body never reads the receiver; it only makes the lambda match a (t0, g, Int)
	 * -> Unit slot. Shows R.string.settings_test_send.
	 */
	val `lambda$_428397543`: (t0, g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-428397543, false) { `$this$OutlinedButton`: t0, composer: g, `$changed`: Int ->
				h.d(composer, "C217@11849L43,217@11844L49:SettingsScreen.kt#uhkhtw")
				// With a receiver present, the guard masks $changed with 0x11 and compares the
				// result to 0x10. So $changed = 0x10 gives false and 0, 0x11 gives true and 1, and
				// 0 gives true and 0. The low bit is passed on exactly as in the two-parameter
				// fields.
				if (composer.C(`$changed` and 0x11 != 0x10, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-428397543,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-428397543.<anonymous> (SettingsScreen.kt:217)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_test_send, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					// As in the two-parameter fields, composer.z() stands in for the whole body
					// when the 0x11 guard yields false.
					composer.z();
				}
			} as (t0, g, Int) -> Unit
	/**
	 * Uses an id from the fx_ prefixed group of resources. In every other respect it matches the
	 * settings_ fields around it.
	 */
	val `lambda$1530587922`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(1530587922, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C226@12289L44,226@12284L50:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								1530587922,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1530587922.<anonymous> (SettingsScreen.kt:226)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.fx_settings_country, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.fx_settings_prefix with the two-parameter guard. Its key 369412923 appears in
	 * the field name, in b.b and in h.h.
	 */
	val `lambda$369412923`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(369412923, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C232@12736L43,232@12731L49:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								369412923,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$369412923.<anonymous> (SettingsScreen.kt:232)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.fx_settings_prefix, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.fx_settings_controller. Its hint below uses a settings_ id rather than an fx_
	 * id, so the two ids do not share a prefix.
	 */
	val `lambda$78879990`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(78879990, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C239@13171L47,239@13166L53:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								78879990,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$78879990.<anonymous> (SettingsScreen.kt:239)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.fx_settings_controller, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Hint field for the controller label above. Its body matches the other hint fields, with only
	 * the id and key changed.
	 */
	val `lambda$1586783491`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(1586783491, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C240@13267L49,240@13262L55:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								1586783491,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1586783491.<anonymous> (SettingsScreen.kt:240)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_controller_hint, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Three-parameter field whose receiver is named $this$TextButton instead of
	 * $this$OutlinedButton. The guard and body are the same, and the receiver's name is the only
	 * difference between the two kinds. Shows R.string.settings_ecm_forget.
	 */
	val `lambda$1717235206`: (t0, g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(1717235206, false) { `$this$TextButton`: t0, composer: g, `$changed`: Int ->
				h.d(composer, "C252@14165L44,252@14160L50:SettingsScreen.kt#uhkhtw")
				// Same 0x11 and 0x10 test as the OutlinedButton fields. For example, $changed =
				// 0x13 gives 0x11, which is not 0x10, so the body runs with low bit 1.
				if (composer.C(`$changed` and 0x11 != 0x10, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								1717235206,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1717235206.<anonymous> (SettingsScreen.kt:252)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_ecm_forget, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (t0, g, Int) -> Unit
	/**
	 * Shows R.string.settings_retries. It has no hint field; only some labels in this object are
	 * followed by one.
	 */
	val `lambda$1608709011`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(1608709011, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C276@15408L41,276@15403L47:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								1608709011,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1608709011.<anonymous> (SettingsScreen.kt:276)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_retries, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.settings_delay, also without a companion hint field.
	 */
	val `lambda$447534012`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(447534012, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C282@15826L39,282@15821L45:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								447534012,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$447534012.<anonymous> (SettingsScreen.kt:282)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_delay, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.settings_cover_company. It starts a run of label and hint pairs for the cover
	 * texts.
	 */
	val `lambda$235122168`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(235122168, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C294@16423L47,294@16418L53:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								235122168,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$235122168.<anonymous> (SettingsScreen.kt:294)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_cover_company, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Hint for the cover company label, declared right after it like the other hint fields.
	 */
	val `lambda$1743025669`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(1743025669, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C295@16519L52,295@16514L58:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								1743025669,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1743025669.<anonymous> (SettingsScreen.kt:295)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_cover_company_hint, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.settings_cover_footer, with its hint in the next field.
	 */
	val `lambda$756219361`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(756219361, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C300@16845L46,300@16840L52:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								756219361,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$756219361.<anonymous> (SettingsScreen.kt:300)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_cover_footer, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Hint for the cover footer label. It is the last two-parameter field before the two
	 * OutlinedButton captions below.
	 */
	val `lambda$_1847462226`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-1847462226, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C301@16940L51,301@16935L57:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-1847462226,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-1847462226.<anonymous> (SettingsScreen.kt:301)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_cover_footer_hint, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * OutlinedButton receiver again, showing R.string.settings_logo_remove. The t0 parameter is
	 * unused, as in every receiver lambda here.
	 */
	val `lambda$_396656013`: (t0, g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-396656013, false) { `$this$OutlinedButton`: t0, composer: g, `$changed`: Int ->
				h.d(composer, "C310@17672L45,310@17667L51:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x11 != 0x10, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-396656013,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-396656013.<anonymous> (SettingsScreen.kt:310)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_logo_remove, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (t0, g, Int) -> Unit
	/**
	 * Shows R.string.settings_cover_preview as an OutlinedButton caption. The same id returns
	 * later in a two-parameter field. The two fields are not interchangeable because their
	 * function types differ.
	 */
	val `lambda$_1544959022`: (t0, g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-1544959022, false) { `$this$OutlinedButton`: t0, composer: g, `$changed`: Int ->
				h.d(composer, "C335@19225L47,335@19220L53:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x11 != 0x10, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-1544959022,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-1544959022.<anonymous> (SettingsScreen.kt:335)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_cover_preview, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					// When composer.C returns false, n1.b is not called, so the preview caption is
					// not produced on that pass.
					composer.z();
				}
			} as (t0, g, Int) -> Unit
	/**
	 * Shows R.string.logout_title. The logout texts use ids without the settings_ prefix, yet they
	 * sit in this same object.
	 */
	val `lambda$667781595`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(667781595, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C397@22807L37,397@22802L43:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								667781595,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$667781595.<anonymous> (SettingsScreen.kt:397)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.logout_title, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Shows R.string.logout_message. It follows the title field and uses the same two-parameter
	 * guard.
	 */
	val `lambda$970668986`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(970668986, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C398@22875L39,398@22870L45:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								970668986,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$970668986.<anonymous> (SettingsScreen.kt:398)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.logout_message, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * TextButton receiver showing R.string.menu_logout. The receiver mask 0x11 applies here as
	 * well.
	 */
	val `lambda$_1245599422`: (t0, g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-1245599422, false) { `$this$TextButton`: t0, composer: g, `$changed`: Int ->
				h.d(composer, "C400@23032L36,400@23027L42:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x11 != 0x10, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-1245599422,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-1245599422.<anonymous> (SettingsScreen.kt:400)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.menu_logout, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (t0, g, Int) -> Unit
	/**
	 * TextButton receiver showing R.string.fx_cancel, the second of the two TextButton captions
	 * next to the logout texts.
	 */
	val `lambda$_639824640`: (t0, g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-639824640, false) { `$this$TextButton`: t0, composer: g, `$changed`: Int ->
				h.d(composer, "C402@23172L34,402@23167L40:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x11 != 0x10, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-639824640,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-639824640.<anonymous> (SettingsScreen.kt:402)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.fx_cancel, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (t0, g, Int) -> Unit
	/**
	 * Second use of R.string.settings_cover_preview, this time without a receiver. It carries its
	 * own key, -573532131, so it sits alongside the OutlinedButton field with the same id.
	 */
	val `lambda$_573532131`: (g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(-573532131, false) { composer: g, `$changed`: Int ->
				h.d(composer, "C411@23393L47,411@23388L53:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x3 != 0x2, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								-573532131,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$-573532131.<anonymous> (SettingsScreen.kt:411)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.settings_cover_preview, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					composer.z();
				}
			} as (g, Int) -> Unit
	/**
	 * Last field: a TextButton receiver showing R.string.fx_ok. A field added after it needs a key
	 * used by no other field, written the same way in its name, in b.b and in h.h.
	 */
	val `lambda$1152718980`: (t0, g, Int) -> Unit =
			androidx.compose.runtime.internal.b.b(1152718980, false) { `$this$TextButton`: t0, composer: g, `$changed`: Int ->
				h.d(composer, "C419@23805L30,419@23800L36:SettingsScreen.kt#uhkhtw")
				if (composer.C(`$changed` and 0x11 != 0x10, `$changed` and 0x1)) {
					if (h.c()) {
						h.h(
								1152718980,
								`$changed`,
								-1,
								"com.obbelia.frittenfax.ui.ComposableSingletons\$SettingsScreenKt.lambda\$1152718980.<anonymous> (SettingsScreen.kt:419)",
						)
					}

					n1.b(
							androidx.compose.ui.res.b.d(R.string.fx_ok, composer, 0),
							null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
							composer, 0, 0, 262142,
					)
					if (h.c()) {
						h.g();
					}
				} else {
					// The final else branch: composer.z() replaces the fx_ok body whenever the
					// 0x11 guard fails, for example with $changed = 0x10.
					composer.z();
				}
			} as (t0, g, Int) -> Unit
}
