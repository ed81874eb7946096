/*
 * Hosts the app's Compose navigation: one NavController drives a Scaffold whose bottom tab bar,
 * floating action button and NavHost all react to the route of the current back stack entry. The
 * NavHost registers four tab destinations and four pushed screens, and each pushed screen gets a
 * back callback that pops the stack. A positive startSmsId is opened once as an SMS detail, and
 * onConsumed then tells the caller it has been handled. GlassTabBar only draws the tabs and
 * reports taps; WakeNoteNavigation performs the tab navigation with back stack saving and
 * restoring.
 */
package cn.telderio.wakenote.ui.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.navArgument
import cn.telderio.wakenote.ui.screens.AboutScreen
import cn.telderio.wakenote.ui.screens.AlertHistoryScreen
import cn.telderio.wakenote.ui.screens.RulesScreen
import cn.telderio.wakenote.ui.screens.SettingsScreen
import cn.telderio.wakenote.ui.screens.SmsDetailScreen
import cn.telderio.wakenote.ui.screens.SmsScreen
import cn.telderio.wakenote.ui.screens.StatisticsScreen
import cn.telderio.wakenote.ui.screens.rules.RuleEditScreen
import cn.telderio.wakenote.ui.theme.GlassIconButton
import cn.telderio.wakenote.ui.theme.GlassShapes
import cn.telderio.wakenote.ui.theme.GlassSpacing
import cn.telderio.wakenote.ui.theme.WakeNoteTheme
import cn.telderio.wakenote.ui.theme.liquidGlass

/**
 * startSmsId defaults to -1, meaning no detail screen is opened at launch; onConsumed is only
 * invoked after a positive id has been navigated to.
 */
@Composable
fun WakeNoteNavigation(
    modifier: Modifier = Modifier,
    startSmsId: Long = -1L,
    onConsumed: () -> Unit = {}
) {
    val navController = rememberNavController()
    // Observing the entry as state makes the bar, FAB and tab selection recompose whenever
    // navigation changes the route.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    // Only an exact match against a tab route shows the bar, so detail, rule-edit, alert-history
    // and about routes hide it; a null route before the graph is ready also hides it.
    val showBottomBar = currentRoute in Screen.bottomItems.map { it.route }

    // 启动时跳转到指定短信详情
    LaunchedEffect(startSmsId) {
        // Zero and the -1 default both skip navigation. With startSmsId = 42 it navigates to the
        // detail route built for 42 and then calls onConsumed. The effect is keyed on startSmsId,
        // so it runs again only when the value changes.
        if (startSmsId > 0) {
            navController.navigate(Screen.SmsDetail.createRoute(startSmsId)) {
                // Prevents stacking a second copy when that exact destination is already on top of
                // the back stack.
                launchSingleTop = true
            }
            // Called after navigate so the caller can reset its pending id; a later reset to -1
            // re-runs the effect but falls through the guard.
            onConsumed()
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        bottomBar = {
            AnimatedVisibility(
                visible = showBottomBar,
                enter = scaleIn(initialScale = 0.85f, animationSpec = spring(dampingRatio = 0.8f)),
                exit = scaleOut(targetScale = 0.85f, animationSpec = spring(dampingRatio = 0.9f)),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = GlassSpacing.L, vertical = GlassSpacing.S),
                ) {
                    // 自定义悬浮 Tab 栏
                    GlassTabBar(
                        items = Screen.bottomItems,
                        selectedRoute = currentRoute,
                        onSelect = { screen ->
                            navController.navigate(screen.route) {
                                // Switching tabs pops everything above the start destination (the
                                // Sms tab) and saves the popped entries' state instead of
                                // discarding it.
                                popUpTo(navController.graph.findStartDestination().id) {
                                    saveState = true
                                }
                                // Tapping the tab that is already shown does not push a duplicate
                                // entry.
                                launchSingleTop = true
                                // Brings back the state saved for the chosen tab's destination, so
                                // returning to a tab restores its screens rather than recreating
                                // them.
                                restoreState = true
                            }
                        },
                    )
                }
            }
        },
        floatingActionButton = {
            // 仅规则列表页显示 FAB
            if (currentRoute == Screen.Rules.route) {
                GlassIconButton(
                    onClick = { navController.navigate(Screen.RuleEdit.createRouteNew()) },
                    size = 58.dp,
                    isAccent = true,
                    content = ComposableSingletonsWakeNoteNavigation.addRuleIcon,
                )
            }
        },
        containerColor = Color.Transparent,
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = Screen.Sms.route,
            modifier = Modifier.padding(innerPadding),
        ) {
            // The four tab destinations come first; Sms is the start destination and the popUpTo
            // anchor used by tab switching.
            composable(Screen.Sms.route) {
                SmsScreen(onNavigateDetail = { id ->
                    navController.navigate(Screen.SmsDetail.createRoute(id))
                })
            }
            composable(Screen.Rules.route) {
                // Both callbacks open the same editor route; editing passes the rule's id,
                // creating uses the builder for a new rule.
                RulesScreen(
                    onNavigateEdit = { id -> navController.navigate(Screen.RuleEdit.createRoute(id)) },
                    onNavigateNew = { navController.navigate(Screen.RuleEdit.createRouteNew()) },
                )
            }
            composable(Screen.Statistics.route) {
                StatisticsScreen(onNavigateAlerts = { navController.navigate(Screen.AlertHistory.createRoute()) })
            }
            composable(Screen.Settings.route) {
                SettingsScreen(onNavigateAbout = { navController.navigate(Screen.About.createRoute()) })
            }
            // 详情页（无底栏）
            composable(
                route = Screen.SmsDetail.route,
                arguments = listOf(navArgument(Screen.SmsDetail.ARG_SMS_ID) { type = NavType.LongType }),
            ) { backStackEntry ->
                val smsId = backStackEntry.arguments?.getLong(Screen.SmsDetail.ARG_SMS_ID) ?: 0L
                // The id is declared as a LongType argument with no default; if arguments are
                // missing it falls back to 0L.
                SmsDetailScreen(smsId = smsId, onBack = { navController.popBackStack() })
            }
            // The argument defaults to -1L, and the fallback below uses the same value, so a route
            // that omits the id reaches the editor as -1.
            composable(
                route = Screen.RuleEdit.route,
                arguments = listOf(navArgument(Screen.RuleEdit.ARG_RULE_ID) { type = NavType.LongType; defaultValue = -1L }),
            ) { backStackEntry ->
                val ruleId = backStackEntry.arguments?.getLong(Screen.RuleEdit.ARG_RULE_ID) ?: -1L
                RuleEditScreen(ruleId = ruleId, onBack = { navController.popBackStack() })
            }
            // Alert history and About take no arguments and, like the other pushed screens, return
            // by popping the back stack.
            composable(Screen.AlertHistory.route) {
                AlertHistoryScreen(onBack = { navController.popBackStack() })
            }
            composable(Screen.About.route) {
                AboutScreen(onBack = { navController.popBackStack() })
            }
        }
    }
}

/**
 * Stateless tab row: a tab counts as selected only when its route equals selectedRoute, and a tap
 * just hands the Screen to onSelect.
 */
@Composable
private fun GlassTabBar(
    items: List<Screen>,
    selectedRoute: String?,
    onSelect: (Screen) -> Unit,
) {
    // ext.isDark feeds both the glass surface styling and the strength of the selected pill's
    // tint.
    val ext = WakeNoteTheme.extended
    val cs = MaterialTheme.colorScheme

    // The Surface color is transparent so the liquidGlass modifier supplies the capsule's visible
    // background and border.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .liquidGlass(shape = GlassShapes.capsule, isDark = ext.isDark, hasBorder = true),
        shape = GlassShapes.capsule,
        color = Color.Transparent,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = GlassSpacing.S),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            // Each tab is given weight 1f, so all tabs get equal width inside the 64dp capsule.
            items.forEach { screen ->
                val selected = selectedRoute == screen.route
                // Tab item
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .clip(GlassShapes.capsule)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) { onSelect(screen) },
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        // A selected tab's icon grows from 22dp to 24dp and takes the primary
                        // color; unselected icons use onSurfaceVariant.
                        Icon(
                            imageVector = screen.icon,
                            contentDescription = screen.label,
                            modifier = Modifier.size(if (selected) 24f.dp else 22f.dp),
                            tint = if (selected) cs.primary else cs.onSurfaceVariant,
                        )
                        
                        // Selected tab shows its label beside the icon
                        AnimatedVisibility(visible = selected) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The 6dp spacer sits inside the animated block, so the gap beside
                                // the icon appears and disappears together with the label.
                                Spacer(modifier = Modifier.width(6.dp))
                                Text(
                                    text = screen.label,
                                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                                    color = cs.primary,
                                )
                            }
                        }
                    }

                    // Selected pill indicator background
                    if (selected) {
                        // Declared after the icon row, the pill is drawn over it as a translucent
                        // primary tint (alpha 0.18 in dark theme, 0.12 in light), and
                        // matchParentSize makes it fill the 48dp tab without changing the tab's
                        // measured size.
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .clip(GlassShapes.capsule)
                                .background(
                                    cs.primary.copy(alpha = if (ext.isDark) 0.18f else 0.12f),
                                ),
                        )
                    }
                }
            }
        }
    }
}
