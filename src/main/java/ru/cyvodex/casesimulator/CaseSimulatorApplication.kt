package ru.cyvodex.casesimulator

import android.app.Application

/**
 * Reads settings.json into Config once per process, before any screen starts.
 */
class CaseSimulatorApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before any activity, so Config is filled for every screen.
        Config.init(this)
    }
}
