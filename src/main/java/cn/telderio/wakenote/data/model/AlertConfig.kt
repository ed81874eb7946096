package cn.telderio.wakenote.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * 通用提醒配置实体类
 */
@Serializable
@Parcelize
data class AlertConfig(
    val id: String,
    val name: String,
    val description: String,
    val alertType: AlertType,
    val isEnabled: Boolean = true,
    val configData: String = "{}",
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) : Parcelable
