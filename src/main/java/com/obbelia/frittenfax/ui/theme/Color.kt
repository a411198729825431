/*
 * Defines the brand colours and the light and dark role colours, then builds one fax status
 * palette per scheme from that scheme's success and error values.
 */
package com.obbelia.frittenfax.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Brand colours
val BrandBlue = Color(0xFF5F6B8A)
val BrandViolet = Color(0xFF23262F)
/**
 * Fades from BrandBlue to BrandViolet; without offsets, linearGradient spans the drawn area from
 * top-left to bottom-right.
 */
val BrandGradient: Brush =
    Brush.linearGradient(colors = listOf(BrandBlue, BrandViolet))

// Role colours — light scheme
val LightPrimary = Color(0xFF4A5674)
/**
 * Aliases BrandBlue, so editing BrandBlue also changes this colour.
 */
val LightSecondary = BrandBlue
val LightBackground = Color(0xFFF8F9FD)
val LightSurface = Color(0xFFFFFFFF)
val LightSurfaceVariant = Color(0xFFE0E3EC)
val LightOnSurfaceVariant = Color(0xFF454956)
val LightOutlineVariant = Color(0xFFC5C9D5)
val LightError = Color(0xFFC2410C)
val LightSuccess = Color(0xFF15803D)
val LightSuccessContainer = Color(0xFFE5F6EA)
val LightOnSurface = Color(0xFF151A2E)

// Role colours — dark scheme
val DarkPrimary = Color(0xFFB4C0E0)
val DarkSecondary = Color(0xFFC0C8E0)
val DarkBackground = Color(0xFF1A1C23)
val DarkSurface = Color(0xFF1F222A)
val DarkSurfaceVariant = Color(0xFF3A3F4C)
val DarkOnSurfaceVariant = Color(0xFFC4C8D4)
val DarkOutlineVariant = Color(0xFF444955)
val DarkError = Color(0xFFFB923C)
val DarkSuccess = Color(0xFF4ADE80)
val DarkSuccessContainer = Color(0xFF10301D)
val DarkOnSurface = Color(0xFFE7E9F3)

// Fax status palettes
val LightFaxColors =
    FaxColors(
        LightSuccess,
        LightSuccessContainer,
        LightError,
        Color(0xFFFFEDE0),
    )

/**
 * Mirrors LightFaxColors with dark values in the same argument order; the fourth argument is a
 * literal shared with no role colour.
 */
val DarkFaxColors =
    FaxColors(
        DarkSuccess,
        DarkSuccessContainer,
        DarkError,
        Color(0xFF3A2410),
    )
