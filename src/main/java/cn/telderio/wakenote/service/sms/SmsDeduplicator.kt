/*
 * Decides whether an incoming SMS should be skipped, using two in-memory checks whose state
 * carries over between calls. A message counts as new only if it passes both checks and is at
 * least 5 characters after trimming. Only then is it recorded in both caches. The collections have
 * no locking, so callers must serialise their calls.
 */
package cn.telderio.wakenote.service.sms

import android.content.Context
import java.security.MessageDigest

/**
 * 短信去重器 — 基于 SHA-256 内容指纹
 */
class SmsDeduplicator(context: Context) {

    // 最近 500 条处理过的短信指纹，满时按插入顺序淘汰最早的一半
    private val seenHashes = mutableSetOf<String>()
    /**
     * Once the set reaches this size, the 250 oldest fingerprints are evicted; mutableSetOf keeps
     * insertion order, so iteration starts from the oldest.
     */
    private val maxCacheSize = 500

    // 最近的 发件人+内容前缀
    // 短时间内对相同发件人相同内容前缀只处理一次
    private val recentContents = mutableMapOf<String, Long>()

    /**
     * 检查短信是否重复
     * @return true = 重复（应跳过）, false = 新消息（应处理）
     */
    fun isDuplicate(
        sender: String,
        content: String,
        timestamp: Long
    ): Boolean {
        val normalizedSender = sender.trim()
        val normalizedContent = content.trim()

        // 过滤极短内容（可能是无效短信）
        if (normalizedContent.length < 5) return true

        // Dividing by 600,000 buckets time into 10-minute slots: timestamps 1,200,000 and
        // 1,799,999 both give 2 and share a fingerprint, while 1,800,000 gives 3.
        val fingerprint = sha256(
            "$normalizedSender|$normalizedContent|${timestamp / 600_000}" // 时间窗口：10分钟
        )

        // 快速检查 1：内部哈希重复（时间窗口内）
        if (seenHashes.contains(fingerprint)) {
            return true
        }

        // 快速检查 2：发件人+内容前缀，30秒内视为重复
        val contentKey = "${normalizedSender}|${normalizedContent.take(25)}"
        // This check catches pairs split by a bucket boundary, e.g. 1,799,990 and 1,800,010 ms
        // with the same first 25 characters.
        val lastSeen = recentContents[contentKey]
        if (lastSeen != null && timestamp - lastSeen < 30_000) {
            return true  // 30秒内相同内容视为重复
        }

        // 新消息：加入缓存
        if (seenHashes.size >= maxCacheSize) {
            val iterator = seenHashes.iterator()
            var removed = 0
            while (iterator.hasNext() && removed < maxCacheSize / 2) {
                iterator.next()
                iterator.remove()
                removed++
            }
        }
        seenHashes.add(fingerprint)

        // 更新内容前缀缓存
        recentContents[contentKey] = timestamp
        // 限制缓存大小（保留最近5分钟）
        val staleKeys = recentContents.filter { (_, ts) -> timestamp - ts > 300_000 }.keys
        // Age is measured against the incoming message's timestamp, not the clock.
        staleKeys.forEach { recentContents.remove(it) }

        return false
    }

    /**
     * 清除指纹缓存
     */
    fun clear() {
        // Only the fingerprint set is emptied; recentContents keeps its entries, so the 30-second
        // prefix check still applies afterwards.
        seenHashes.clear()
    }

    private fun sha256(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(input.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, giving a 64-character key.
        return hash.joinToString("") { "%02x".format(it) }
    }
}
