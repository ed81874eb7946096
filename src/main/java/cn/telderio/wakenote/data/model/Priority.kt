/*
 * Four priority levels, declared from lowest to most urgent.
 */
package cn.telderio.wakenote.data.model

import kotlinx.serialization.Serializable

/**
 * 优先级
 */
@Serializable
enum class Priority {
    LOW, MEDIUM, HIGH, URGENT
}
