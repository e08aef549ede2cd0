/*
 * Finds mini-games on disk, with one directory per game name under the app's external files
 * directory. A game counts as present once index.html exists in its directory, and getLocalUrl
 * returns that file's path.
 */
package com.callenix.gamematch.tools.zipdown

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 小游戏的本地存储：每个游戏一个目录，放在应用自己的外部文件目录下
 */
class GameStorage {

    fun isSdCardAvailable(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * 游戏目录（不存在时创建），以分隔符结尾
     */
    fun getGamePath(context: Context, gameName: String): String {
        val dir = File(context.getExternalFilesDir(null), gameName)
        // Because of mkdirs, every call creates the directory, including presence checks such as
        // gameExists.
        dir.mkdirs()
        return dir.path + File.separator
    }

    fun gameExists(context: Context, gameName: String): Boolean = File(getGamePath(context, gameName), INDEX).exists()

    /**
     * 游戏入口 index.html 的路径，游戏不存在时为 null
     */
    fun getLocalUrl(context: Context, gameName: String): String? =
        if (gameExists(context, gameName)) getGamePath(context, gameName) + INDEX else null

    /**
     * 文件的文本内容，文件不存在时为"文件不存在"
     */
    fun readFile(path: String): String {
        val file = File(path)
        return if (file.exists()) file.readText() else "文件不存在"
    }

    companion object {
        private const val INDEX = "index.html"
    }
}
