/*
 * Holds reusable text labels for the onboarding screen. Each label is a RowScope extension lambda,
 * so it fits a Material button's content slot. Primary actions use 17 sp semibold text, while
 * secondary ones use default size and a muted color.
 */
package cn.telderio.wakenote.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsOnboardingScreen {
    internal val startNowLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "立即开启",
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val grantAndContinueLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "授权并继续",
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * The onSurfaceVariant color makes this choice less prominent than the 17 sp semibold primary
     * labels.
     */
    internal val setUpLaterLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "稍后设置",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    internal val goToSettingsLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "去设置",
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * Styled like setUpLaterLabel, as a muted secondary choice.
     */
    internal val skipLabel: @Composable RowScope.() -> Unit = {
        Text(text = "跳过", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
