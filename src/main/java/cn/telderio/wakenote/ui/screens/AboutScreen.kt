/*
 * Renders the About page as a Compose screen: a fixed header row with a back button sits above a
 * scrolling column of app info, a feature card and two reward entries, and a full-screen QR
 * preview can be layered on top. Apart from scroll position, AboutScreen keeps one piece of UI
 * state, a nullable drawable id. Tapping the QR card writes that id, which makes the overlay
 * appear, and tapping the overlay clears it. The action card calls openWechatReward, which either
 * opens the configured link as a URL or copies it with copyToClipboard and confirms with a toast.
 * The two private card composables only lay out an image or icon above a title and subtitle inside
 * a GlassCard and pass their click through.
 */
package cn.telderio.wakenote.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.telderio.wakenote.R
import cn.telderio.wakenote.ui.theme.GlassCard
import cn.telderio.wakenote.ui.theme.GlassIconButton
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import java.net.URLEncoder

/**
 * Read only by openAlipay, which checks it with isBlank and stops with a short toast before
 * building any intent when it holds no text.
 */
private const val ALIPAY_REWARD_QR = ""
/**
 * Passed to openWechatReward, whose branch depends only on this value's prefix. A value starting
 * with http, in any case, is opened as a link; anything else is copied as plain text. Changing it
 * to a URL therefore turns the click from copy-and-toast into an activity launch.
 */
private const val WECHAT_REWARD_LINK = "#付款:示例用户(EXAMPLE0001)/请喝咖啡收款/001"

/**
 * Glassmorphism About screen.
 * - App info header
 * - A reward-entry card that copies the WeChat payment code ([WECHAT_REWARD_LINK])
 * - A WeChat QR card (R.drawable.reward_wechat) with a full-screen preview
 */
@Composable
fun AboutScreen(onBack: () -> Unit = {}) {
    val ext = WakeNoteTheme.extended
    // Id of the drawable shown in the full-screen preview, or null when no preview is open.
    // remember keeps it across recompositions but not after the screen leaves composition.
    val qrPreviewRes = remember { mutableStateOf<Int?>(null) }
    // Captured during composition because the click lambda runs outside composition, where
    // LocalContext cannot be read. openWechatReward needs a Context for startActivity, the
    // clipboard service and Toast.
    val context = LocalContext.current

    // Box stacks its children in declaration order, so the preview overlay declared after the
    // Column is drawn above it and receives taps first.
    Box(modifier = Modifier.fillMaxSize()) {

        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // The header row sits outside the scrolling column, so the back button and title stay
            // in place while the content below scrolls.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // onBack defaults to an empty lambda, so unless the caller passes a handler, this
                // button does nothing.
                GlassIconButton(
                    onClick = onBack,
                    size = 38.dp,
                    content = {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "返回"
                        )
                    }
                )
                Spacer(Modifier.width(GlassSpacing.S))
                Text(
                    text = "关于",
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = GlassSpacing.L)
                    .padding(bottom = 96.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(GlassSpacing.L))

                // ────────────────────────────────────────────
                // 应用信息
                // ────────────────────────────────────────────
                Image(
                    painter = painterResource(id = R.drawable.wakenote_logo_512),
                    contentDescription = "WakeNote Logo",
                    modifier = Modifier
                        .size(96.dp)
                        .clip(RoundedCornerShape(24.dp)),
                    contentScale = ContentScale.Fit
                )
                Spacer(Modifier.height(GlassSpacing.M))
                Text(
                    text = "WakeNote",
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface
                )
                Text(
                    text = "重要短信，不再错过",
                    fontSize = 14.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(Modifier.height(GlassSpacing.Xs))
                // The version is a literal string rather than a value read at runtime, so it has
                // to be edited by hand whenever the app version changes.
                Text(
                    text = "版本 1.0.0",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                )

                Spacer(Modifier.height(GlassSpacing.Xl))

                // ────────────────────────────────────────────
                // 功能介绍卡片
                // ────────────────────────────────────────────
                GlassCard(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The padding is applied inside the GlassCard, so the card's glass surface
                    // extends past the text on every side by GlassSpacing.Xl.
                    Column(modifier = Modifier.padding(GlassSpacing.Xl)) {
                        Text(
                            text = "为什么需要 WakeNote？",
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.height(GlassSpacing.M))

                        Text(
                            text = "老人备份机会：家里长辈关心的短信能实时提醒到备用手机，避免漏看重要通知",
                            fontSize = 13.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(Modifier.height(GlassSpacing.S))
                        Text(
                            text = "工作日志：所有短信自动归档到 Markdown 文件，与 Obsidian 等笔记工具联动",
                            fontSize = 13.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(Modifier.height(GlassSpacing.S))
                        Text(
                            text = "隐私保护：所有数据本地保存，不上传任何服务器",
                            fontSize = 13.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(Modifier.height(GlassSpacing.S))
                        Text(
                            text = "敏感词过滤：内置默认敏感词列表，也支持自建收集规则过滤",
                            fontSize = 13.sp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                Spacer(Modifier.height(GlassSpacing.M))

                // ────────────────────────────────────────────
                // 微信收款入口
                // ────────────────────────────────────────────
                RewardActionCard(
                    modifier = Modifier.fillMaxWidth(),
                    vector = Icons.Default.ChatBubble,
                    title = "复制微信收款口令",
                    subtitle = "粘贴到微信聊天中识别付款",
                    onClick = { openWechatReward(context) }
                )

                Spacer(Modifier.height(GlassSpacing.M))

                // The QR card has a fixed width of 220 dp and is centred inside a full-width Box,
                // so it does not stretch on wide screens.
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // The click only stores the same drawable id that this card renders. The
                    // overlay reads that id, so the enlarged image always matches the thumbnail.
                    RewardQrCard(
                        modifier = Modifier.width(220.dp),
                        title = "微信收款码",
                        subtitle = "扫码打赏（兜底）",
                        resId = R.drawable.reward_wechat,
                        onClick = { qrPreviewRes.value = R.drawable.reward_wechat }
                    )
                }

                Spacer(Modifier.height(GlassSpacing.L))

                // ────────────────────────────────────────────
                // 底部感谢信息
                // ────────────────────────────────────────────
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // A null contentDescription makes screen readers skip the heart icon; the text
                    // next to it carries the meaning.
                    Icon(
                        imageVector = Icons.Default.Favorite,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(GlassSpacing.Xs))
                    Text(
                        text = "感谢你的支持",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.primary
                    )
                }

                Spacer(Modifier.height(GlassSpacing.S))

                Text(
                    text = "© 2026 WakeNote",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
                )
            }
        }

        // full-screen QR preview rendered as an overlay on top of the content
        qrPreviewRes.value?.let { id ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.85f))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { qrPreviewRes.value = null },
                contentAlignment = Alignment.Center
            ) {
                // The dimmed backdrop's clickable sets the id back to null, and indication = null
                // suppresses its ripple. This image has no click handler of its own, so taps on it
                // also reach that handler and close the preview. Because clip comes before
                // background, the white fill takes the 20 dp rounded shape, and the trailing
                // padding insets the QR 16 dp inside that fill.
                Image(
                    painter = painterResource(id = id),
                    contentDescription = "收款码大图",
                    modifier = Modifier
                        .size(320.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(Color.White)
                        .padding(16.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * Lays out a QR thumbnail over a title and subtitle. The whole GlassCard is the tap target, so the
 * image has no handler. The caller's modifier sets the card's width, and the inner column fills
 * that width so everything centres horizontally.
 */
@Composable
private fun RewardQrCard(
    modifier: Modifier,
    title: String,
    subtitle: String,
    resId: Int,
    onClick: () -> Unit
) {
    GlassCard(
        modifier = modifier,
        onClick = onClick
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The description is built from the title. For example, title 微信收款码 gives "微信收款码 收款码".
            // The clip, white background and 10 dp padding follow the same order as the preview
            // image, giving a white rounded frame around the code.
            Image(
                painter = painterResource(id = resId),
                contentDescription = "$title 收款码",
                modifier = Modifier
                    .size(140.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .padding(10.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(GlassSpacing.S))
            Text(
                text = title,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = subtitle,
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Icon-over-text counterpart of RewardQrCard, used as a button-like card. The whole card forwards
 * onClick, and the vertical GlassSpacing.S padding gives it height without an image.
 */
@Composable
private fun RewardActionCard(
    modifier: Modifier,
    vector: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    GlassCard(
        modifier = modifier,
        onClick = onClick
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = GlassSpacing.S),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is decorative, with a null description, because the title below already
            // states what the tap does.
            Icon(
                imageVector = vector,
                contentDescription = null,
                modifier = Modifier.size(26.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Spacer(Modifier.height(GlassSpacing.Xs))
            Text(
                text = title,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = subtitle,
                fontSize = 11.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Picks one of two outcomes from the link's prefix alone. Either the link is handed to the system
 * as a URI to view, or it is copied and the user is told to paste it into a WeChat chat.
 */
private fun openWechatReward(context: Context) {
    if (WECHAT_REWARD_LINK.startsWith("http", ignoreCase = true)) {
        // ACTION_VIEW with the parsed Uri lets the system pick a browser or an app registered for
        // that link.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WECHAT_REWARD_LINK)))
    } else {
        copyToClipboard(context, WECHAT_REWARD_LINK)
        // LENGTH_LONG leaves the paste instruction on screen longer than the short toast used in
        // openAlipay.
        Toast.makeText(context, "已复制微信收款口令，请粘贴到微信聊天中", Toast.LENGTH_LONG).show()
    }
}

private fun openAlipay(context: Context) {
    val link = ALIPAY_REWARD_QR
    // isBlank rejects empty and whitespace-only values, so nothing below runs without a usable
    // link.
    if (link.isBlank()) {
        Toast.makeText(context, "支付宝收款链接未配置", Toast.LENGTH_SHORT).show()
        return
    }
    val appLink = "alipays://platformapi/startapp?appId=20000067&url=${URLEncoder.encode(link, "UTF-8")}"
    // runCatching turns an exception from startActivity, such as no app handling the alipays
    // scheme, into a failed Result instead of a crash. FLAG_ACTIVITY_NEW_TASK lets that launch
    // start from a non-Activity Context.
    val opened = runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(appLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
    if (opened.isFailure) {
        // The fallback call is not wrapped in runCatching, so if nothing can view the plain link
        // either, its exception reaches the caller.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }
}

/**
 * Replaces whatever primary clip the system currently holds. "reward" is only the clip's label;
 * what the user pastes is the text argument.
 */
private fun copyToClipboard(context: Context, text: String) {
    // getSystemService returns an untyped object, so the cast to ClipboardManager is required
    // before setPrimaryClip can be called.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("reward", text))
}
