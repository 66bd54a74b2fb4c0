/*
 * Tracks recently seen message IDs in an insertion-ordered map guarded by one lock, reporting
 * repeats and trimming the oldest entries once the map grows past its cap.
 */
package com.jalrozo.app.push

/**
 * 消息去重工具
 *
 * 使用内存缓存记录最近的消息 ID，超出上限时按插入顺序淘汰最早的条目
 */
object MessageDedup {

    private const val MAX_CACHE_SIZE = 200

    /**
     * With accessOrder false, iteration follows insertion order, so a repeat check never moves an
     * ID toward the newest end.
     */
    private val recentMessageIds = LinkedHashMap<String, Long>(256, 0.75f, false)
    private val lock = Any()

    /**
     * 检查消息是否已处理（重复）
     * @param msgId 消息 ID
     * @return true 表示已处理过（重复），false 表示新消息
     */
    fun isDuplicate(msgId: String?): Boolean {
        // Null or empty IDs are never stored, so they always count as new.
        if (msgId.isNullOrEmpty()) return false

        synchronized(lock) {
            // 已处理过→重复
            if (recentMessageIds.containsKey(msgId)) return true

            // 记录新消息
            recentMessageIds[msgId] = System.currentTimeMillis()

            // 超出上限时移除最早的条目
            if (recentMessageIds.size > MAX_CACHE_SIZE) {
                val iterator = recentMessageIds.keys.iterator()
                var removed = 0
                // Example: the 201st ID makes the size 201, and removing 200 / 4 = 50 of the
                // oldest entries leaves 151.
                while (iterator.hasNext() && removed < MAX_CACHE_SIZE / 4) {
                    iterator.next()
                    iterator.remove()
                    removed++
                }
            }
            return false
        }
    }

    /**
     * 清空缓存
     */
    fun clear() {
        synchronized(lock) {
            recentMessageIds.clear()
        }
    }
}
