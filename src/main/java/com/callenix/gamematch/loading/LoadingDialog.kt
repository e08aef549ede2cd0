/*
 * Shows a loading dialog whose label setProgress rewrites as a download percentage. onCreate
 * inflates the layout and sets binding. The back key is consumed, so the user cannot close the
 * dialog with it.
 */
package com.callenix.gamematch.loading

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import com.callenix.gamematch.R
import com.callenix.gamematch.databinding.LayoutLoadingBinding

class LoadingDialog(activity: Activity) : Dialog(activity, R.style.my_dialog_style) {

    private lateinit var binding: LayoutLoadingBinding


    /**
     * Valid only after onCreate has run, because binding is assigned there.
     */
    fun setProgress(s: Any?) {
        binding.loadingText.text = "下载中，${s}%"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutLoadingBinding.inflate(layoutInflater)
        setContentView(binding.root)


    }

    //不允许返回
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }
}
