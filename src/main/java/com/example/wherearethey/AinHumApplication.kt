package com.example.wherearethey

import android.app.Application
import com.example.wherearethey.data.local.AppDatabase
import com.example.wherearethey.data.remote.NetworkClient
import com.example.wherearethey.data.repository.NoticeRepository
import org.osmdroid.config.Configuration

class AinHumApplication : Application() {
    val database by lazy { AppDatabase.getDatabase(this) }
    val repository by lazy { 
        NoticeRepository(NetworkClient.apiService, database.noticeDao()) 
    }

    override fun onCreate() {
        super.onCreate()
        val ctx = Configuration.getInstance()
        ctx.userAgentValue = "AinHum/" + packageName
        ctx.osmdroidBasePath = filesDir
        ctx.osmdroidTileCache = cacheDir.resolve("osmdroid")
    }
}
