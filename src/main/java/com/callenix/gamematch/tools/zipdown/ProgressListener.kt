/*
 * Carries a status code and payload from the download service to a client.
 */
package com.callenix.gamematch.tools.zipdown

interface ProgressListener {
    fun onDownloadUpdate(what: Int, obj: Any?)
}
