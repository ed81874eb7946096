/*
 * Wraps each AlertConfigDao call so that failures are logged through Timber and turned into a
 * fallback value instead of being thrown. Reads fall back to an empty-list flow, null or 0, and
 * writes report success as a Boolean. No state is held here beyond the DAO, so callers may use the
 * methods in any order. The exceptions are saveAlertConfig, which reads before it writes to choose
 * insert or update, and setDefaultAlertConfig, which needs its two DAO calls in a fixed order.
 */
package cn.telderio.wakenote.data.repository

import cn.telderio.wakenote.data.database.AlertConfigDao
import cn.telderio.wakenote.data.model.AlertConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import timber.log.Timber

/**
 * 警报配置仓库类
 * 负责警报配置数据的统一管理和访问
 * 提供完整的警报配置数据管理功能，包括配置的创建、获取、更新、删除和状态管理
 */
class AlertConfigRepository(
    private val alertConfigDao: AlertConfigDao  // 警报配置数据访问对象
) {

    /**
     * 获取所有警报配置列表
     * @return 所有警报配置列表的流
     */
    fun getAllAlertConfigs(): Flow<List<AlertConfig>> {
        // The try covers only the DAO call that builds the flow. If that call throws, the caller
        // gets a flow that emits a single empty list. Errors raised later, while the flow is
        // collected, reach the collector.
        return try {
            alertConfigDao.getAllAlertConfigs()
        } catch (e: Exception) {
            Timber.e(e, "获取警报配置列表失败")
            flowOf(emptyList())
        }
    }

    /**
     * 获取所有启用的警报配置列表
     * @return 启用的警报配置列表的流
     */
    fun getEnabledAlertConfigs(): Flow<List<AlertConfig>> {
        // This follows the same fallback as getAllAlertConfigs: only a failure while building the
        // flow becomes a single empty list.
        return try {
            alertConfigDao.getEnabledAlertConfigs()
        } catch (e: Exception) {
            Timber.e(e, "获取启用的警报配置失败")
            flowOf(emptyList())
        }
    }

    /**
     * 根据ID获取警报配置
     * @param id 配置ID
     * @return 警报配置对象，如果未找到则返回null
     */
    suspend fun getAlertConfigById(id: String): AlertConfig? {
        // Null here means either that no row matched or that the lookup threw, so callers cannot
        // tell the two apart.
        return try {
            alertConfigDao.getAlertConfigById(id)
        } catch (e: Exception) {
            Timber.e(e, "获取警报配置失败: $id")
            null
        }
    }

    /**
     * 根据名称获取警报配置
     * @param name 配置名称
     * @return 警报配置对象，如果未找到则返回null
     */
    suspend fun getAlertConfigByName(name: String): AlertConfig? {
        return try {
            alertConfigDao.getAlertConfigByName(name)
        } catch (e: Exception) {
            Timber.e(e, "根据名称获取警报配置失败: $name")
            null
        }
    }

    /**
     * 保存警报配置
     * 如果配置不存在则插入，如果存在则更新
     * @param alertConfig 要保存的警报配置对象
     * @return 保存是否成功
     */
    suspend fun saveAlertConfig(alertConfig: AlertConfig): Boolean {
        return try {
            // The lookup by id picks the write path. A config whose id already has a row is
            // updated, and any other config is inserted.
            val existing = alertConfigDao.getAlertConfigById(alertConfig.id)
            if (existing != null) {
                alertConfigDao.updateAlertConfig(alertConfig)
                Timber.d("更新警报配置: ${alertConfig.name}")
            } else {
                alertConfigDao.insertAlertConfig(alertConfig)
                Timber.d("创建警报配置: ${alertConfig.name}")
            }
            // True means neither DAO call threw. If the lookup itself fails, nothing is written
            // and false is returned.
            true
        } catch (e: Exception) {
            Timber.e(e, "保存警报配置失败: ${alertConfig.name}")
            false
        }
    }

    /**
     * 删除警报配置
     * @param alertConfig 要删除的警报配置对象
     * @return 删除是否成功
     */
    suspend fun deleteAlertConfig(alertConfig: AlertConfig): Boolean {
        // True only means the DAO call did not throw. It does not confirm that a row was actually
        // removed.
        return try {
            alertConfigDao.deleteAlertConfig(alertConfig)
            Timber.d("删除警报配置: ${alertConfig.name}")
            true
        } catch (e: Exception) {
            Timber.e(e, "删除警报配置失败: ${alertConfig.name}")
            false
        }
    }

    /**
     * 根据ID删除警报配置
     * @param id 配置ID
     * @return 删除是否成功
     */
    suspend fun deleteAlertConfigById(id: String): Boolean {
        // True only means the DAO call by id did not throw. It does not confirm that a row with
        // that id existed.
        return try {
            alertConfigDao.deleteAlertConfigById(id)
            Timber.d("删除警报配置: $id")
            true
        } catch (e: Exception) {
            Timber.e(e, "删除警报配置失败: $id")
            false
        }
    }

    /**
     * 启用或禁用警报配置
     * @param id 配置ID
     * @param enabled 是否启用
     * @return 操作是否成功
     */
    suspend fun toggleAlertConfig(id: String, enabled: Boolean): Boolean {
        return try {
            // The DAO changes only the enabled flag. The result is true whenever that call does
            // not throw.
            alertConfigDao.updateAlertConfigEnabled(id, enabled)
            Timber.d("${if (enabled) "启用" else "禁用"}警报配置: $id")
            true
        } catch (e: Exception) {
            Timber.e(e, "切换警报配置状态失败: $id")
            false
        }
    }

    /**
     * 获取默认的警报配置
     * @return 默认警报配置对象，如果未找到则返回null
     */
    suspend fun getDefaultAlertConfig(): AlertConfig? {
        return try {
            alertConfigDao.getDefaultAlertConfig()
        } catch (e: Exception) {
            Timber.e(e, "获取默认警报配置失败")
            null
        }
    }

    /**
     * 设置默认的警报配置
     * 将指定的配置设置为默认配置，同时取消其他配置的默认状态
     * @param id 要设置为默认的配置ID
     * @return 设置是否成功
     */
    suspend fun setDefaultAlertConfig(id: String): Boolean {
        // Defaults are cleared before the new one is set, so the chosen id is left as the only
        // default; the reverse order would clear the flag just set. If the second call throws, the
        // clear has already run and false is returned.
        return try {
            // 先取消所有默认配置
            alertConfigDao.clearDefaultAlertConfigs()
            // 再设置指定配置为默认
            alertConfigDao.updateAlertConfigDefault(id)
            Timber.d("设置默认警报配置: $id")
            true
        } catch (e: Exception) {
            Timber.e(e, "设置默认警报配置失败: $id")
            false
        }
    }

    /**
     * 批量保存警报配置
     * @param alertConfigs 警报配置列表
     * @return 保存是否成功
     */
    suspend fun saveAlertConfigs(alertConfigs: List<AlertConfig>): Boolean {
        return try {
            // The list goes to the DAO in one call. Its size is used only in the log message.
            alertConfigDao.insertAlertConfigList(alertConfigs)
            Timber.d("批量保存警报配置: ${alertConfigs.size} 个")
            true
        } catch (e: Exception) {
            Timber.e(e, "批量保存警报配置失败")
            false
        }
    }

    /**
     * 删除所有警报配置
     * @return 删除是否成功
     */
    suspend fun clearAllAlertConfigs(): Boolean {
        return try {
            alertConfigDao.clearAllAlertConfigs()
            Timber.d("清除所有警报配置")
            true
        } catch (e: Exception) {
            Timber.e(e, "清除所有警报配置失败")
            false
        }
    }

    /**
     * 获取警报配置总数
     * @return 警报配置总数
     */
    suspend fun getAlertConfigCount(): Int {
        // A result of 0 can mean an empty table or a failed query.
        return try {
            alertConfigDao.getAlertConfigCount()
        } catch (e: Exception) {
            Timber.e(e, "获取警报配置数量失败")
            0
        }
    }

    /**
     * 获取启用的警报配置数量
     * @return 启用的警报配置数量
     */
    suspend fun getEnabledAlertConfigCount(): Int {
        // This count falls back to 0 on failure in the same way as getAlertConfigCount.
        return try {
            alertConfigDao.getEnabledAlertConfigCount()
        } catch (e: Exception) {
            Timber.e(e, "获取启用的警报配置数量失败")
            0
        }
    }
}
