package cn.telderio.wakenote.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory

import kotlinx.coroutines.flow.Flow

/**
 * 预警规则数据访问对象，提供规则的增删改查操作
 *
 * 功能说明：
 * 1. 管理预警规则（创建、编辑、启用/禁用、删除）
 * 2. 支持规则优先级排序和置顶功能
 * 3. 提供按分类、名称搜索、启用状态筛选规则的能力
 * 4. 实时监听规则变化
 */
@Dao
interface RuleDao {

    /**
     * 获取所有规则（响应式流）
     * 按有效优先级降序排列（置顶规则优先），同优先级按更新时间降序
     * @return 所有规则的 Flow 列表
     */
    @Query("SELECT * FROM rules ORDER BY (CASE WHEN is_pinned = 1 THEN 999 ELSE priority END) DESC, updated_at DESC")
    fun getAllRules(): Flow<List<RuleEntity>>

    /**
     * 获取启用的规则列表
     * 只返回 isActive=1 的规则
     * @return 启用状态的规则列表的 Flow
     */
    @Query("SELECT * FROM rules WHERE is_active = 1 ORDER BY (CASE WHEN is_pinned = 1 THEN 999 ELSE priority END) DESC")
    fun getActiveRules(): Flow<List<RuleEntity>>

    /**
     * 根据ID获取规则
     * @param id 规则ID
     * @return 对应的规则实体，不存在时返回 null
     */
    @Query("SELECT * FROM rules WHERE id = :id")
    suspend fun getRuleById(id: Long): RuleEntity?

    /**
     * 根据名称获取规则
     * @param name 规则名称
     * @return 同名规则实体，不存在时返回 null
     */
    @Query("SELECT * FROM rules WHERE name = :name")
    suspend fun getRuleByName(name: String): RuleEntity?

    /**
     * 按分类获取规则（响应式流）
     * @param category 短信分类
     * @return 指定分类的规则列表的 Flow
     */
    @Query("SELECT * FROM rules WHERE category = :category ORDER BY (CASE WHEN is_pinned = 1 THEN 999 ELSE priority END) DESC, updated_at DESC")
    fun getRulesByCategory(category: SmsCategory): Flow<List<RuleEntity>>

    /**
     * 搜索规则（按名称关键字模糊查询）
     * @param name 搜索关键字
     * @return 名称包含关键字的规则列表的 Flow
     */
    @Query("SELECT * FROM rules WHERE name LIKE '%' || :name || '%' ORDER BY (CASE WHEN is_pinned = 1 THEN 999 ELSE priority END) DESC, updated_at DESC")
    fun searchRulesByName(name: String): Flow<List<RuleEntity>>

    /**
     * 插入规则
     * @param rule 要插入的规则实体
     * @return 插入的规则ID（自增主键），冲突时替换原有数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRule(rule: RuleEntity): Long

    /**
     * 批量插入规则列表
     * @param rules 要插入的规则实体列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllRules(rules: List<RuleEntity>)

    /**
     * 更新规则
     * @param rule 要更新的规则实体
     */
    @Update
    suspend fun updateRule(rule: RuleEntity)

    /**
     * 删除规则
     * @param rule 要删除的规则实体
     */
    @Delete
    suspend fun deleteRule(rule: RuleEntity)

    /**
     * 根据ID删除规则
     * @param id 规则ID
     */
    @Query("DELETE FROM rules WHERE id = :id")
    suspend fun deleteRuleById(id: Long)

    /**
     * 激活规则（设置 isActive = true）
     * @param id 规则ID
     */
    @Query("UPDATE rules SET is_active = 1 WHERE id = :id")
    suspend fun activateRule(id: Long)

    /**
     * 停用规则（设置 isActive = false）
     * 规则配置保留以便重新启用
     * @param id 规则ID
     */
    @Query("UPDATE rules SET is_active = 0 WHERE id = :id")
    suspend fun deactivateRule(id: Long)

    /**
     * 设置置顶状态
     * 查询排序时 is_pinned=1 的规则按最高优先级排在前面
     * @param id 规则ID
     * @param pinned 是否置顶
     * @param pinnedAt 置顶时间戳
     */
    @Query("UPDATE rules SET is_pinned = :pinned, pinned_at = :pinnedAt WHERE id = :id")
    suspend fun setPinned(id: Long, pinned: Boolean, pinnedAt: Long)

    /**
     * 获取指定分类下的规则总数
     * @param category 短信分类
     * @return 该分类下的规则总数
     */
    @Query("SELECT COUNT(*) FROM rules WHERE category = :category")
    suspend fun getCategoryRulesCount(category: SmsCategory): Int

    /**
     * 获取所有处于激活状态的规则数量
     * @return 激活规则总数
     */
    @Query("SELECT COUNT(*) FROM rules WHERE is_active = 1")
    suspend fun getActiveRulesCount(): Int

    /**
     * 删除所有规则（清空数据）
     */
    @Query("DELETE FROM rules")
    suspend fun deleteAllRules()
}
