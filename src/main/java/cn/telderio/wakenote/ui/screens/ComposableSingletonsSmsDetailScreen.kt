/*
 * Holds ready-made Compose content for an SMS detail screen: a back icon, call, copy, mark-unread
 * and reply button bodies, and the snackbar text shown after copying. Each lambda is built once
 * with the object and reused across recompositions. The four button bodies repeat one layout of a
 * 19dp icon, a GlassSpacing.S gap and a 15sp medium-weight label, so a style change must be made
 * in each of them.
 */
package cn.telderio.wakenote.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MarkEmailUnread
import androidx.compose.material.icons.filled.Reply
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.telderio.wakenote.ui.theme.GlassSpacing

internal object ComposableSingletonsSmsDetailScreen {

    /**
     * This icon has a content description because, unlike the button icons, no text label sits
     * beside it. The onBackground tint keeps it readable against the screen background.
     */
    val backIcon =
        @Composable {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "返回",
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onBackground
            )
        }

    /**
     * The icon description is null here and in the other button bodies because screen readers
     * announce the label text instead.
     */
    val callButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Call,
                contentDescription = null,
                modifier = Modifier.size(19.dp)
            )
            Spacer(Modifier.size(GlassSpacing.S))
            Text("拨号", fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }

    val copyButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.ContentCopy,
                contentDescription = null,
                modifier = Modifier.size(19.dp)
            )
            Spacer(Modifier.size(GlassSpacing.S))
            Text("复制", fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }

    val markUnreadButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.MarkEmailUnread,
                contentDescription = null,
                modifier = Modifier.size(19.dp)
            )
            Spacer(Modifier.size(GlassSpacing.S))
            Text("标为未读", fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }

    val replyButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Reply,
                contentDescription = null,
                modifier = Modifier.size(19.dp)
            )
            Spacer(Modifier.size(GlassSpacing.S))
            Text("回复", fontSize = 15.sp, fontWeight = FontWeight.Medium)
        }

    val copiedSnackbarText =
        @Composable {
            // inverseOnSurface pairs with the inverseSurface container that Material3 snackbars
            // use by default.
            Text(
                text = "内容已复制到剪贴板",
                color = MaterialTheme.colorScheme.inverseOnSurface
            )
        }
}
