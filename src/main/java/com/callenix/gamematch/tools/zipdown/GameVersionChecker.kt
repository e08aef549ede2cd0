/*
 * Reads the version.json in a game's folder to compare its version with a requested one, and lists
 * a folder's top-level files for unzipping.
 */
package com.callenix.gamematch.tools.zipdown

import android.content.Context

import com.callenix.gamematch.g.LogHolder

import org.json.JSONObject

import java.io.File

object GameVersionChecker {

    /**
     * 读取version.json文件
     */
    private fun readVersionJson(context: Context, gameName: String): String? {

        val gameStorage = GameStorage()
        val gamePath = gameStorage.getGamePath(context, gameName)

        val json = GameStorage().readFile(gamePath + "version.json")

        json?.let {
            LogHolder.log("获取到的version.json内容", json)
        }

        return json
    }


    private fun parseVersionJson(context: Context, gameName: String): JSONObject? {
        try {
            // A null read becomes the text "null", which is not empty, so JSONObject throws and
            // the catch returns null; the not-found text is also treated as no file.
            val jsonContent = readVersionJson(context, gameName).toString()

            return if (jsonContent.isNotEmpty() && jsonContent != "文件不存在") {
                JSONObject(jsonContent)
            } else {
                null
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    //比较版本号是否一致，一致就直接加载对应本地路径的游戏，否则去本地重新下载对应压缩包
    fun isVersionMatch(context: Context, gameName: String, gameVersion: String): Boolean {
        val obj = parseVersionJson(context, gameName)
        // With no parsed file this compares the text "null", so a missing version.json counts as a
        // mismatch unless gameVersion is "null".
        val serverVersion = obj?.get("version").toString()
        return serverVersion == gameVersion
    }


    //只获取第一层目录的所有文件
    fun listFiles(sPath: String): List<File> {
        val result = ArrayList<File>()
        // For example, "/a/b" becomes "/a/b/"; subfolders are skipped, so only files directly
        // inside are returned.
        val path = if (!sPath.endsWith(File.separator)) {
            sPath + File.separator
        } else sPath

        val f = File(path)
        //判断传入的地址是否为文件夹
        if (!f.exists() || !f.isDirectory) {
            return result
        }
        val files = f.listFiles()!!
        for (file in files) {
            if (file.isFile) {
                result.add(file)
            }
        }
        return result
    }

}
