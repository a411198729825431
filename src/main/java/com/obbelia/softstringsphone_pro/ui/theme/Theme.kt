/*
 * Picks a light or dark Material 3 colour scheme from the stored theme setting and the brand
 * colour resources, then wraps the given content in MaterialTheme with that scheme.
 */
package com.obbelia.softstringsphone_pro.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.obbelia.softstringsphone_pro.AppTheme
import com.obbelia.softstringsphone_pro.R

/** The app's Material theme: light or dark as chosen in the settings ([AppTheme]), the system's
 *  choice by default. */
@Composable
fun SoftphoneTheme(content: @Composable () -> Unit) {
    // Only the exact strings light and dark override the system; any other stored value, including
    // one the settings never wrote, falls back to the system's dark mode flag.
    val dark = when (AppTheme.stored(LocalContext.current)) {
        "light" -> false
        "dark" -> true
        else -> isSystemInDarkTheme()
    }
    val navy = colorResource(R.color.brand_navy)
    val slate = colorResource(R.color.brand_slate)
    // Dark mode uses slate for both primary and secondary, while light mode keeps navy as primary.
    val colors = if (dark) {
        darkColorScheme(
            primary = slate,
            secondary = slate,
            background = colorResource(R.color.window_dark),
            surface = colorResource(R.color.window_dark),
        )
    } else {
        lightColorScheme(
            primary = navy,
            secondary = slate,
            background = colorResource(R.color.window_light),
            surface = colorResource(R.color.window_light),
        )
    }
    MaterialTheme(colorScheme = colors, content = content)
}
