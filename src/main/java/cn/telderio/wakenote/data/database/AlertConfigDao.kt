package cn.telderio.wakenote.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import cn.telderio.wakenote.data.model.AlertConfig

import kotlinx.coroutines.flow.Flow

/**
 * 预警配置数据访问对象，提供预警配置的增删改查操作
 *
 * 功能说明：
 * 1. 管理预警通道配置
 * 2. 支持启用/禁用配置、默认配置切换
 * 3. 提供按类型、启用状态筛选配置的能力
 * 4. 实时监听配置变化
 */
@Dao
interface AlertConfigDao {

    /**
     * 插入单个预警配置
     * @param alertConfig 要插入的预警配置实体
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlertConfig(alertConfig: AlertConfig)

    /**
     * 批量插入预警配置列表
     * @param alertConfigs 要插入的预警配置实体列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlertConfigList(alertConfigs: List<AlertConfig>)

    /**
     * 更新预警配置信息
     * @param alertConfig 要更新的预警配置实体
     */
    @Update
    suspend fun updateAlertConfig(alertConfig: AlertConfig)

    /**
     * 删除预警配置
     * @param alertConfig 要删除的预警配置实体
     */
    @Delete
    suspend fun deleteAlertConfig(alertConfig: AlertConfig)

    /**
     * 根据ID删除预警配置
     * @param id 配置ID
     */
    @Query("DELETE FROM alert_configs WHERE id = :id")
    suspend fun deleteAlertConfigById(id: String)

    /**
     * 根据ID获取预警配置
     * @param id 配置ID
     * @return 对应的预警配置，不存在时返回 null
     */
    @Query("SELECT * FROM alert_configs WHERE id = :id")
    suspend fun getAlertConfigById(id: String): AlertConfig?

    /**
     * 获取所有预警配置（响应式流）
     * 按名称升序排列，配置变化时自动推送更新
     * @return 预警配置列表的 Flow
     */
    @Query("SELECT * FROM alert_configs ORDER BY name ASC")
    fun getAllAlertConfigs(): Flow<List<AlertConfig>>

    /**
     * 根据类型获取预警配置
     * @param alertType 预警类型
     * @return 指定类型的预警配置列表
     */
    @Query("SELECT * FROM alert_configs WHERE alert_type = :alertType")
    suspend fun getAlertConfigsByType(alertType: String): List<AlertConfig>

    /**
     * 获取默认预警配置
     * 从多个配置中选取首个默认配置
     * @return 默认预警配置，不存在时返回 null
     */
    @Query("SELECT * FROM alert_configs WHERE is_default = 1 LIMIT 1")
    suspend fun getDefaultAlertConfig(): AlertConfig?

    /**
     * 更新指定配置的启用/禁用状态
     * @param id 配置ID
     * @param isEnabled 是否启用
     */
    @Query("UPDATE alert_configs SET is_enabled = :isEnabled WHERE id = :id")
    suspend fun updateAlertConfigEnabled(id: String, isEnabled: Boolean)

    /**
     * 设置默认预警配置
     * 将指定配置设为默认，不会清除其他配置的默认标记
     * @param id 要设为默认的配置ID
     * @param timestamp 更新时间戳（默认当前时间）
     */
    @Transaction
    @Query("UPDATE alert_configs SET is_default = 1, updated_at = :timestamp WHERE id = :id")
    suspend fun updateAlertConfigDefault(id: String, timestamp: Long = System.currentTimeMillis())

    /**
     * 清除所有配置的默认标记
     * @param timestamp 更新时间戳（默认当前时间）
     */
    @Query("UPDATE alert_configs SET is_default = 0, updated_at = :timestamp WHERE is_default = 1")
    suspend fun clearDefaultAlertConfigs(timestamp: Long = System.currentTimeMillis())

    /**
     * 获取启用的预警配置列表（响应式流）
     * 只返回 isEnabled=1 的配置
     * @return 启用的预警配置列表的 Flow
     */
    @Query("SELECT * FROM alert_configs WHERE is_enabled = 1 ORDER BY name ASC")
    fun getEnabledAlertConfigs(): Flow<List<AlertConfig>>

    /**
     * 根据名称获取预警配置
     * @param name 配置名称
     * @return 同名的预警配置，不存在时返回 null
     */
    @Query("SELECT * FROM alert_configs WHERE name = :name LIMIT 1")
    suspend fun getAlertConfigByName(name: String): AlertConfig?

    /**
     * 获取所有预警配置的总数
     * @return 预警配置总数
     */
    @Query("SELECT COUNT(*) FROM alert_configs")
    suspend fun getAlertConfigCount(): Int

    /**
     * 获取启用的预警配置总数
     * @return 启用预警配置总数
     */
    @Query("SELECT COUNT(*) FROM alert_configs WHERE is_enabled = 1")
    suspend fun getEnabledAlertConfigCount(): Int

    /**
     * 删除所有预警配置（清空数据）
     */
    @Query("DELETE FROM alert_configs")
    suspend fun clearAllAlertConfigs()
}
