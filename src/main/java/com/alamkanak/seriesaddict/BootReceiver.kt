package com.alamkanak.seriesaddict

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alamkanak.seriesaddict.work.SyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get

// Koin 2.0's inject() reads the global Koin when the receiver is built, and a host may build
// receivers before the Application starts Koin; this one looks it up on first use.
private inline fun <reified T> KoinComponent.inject(): Lazy<T> = lazy { get<T>() }

class BootReceiver : BroadcastReceiver(), KoinComponent {

    private val syncManager by inject<SyncManager>()

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // Any broadcast other than boot completion is ignored.
        if (action != Intent.ACTION_BOOT_COMPLETED) {
            return
        }

        if (context != null) {
            // GlobalScope lets the reset outlive onReceive; Dispatchers.Default keeps it off the
            // main thread.
            GlobalScope.launch(Dispatchers.Default) {
                syncManager.resetReminders(context)
            }
        }
    }

}
