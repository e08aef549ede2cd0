/*
 * Static helpers for the download directory: creating it, building, checking and deleting files by
 * directory and name, and computing a file's MD5 as uppercase hexadecimal.
 */
package com.callenix.gamematch.download;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class FileUtils {
    /**
     * 在手机上创建文件夹
     *
     * @param dirPath 文件夹路径
     */
    public static void createDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // The result of mkdirs is not checked, so a failure to create the directory goes
            // unreported here.
            file.mkdirs();
        }
    }

    public static File getFile(String dirPath, String fileName) {
        return new File(dirPath, fileName);
    }

    public static boolean deleteFile(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        return file.delete();
    }

    public static boolean fileExists(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        return file.exists();
    }

    /**
     * 获取一个文件的md5值(可处理大文件)
     *
     * @return md5 value
     */
    public static String md5Of(File file) {
        try {
            // Reads in 1024-byte chunks, so large files are hashed without being loaded whole.
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            int len;
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();

            BigInteger bigInt = new BigInteger(1, digest.digest());
            // Formatting through BigInteger drops leading zeros, so the result can be shorter than
            // 32 characters.
            return bigInt.toString(16).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, yields an empty string rather than an
            // exception.
            return "";
        }
    }
}
