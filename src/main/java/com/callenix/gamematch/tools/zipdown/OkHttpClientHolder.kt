/*
 * Lazily builds one shared OkHttpClient with double-checked locking. @Volatile makes the assigned
 * client visible to other threads, and the synchronized recheck stops two threads from both
 * building one.
 */
package com.callenix.gamematch.tools.zipdown

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

object OkHttpClientHolder {

    @Volatile
    private var client: OkHttpClient? = null
    /**
     * 读超时时长(单位:秒)
     */
    private const val READ_TIMEOUT_SECONDS = 100
    /**
     * 连接超时时长(单位:秒)
     */
    private const val CONNECT_TIMEOUT_SECONDS = 60
    /**
     * 写超时时长(单位:秒)
     */
    private const val WRITE_TIMEOUT_SECONDS = 60


    private fun buildClient() {
        val builder = OkHttpClient().newBuilder()
        // With retries off, a failed connect goes straight to the call's onFailure; the pool keeps
        // up to 32 idle connections for 5 minutes.
        builder.retryOnConnectionFailure(false)
        builder.readTimeout(READ_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS.toLong(), TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(32, 5, TimeUnit.MINUTES))
        client = builder.build()
    }

    fun getClient(): OkHttpClient? {
        if (client == null) {
            synchronized(OkHttpClientHolder::class.java) {
                if (client == null) {
                    buildClient()
                }
            }
        }
        return client
    }
}
