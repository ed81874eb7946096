package cn.telderio.wakenote.data.local

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import cn.telderio.wakenote.data.model.SmsEntity

import kotlinx.coroutines.flow.Flow

/**
 * 短信数据访问对象，提供短信记录的增删改查操作
 *
 * 功能说明：
 * 1. 管理短信记录（读写、标记已读/已处理/已预警）
 * 2. 支持按分类、优先级、发送者、内容等多维度筛选与搜索
 * 3. 提供分页查询、统计计数、数据清理等能力
 * 4. 同时支持 Paging 3 分页与 Flow 实时监听两种查询模式
 */
@Dao
interface SmsDao {
    
    /**
     * 获取所有短信记录（分页查询）
     * 按时间降序排列，配合 Paging 3 提供分页数据源
     * @return PagingSource 分页数据源
     */
    @Query("SELECT * FROM sms ORDER BY timestamp DESC")
    fun getAllSmsPaging(): PagingSource<Int, SmsEntity>
    
    /**
     * 获取所有短信记录（Flow，用于实时监听）
     * @return 按时间降序排列的短信列表的 Flow
     */
    @Query("SELECT * FROM sms ORDER BY timestamp DESC")
    fun getAllSms(): Flow<List<SmsEntity>>
    
    /**
     * 获取指定分类的短信记录（分页查询）
     * @param category 短信分类
     * @return PagingSource 分页数据源
     */
    @Query("SELECT * FROM sms WHERE category = :category ORDER BY timestamp DESC")
    fun getSmsByCategoryPaging(category: String): PagingSource<Int, SmsEntity>
    
    /**
     * 获取指定分类的短信记录（Flow）
     * @param category 短信分类
     * @return 该分类下的短信列表的 Flow
     */
    @Query("SELECT * FROM sms WHERE category = :category ORDER BY timestamp DESC")
    fun getSmsByCategory(category: String): Flow<List<SmsEntity>>
    
    /**
     * 获取所有未读短信（分页查询）
     * @return PagingSource 分页数据源
     */
    @Query("SELECT * FROM sms WHERE is_read = 0 ORDER BY timestamp DESC")
    fun getUnreadSmsPaging(): PagingSource<Int, SmsEntity>
    
    /**
     * 获取所有未读短信（Flow）
     * @return 未读短信列表的 Flow
     */
    @Query("SELECT * FROM sms WHERE is_read = 0 ORDER BY timestamp DESC")
    fun getUnreadSms(): Flow<List<SmsEntity>>
    
    /**
     * 获取未读短信总数
     * @return 未读短信数量
     */
    @Query("SELECT COUNT(*) FROM sms WHERE is_read = 0")
    suspend fun getUnreadCount(): Int
    
    /**
     * 根据ID获取短信记录
     * @param id 短信记录ID
     * @return 对应的短信实体，不存在时返回 null
     */
    @Query("SELECT * FROM sms WHERE id = :id")
    suspend fun getSmsById(id: Long): SmsEntity?
    
    /**
     * 插入短信记录
     * @param sms 要插入的短信实体
     * @return 插入的短信ID（自增主键）
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSms(sms: SmsEntity): Long
    
    /**
     * 批量插入短信记录
     * @param smsList 要插入的短信实体列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllSms(smsList: List<SmsEntity>)
    
    /**
     * 更新短信记录
     * @param sms 要更新的短信实体
     */
    @Update
    suspend fun updateSms(sms: SmsEntity)
    
    /**
     * 删除短信记录
     * @param sms 要删除的短信实体
     */
    @Delete
    suspend fun deleteSms(sms: SmsEntity)
    
    /**
     * 根据ID删除短信记录
     * @param id 短信记录ID
     */
    @Query("DELETE FROM sms WHERE id = :id")
    suspend fun deleteSmsById(id: Long)
    
    /**
     * 根据ID列表批量删除短信记录
     * @param ids 短信记录ID列表
     */
    @Query("DELETE FROM sms WHERE id IN (:ids)")
    suspend fun deleteSmsByIds(ids: List<Long>)
    
    /**
     * 全文搜索短信（匹配发送者或内容）
     * 搜索发送者或短信正文包含关键词的记录
     * @param query 搜索关键词
     * @param limit 最大返回数量（默认100条）
     * @return 匹配的短信实体列表
     */
    @Query("SELECT * FROM sms WHERE sender LIKE '%' || :query || '%' OR content LIKE '%' || :query || '%' ORDER BY timestamp DESC LIMIT :limit")
    suspend fun searchSms(query: String, limit: Int = 100): List<SmsEntity>
    
    /**
     * 按时间范围获取短信（Flow）
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @return 时间范围内的短信列表的 Flow
     */
    @Query("SELECT * FROM sms WHERE timestamp BETWEEN :startTime AND :endTime ORDER BY timestamp DESC")
    fun getSmsByTimeRangeFlow(startTime: Long, endTime: Long): Flow<List<SmsEntity>>
    
    /**
     * 按时间范围获取短信（一次性查询）
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @return 时间范围内的短信列表
     */
    @Query("SELECT * FROM sms WHERE timestamp BETWEEN :startTime AND :endTime ORDER BY timestamp DESC")
    suspend fun getSmsByTimeRange(startTime: Long, endTime: Long): List<SmsEntity>
    
    /**
     * 分页获取短信记录（Offset 分页方式）
     * @param limit 每页数量
     * @param offset 偏移量
     * @return 短信记录列表
     */
    @Query("SELECT * FROM sms ORDER BY timestamp DESC LIMIT :limit OFFSET :offset")
    suspend fun getSmsWithPagination(limit: Int, offset: Int): List<SmsEntity>
    
    /**
     * 按发送者获取短信记录
     * @param sender 发送者号码
     * @param limit 最大返回数量（默认50条）
     * @return 该发送者的短信列表
     */
    @Query("SELECT * FROM sms WHERE sender = :sender ORDER BY timestamp DESC LIMIT :limit")
    suspend fun getSmsBySender(sender: String, limit: Int = 50): List<SmsEntity>
    
    /**
     * 获取指定分类的短信数量
     * @param category 短信分类
     * @return 该分类的短信总数
     */
    @Query("SELECT COUNT(*) FROM sms WHERE category = :category")
    suspend fun getCategoryCount(category: String): Int
    
    /**
     * 获取短信总数
     * @return 所有短信记录的总数量
     */
    @Query("SELECT COUNT(*) FROM sms")
    suspend fun getTotalCount(): Int
    
    /**
     * 获取指定优先级的短信数量
     * @param priority 优先级的字符串形式
     * @return 指定优先级的短信总数
     */
    @Query("SELECT COUNT(*) FROM sms WHERE priority = :priority")
    suspend fun getPriorityCount(priority: String): Int
    
    /**
     * 根据优先级获取短信（Flow 响应式）
     * @param priority 优先级
     * @return 指定优先级的短信列表的 Flow
     */
    @Query("SELECT * FROM sms WHERE priority = :priority ORDER BY timestamp DESC")
    fun getSmsByPriority(priority: String): Flow<List<SmsEntity>>
    
    /**
     * 根据优先级获取短信（分页查询）
     * @param priority 优先级
     * @return PagingSource 分页数据源
     */
    @Query("SELECT * FROM sms WHERE priority = :priority ORDER BY timestamp DESC")
    fun getSmsByPriorityPaging(priority: String): PagingSource<Int, SmsEntity>
    
    /**
     * 标记所有未读短信为已读
     */
    @Query("UPDATE sms SET is_read = 1 WHERE is_read = 0")
    suspend fun markAllAsRead()
    
    /**
     * 标记指定短信为已读
     * @param id 短信记录ID
     */
    @Query("UPDATE sms SET is_read = 1 WHERE id = :id")
    suspend fun markAsRead(id: Long)
    
    /**
     * 标记指定短信为已处理
     * @param id 短信记录ID
     */
    @Query("UPDATE sms SET is_processed = 1 WHERE id = :id")
    suspend fun markAsProcessed(id: Long)
    
    /**
     * 标记指定短信为已预警
     * @param id 短信记录ID
     */
    @Query("UPDATE sms SET is_alerted = 1 WHERE id = :id")
    suspend fun markAsAlerted(id: Long)
    
    /**
     * 获取短信发送者列表（去重）
     * @return 不重复的发送者号码列表
     */
    @Query("SELECT DISTINCT sender FROM sms")
    suspend fun getAllSenders(): List<String>
    
    /**
     * 删除指定时间之前的短信（清理旧数据）
     * @param timestamp 截止时间戳
     */
    @Query("DELETE FROM sms WHERE timestamp < :timestamp")
    suspend fun deleteOldSms(timestamp: Long)

    /**
     * 搜索短信内容（一次性查询）
     * 在短信内容中模糊搜索关键词
     * @param content 搜索关键字
     * @param limit 最大返回数量（默认100条）
     * @return 包含关键字的短信列表
     */
    @Query("SELECT * FROM sms WHERE content LIKE '%' || :content || '%' ORDER BY timestamp DESC LIMIT :limit")
    suspend fun searchSmsByContent(content: String, limit: Int = 100): List<SmsEntity>

    /**
     * 搜索短信发送者（一次性查询）
     * 按发送者号码模糊搜索短信
     * @param sender 发送者号码关键字
     * @param limit 最大返回数量（默认100条）
     * @return 匹配发送者的短信列表
     */
    @Query("SELECT * FROM sms WHERE sender LIKE '%' || :sender || '%' ORDER BY timestamp DESC LIMIT :limit")
    suspend fun searchSmsBySender(sender: String, limit: Int = 100): List<SmsEntity>

    /**
     * 插入或替换短信记录
     * @param sms 要插入或替换的短信实体
     * @return 插入或替换的短信ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplaceSms(sms: SmsEntity): Long

    /**
     * 删除所有短信记录（清空数据）
     */
    @Query("DELETE FROM sms")
    suspend fun deleteAllSms()
}
