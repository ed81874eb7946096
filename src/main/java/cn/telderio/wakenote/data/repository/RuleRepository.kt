package cn.telderio.wakenote.data.repository

import cn.telderio.wakenote.data.local.RuleDao
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsCategory
import kotlinx.coroutines.flow.Flow

/**
 * 规则仓库
 * 作为数据层的中间层，封装规则数据访问
 *
 * @property ruleDao 规则数据访问对象
 */
class RuleRepository(
    private val ruleDao: RuleDao
) {

    /**
     * 获取所有激活的规则
     * @return 规则列表流
     */
    fun getActiveRules(): Flow<List<RuleEntity>> {
        return ruleDao.getActiveRules()
    }

    /**
     * 获取所有规则
     * @return 规则列表流
     */
    fun getAllRules(): Flow<List<RuleEntity>> {
        return ruleDao.getAllRules()
    }

    /**
     * 根据ID获取规则
     * @param id 规则ID
     * @return 规则实体
     */
    suspend fun getRuleById(id: Long): RuleEntity? {
        return ruleDao.getRuleById(id)
    }

    /**
     * 根据分类获取规则
     * @param category 分类
     * @return 规则列表流
     */
    fun getRulesByCategory(category: SmsCategory): Flow<List<RuleEntity>> {
        // The enum is handed to the DAO as is, unlike SmsRepository, which passes category.name.
        // How the category is stored is left to the DAO.
        return ruleDao.getRulesByCategory(category)
    }

    /**
     * 根据名称搜索规则
     * @param name 规则名称
     * @return 规则列表流
     */
    fun searchRulesByName(name: String): Flow<List<RuleEntity>> {
        return ruleDao.searchRulesByName(name)
    }

    /**
     * 根据名称获取规则
     * @param name 规则名称
     * @return 规则实体
     */
    suspend fun getRuleByName(name: String): RuleEntity? {
        return ruleDao.getRuleByName(name)
    }

    /**
     * 获取激活规则数量
     * @return 规则数量
     */
    suspend fun getActiveRulesCount(): Int {
        return ruleDao.getActiveRulesCount()
    }

    /**
     * 获取指定分类的规则数量
     * @param category 分类
     * @return 规则数量
     */
    suspend fun getCategoryRulesCount(category: SmsCategory): Int {
        return ruleDao.getCategoryRulesCount(category)
    }

    /**
     * 插入规则
     * @param rule 规则实体
     * @return 插入的记录ID
     */
    suspend fun insertRule(rule: RuleEntity): Long {
        // The returned id is the DAO's value, passed through unchanged.
        return ruleDao.insertRule(rule)
    }

    /**
     * 批量插入规则
     * @param rules 规则列表
     */
    suspend fun insertAllRules(rules: List<RuleEntity>) {
        ruleDao.insertAllRules(rules)
    }

    /**
     * 更新规则
     * @param rule 规则实体
     */
    suspend fun updateRule(rule: RuleEntity) {
        ruleDao.updateRule(rule)
    }

    /**
     * 停用规则
     * @param id 规则ID
     */
    suspend fun deactivateRule(id: Long) {
        // Works by id alone, so the caller needs no loaded entity and no row is fetched first.
        ruleDao.deactivateRule(id)
    }

    /**
     * 激活规则
     * @param id 规则ID
     */
    suspend fun activateRule(id: Long) {
        ruleDao.activateRule(id)
    }

    /**
     * 设置规则置顶状态
     * @param id 规则ID
     * @param pinned 是否置顶
     * @param pinnedAt 置顶时间戳
     */
    suspend fun setPinned(id: Long, pinned: Boolean, pinnedAt: Long) {
        // pinnedAt is forwarded unchanged whatever pinned is, and no clock is read here. The
        // caller supplies the timestamp and decides what to pass when unpinning.
        ruleDao.setPinned(id, pinned, pinnedAt)
    }

    /**
     * 删除规则
     * @param rule 规则实体
     */
    suspend fun deleteRule(rule: RuleEntity) {
        ruleDao.deleteRule(rule)
    }

    /**
     * 根据ID删除规则
     * @param id 规则ID
     */
    suspend fun deleteRuleById(id: Long) {
        ruleDao.deleteRuleById(id)
    }

    /**
     * 删除所有规则
     */
    suspend fun deleteAllRules() {
        ruleDao.deleteAllRules()
    }
}
