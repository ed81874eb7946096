/*
 * Defines the app's navigation destinations as a closed set of singletons, each pairing a route
 * pattern with a label and an icon. Destinations that take an argument keep a brace placeholder in
 * route for registering the destination. Their createRoute functions build the concrete path to
 * navigate to, with the value filled in.
 */
package cn.telderio.wakenote.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

sealed class Screen(val route: String, val label: String, val icon: ImageVector) {
    companion object {
        /**
         * Only these four destinations are listed here, while AlertHistory, SmsDetail, RuleEdit
         * and About are left out.
         */
        val bottomItems: List<Screen> = listOf(Sms, Rules, Statistics, Settings)
    }

    data object Sms : Screen("sms", "短信", Icons.Default.Message)
    data object Rules : Screen("rules", "规则", Icons.Default.Gavel)
    data object Statistics : Screen("statistics", "统计", Icons.Default.BarChart)
    data object Settings : Screen("settings", "设置", Icons.Default.Settings)
    data object AlertHistory : Screen("alert_history", "提醒历史", Icons.Default.History) {
        fun createRoute() = "alert_history"
    }
    data object SmsDetail : Screen("sms_detail/{smsId}", "短信详情", Icons.Default.Message) {
        /**
         * This key must equal the name inside the braces in route, or the argument will not be
         * found under it.
         */
        const val ARG_SMS_ID = "smsId"
        fun createRoute(smsId: Long) = "sms_detail/$smsId"
    }
    data object RuleEdit : Screen("rule_edit/{ruleId}", "编辑规则", Icons.Default.Edit) {
        const val ARG_RULE_ID = "ruleId"
        /**
         * For example, createRoute(42) gives rule_edit/42.
         */
        fun createRoute(ruleId: Long) = "rule_edit/$ruleId"
        /**
         * Puts -1 in the ruleId slot instead of a real id; the result still matches the
         * rule_edit/{ruleId} pattern.
         */
        fun createRouteNew() = "rule_edit/-1"
    }
    data object About : Screen("about", "关于", Icons.Default.Info) {
        fun createRoute() = "about"
    }
}
