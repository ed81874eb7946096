/*
 * Immutable, serializable and parcelable record of one alert attempt for a message and rule.
 */
package cn.telderio.wakenote.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * executedAt falls back to the current clock time when omitted, while timestamp has no default and
 * must always be supplied.
 */
@Serializable
@Parcelize
data class AlertHistory(
    val id: String,
    val smsId: String,
    val ruleId: String,
    val ruleName: String,
    val alertType: AlertType,
    val recipient: String?,
    val content: String,
    val status: AlertStatus,
    val errorMessage: String? = null,
    val timestamp: Long,
    val executedAt: Long = System.currentTimeMillis(),
    val responseTime: Long? = null
) : Parcelable
