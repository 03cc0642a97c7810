/*
 * Creates the app's database and notice repository only when first used, and on start points the
 * osmdroid map library at app-private storage with a package-based user agent.
 */
package com.example.wherearethey

import android.app.Application
import com.example.wherearethey.data.local.AppDatabase
import com.example.wherearethey.data.remote.NetworkClient
import com.example.wherearethey.data.repository.NoticeRepository
import org.osmdroid.config.Configuration

class AinHumApplication : Application() {
    val database by lazy { AppDatabase.getDatabase(this) }
    /**
     * Built on first access, and that first access also opens the database through its lazy
     * getter.
     */
    val repository by lazy { 
        NoticeRepository(NetworkClient.apiService, database.noticeDao()) 
    }

    override fun onCreate() {
        super.onCreate()
        val osmdroidConfig = Configuration.getInstance()
        osmdroidConfig.userAgentValue = "AinHum/" + packageName
        osmdroidConfig.osmdroidBasePath = filesDir
        osmdroidConfig.osmdroidTileCache = cacheDir.resolve("osmdroid")
    }
}
