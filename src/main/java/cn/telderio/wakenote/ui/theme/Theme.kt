/*
 * Themes the app's Compose UI by choosing a light or dark Material 3 color scheme and a matching
 * set of extended glass colors, both picked by one flag. The extended colors go into a
 * CompositionLocal, and MaterialTheme then receives the chosen scheme, shapes from GlassShapes and
 * the shared Typography. Code below the theme reads the extended set through
 * WakeNoteTheme.extended or LocalExtendedColors.current. The light and dark extended sets use the
 * same category colors. They differ only in the glass, elevated-surface, success and warning
 * colors and in isDark.
 */
package cn.telderio.wakenote.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** 自定义扩展颜色访问器（带玻璃拟态工具色） */
val LocalExtendedColors: ProvidableCompositionLocal<ExtendedColors> = staticCompositionLocalOf { lightExtended() }

/**
 * The object has the same name as the composable function below, and Kotlin keeps the two apart.
 * WakeNoteTheme.extended resolves to this object, while WakeNoteTheme(...) { } calls the function.
 */
object WakeNoteTheme {
    val extended: ExtendedColors @Composable get() = LocalExtendedColors.current
}

/** M3 浅色配色 */
private val LightColorScheme = lightColorScheme(
    primary = GlassColors.lightPrimary,
    onPrimary = GlassColors.lightOnPrimary,
    primaryContainer = GlassColors.lightPrimaryContainer,
    onPrimaryContainer = GlassColors.lightOnPrimaryContainer,
    inversePrimary = Color(0xFF7BB8FF),
    secondary = GlassColors.lightSecondary,
    onSecondary = Color.White,
    secondaryContainer = GlassColors.lightSecondaryContainer,
    onSecondaryContainer = GlassColors.lightOnSecondaryContainer,
    tertiary = GlassColors.lightTertiary,
    onTertiary = Color.White,
    tertiaryContainer = GlassColors.lightTertiaryContainer,
    onTertiaryContainer = GlassColors.lightOnTertiaryContainer,
    background = GlassColors.lightBackground,
    onBackground = GlassColors.lightOnBackground,
    surface = Color.Transparent,
    onSurface = GlassColors.lightOnSurface,
    surfaceVariant = Color(0xFFECEEF3),
    onSurfaceVariant = GlassColors.lightOnSurfaceVariant,
    inverseSurface = Color(0xFF1C1C1E),
    inverseOnSurface = Color(0xFFF5F5F7),
    error = GlassColors.lightError,
    onError = Color.White,
    errorContainer = GlassColors.lightErrorContainer,
    onErrorContainer = GlassColors.lightOnErrorContainer,
    outline = GlassColors.lightOutline,
    outlineVariant = GlassColors.lightOutlineVariant,
    scrim = GlassColors.lightScrim
)

/** M3 深色配色 */
private val DarkColorScheme = darkColorScheme(
    primary = GlassColors.darkPrimary,
    onPrimary = GlassColors.darkOnPrimary,
    primaryContainer = GlassColors.darkPrimaryContainer,
    onPrimaryContainer = GlassColors.darkOnPrimaryContainer,
    inversePrimary = Color(0xFF0A84FF),
    secondary = GlassColors.darkSecondary,
    onSecondary = Color.White,
    secondaryContainer = GlassColors.darkSecondaryContainer,
    onSecondaryContainer = GlassColors.darkOnSecondaryContainer,
    tertiary = GlassColors.darkTertiary,
    onTertiary = Color.White,
    tertiaryContainer = GlassColors.darkTertiaryContainer,
    onTertiaryContainer = GlassColors.darkOnTertiaryContainer,
    background = GlassColors.darkBackground,
    onBackground = GlassColors.darkOnBackground,
    surface = Color.Transparent,
    onSurface = GlassColors.darkOnSurface,
    surfaceVariant = Color(0xFF1F1F28),
    onSurfaceVariant = GlassColors.darkOnSurfaceVariant,
    inverseSurface = Color(0xFFF5F5F7),
    inverseOnSurface = Color(0xFF1C1C1E),
    error = GlassColors.darkError,
    onError = Color.White,
    errorContainer = GlassColors.darkErrorContainer,
    onErrorContainer = GlassColors.darkOnErrorContainer,
    outline = GlassColors.darkOutline,
    outlineVariant = GlassColors.darkOutlineVariant,
    scrim = GlassColors.darkScrim
)

/** 浅色扩展颜色 */
private fun lightExtended() = ExtendedColors(
    glassSurface = GlassColors.lightGlassSurface,
    glassSurfaceStrong = GlassColors.lightGlassSurfaceStrong,
    glassBorder = GlassColors.lightGlassBorder,
    glassHighlight = GlassColors.lightGlassHighlight,
    glassShadow = GlassColors.lightGlassShadow,
    surfaceElevated = GlassColors.lightSurfaceElevated,
    success = GlassColors.lightSuccess,
    warning = GlassColors.lightWarning,
    categoryTrafficViolation = GlassColors.categoryTrafficViolation,
    categoryVerification = GlassColors.categoryVerification,
    categoryBank = GlassColors.categoryBank,
    categoryPayment = GlassColors.categoryPayment,
    categoryDelivery = GlassColors.categoryDelivery,
    categoryPromotion = GlassColors.categoryPromotion,
    categoryNotice = GlassColors.categoryNotice,
    categoryOther = GlassColors.categoryOther,
    isDark = false
)

/** 深色扩展颜色 */
private fun darkExtended() = ExtendedColors(
    glassSurface = GlassColors.darkGlassSurface,
    glassSurfaceStrong = GlassColors.darkGlassSurfaceStrong,
    glassBorder = GlassColors.darkGlassBorder,
    glassHighlight = GlassColors.darkGlassHighlight,
    glassShadow = GlassColors.darkGlassShadow,
    surfaceElevated = GlassColors.darkSurfaceElevated,
    success = GlassColors.darkSuccess,
    warning = GlassColors.darkWarning,
    categoryTrafficViolation = GlassColors.categoryTrafficViolation,
    categoryVerification = GlassColors.categoryVerification,
    categoryBank = GlassColors.categoryBank,
    categoryPayment = GlassColors.categoryPayment,
    categoryDelivery = GlassColors.categoryDelivery,
    categoryPromotion = GlassColors.categoryPromotion,
    categoryNotice = GlassColors.categoryNotice,
    categoryOther = GlassColors.categoryOther,
    isDark = true
)

/**
 * WakeNote Material 3 主题
 *
 * 提供完整的 M3 配色与字体体系。
 * 自定义扩展颜色通过 CompositionLocal 访问：LocalExtendedColors.current
 */
@Composable
fun WakeNoteTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // darkTheme follows the system setting unless the caller passes a value. Tests or previews can
    // force a mode with WakeNoteTheme(darkTheme = true) { ... }. The same flag also drives the
    // extended set on the next line, so Material and glass colors always switch together.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    // A fresh ExtendedColors is built on each run of this function instead of being kept in a
    // top-level val like the two color schemes. Its isDark field mirrors darkTheme, so content can
    // branch on the mode without calling isSystemInDarkTheme itself.
    val extendedColors = if (darkTheme) darkExtended() else lightExtended()

    // The provider wraps MaterialTheme, so both MaterialTheme.colorScheme and the extended colors
    // can be read anywhere inside content. LocalExtendedColors is a static local, so Compose does
    // not track individual reads of it. When the provided value changes, for example after a
    // dark-mode switch, the whole content lambda recomposes, not only the composables that read
    // the extended colors.
    CompositionLocalProvider(LocalExtendedColors provides extendedColors) {
        // Both schemes set surface to Color.Transparent, so M3 components that paint surface show
        // whatever is drawn behind them. Shapes only accepts CornerBasedShape, which the
        // RoundedCornerShape members of GlassShapes are.
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = Shapes(
                small = GlassShapes.pillSmall,
                medium = GlassShapes.card,
                large = GlassShapes.panel
            ),
            typography = Typography,
            content = content
        )
    }
}
