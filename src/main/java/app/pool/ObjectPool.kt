package app.pool

/**
 * A fixed-capacity LIFO stack. acquire returns the most recently released instance. Slots at index
 * size and above are always null.
 */
open class ObjectPool<T> {

    public var size: Int = 0

    val mPool: Array<Any?>

    /**
     * Returns an instance from the pool if available, `null` otherwise.
     */
    open fun acquire(): T? {
        if (size > 0) {
            val lastPooledIndex = this.size - 1
            val instance = mPool[lastPooledIndex]
            // The slot is cleared so the pool keeps no reference to an instance it has handed out.
            mPool[lastPooledIndex] = null
            size--
            @Suppress("UNCHECKED_CAST")
            return instance as T?
        }
        return null
    }

    /**
     * Add an element to the pool if possible (pool not full).
     *
     * @param instance The instance to add to the pool.
     */
    open fun release(instance: T) {
        // A full pool silently drops the instance. Duplicates are not checked here, so releasing
        // one instance twice lets it be acquired twice.
        if (size < mPool.size) {
            mPool[size] = instance
            size++
        }
    }

    /**
     * Add an element to the pool if possible (pool not full) AND the instance is not already in the
     * pool.
     *
     * @param instance The instance to add to the pool.
     * @return true if the instance has been added to the pool.
     * @throws IllegalStateException if the instance is already in the pool.
     */
    open fun tryRelease(instance: T): Boolean {
        // Duplicates are matched by identity, with a scan that is linear in size.
        for (i in 0 until size) {
            if (mPool[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < mPool.size) {
            mPool[size] = instance
            size++
            return true
        }
        return false
    }

    /**
     * Creates a new Pool with the given (maximum) capacity.
     *
     * @param maxPoolSize The maximum number of instances supported by this pool.
     * @throws IllegalArgumentException if maxPoolSize is <= 0.
     */
    constructor(maxPoolSize: Int) {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        mPool = arrayOfNulls(maxPoolSize)
    }

    constructor() {
        mPool = arrayOfNulls(256)
    }
}
