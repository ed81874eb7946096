package cn.telderio.wakenote.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Color(Long) reads each literal as 0xAARRGGBB, so the top byte is the alpha.
 */
object GlassColors {
    val LightPrimary = Color(0xFF0A84FF)
    val LightOnPrimary = Color(0xFFFFFFFF)
    val LightPrimaryContainer = Color(0xFFE8F2FF)
    val LightOnPrimaryContainer = Color(0xFF002B6B)

    val LightSecondary = Color(0xFF5E5CE6)
    val LightSecondaryContainer = Color(0xFFEDEBFF)
    val LightOnSecondaryContainer = Color(0xFF1E1B6E)

    val LightTertiary = Color(0xFFFF375F)
    val LightTertiaryContainer = Color(0xFFFFE9EE)
    val LightOnTertiaryContainer = Color(0xFF6B0022)

    val LightError = Color(0xFFFF3B30)
    val LightErrorContainer = Color(0xFFFFEBEA)
    val LightOnErrorContainer = Color(0xFF6B0500)

    val LightSuccess = Color(0xFF30D158)
    val LightWarning = Color(0xFFFF9F0A)

    val LightBackground = Color(0xFFF2F3F7)
    val LightOnBackground = Color(0xFF1C1C1E)
    /**
     * Light surfaces are translucent white: 0xBF is 191/255, about 75% opaque, so the background
     * shows through.
     */
    val LightSurface = Color(0xBFFFFFFF)
    val LightSurfaceElevated = Color(0xF2FFFFFF)
    val LightOnSurface = Color(0xFF1C1C1E)
    val LightOnSurfaceVariant = Color(0xFF6E6E75)
    /**
     * Outlines and shadows are black at low alpha (0x26 is about 15%), so they darken whatever
     * lies beneath.
     */
    val LightOutline = Color(0x26000000)
    val LightOutlineVariant = Color(0x14000000)

    val LightGlassSurface = Color(0xB3FFFFFF)
    val LightGlassSurfaceStrong = Color(0xE6FFFFFF)
    val LightGlassBorder = Color(0x66FFFFFF)
    val LightGlassHighlight = Color(0x99FFFFFF)
    val LightGlassShadow = Color(0x14000000)
    val LightScrim = Color(0x66000000)

    val LightOrb1 = Color(0xFF0A84FF)
    val LightOrb2 = Color(0xFFBF5AF2)
    val LightOrb3 = Color(0xFF5AC8FA)
    val LightOrb4 = Color(0xFFFF375F)

    /**
     * Primary, secondary and tertiary match the light values; only containers and their "on"
     * colors change.
     */
    val DarkPrimary = Color(0xFF0A84FF)
    val DarkOnPrimary = Color(0xFFFFFFFF)
    val DarkPrimaryContainer = Color(0xFF1C3B6B)
    val DarkOnPrimaryContainer = Color(0xFFCFE3FF)

    val DarkSecondary = Color(0xFF5E5CE6)
    val DarkSecondaryContainer = Color(0xFF2A2872)
    val DarkOnSecondaryContainer = Color(0xFFE5E3FF)

    val DarkTertiary = Color(0xFFFF375F)
    val DarkTertiaryContainer = Color(0xFF6B152A)
    val DarkOnTertiaryContainer = Color(0xFFFFD6DF)

    val DarkError = Color(0xFFFF453A)
    val DarkErrorContainer = Color(0xFF6B1412)
    val DarkOnErrorContainer = Color(0xFFFFDAD6)

    val DarkSuccess = Color(0xFF30D158)
    val DarkWarning = Color(0xFFFFD60A)

    val DarkBackground = Color(0xFF0B0B0F)
    val DarkOnBackground = Color(0xFFF5F5F7)
    /**
     * Dark surfaces are mostly clear white: 0x28 is 40/255, about 16%, lightening the near-black
     * background rather than covering it.
     */
    val DarkSurface = Color(0x28FFFFFF)
    val DarkSurfaceElevated = Color(0x33FFFFFF)
    val DarkOnSurface = Color(0xFFF5F5F7)
    val DarkOnSurfaceVariant = Color(0xFF9A9AA2)
    val DarkOutline = Color(0x33FFFFFF)
    val DarkOutlineVariant = Color(0x1AFFFFFF)

    val DarkGlassSurface = Color(0x24FFFFFF)
    val DarkGlassSurfaceStrong = Color(0x3DF2F2F7)
    val DarkGlassBorder = Color(0x29FFFFFF)
    val DarkGlassHighlight = Color(0x1FFFFFFF)
    val DarkGlassShadow = Color(0x80000000)
    val DarkScrim = Color(0x99000000)

    val DarkOrb1 = Color(0xFF0A84FF)
    val DarkOrb2 = Color(0xFFBF5AF2)
    val DarkOrb3 = Color(0xFF64D2FF)
    val DarkOrb4 = Color(0xFFFF375F)

    /**
     * Category and priority colors have a single value each, with no Light or Dark pair.
     */
    val CategoryTrafficViolation = Color(0xFFFF3B30)
    val CategoryVerification = Color(0xFF0A84FF)
    val CategoryBank = Color(0xFF30D158)
    val CategoryPayment = Color(0xFFFF9F0A)
    val CategoryDelivery = Color(0xFF5AC8FA)
    val CategoryPromotion = Color(0xFFBF5AF2)
    val CategoryNotice = Color(0xFFFFD60A)
    val CategoryOther = Color(0xFF8E8E93)

    val PriorityUrgent = Color(0xFFFF3B30)
    val PriorityHigh = Color(0xFFFF9F0A)
    val PriorityMedium = Color(0xFFFFD60A)
    val PriorityLow = Color(0xFF0A84FF)
}
