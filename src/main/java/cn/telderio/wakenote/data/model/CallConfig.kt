/*
 * Serializable phone call settings: number, auto-call flag off by default, three retries by
 * default.
 */
package cn.telderio.wakenote.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CallConfig(
    val phoneNumber: String,
    val autoCall: Boolean = false,
    val maxRetries: Int = 3,
)
