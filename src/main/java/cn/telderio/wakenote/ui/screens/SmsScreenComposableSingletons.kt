/*
 * Holds fixed composable lambdas for an SMS screen (icons, a button label and a snackbar
 * renderer), each created once in a singleton so callers can pass the same instance as a slot
 * argument rather than building a new lambda on every recomposition. Theme colours are read when
 * each lambda runs, so they follow whatever MaterialTheme is in scope there. Each icon here passes
 * a null content description, so it is treated as decorative.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MarkEmailRead
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.telderio.wakenote.ui.theme.GlassShapes

internal object SmsScreenComposableSingletons {
    val closeIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, null, Modifier.size(20.dp)) }
    val markEmailReadIcon: @Composable () -> Unit = { Icon(Icons.Default.MarkEmailRead, null, Modifier.size(20.dp)) }
    /**
     * Same delete glyph as deleteIcon but larger and tinted with the error colour.
     */
    val deleteErrorIcon: @Composable () -> Unit = { Icon(Icons.Default.Delete, null, Modifier.size(20.dp), tint = MaterialTheme.colorScheme.error) }
    /**
     * The RowScope receiver lets this lambda fill a button's row-scoped content slot directly.
     */
    val markAllReadButtonText: @Composable RowScope.() -> Unit = { Text("全部已读") }
    val clearIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Clear, null, Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    /**
     * Receives the SnackbarData from the snackbar host and draws it with inverse-surface colours,
     * so it contrasts with the screen behind it.
     */
    val snackbar: @Composable (SnackbarData) -> Unit = { data ->
        Snackbar(snackbarData = data, shape = GlassShapes.capsule, containerColor = MaterialTheme.colorScheme.inverseSurface, contentColor = MaterialTheme.colorScheme.inverseOnSurface)
    }
    /**
     * Smaller than deleteErrorIcon, with the muted variant colour at 60% alpha.
     */
    val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f))
    }
}
