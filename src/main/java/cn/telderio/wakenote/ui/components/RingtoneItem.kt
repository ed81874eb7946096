/*
 * Pairs a ringtone Uri with its title; isDefault stays false unless set.
 */
package cn.telderio.wakenote.ui.components

import android.net.Uri

data class RingtoneItem(
    val uri: Uri,
    val title: String,
    val isDefault: Boolean = false
)
