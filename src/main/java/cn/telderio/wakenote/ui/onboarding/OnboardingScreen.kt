/*
 * Shows a three-page swipeable introduction with a page-dot indicator. Buttons on the first two
 * pages advance the pager through coroutines started in a remembered scope. The second page can
 * also open the system battery-optimisation request. Only the last page's button calls onFinished,
 * and each page uses the shared OnboardingPage layout with its own button slot.
 */
package cn.telderio.wakenote.ui.onboarding

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.telderio.wakenote.ui.theme.GlassButton
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import cn.telderio.wakenote.ui.theme.liquidGlass
import kotlinx.coroutines.launch

/**
 * 首次启动引导：权限说明 → 电池优化 → 开始使用。
 * 权限申请与启动监听由调用方在 [onFinished] 中完成。
 */
@Composable
fun OnboardingScreen(onFinished: () -> Unit) {
    // Page count 3 here must match repeat(3) in the indicator row below.
    val pagerState = rememberPagerState(pageCount = { 3 })
    // Pager helpers suspend, so click handlers launch them in this scope, which is cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val labels = ComposableSingletonsOnboardingScreen

    // systemBarsPadding keeps content clear of the status and navigation bars before the page
    // padding applies.
    Column(Modifier.fillMaxSize().systemBarsPadding().padding(horizontal = GlassSpacing.Xxl, vertical = GlassSpacing.L)) {
        // weight(1f) lets the pager take all the height left after the indicator row.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            when (page) {
                0 -> OnboardingPage(Icons.Default.Sms, "欢迎使用 WakeNote",
                    "重要短信，不再错过。\n需要接收与读取短信、通知、电话和相机（闪光灯）权限来识别短信并及时提醒。") {
                    // Buttons share the 52dp height; both actions on this page start a pager
                    // helper and nothing else.
                    GlassButton(onClick = { scope.launch { scrollToPage1(pagerState) } }, Modifier.height(52.dp), content = labels.grantAndContinueLabel)
                    TextButton(onClick = { scope.launch { scrollToNextPage(pagerState) } }, content = labels.skipLabel)
                }
                1 -> OnboardingPage(Icons.Default.BatteryChargingFull, "保持后台运行",
                    "将 WakeNote 加入电池优化白名单，避免系统在后台结束监听而错过提醒。") {
                    GlassButton(onClick = {
                        // 部分系统没有该页面，打不开时直接进入下一页
                        try {
                            // The package: URI names this app, so the system request concerns this
                            // package only.
                            context.startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                Uri.parse("package:${context.packageName}")))
                        } catch (_: Exception) {}
                        scope.launch { scrollToPage2(pagerState) }
                    }, Modifier.height(52.dp), content = labels.goToSettingsLabel)
                    // Uses the same pager helper as the settings button, without opening settings.
                    TextButton(onClick = { scope.launch { scrollToPage2(pagerState) } }, content = labels.setUpLaterLabel)
                }
                else -> OnboardingPage(Icons.Default.CheckCircle, "一切就绪",
                    "开启后 WakeNote 将在后台监听短信，按规则为重要短信弹窗、响铃、震动和语音提醒。") {
                    // onFinished runs only from here; swiping to the last page does not call it.
                    GlassButton(onClick = onFinished, Modifier.height(52.dp), content = labels.startNowLabel)
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = GlassSpacing.L), horizontalArrangement = Arrangement.Center) {
            // The dot for currentPage is drawn larger and in the primary colour; the rest use the
            // glass border colour.
            repeat(3) { i ->
                val color = if (i == pagerState.currentPage) MaterialTheme.colorScheme.primary else WakeNoteTheme.extended.glassBorder
                Box(Modifier.padding(GlassSpacing.Xs).size(if (i == pagerState.currentPage) 10.dp else 8.dp).clip(CircleShape).background(color))
            }
        }
    }
}

/**
 * Lays out a centred page: a glass circle icon, the title, the body text, and a 280dp column
 * holding the buttons passed in.
 */
@Composable
private fun OnboardingPage(icon: ImageVector, title: String, text: String, buttons: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // The theme's isDark flag and strong = true are passed to liquidGlass for the circle
        // background.
        Box(Modifier.size(96.dp).liquidGlass(CircleShape, WakeNoteTheme.extended.isDark, strong = true), contentAlignment = Alignment.Center) {
            // A null content description makes screen readers skip the icon.
            Icon(icon, null, Modifier.size(48.dp), MaterialTheme.colorScheme.primary)
        }
        Spacer(Modifier.height(GlassSpacing.Xl))
        Text(title, fontSize = 26.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
        Spacer(Modifier.height(GlassSpacing.M))
        Text(text, fontSize = 15.sp, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(GlassSpacing.Xxl))
        // Buttons fill this fixed-width column with spacing S between them; ColumnScope lets them
        // use Column modifiers.
        Column(Modifier.width(280.dp), horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(GlassSpacing.S), content = buttons)
    }
}
