package cn.telderio.wakenote.data.model

import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization uses the FCM send URL below if baseUrl is missing.
 */
@Serializable
data class PushConfig(
    val fcmServerKey: String,
    val fcmSenderId: String,
    val baseUrl: String = "https://fcm.googleapis.com/fcm/send",
)
