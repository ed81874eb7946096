/*
 * Runs each incoming SMS through a background pipeline: it drops the message if the deduplicator
 * flags it, or if a stored message from the same sender within 60 seconds turns up when searching
 * its first 20 characters. Otherwise it classifies the message, saves it, and raises an alert with
 * the best-matching active rule, unless the message is low priority or promotional. The companion
 * hands out one shared instance, and all work runs in one IO coroutine scope.
 */
package cn.telderio.wakenote.service.processing

import android.content.Context

import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import cn.telderio.wakenote.di.AppModule
import cn.telderio.wakenote.service.alert.AlertManager
import cn.telderio.wakenote.service.matching.RuleMatchingEngine
import cn.telderio.wakenote.service.recognition.SmsRecognitionEngine
import cn.telderio.wakenote.service.sms.SmsDeduplicator

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * 短信处理服务
 * 
 * 职责：
 * 1. 接收短信
 * 2. 去重检查
 * 3. 识别分类
 * 4. 与规则匹配
 * 5. 触发提醒
 * 6. 更新数据库状态
 */
class SmsProcessingService(private val context: Context) {
    
    private val appContext: Context = context.applicationContext
    
    /**
     * The supervisor job means one message's failed coroutine does not cancel the scope or other
     * messages still being processed.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    private val recognitionEngine = SmsRecognitionEngine()
    private val matchingEngine = RuleMatchingEngine()
    private val deduplicator = SmsDeduplicator(appContext)
    
    /**
     * 处理新收到的短信
     */
    fun processSms(sms: SmsEntity) {
        // Returns at once, so callers never see the outcome, and several messages can be processed
        // at the same time.
        scope.launch {
            try {
                // 1. 去重检查
                if (deduplicator.isDuplicate(sms.sender, sms.content, sms.timestamp)) {
                    Timber.d("重复短信已忽略: ${sms.sender}")
                    return@launch
                }
                
                // 2. 检查DB中是否已存在
                val searchContent = sms.content.take(20)
                val existing = AppModule.smsRepository.searchSmsByContent(searchContent, 5)
                // The absolute difference covers either order: stored at 0 ms and new at 59999 ms
                // counts as existing, but exactly 60000 ms apart does not.
                val alreadyExists = existing.any { 
                    it.sender == sms.sender && 
                    abs(it.timestamp - sms.timestamp) < 60000
                }
                if (alreadyExists) {
                    Timber.d("DB中已存在，跳过: ${sms.sender}")
                    return@launch
                }
                
                // 3. 识别和分类
                val recognizedSms = recognitionEngine.recognizeSms(sms)
                
                // 4. 存储到数据库
                val smsId = AppModule.smsRepository.insertSms(recognizedSms)
                // Later steps, including rule matching and the alert, use this copy, so they see
                // the id the repository returned.
                val smsWithId = recognizedSms.copy(id = smsId)
                
                // 回写带 id 的记录
                AppModule.smsRepository.updateSms(smsWithId)
                
                Timber.i("短信已入库: id=$smsId, category=${recognizedSms.category}, priority=${recognizedSms.priority}")
                
                // 4. 判断是否需要提醒
                if (recognizedSms.priority == Priority.LOW) {
                    Timber.d("低优先级短信不触发提醒")
                    return@launch
                }
                
                // 5. 与规则匹配
                val activeRules = AppModule.ruleRepository.getActiveRules().first()
                // With no active rules the match is null and the alert is still raised, just
                // without a rule.
                val matchedRule = if (activeRules.isNotEmpty()) {
                    matchingEngine.findBestMatch(smsWithId, activeRules)
                } else {
                    null
                }
                
                // 促销短信不提醒
                if (recognizedSms.category == SmsCategory.PROMOTION) {
                    // Promotions are still stored and matched before they exit here; a
                    // low-priority promotion already left at the priority check.
                    return@launch
                }
                
                // 6. 触发提醒
                val alertManager = AlertManager.getInstance(appContext)
                // The coroutine suspends until the alert call returns on the main thread.
                withContext(Dispatchers.Main) {
                    alertManager.triggerAlert(smsWithId, matchedRule)
                }
                
            } catch (e: Exception) {
                // Any failure ends this message's processing with only a log entry; steps already
                // done, such as the insert, stay in place.
                Timber.e(e, "处理短信失败")
            }
        }
    }
    
    /**
     * 停止处理服务
     */
    fun stopProcessing() {
    }
    
    companion object {
        @Volatile
        private var INSTANCE: SmsProcessingService? = null
        
        /**
         * Double-checked locking creates one instance; the context passed in later calls is
         * ignored.
         */
        fun getInstance(context: Context): SmsProcessingService {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SmsProcessingService(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }
}
