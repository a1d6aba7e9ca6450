/*
 * Stores the application as a globally reachable context and starts Stetho with its default
 * settings when the app process is created.
 */
package com.garmerel.cardocr

import android.app.Application
import android.content.Context

import com.facebook.stetho.Stetho

class App : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        Stetho.initializeWithDefaults(context)
    }
}
