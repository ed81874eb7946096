/*
 * Maps each SmsCategory value to a Material filled icon and a fixed Chinese display label, so any
 * screen showing a category draws both from one place. Both functions are exhaustive `when`
 * expressions with no else branch, so adding an enum value stops compilation until it gets an icon
 * and a label here.
 */
package cn.telderio.wakenote.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.LocalPolice
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Sms
import androidx.compose.ui.graphics.vector.ImageVector

import cn.telderio.wakenote.data.model.SmsCategory

/**
 * OTHER falls back to the generic Sms icon, shared with no other category.
 */
fun SmsCategory.icon(): ImageVector = when (this) {
    SmsCategory.TRAFFIC_VIOLATION -> Icons.Filled.LocalPolice
    SmsCategory.VERIFICATION_CODE -> Icons.Filled.Key
    SmsCategory.BANK_NOTICE -> Icons.Filled.AccountBalance
    SmsCategory.PAYMENT_NOTICE -> Icons.Filled.Receipt
    SmsCategory.DELIVERY_NOTICE -> Icons.Filled.LocalShipping
    SmsCategory.PROMOTION -> Icons.Filled.Campaign
    SmsCategory.SYSTEM_NOTICE -> Icons.Filled.Notifications
    SmsCategory.OTHER -> Icons.Filled.Sms
}

/**
 * Labels are literal strings rather than string resources, so they stay the same whatever the
 * device locale.
 */
fun SmsCategory.label(): String = when (this) {
    SmsCategory.TRAFFIC_VIOLATION -> "交通违章"
    SmsCategory.VERIFICATION_CODE -> "验证码"
    SmsCategory.BANK_NOTICE -> "银行通知"
    SmsCategory.PAYMENT_NOTICE -> "缴费提醒"
    SmsCategory.DELIVERY_NOTICE -> "快递通知"
    SmsCategory.PROMOTION -> "推广信息"
    SmsCategory.SYSTEM_NOTICE -> "系统通知"
    SmsCategory.OTHER -> "其他"
}
