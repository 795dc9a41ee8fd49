package com.normedex.sdk.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network 網路狀態檢查器
 *
 * 負責檢查網路連接狀態。
 * 使用 lazy 延遲取得 ConnectivityManager。
 *
 * 使用範例：
 * val networkChecker = NetworkChecker(context)
 * val isConnected = networkChecker.isNetworkConnected()
 */
class NetworkChecker(
    private val context: Context
) {

    /**
     * ConnectivityManager 的 lazy 實例
     */
    private val connectivityManagerLazy = lazy {
        // Fetched on first use only, so building the checker costs nothing until a check runs.
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * ConnectivityManager 的 getter
     */
    private val connectivityManager: ConnectivityManager
        get() = connectivityManagerLazy.value

    /**
     * 檢查網路是否連接
     *
     * @return true 表示網路已連接，false 表示網路未連接；檢查發生例外時返回 true
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        return try {
            connectivityManager.activeNetworkInfo?.isConnected == true
        } catch (e: Exception) {
            e.printStackTrace()

            // A failed check is reported as connected, so callers are never blocked by a check
            // error.
            true
        }

    }
}
