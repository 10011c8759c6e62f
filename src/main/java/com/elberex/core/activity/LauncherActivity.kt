/*
 * Sends every launch on to the application's startAppFromDeeplink, except in one case where it
 * finishes early. The first time the TrashCrutchStorage flag is false, it sets the flag and
 * continues. After that, the check below decides.
 */
package com.elberex.core.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elberex.core.app.BaseApp
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.trash.TrashCrutchStorage
import com.elberex.screens.android.app.BaseApplication

class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val trashCrutchStorage = BaseApp.getApplication().assembly.getInstance(TrashCrutchStorage::class.java)
        if (trashCrutchStorage.getDontFirstStartAfterUpdateCrutch()) {
            // A launch that is not the task root, has no URI and is not a first start after update
            // finishes without starting anything.
            if (!isTaskRoot && intent.data == null && !BaseApp.getApplication().assembly.getInstance(
                    AuthStorage::class.java).firstStartAfterUpdate) {
                finish()
                return
            }
        } else {
            BaseApp.getApplication().assembly.getInstance(TrashCrutchStorage::class.java).setDontFirstStartAfterUpdateCrutch(true)
        }
        (application as BaseApplication).startAppFromDeeplink(this)
    }
}
