/*
 * Shared glass-style building blocks for the theme layer. The `liquidGlass` modifier does the core
 * drawing: a coloured shadow, a clip to the shape, a translucent fill and an optional hairline
 * border. Cards, list groups, icon buttons and the top bar all build on it. Most composables read
 * `WakeNoteTheme.extended` for the dark flag and glass colours, so they must run inside that
 * theme. `GlassBackground` is meant to sit behind the other pieces, painting blurred colour orbs
 * under its content.
 */
package cn.telderio.wakenote.ui.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Picks the fill from both flags, strong and dark, but the border and shadow colours from the dark
 * flag only. Order matters: the shadow comes before `clip` and uses `clip = false`, so it is drawn
 * outside the shape. The clip then keeps the fill inside the shape, and the border is stroked on
 * the same shape. If the shadow moved after `clip`, it would be cut off.
 */
fun Modifier.liquidGlass(
    shape: Shape = GlassShapes.card,
    isDark: Boolean = false,
    strong: Boolean = false,
    hasBorder: Boolean = true,
): Modifier {
    val surface = if (strong) {
        if (isDark) GlassColors.darkGlassSurfaceStrong else GlassColors.lightGlassSurfaceStrong
    } else {
        if (isDark) GlassColors.darkGlassSurface else GlassColors.lightGlassSurface
    }
    val borderColor = if (isDark) GlassColors.darkGlassBorder else GlassColors.lightGlassBorder
    val shadowColor = if (isDark) GlassColors.darkGlassShadow else GlassColors.lightGlassShadow
    // A strong surface casts an 18dp shadow, a normal one 8dp.
    return this
        .shadow(
            elevation = if (strong) 18.dp else 8.dp,
            shape = shape,
            clip = false,
            ambientColor = shadowColor,
            spotColor = shadowColor,
        )
        .clip(shape)
        .background(surface)
        .then(if (hasBorder) Modifier.border(0.8.dp, borderColor, shape) else Modifier)
}

@Composable
fun GlassBackground(
    isDark: Boolean = false,
    content: @Composable BoxScope.() -> Unit,
) {
    val background = if (isDark) GlassColors.darkBackground else GlassColors.lightBackground
    // Each orb pairs a theme colour, its alpha lowered here, with the corner or edge it is
    // anchored to. Entry i lines up by index with `offsets[i]` and `sizes[i]`, so all three lists
    // must keep the same length and order.
    val orbs = if (isDark) {
        listOf(
            GlassColors.darkOrb1.copy(alpha = 0.28f) to Alignment.TopStart,
            GlassColors.darkOrb2.copy(alpha = 0.22f) to Alignment.TopEnd,
            GlassColors.darkOrb3.copy(alpha = 0.2f) to Alignment.BottomStart,
            GlassColors.darkOrb4.copy(alpha = 0.16f) to Alignment.CenterEnd,
        )
    } else {
        listOf(
            GlassColors.lightOrb1.copy(alpha = 0.2f) to Alignment.TopStart,
            GlassColors.lightOrb2.copy(alpha = 0.18f) to Alignment.TopEnd,
            GlassColors.lightOrb3.copy(alpha = 0.16f) to Alignment.BottomStart,
            GlassColors.lightOrb4.copy(alpha = 0.14f) to Alignment.CenterEnd,
        )
    }
    // Offsets and sizes scale with screen width in dp, so the layout holds its proportions across
    // devices. Orientation changes feed in through the configuration.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Orb offsets as fractions of the screen width
    val offsets = listOf(
        -0.3f to -0.25f,
        0.25f to -0.2f,
        -0.25f to 0.3f,
        0.35f to 0.1f,
    )
    // Orb diameters as fractions of the screen width
    val sizes = listOf(0.9f, 0.75f, 0.7f, 0.6f)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(background),
    ) {
        // Orbs come first in the Box, so they draw underneath the caller's content.
        orbs.forEachIndexed { index, (color, alignment) ->
            val (offsetX, offsetY) = offsets[index]
            // On a 400dp-wide screen, the first orb is 0.9 × 400 = 360dp across.
            val orbSize = (sizes[index] * screenWidth.value).dp
            Box(
                modifier = Modifier
                    .graphicsLayer {
                        // `graphicsLayer` works in pixels, so the dp fraction is multiplied by
                        // density. With a 400dp screen at density 2.5 and offsetX −0.3, that gives
                        // −300px, pushing the orb partly off the top-start corner. The shift only
                        // moves drawing, not layout.
                        translationX = offsetX * screenWidth.value * density
                        translationY = screenWidth.value * offsetY * density
                    }
                    .blur(140.dp, BlurredEdgeTreatment.Unbounded)
                    .size(orbSize)
                    .clip(CircleShape)
                    .background(color)
                    .align(alignment),
            )
        }
        // The content draws above the orbs but below the fade strip that follows.
        content()
        // A 44dp gradient laid over the top of everything, including content, so items scrolling
        // under the top edge fade out. Its starting colour depends on the dark flag.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .height(44.dp)
                .background(
                    Brush.verticalGradient(
                        0f to Color(if (isDark) 0x99000000 else 0xC8FFFFFF),
                        1f to Color.Transparent,
                    ),
                ),
        )
    }
}

@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    shape: Shape = GlassShapes.card,
    strong: Boolean = false,
    onClick: (() -> Unit)? = null,
    selected: Boolean = false,
    highlighted: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    val ext = WakeNoteTheme.extended
    // Selected or highlighted cards always use the strong surface and shadow. This local value
    // shadows the parameter for the rest of the function.
    val strong = strong || selected || highlighted
    val glassSurface = if (strong) ext.glassSurfaceStrong else ext.glassSurface
    // A tap handler gets its own interaction source with no indication, so there is no ripple.
    // Without a handler the card is not clickable at all.
    val clickableModifier = if (onClick != null) {
        val interactionSource = remember { MutableInteractionSource() }
        modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        )
    } else {
        modifier
    }

    // The Surface is transparent so the fill drawn by `liquidGlass` shows through. The 1dp primary
    // border for selected or highlighted cards is drawn on top of the 0.8dp glass border, not in
    // place of it.
    Surface(
        modifier = clickableModifier.liquidGlass(shape, ext.isDark, strong),
        shape = shape,
        color = Color.Transparent,
        border = if (selected || highlighted) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Box {
            // A 1dp line across the top edge, fading in from the sides, gives a lit-rim look.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                Color.Transparent,
                                ext.glassHighlight.copy(alpha = 0.6f),
                                Color.Transparent,
                            ),
                        ),
                    )
                    .align(Alignment.TopCenter),
            )
            // A vertical sheen from the surface colour down to transparent, placed behind the
            // padded content that follows.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                glassSurface.copy(alpha = 0.55f),
                                Color.Transparent,
                            ),
                        ),
                    ),
            )
            Column(modifier = Modifier.padding(GlassSpacing.L)) {
                content()
            }
        }
    }
}

@Composable
fun GlassListGroup(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Always uses the normal, non-strong glass with card corners. Items are stacked in a plain
    // Column, so `GlassListItem` dividers line up between them.
    val ext = WakeNoteTheme.extended
    Surface(
        modifier = modifier.liquidGlass(GlassShapes.card, ext.isDark),
        shape = GlassShapes.card,
        color = Color.Transparent,
    ) {
        Column(content = content)
    }
}

@Composable
fun GlassListItem(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    leading: (@Composable () -> Unit)? = null,
    title: @Composable () -> Unit,
    trailing: (@Composable () -> Unit)? = null,
    showDivider: Boolean = true,
) {
    val ext = WakeNoteTheme.extended
    val dividerColor = if (ext.isDark) {
        Color.White.copy(alpha = 0.08f)
    } else {
        Color.Black.copy(alpha = 0.06f)
    }
    // The clickable is chained after `fillMaxWidth` and before the padding, so the whole padded
    // row, edge to edge, responds to taps.
    val clickableModifier = if (onClick != null) {
        val interactionSource = remember { MutableInteractionSource() }
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        )
    } else {
        Modifier
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(clickableModifier)
            .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.M),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading slot is a fixed 28dp box, so titles align across rows whether icon sizes
        // differ or not.
        if (leading != null) {
            Box(
                modifier = Modifier.size(28.dp),
                contentAlignment = Alignment.Center,
            ) {
                leading()
            }
            Spacer(Modifier.size(GlassSpacing.M))
        }
        // The title takes all remaining width, which pushes the trailing slot to the end of the
        // row.
        Box(modifier = Modifier.weight(1f)) {
            title()
        }
        if (trailing != null) {
            Spacer(Modifier.size(GlassSpacing.S))
            val trailingColor = if (ext.isDark) {
                Color.White.copy(alpha = 0.55f)
            } else {
                Color.Black.copy(alpha = 0.45f)
            }
            // Only the trailing slot gets a muted content colour. The leading and title slots keep
            // the inherited one.
            CompositionLocalProvider(LocalContentColor provides trailingColor) {
                trailing()
            }
        }
    }
    // The divider is emitted after the Row, as a sibling, so it lands in the caller's layout and
    // does not take the caller's modifier. Its start inset is 56dp when there is a leading icon,
    // so it starts past the icon instead of the row edge.
    if (showDivider) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = if (leading != null) 56.dp else GlassSpacing.L)
                .height(0.6.dp)
                .background(dividerColor),
        )
    }
}

@Composable
fun GlassButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: GlassButtonVariant = GlassButtonVariant.Primary,
    shape: Shape = GlassShapes.capsule,
    enabled: Boolean = true,
    color: Color? = null,
    content: @Composable RowScope.() -> Unit,
) {
    val ext = WakeNoteTheme.extended
    val colorScheme = androidx.compose.material3.MaterialTheme.colorScheme
    // A custom `color` overrides every variant. The container becomes that colour at 12% alpha,
    // the content uses it at full strength, and the border uses it at 35%.
    val containerColor = color?.copy(alpha = 0.12f) ?: when (variant) {
        GlassButtonVariant.Primary -> colorScheme.primary
        GlassButtonVariant.Secondary -> ext.glassSurface
        GlassButtonVariant.Tertiary -> Color.Transparent
        GlassButtonVariant.Destructive -> colorScheme.error
        else -> ext.glassSurface
    }

    val contentColor = color ?: when (variant) {
        GlassButtonVariant.Primary -> colorScheme.onPrimary
        GlassButtonVariant.Secondary -> colorScheme.onSurface
        GlassButtonVariant.Tertiary -> colorScheme.primary
        GlassButtonVariant.Destructive -> Color.White
        else -> colorScheme.onSurface
    }

    // Without a custom colour, only Secondary gets a border from `ext.glassBorder`. Every other
    // case ends up transparent.
    val borderColor = if (color != null) {
        color.copy(alpha = 0.35f)
    } else if (variant == GlassButtonVariant.Secondary) {
        ext.glassBorder
    } else {
        Color.Transparent
    }
    // Any border colour equal to transparent produces no stroke at all.
    val border = if (borderColor != Color.Transparent) {
        BorderStroke(0.8.dp, borderColor)
    } else {
        null
    }

    // The branches are checked in order. Tertiary never gets a shadow, even with a custom colour.
    // Otherwise a custom colour gives 6dp, Primary 10dp, and all the rest 4dp.
    val shadowModifier = when {
        variant == GlassButtonVariant.Tertiary -> modifier
        color != null -> modifier.shadow(
            elevation = 6.dp,
            shape = shape,
            ambientColor = ext.glassShadow,
            spotColor = ext.glassShadow,
        )
        variant == GlassButtonVariant.Primary -> modifier.shadow(
            elevation = 10.dp,
            shape = shape,
            ambientColor = ext.glassShadow,
            spotColor = ext.glassShadow,
        )
        else -> modifier.shadow(
            elevation = 4.dp,
            shape = shape,
            ambientColor = ext.glassShadow,
            spotColor = ext.glassShadow,
        )
    }

    // When disabled, the container colour's alpha is set to 0.4, replacing the value it had, and
    // the Surface stops handling taps.
    Surface(
        onClick = onClick,
        modifier = shadowModifier,
        enabled = enabled,
        shape = shape,
        color = if (enabled) containerColor else containerColor.copy(alpha = 0.4f),
        contentColor = contentColor,
        border = border,
    ) {
        // `fillMaxWidth` makes the button stretch to the width its caller allows. Content is
        // centred inside horizontal padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = GlassSpacing.Xl),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}

@Composable
fun GlassIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 44.dp,
    strong: Boolean = false,
    isAccent: Boolean = false,
    content: @Composable () -> Unit,
) {
    val ext = WakeNoteTheme.extended
    // The size is applied before `liquidGlass`, so the shadow and circular clip match the fixed
    // diameter. An accent button paints the primary container over the glass fill.
    Surface(
        onClick = onClick,
        modifier = modifier
            .size(size)
            .liquidGlass(CircleShape, ext.isDark, strong),
        shape = CircleShape,
        color = if (isAccent) MaterialTheme.colorScheme.primaryContainer else Color.Transparent,
        contentColor = if (isAccent) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
    ) {
        // The Surface passes its minimum size down, so this Box fills the circle and centres the
        // icon.
        Box(contentAlignment = Alignment.Center) {
            content()
        }
    }
}

@Composable
fun GlassSectionTitle(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier.padding(start = GlassSpacing.S, bottom = GlassSpacing.Xs),
        style = MaterialTheme.typography.titleSmall.copy(
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.2.sp,
        ),
    )
}

@Composable
fun GlassTopBar(
    title: String,
    modifier: Modifier = Modifier,
    centered: Boolean = false,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    val ext = WakeNoteTheme.extended
    // Built once and reused by both layout branches, so the title styling stays identical.
    val titleContent = @Composable {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = if (centered) TextAlign.Center else TextAlign.Start,
            style = MaterialTheme.typography.titleLarge.copy(
                fontWeight = FontWeight.Bold,
            ),
        )
    }
    // The glass has only its bottom corners rounded and always uses the strong style. Padding
    // comes after `liquidGlass`, so it insets the contents inside the glass.
    val barModifier = modifier
        .fillMaxWidth()
        .liquidGlass(
            shape = RoundedCornerShape(bottomStart = 24.dp, bottomEnd = 24.dp),
            isDark = ext.isDark,
            strong = true,
        )
        .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.M)

    // Centred mode stacks three layers in a Box. The title spans the full width and is centred, so
    // it sits in the middle of the bar whatever the widths of the icon and actions. Because it is
    // declared after the navigation icon, a long title draws over it.
    if (centered) {
        Box(modifier = barModifier) {
            Box(modifier = Modifier.align(Alignment.CenterStart).padding(start = GlassSpacing.Xs)) {
                Box(
                    modifier = Modifier.wrapContentSize(),
                    contentAlignment = Alignment.CenterStart,
                ) { navigationIcon() }
            }
            Box(
                modifier = Modifier.align(Alignment.Center).fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                titleContent()
            }
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                verticalAlignment = Alignment.CenterVertically,
            ) { actions() }
        }
    } else {
        // Start-aligned mode places the slots in a Row. The title's weight and padding keep it
        // between the navigation icon and the actions.
        Row(
            modifier = barModifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.wrapContentSize(),
                contentAlignment = Alignment.Center,
            ) { navigationIcon() }
            Box(modifier = Modifier.weight(1f).padding(horizontal = GlassSpacing.S)) {
                titleContent()
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                actions()
            }
        }
    }
}

@Composable
fun GlassBadge(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    backgroundColor: Color? = null,
) {
    // With no explicit background, the badge uses its text colour at 15% alpha, giving a tinted
    // pill.
    val bg = backgroundColor ?: color.copy(alpha = 0.15f)
    Box(
        modifier = modifier
            .clip(GlassShapes.capsule)
            .background(bg)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = color,
            style = MaterialTheme.typography.labelSmall.copy(
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}

private val MaterialTheme: androidx.compose.material3.MaterialTheme
    @Composable
    get() = androidx.compose.material3.MaterialTheme
