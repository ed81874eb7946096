package cn.telderio.wakenote.data.model

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming a constant breaks stored data.
 */
@Serializable
enum class AlertType {
    NOTIFICATION,       // 通知
    FLASHLIGHT,         // 手电筒
    VIBRATION,          // 震动
    RINGTONE,           // 震铃
    TTS,                // TTS
    POPUP,              // 弹窗
}
