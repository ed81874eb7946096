/*
 * Outcome states of an alert attempt, serialized by constant name.
 */
package cn.telderio.wakenote.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class AlertStatus {
    PENDING,
    SUCCESS,
    FAILED,
    RETRY
}
