/*
 * Adds nothing to androidx FileProvider; all behavior is inherited.
 */
package com.callenix.gamematch.download;

import androidx.core.content.FileProvider;

public class AppUpdateFileProvider extends FileProvider {
}
