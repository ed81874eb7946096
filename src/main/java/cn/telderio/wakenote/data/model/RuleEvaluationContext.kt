/*
 * Bundles a message's sender, text, priority, category and timestamp into one value that can be
 * parcelled or serialized.
 */
package cn.telderio.wakenote.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class RuleEvaluationContext(
    val sender: String,
    val content: String,
    val priority: Priority,
    val category: SmsCategory,
    val timestamp: Long,
) : Parcelable
