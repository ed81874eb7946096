package cn.telderio.wakenote.data.repository

import cn.telderio.wakenote.data.local.SmsDao
import cn.telderio.wakenote.data.model.Priority
import cn.telderio.wakenote.data.model.SmsCategory
import cn.telderio.wakenote.data.model.SmsEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * 短信仓库
 * 作为数据层的中间层，封装短信数据访问
 *
 * @property smsDao 短信数据访问对象
 */
class SmsRepository(
    private val smsDao: SmsDao
) {

    /**
     * 获取所有短信
     * @return 短信列表流
     */
    fun getAllSms(): Flow<List<SmsEntity>> {
        return smsDao.getAllSms()
    }

    /**
     * 根据ID获取短信
     * @param id 短信ID
     * @return 短信实体
     */
    suspend fun getSmsById(id: Long): SmsEntity? {
        return smsDao.getSmsById(id)
    }

    /**
     * 获取未读短信
     * @return 未读短信列表流
     */
    fun getUnreadSms(): Flow<List<SmsEntity>> {
        return smsDao.getUnreadSms()
    }

    /**
     * 根据分类获取短信
     * @param category 分类
     * @return 短信列表流
     */
    fun getSmsByCategory(category: SmsCategory): Flow<List<SmsEntity>> {
        // The enum's name string is what reaches the query, so renaming a SmsCategory constant
        // changes the value matched.
        return smsDao.getSmsByCategory(category.name)
    }

    /**
     * 根据优先级获取短信
     * @param priority 优先级
     * @return 短信列表流
     */
    fun getSmsByPriority(priority: Priority): Flow<List<SmsEntity>> {
        // Passes priority.name, so renaming a Priority constant changes the value the query
        // matches.
        return smsDao.getSmsByPriority(priority.name)
    }

    /**
     * 根据发送者搜索短信
     * @param sender 发送者号码
     * @param limit 返回数量限制
     * @return 短信列表
     */
    suspend fun searchSmsBySender(sender: String, limit: Int = 100): List<SmsEntity> {
        return smsDao.searchSmsBySender(sender, limit)
    }

    /**
     * 根据内容搜索短信
     * @param content 搜索内容
     * @param limit 返回数量限制
     * @return 短信列表
     */
    suspend fun searchSmsByContent(content: String, limit: Int = 100): List<SmsEntity> {
        return smsDao.searchSmsByContent(content, limit)
    }

    /**
     * 获取未读短信数量
     * @return 未读短信数量
     */
    suspend fun getUnreadCount(): Int {
        return smsDao.getUnreadCount()
    }

    /**
     * 获取指定分类的短信数量
     * @param category 分类
     * @return 短信数量
     */
    suspend fun getCategoryCount(category: SmsCategory): Int {
        // Counts by category.name, the same key getSmsByCategory uses, so the count and the list
        // agree.
        return smsDao.getCategoryCount(category.name)
    }

    /**
     * 获取指定优先级的短信数量
     * @param priority 优先级
     * @return 短信数量
     */
    suspend fun getPriorityCount(priority: Priority): Int {
        return smsDao.getPriorityCount(priority.name)
    }

    /**
     * 插入短信
     * @param sms 短信实体
     * @return 插入的记录ID
     */
    suspend fun insertSms(sms: SmsEntity): Long {
        return smsDao.insertSms(sms)
    }

    /**
     * 批量插入短信
     * @param smsList 短信列表
     */
    suspend fun insertAllSms(smsList: List<SmsEntity>) {
        smsDao.insertAllSms(smsList)
    }

    /**
     * 更新短信
     * @param sms 短信实体
     */
    suspend fun updateSms(sms: SmsEntity) {
        smsDao.updateSms(sms)
    }

    /**
     * 标记为已读
     * @param id 短信ID
     */
    suspend fun markAsRead(id: Long) {
        smsDao.markAsRead(id)
    }

    /**
     * 标记所有为已读
     */
    suspend fun markAllAsRead() {
        smsDao.markAllAsRead()
    }

    /**
     * 标记为已处理
     * @param id 短信ID
     */
    suspend fun markAsProcessed(id: Long) {
        smsDao.markAsProcessed(id)
    }

    /**
     * 删除短信
     * @param sms 短信实体
     */
    suspend fun deleteSms(sms: SmsEntity) {
        smsDao.deleteSms(sms)
    }

    /**
     * 根据ID删除短信
     * @param id 短信ID
     */
    suspend fun deleteSmsById(id: Long) {
        smsDao.deleteSmsById(id)
    }

    /**
     * 删除旧短信
     * @param timestamp 时间戳阈值
     */
    suspend fun deleteOldSms(timestamp: Long) {
        smsDao.deleteOldSms(timestamp)
    }

    /**
     * 删除所有短信
     */
    suspend fun deleteAllSms() {
        smsDao.deleteAllSms()
    }

    /**
     * 观察所有短信（别名方法）
     * @return 短信列表流
     */
    fun observeAllSms(): Flow<List<SmsEntity>> {
        // Returns the same DAO flow as getAllSms.
        return smsDao.getAllSms()
    }

    /**
     * 获取未处理的短信（从本地存储）
     * @return 未处理短信列表
     */
    suspend fun getUnprocessedSms(): List<SmsEntity> {
        // 从数据库获取所有短信，然后过滤出未处理的
        return smsDao.getAllSms().first().filter { !it.isProcessed }
    }

    /**
     * 根据时间范围获取短信
     * @param startDate 开始时间戳
     * @param endDate 结束时间戳
     * @return 短信列表流
     */
    fun getSmsByDateRange(startDate: Long, endDate: Long): Flow<List<SmsEntity>> {
        // Filtering runs in memory over the full table, and every new list emitted by getAllSms is
        // filtered again. Both ends are inclusive. If startDate is greater than endDate the range
        // is empty, so every emission is an empty list.
        return smsDao.getAllSms().map { list ->
            list.filter { it.timestamp in startDate..endDate }
        }
    }

    /**
     * 根据时间范围获取短信
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @return 短信列表
     */
    suspend fun getSmsByTimeRange(startTime: Long, endTime: Long): List<SmsEntity> {
        // 简单实现：获取所有短信并过滤
        return smsDao.getAllSms().first().filter { it.timestamp in startTime..endTime }
    }

    /**
     * 获取早于指定时间戳的短信
     * @param timestamp 时间戳
     * @return 短信列表
     */
    suspend fun getSmsOlderThan(timestamp: Long): List<SmsEntity> {
        // Uses strict less-than, so a message stamped exactly at timestamp is left out. first()
        // takes one snapshot of the whole table, so rows inserted afterwards are not seen.
        return smsDao.getAllSms().first().filter { it.timestamp < timestamp }
    }
}
