package cn.telderio.wakenote.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import cn.telderio.wakenote.data.model.AlertHistory
import cn.telderio.wakenote.data.model.AlertStatus

import kotlinx.coroutines.flow.Flow

/**
 * 预警历史数据访问对象，提供预警历史记录的增删改查操作
 *
 * 功能说明：
 * 1. 管理预警发送历史记录
 * 2. 支持按状态、类型、时间范围等多维度筛选
 * 3. 提供预警统计功能
 * 4. 实时监听预警历史变化
 */
@Dao
interface AlertHistoryDao {

    /**
     * 插入单条预警历史记录
     * @param alertHistory 要插入的预警历史实体
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlertHistory(alertHistory: AlertHistory)

    /**
     * 批量插入预警历史记录列表
     * @param alertHistoryList 要插入的历史记录列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlertHistoryList(alertHistoryList: List<AlertHistory>)

    /**
     * 删除预警历史记录
     * @param alertHistory 要删除的预警历史实体
     */
    @Delete
    suspend fun deleteAlertHistory(alertHistory: AlertHistory)

    /**
     * 根据ID删除预警历史记录
     * @param alertId 预警历史记录ID
     */
    @Query("DELETE FROM alert_history WHERE id = :alertId")
    suspend fun deleteAlertHistory(alertId: String)

    /**
     * 获取预警历史记录（分页查询）
     * 按创建时间降序排列
     * @param limit 每页数量
     * @param offset 偏移量
     * @return 预警历史记录列表
     */
    @Query("SELECT * FROM alert_history ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    suspend fun getAlertHistory(limit: Int, offset: Int): List<AlertHistory>

    /**
     * 按状态和类型获取预警历史记录（分页查询）
     * @param limit 每页数量
     * @param offset 偏移量
     * @param status 预警状态
     * @param alertType 预警类型
     * @return 预警历史记录列表
     */
    @Query("SELECT * FROM alert_history WHERE status = :status AND alert_type = :alertType ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    suspend fun getAlertHistory(limit: Int, offset: Int, status: AlertStatus, alertType: String): List<AlertHistory>

    /**
     * 按状态获取预警历史记录（分页查询）
     * @param limit 每页数量
     * @param offset 偏移量
     * @param status 预警状态
     * @return 预警历史记录列表
     */
    @Query("SELECT * FROM alert_history WHERE status = :status ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    suspend fun getAlertHistory(limit: Int, offset: Int, status: AlertStatus): List<AlertHistory>

    /**
     * 按类型获取预警历史记录（分页查询）
     * @param limit 每页数量
     * @param offset 偏移量
     * @param alertType 预警类型
     * @return 预警历史记录列表
     */
    @Query("SELECT * FROM alert_history WHERE alert_type = :alertType ORDER BY created_at DESC LIMIT :limit OFFSET :offset")
    suspend fun getAlertHistory(limit: Int, offset: Int, alertType: String): List<AlertHistory>

    /**
     * 根据ID获取预警历史记录
     * @param alertId 预警历史ID
     * @return 对应的预警历史记录，不存在时返回 null
     */
    @Query("SELECT * FROM alert_history WHERE id = :alertId")
    suspend fun getAlertHistoryById(alertId: String): AlertHistory?

    /**
     * 获取所有预警历史记录（响应式流）
     * 按创建时间降序排列，数据变化时自动推送更新
     * @return 预警历史记录列表的 Flow
     */
    @Query("SELECT * FROM alert_history ORDER BY created_at DESC")
    fun getAllAlertHistories(): Flow<List<AlertHistory>>

    /**
     * 根据状态获取预警历史记录
     * @param status 预警状态
     * @return 该状态的预警历史记录列表的 Flow
     */
    @Query("SELECT * FROM alert_history WHERE status = :status")
    fun getAlertHistoriesByStatus(status: AlertStatus): Flow<List<AlertHistory>>

    /**
     * 获取预警历史总数
     * @return 预警历史记录总数
     */
    @Query("SELECT COUNT(*) FROM alert_history")
    suspend fun getAlertHistoryCount(): Int

    /**
     * 获取指定状态的预警历史总数
     * @param status 预警状态
     * @return 该状态的预警历史总数
     */
    @Query("SELECT COUNT(*) FROM alert_history WHERE status = :status")
    suspend fun getAlertHistoryCountByStatus(status: AlertStatus): Int

    /**
     * 获取指定类型的预警历史总数
     * @param alertType 预警类型
     * @return 该类型的预警历史总数
     */
    @Query("SELECT COUNT(*) FROM alert_history WHERE alert_type = :alertType")
    suspend fun getAlertHistoryCountByType(alertType: String): Int

    /**
     * 批量插入预警历史记录
     * @param alertHistories 要插入的历史记录列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlertHistories(alertHistories: List<AlertHistory>)

    /**
     * 更新预警状态
     * @param alertId 预警历史ID
     * @param status 更新后的状态
     */
    @Query("UPDATE alert_history SET status = :status WHERE id = :alertId")
    suspend fun updateAlertStatus(alertId: String, status: AlertStatus)

    /**
     * 更新预警状态并写入错误信息
     * @param id 预警历史ID
     * @param status 更新后的状态
     * @param errorMessage 错误信息（默认 null）
     */
    @Query("UPDATE alert_history SET status = :status, error_message = :errorMessage WHERE id = :id")
    suspend fun updateAlertStatus(id: String, status: AlertStatus, errorMessage: String? = null)

    /**
     * 根据时间范围获取预警历史记录
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @return 该时间范围内的预警历史记录列表
     */
    @Query("SELECT * FROM alert_history WHERE created_at >= :startTime AND created_at <= :endTime ORDER BY created_at DESC")
    suspend fun getAlertsByTimeRange(startTime: Long, endTime: Long): List<AlertHistory>

    /**
     * 根据时间范围获取预警历史记录
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @return 该时间范围内的预警历史记录列表
     */
    @Query("SELECT * FROM alert_history WHERE created_at >= :startTime AND created_at <= :endTime ORDER BY created_at DESC")
    suspend fun getAlertHistoriesByTimeRange(startTime: Long, endTime: Long): List<AlertHistory>

    /**
     * 根据短信ID获取关联的预警历史
     * @param smsId 关联的 SMS ID
     * @return 关联该短信的预警历史列表
     */
    @Query("SELECT * FROM alert_history WHERE sms_id = :smsId ORDER BY created_at DESC")
    suspend fun getAlertHistoriesBySmsId(smsId: String): List<AlertHistory>

    /**
     * 根据规则ID获取关联的预警历史
     * @param ruleId 关联的规则 ID
     * @return 该规则触发的预警历史列表
     */
    @Query("SELECT * FROM alert_history WHERE rule_id = :ruleId ORDER BY created_at DESC")
    suspend fun getAlertHistoriesByRuleId(ruleId: String): List<AlertHistory>

    /**
     * 获取预警统计数据
     * 按预警类型和状态分组统计数量
     * @param timestamp 统计开始时间戳
     * @return 按类型和状态分组的预警统计数据列表
     */
    @Query("SELECT alert_type AS alertType, status, COUNT(*) as count FROM alert_history WHERE created_at >= :timestamp GROUP BY alert_type, status")
    suspend fun getAlertStatistics(timestamp: Long): List<AlertStatistic>

    /**
     * 清空指定时间之前的历史记录
     * @param timestamp 截止时间戳，该时间之前的记录将被删除
     */
    @Query("DELETE FROM alert_history WHERE created_at < :timestamp")
    suspend fun clearAlertHistoriesBefore(timestamp: Long)

    /**
     * 删除所有预警历史记录（清空数据）
     */
    @Query("DELETE FROM alert_history")
    suspend fun clearAllAlertHistories()

    /**
     * 删除指定时间之前的旧记录
     * 功能与 clearAlertHistoriesBefore 相同
     * @param cutoffTime 截止时间戳
     */
    @Query("DELETE FROM alert_history WHERE created_at < :cutoffTime")
    suspend fun deleteOldAlertHistory(cutoffTime: Long)

    /**
     * 删除所有预警历史记录
     * 功能与 clearAllAlertHistories 相同
     */
    @Query("DELETE FROM alert_history")
    suspend fun deleteAllAlertHistory()
}
