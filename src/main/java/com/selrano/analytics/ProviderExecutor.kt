/*
 * Lazily builds one shared fixed-size thread pool on first request, with an unbounded queue.
 */
package com.selrano.analytics

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ProviderExecutor {
    private var executor: ThreadPoolExecutor? = null
    private val workQueue = LinkedBlockingQueue<Runnable>()

    @Synchronized
    fun getExecutor(): ThreadPoolExecutor? {
        if (executor == null) {
            val cores = Runtime.getRuntime().availableProcessors()
            // Eight cores give four threads; one core gives one thread.
            val poolSize = if (cores >= 2) cores / 2 else cores
            executor = ThreadPoolExecutor(
                poolSize, poolSize,
                1, TimeUnit.SECONDS,
                workQueue
            )
        }
        return executor
    }
}
