/*
 * Gives activities one shared progress dialog. Each showLoading variant first dismisses any open
 * dialog through hideLoading and then shows a new indeterminate one. The variants differ only in
 * the message and in whether the dialog can be cancelled. isLoading reports whether a dialog
 * reference is held.
 */
package com.garmerel.cardocr

import android.app.ProgressDialog
import android.support.v7.app.AppCompatActivity

import com.mimevik.R

open class BaseActivity : AppCompatActivity() {
    protected var loading: ProgressDialog? = null

    fun isLoading(): Boolean = (loading !== null)

    fun showLoading() {
        hideLoading()
        loading = ProgressDialog.show(this, null, getString(R.string.loading), true, false)
    }

    fun showLoading(cancel: Boolean) {
        hideLoading()
        loading = ProgressDialog.show(this, null, getString(R.string.loading), true, cancel)
    }

    fun showLoading(title: String) {
        hideLoading()
        loading = ProgressDialog.show(this, null, title, true, false)
    }

    fun hideLoading() {
        if (loading !== null)
            if (loading!!.isShowing) {
                loading!!.dismiss()
            }
        // Cleared even when the dialog was already dismissed, so isLoading turns false.
        loading = null
    }
}
