/*
 * Backs the rule edit form. loadRule fetches a stored rule by id, copies it into read-only fields
 * that seed the form, and then sets loaded. saveRule takes the edited values as arguments rather
 * than reading those fields, builds a RuleEntity and inserts or updates it, and then sets saved.
 * The fields are not observable, so the UI should read them only after loaded turns true. Both
 * calls run their work in viewModelScope.
 */
package cn.telderio.wakenote.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.telderio.wakenote.data.model.AlertType
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.di.AppModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RuleEditViewModel : ViewModel() {

    private val repo = AppModule.ruleRepository
    /**
     * Stays -1 for a new rule. saveRule treats any value above 0 as an existing row to update, and
     * anything else as an insert with id 0.
     */
    private var existingId: Long = -1L
    /** The stored rule being edited; saveRule keeps the fields that the form does not show. */
    private var existing: RuleEntity? = null

    // ---- UI StateFlow ----
    private val _loaded = MutableStateFlow(false)
    /**
     * Turns true once the fields hold their starting values: at once for a new rule, and only
     * after the fetch for an existing one.
     */
    val loaded: StateFlow<Boolean> = _loaded.asStateFlow()

    private val _saved = MutableStateFlow(false)
    /**
     * Turns true only after the repository insert or update has returned; a blank name never sets
     * it.
     */
    val saved: StateFlow<Boolean> = _saved.asStateFlow()

    // ---- Rule field state ----
    var name = ""
        private set
    var description = ""
        private set
    var keywords = ""
        private set
    var senders = ""
        private set
    var category = SmsCategory.OTHER
        private set
    var priority = Priority.MEDIUM
        private set
    var popup = true
        private set
    var vibrate = true
        private set
    var ringtone = true
        private set
    var flash = false
        private set
    var tts = false
        private set
    var reminder = false
        private set
    var interval = 2
        private set
    var maxTimes = 3
        private set

    /** Load an existing rule for editing, or just mark loaded for a new rule (id == -1). */
    fun loadRule(id: Long) {
        if (id == -1L) {
            _loaded.value = true
            return
        }
        // This is set before the fetch. If no rule is found, the fields keep their defaults and
        // saveRule still takes the update path with this id.
        existingId = id
        viewModelScope.launch {
            val entity = repo.getRuleById(id)
            existing = entity
            if (entity != null) {
                name = entity.name
                description = entity.description
                // Lists become comma-joined text, e.g. [bank, otp] gives "bank,otp"; saveRule
                // splits the text back the same way.
                keywords = entity.keywords.joinToString(",")
                senders = entity.senderPatterns.joinToString(",")
                category = entity.category
                priority = entity.priority
                // Each alert type maps to one checkbox. NOTIFICATION has no checkbox, so a rule
                // holding only NOTIFICATION loads with all five false.
                popup = entity.alertTypes.contains(AlertType.POPUP)
                vibrate = entity.alertTypes.contains(AlertType.VIBRATION)
                ringtone = entity.alertTypes.contains(AlertType.RINGTONE)
                flash = entity.alertTypes.contains(AlertType.FLASHLIGHT)
                tts = entity.alertTypes.contains(AlertType.TTS)
                reminder = entity.enableReminder
                interval = entity.reminderIntervalMinutes
                maxTimes = entity.maxReminders
            }
            _loaded.value = true
        }
    }

    /** Save the rule (insert or update). */
    fun saveRule(
        name: String,
        description: String,
        keywordsStr: String,
        senderStr: String,
        category: SmsCategory,
        priority: Priority,
        popup: Boolean,
        vibrate: Boolean,
        ringtone: Boolean,
        flash: Boolean,
        tts: Boolean,
        reminder: Boolean,
        interval: Int,
        maxTimes: Int
    ) {
        if (name.isBlank()) return
        viewModelScope.launch {
            val alertTypes = mutableListOf<AlertType>()
            if (popup) alertTypes.add(AlertType.POPUP)
            if (vibrate) alertTypes.add(AlertType.VIBRATION)
            if (ringtone) alertTypes.add(AlertType.RINGTONE)
            if (flash) alertTypes.add(AlertType.FLASHLIGHT)
            if (tts) alertTypes.add(AlertType.TTS)
            // With no checkbox on, NOTIFICATION is stored, so the rule always keeps at least one
            // alert type.
            if (alertTypes.isEmpty()) alertTypes.add(AlertType.NOTIFICATION)

            val now = System.currentTimeMillis()
            // Splitting trims and drops blanks, so " a, b,,c " gives [a, b, c]. The interval is
            // clamped, e.g. 0 gives 1 and 90 gives 60, while maxTimes is stored as given.
            val entity = RuleEntity(
                id = if (existingId > 0) existingId else 0,
                name = name,
                description = description,
                category = category,
                priority = priority,
                keywords = keywordsStr.split(",").map { it.trim() }.filter { it.isNotEmpty() },
                senderPatterns = senderStr.split(",").map { it.trim() }.filter { it.isNotEmpty() },
                contentPatterns = existing?.contentPatterns ?: emptyList(),
                isActive = existing?.isActive ?: true,
                alertTypes = alertTypes,
                enableReminder = reminder,
                maxReminders = maxTimes,
                reminderIntervalMinutes = interval.coerceIn(1, 60),
                createdTime = existing?.createdTime ?: now,
                updatedTime = now,
                useAdvancedConditions = existing?.useAdvancedConditions ?: false,
                configurationJson = existing?.configurationJson ?: "",
                timeRangeJson = existing?.timeRangeJson ?: "",
                isPinned = existing?.isPinned ?: false,
                pinnedAt = existing?.pinnedAt ?: 0,
            )

            if (existingId > 0) {
                repo.updateRule(entity)
            } else {
                repo.insertRule(entity)
            }
            _saved.value = true
        }
    }
}
