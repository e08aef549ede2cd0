/*
 * Extracts every entry of a zip file into a directory, reading the archive as a single stream in
 * entry order.
 */
package com.callenix.gamematch.tools.zipdown

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

object ZipUtils {
    /**
     * 把压缩包的每个条目解压到 dir
     */
    fun unzip(zipFile: File, dir: String) {
        ZipInputStream(zipFile.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(dir, entry.name)
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    // A file entry may come without a directory entry for its folder, so the
                    // parent folders are created first.
                    target.parentFile?.mkdirs()
                    FileOutputStream(target).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
