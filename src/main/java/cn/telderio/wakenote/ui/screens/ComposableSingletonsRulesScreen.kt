/*
 * Holds ready-made Compose content for a rules screen: an add-rule button body, a bold delete
 * title, delete and cancel button labels, and an error-tinted delete icon. As properties of an
 * object, they are built once on first access, so every recomposition reuses the same lambda
 * instances instead of allocating new ones.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cn.telderio.wakenote.ui.theme.GlassSpacing

internal object ComposableSingletonsRulesScreen {

    /**
     * The RowScope receiver lets this be passed as a Material3 button's content. The icon's
     * description is null because the text after it already names the action.
     */
    val addRuleButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(Modifier.size(GlassSpacing.S))
            Text("添加第一条规则")
        }

    val deleteRuleTextLabel =
        @Composable {
            Text(text = "删除规则", fontWeight = FontWeight.Bold)
        }

    val deleteTextButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("删除")
        }

    val cancelTextButtonLabel: @Composable RowScope.() -> Unit =
        {
            Text("取消")
        }

    /**
     * The tint is read from MaterialTheme when composed, so it follows the active theme's error
     * color at 80% alpha.
     */
    val deleteIcon =
        @Composable {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.error.copy(alpha = 0.8f)
            )
        }
}
