/*
 * Holds ready-made composable lambdas for the home screen as values in nested objects, so each
 * lambda is built once and the same instance is passed to slots on every recomposition. The `() ->
 * Unit` entries fit plain slots such as placeholders, icons and titles. The `RowScope` entries fit
 * slots that lay out their content in a row, such as button content. Visible text is resolved
 * through `stringResource` each time a lambda runs, so it follows the current configuration.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope

import com.obbelia.frittenfax.ui.FitLabel
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

internal object ComposableSingletons {
    // Static composable lambdas used by HomeScreen.
    internal object HomeScreenKt {
        val searchHint: @Composable () -> Unit = {
            Text(stringResource(R.string.search_hint))
        }
        val searchIcon: @Composable () -> Unit = {
            AppIcon(AppIcons.search, null)
        }
        val closeIcon: @Composable () -> Unit = {
            AppIcon(AppIcons.close, stringResource(R.string.close))
        }
        /**
         * The `RowScope` receiver lets this lambda be passed wherever content runs inside a row;
         * the 18dp icon and the text's 6dp start padding sit side by side as one icon-plus-label
         * unit.
         */
        val addContactButton: @Composable RowScope.() -> Unit = {
            AppIcon(AppIcons.personAdd, null, Modifier.size(18.dp))
            Text(stringResource(R.string.box_contact_new), modifier = Modifier.padding(start = 6.dp))
        }
        val syncButton: @Composable RowScope.() -> Unit = {
            AppIcon(AppIcons.sync, null, Modifier.size(18.dp))
            Text(stringResource(R.string.sync_title), modifier = Modifier.padding(start = 6.dp))
        }
        val phonebooksButton: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.phonebooks_button))
        }
        val contactsPermissionButton: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.contacts_permission_button))
        }
        /**
         * Padding is applied before size, so it lies outside the 32dp image: the slot is 12 + 32 +
         * 4 = 48dp wide and 32dp tall. A null description leaves the logo unannounced by
         * accessibility services.
         */
        val appLogo: @Composable () -> Unit = {
            Image(
                painter = painterResource(R.drawable.app_logo),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 12.dp, end = 4.dp)
                    .size(32.dp)
            )
        }

        /**
         * Unlike `searchIcon`, this passes a resource label as the description, so screen readers
         * announce it.
         */
        val searchIconWithText: @Composable () -> Unit = {
            AppIcon(AppIcons.search, stringResource(R.string.search))
        }
        val refreshIcon: @Composable () -> Unit = {
            AppIcon(AppIcons.refresh, stringResource(R.string.refresh))
        }
        val settingsIcon: @Composable () -> Unit = {
            AppIcon(AppIcons.settings, stringResource(R.string.settings_title))
        }
        val headerTitle: @Composable () -> Unit = {
            HeaderTitle(stringResource(R.string.phone_sip_address))
        }

        /**
         * A fixed literal, not a string resource, so it stays the same in every locale.
         */
        val emailText: @Composable () -> Unit = {
            Text("name@sip.linphone.org")
        }
        val phoneCallButton: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.phone_call))
        }
        val cancelButton: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.cancel))
        }
        /**
         * Colour and font size are given here instead of being inherited from the surrounding text
         * style.
         */
        val atSign: @Composable () -> Unit = {
            Text("@", color = MaterialTheme.colorScheme.onSurface, fontSize = 22.sp)
        }
        val phoneNumberHintLabel: @Composable () -> Unit = {
            FitLabel(stringResource(R.string.phone_number_hint))
        }
        val retryButton: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.retry))
        }
        /**
         * The tint is set to `onSurface` here instead of being left to `AppIcon`.
         */
        val notesIcon: @Composable () -> Unit = {
            AppIcon(
                AppIcons.notes,
                stringResource(R.string.notes_title),
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
