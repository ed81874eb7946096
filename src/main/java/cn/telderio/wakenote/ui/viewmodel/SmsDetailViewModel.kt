/*
 * Holds one SMS message for a detail screen and keeps its read flag in step with the repository.
 * loadSms fills the state flow and marks an unread message as read. The two toggles then act on
 * whatever message is currently held.
 */
package cn.telderio.wakenote.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SmsDetailViewModel : ViewModel() {

    private val smsRepo = AppModule.smsRepository

    private val _sms = MutableStateFlow<SmsEntity?>(null)
    val sms: StateFlow<SmsEntity?> = _sms.asStateFlow()

    fun loadSms(id: Long) {
        viewModelScope.launch {
            // An unknown id returns early and leaves the current value unchanged, null or a
            // previous message.
            val msg = smsRepo.getSmsById(id) ?: return@launch
            _sms.value = msg
            // The stored message is shown first, then marked read, so opening an unread message
            // flips it to read.
            if (!msg.isRead) {
                smsRepo.markAsRead(id)
                _sms.value = msg.copy(isRead = true)
            }
        }
    }

    fun markAsRead() {
        // Does nothing if no message is loaded; the message is captured before the coroutine
        // starts.
        val current = _sms.value ?: return
        viewModelScope.launch {
            smsRepo.markAsRead(current.id)
            _sms.value = current.copy(isRead = true)
        }
    }

    fun markAsUnread() {
        val current = _sms.value ?: return
        viewModelScope.launch {
            // Marking unread writes the whole copied entity, while marking read goes through
            // markAsRead by id.
            val entity = current.copy(isRead = false)
            smsRepo.updateSms(entity)
            _sms.value = entity
        }
    }
}
