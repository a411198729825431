/*
 * Shows a dialog whose whole content comes from FaxListController state, so it recomposes as that
 * state changes. Both buttons call back into the controller, and capiTesting marks a run in
 * progress.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R

@Composable
fun CapiStatusDialog(controller: FaxListController) {
    // Nothing is drawn while capiStatus is null, so the dialog stays up until the controller
    // clears that value.
    controller.capiStatus?.let { status ->
        AlertDialog(
            onDismissRequest = controller::dismissCapiStatus,
            confirmButton = {
                TextButton(onClick = controller::dismissCapiStatus, enabled = !controller.capiTesting) {
                    Text(stringResource(R.string.fx_ok))
                }
            },
            dismissButton = controller.capiSuggest?.let { suggested ->
                {
                    // This button exists only when capiSuggest is non-null, and that value fills
                    // the label's format argument.
                    TextButton(
                        onClick = controller::acceptController,
                        enabled = !controller.capiTesting,
                    ) {
                        Text(stringResource(R.string.fx_settings_controller) + ": $suggested")
                    }
                }
            },
            title = {
                Text(stringResource(R.string.capi_test_title))
            },
            text = {
                Column {
                    // The status text is shown as it stands, with no string resource lookup.
                    Text(status)
                    // The same capiTesting flag that disables both buttons also adds this spinner,
                    // so neither button can be pressed while it spins.
                    if (controller.capiTesting) {
                        CircularProgressIndicator(modifier = Modifier.padding(top = 16.dp))
                    }
                }
            },
        )
    }
}
