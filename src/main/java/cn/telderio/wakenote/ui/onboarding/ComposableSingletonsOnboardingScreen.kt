package cn.telderio.wakenote.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object `ComposableSingletons$OnboardingScreenKt` {
    /**
     * The RowScope receiver fits Row content slots such as a button's content.
     */
    internal val `lambda$_816609348`: @Composable RowScope.() -> Unit = {
        Text(
            text = "立即开启",
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val `lambda$114195565`: @Composable RowScope.() -> Unit = {
        Text(
            text = "授权并继续",
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * These labels keep the default size in onSurfaceVariant, so they look weaker than the 17sp
     * semibold ones.
     */
    internal val `lambda$_1019441371`: @Composable RowScope.() -> Unit = {
        Text(
            text = "稍后设置",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    internal val `lambda$_524999309`: @Composable RowScope.() -> Unit = {
        Text(
            text = "去设置",
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    internal val `lambda$_1281058885`: @Composable RowScope.() -> Unit = {
        Text(text = "跳过", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
