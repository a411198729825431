package com.obbelia.frittenfax.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Statusfarben des Fax-Bereichs neben dem Material-Farbschema. */
@Immutable
class FaxColors(
    val success: Color,
    val successContainer: Color,
    val warning: Color,
    val warningContainer: Color,
)

/** Die [FaxColors] des aktuellen Themes. */
val LocalFaxColors = staticCompositionLocalOf { LightFaxColors }

private val LightScheme = lightColorScheme(
    primary = LightPrimary,
    secondary = LightSecondary,
    background = LightBackground,
    surface = LightSurface,
    surfaceVariant = LightSurfaceVariant,
    onSurfaceVariant = LightOnSurfaceVariant,
    outlineVariant = LightOutlineVariant,
    error = LightError,
    onBackground = LightOnSurface,
    onSurface = LightOnSurface,
)

private val DarkScheme = darkColorScheme(
    primary = DarkPrimary,
    secondary = DarkSecondary,
    background = DarkBackground,
    surface = DarkSurface,
    surfaceVariant = DarkSurfaceVariant,
    onSurfaceVariant = DarkOnSurfaceVariant,
    outlineVariant = DarkOutlineVariant,
    error = DarkError,
    onBackground = DarkOnSurface,
    onSurface = DarkOnSurface,
)

/** Das Theme des Fax-Bereichs: hell oder dunkel wie das System, mit den Markenfarben. */
@Composable
fun MyApplicationFrittenfaxTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalFaxColors provides if (darkTheme) DarkFaxColors else LightFaxColors) {
        MaterialTheme(colorScheme = if (darkTheme) DarkScheme else LightScheme, content = content)
    }
}
