package com.seldenor

import android.app.Application

/**
 * The application. AppState, PreferenceStore and Config use it as their context.
 */
class BmAppstate : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: BmAppstate
    }
}
