/*
 * Binds to the download service and hands its binder back once connected. init must be called
 * first, and getService returns null until the connection arrives. On connection the binder is
 * stored and set up with the app's SSL context, trust manager and a downloads DAO provider, then
 * passed to the callback. Errors during binding or setup are reported to analytics and rethrown.
 */
package com.elberex.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.downloadable.DownloadService
import com.elberex.downloadable.DownloadServiceBinder
import javax.inject.Singleton

@Singleton
class DownloadServiceProvider(val context: Context) {

    private var binder: DownloadServiceBinder? = null

    private val analytics: CoreAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreAnalyticService::class.java)
    }

    fun getService(): DownloadServiceBinder? {
        return binder
    }

    fun init(callback: (DownloadServiceBinder) -> Unit) {
        val intent = Intent(context, DownloadService::class.java)
        try {
            context.bindService(intent, object : ServiceConnection {

                override fun onServiceDisconnected(name: ComponentName?) {
                    // A disconnect is only reported, with the service class name, or with an empty
                    // string when no name is given.
                    analytics.sendDownloadServiceDisconnected(name?.className.orEmpty())
                }

                // The platform may hand no name or binder (a service that gave none): nothing is kept then.
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    try {
                        if(service !is DownloadServiceBinder) return

                        // The binder is stored before setup, so getService returns it even if the
                        // setup below throws.
                        binder = service

                        val sslConfiguration = BaseApp.getApplication().assembly.getInstance(SslConfiguration::class.java)
                        service.init(context, sslConfiguration.getSslContext(), sslConfiguration.getTrustManager(), ElberexAndroidDownloadsDaoProvider(context))

                        callback.invoke(service)
                    } catch (ex: Throwable) {
                        analytics.sendDownloadServiceInitError(ex)
                        throw ex
                    }
                }

            }, Context.BIND_AUTO_CREATE)
        } catch(ex: Throwable) {
            analytics.sendDownloadServiceInitError(ex)
            throw ex
        }
    }

}
