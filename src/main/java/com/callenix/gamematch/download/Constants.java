/*
 * Holds the FileProvider authority that DownloadManager.getInstance(Context) reads from the
 * manifest.
 */
package com.callenix.gamematch.download;

public final class Constants {
    public static String fileAuthority;
}
