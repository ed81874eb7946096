/*
 * Holds a phone number, an optional carrier and a retry limit defaulting to three.
 */
package cn.telderio.wakenote.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SmsConfig(
    val phoneNumber: String,
    val carrier: String? = null,
    val maxRetries: Int = 3,
)
