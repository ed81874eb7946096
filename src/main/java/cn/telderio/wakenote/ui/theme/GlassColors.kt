/*
 * Holds fixed Compose colors in a light set and a dark set that mirror each other name for name,
 * followed by category and priority colors with no mode split. Each value comes from a 0xAARRGGBB
 * literal, so the first byte sets opacity. The surface, outline, glass, shadow and scrim entries
 * use partial alpha so they blend with whatever is drawn beneath them.
 */
package cn.telderio.wakenote.ui.theme

import androidx.compose.ui.graphics.Color

object GlassColors {
    /**
     * Primary, secondary and tertiary keep the same value in the dark set; only their containers
     * change between modes.
     */
    val lightPrimary = Color(0xFF0A84FF)
    val lightOnPrimary = Color(0xFFFFFFFF)
    val lightPrimaryContainer = Color(0xFFE8F2FF)
    val lightOnPrimaryContainer = Color(0xFF002B6B)

    val lightSecondary = Color(0xFF5E5CE6)
    val lightSecondaryContainer = Color(0xFFEDEBFF)
    val lightOnSecondaryContainer = Color(0xFF1E1B6E)

    val lightTertiary = Color(0xFFFF375F)
    val lightTertiaryContainer = Color(0xFFFFE9EE)
    val lightOnTertiaryContainer = Color(0xFF6B0022)

    val lightError = Color(0xFFFF3B30)
    val lightErrorContainer = Color(0xFFFFEBEA)
    val lightOnErrorContainer = Color(0xFF6B0500)

    val lightSuccess = Color(0xFF30D158)
    val lightWarning = Color(0xFFFF9F0A)

    val lightBackground = Color(0xFFF2F3F7)
    val lightOnBackground = Color(0xFF1C1C1E)
    /**
     * Alpha 0xBF is about 75%, so surfaces let the background show through; the elevated surface
     * at 0xF2 is about 95%.
     */
    val lightSurface = Color(0xBFFFFFFF)
    val lightSurfaceElevated = Color(0xF2FFFFFF)
    val lightOnSurface = Color(0xFF1C1C1E)
    val lightOnSurfaceVariant = Color(0xFF6E6E75)
    /**
     * Outlines are black at low alpha (0x26 ≈ 15%, 0x14 ≈ 8%), so they darken whatever lies under
     * them.
     */
    val lightOutline = Color(0x26000000)
    val lightOutlineVariant = Color(0x14000000)

    val lightGlassSurface = Color(0xB3FFFFFF)
    val lightGlassSurfaceStrong = Color(0xE6FFFFFF)
    val lightGlassBorder = Color(0x66FFFFFF)
    val lightGlassHighlight = Color(0x99FFFFFF)
    val lightGlassShadow = Color(0x14000000)
    val lightScrim = Color(0x66000000)

    val lightOrb1 = Color(0xFF0A84FF)
    val lightOrb2 = Color(0xFFBF5AF2)
    val lightOrb3 = Color(0xFF5AC8FA)
    val lightOrb4 = Color(0xFFFF375F)

    val darkPrimary = Color(0xFF0A84FF)
    val darkOnPrimary = Color(0xFFFFFFFF)
    val darkPrimaryContainer = Color(0xFF1C3B6B)
    val darkOnPrimaryContainer = Color(0xFFCFE3FF)

    val darkSecondary = Color(0xFF5E5CE6)
    val darkSecondaryContainer = Color(0xFF2A2872)
    val darkOnSecondaryContainer = Color(0xFFE5E3FF)

    val darkTertiary = Color(0xFFFF375F)
    val darkTertiaryContainer = Color(0xFF6B152A)
    val darkOnTertiaryContainer = Color(0xFFFFD6DF)

    val darkError = Color(0xFFFF453A)
    val darkErrorContainer = Color(0xFF6B1412)
    val darkOnErrorContainer = Color(0xFFFFDAD6)

    val darkSuccess = Color(0xFF30D158)
    val darkWarning = Color(0xFFFFD60A)

    val darkBackground = Color(0xFF0B0B0F)
    val darkOnBackground = Color(0xFFF5F5F7)
    /**
     * Dark surfaces are white at low alpha (0x28 ≈ 16%) over the near-black background, so they
     * lighten it instead of using opaque greys.
     */
    val darkSurface = Color(0x28FFFFFF)
    val darkSurfaceElevated = Color(0x33FFFFFF)
    val darkOnSurface = Color(0xFFF5F5F7)
    val darkOnSurfaceVariant = Color(0xFF9A9AA2)
    val darkOutline = Color(0x33FFFFFF)
    val darkOutlineVariant = Color(0x1AFFFFFF)

    val darkGlassSurface = Color(0x24FFFFFF)
    val darkGlassSurfaceStrong = Color(0x3DF2F2F7)
    val darkGlassBorder = Color(0x29FFFFFF)
    val darkGlassHighlight = Color(0x1FFFFFFF)
    /**
     * Shadow and scrim are heavier than in the light set: 0x80 ≈ 50% and 0x99 ≈ 60% black, against
     * 0x14 and 0x66.
     */
    val darkGlassShadow = Color(0x80000000)
    val darkScrim = Color(0x99000000)

    val darkOrb1 = Color(0xFF0A84FF)
    val darkOrb2 = Color(0xFFBF5AF2)
    val darkOrb3 = Color(0xFF64D2FF)
    val darkOrb4 = Color(0xFFFF375F)

    /**
     * These colors have one value for both modes, and some repeat palette values:
     * categoryTrafficViolation and priorityUrgent both equal lightError.
     */
    val categoryTrafficViolation = Color(0xFFFF3B30)
    val categoryVerification = Color(0xFF0A84FF)
    val categoryBank = Color(0xFF30D158)
    val categoryPayment = Color(0xFFFF9F0A)
    val categoryDelivery = Color(0xFF5AC8FA)
    val categoryPromotion = Color(0xFFBF5AF2)
    val categoryNotice = Color(0xFFFFD60A)
    val categoryOther = Color(0xFF8E8E93)

    val priorityUrgent = Color(0xFFFF3B30)
    val priorityHigh = Color(0xFFFF9F0A)
    val priorityMedium = Color(0xFFFFD60A)
    val priorityLow = Color(0xFF0A84FF)
}
