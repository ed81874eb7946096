/*
 * Lists message categories; kotlinx serialization stores each constant by name, so renaming one
 * breaks saved data.
 */
package cn.telderio.wakenote.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class SmsCategory {
    TRAFFIC_VIOLATION,
    PAYMENT_NOTICE,
    VERIFICATION_CODE,
    DELIVERY_NOTICE,
    BANK_NOTICE,
    PROMOTION,
    SYSTEM_NOTICE,
    OTHER,
}
