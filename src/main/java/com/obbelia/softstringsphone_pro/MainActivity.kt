package com.obbelia.softstringsphone_pro

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.ui.InCallOverlay
import com.obbelia.softstringsphone_pro.ui.LegalNoticeDialog

/** The app's launcher activity: hosts the root composable in the app's language. */
class MainActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) { AppRoot(this) }
            }
        }
    }
}

@Composable
private fun AppRoot(activity: MainActivity) {
    // Results arrive here; each permission is checked again where it is used.
    val startPermissions = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()) { }
    var legalAccepted by remember { mutableStateOf(LegalNotice.accepted(activity)) }
    // The legal notice comes before anything else; leaving it closes the app.
    if (!legalAccepted) {
        LegalNoticeDialog(
            onAccept = {
                LegalNotice.accept(activity)
                legalAccepted = true
            },
            onDismiss = { activity.finish() },
        )
    }
    // A call covers everything else.
    InCallOverlay()
}
