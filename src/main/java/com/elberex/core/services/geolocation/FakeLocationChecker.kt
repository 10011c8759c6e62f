package com.elberex.core.services.geolocation

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build

import com.elberex.core.app.BaseApp

/**
 * Класс проверяющий на разрешение использовать не настоящие геоданные,
 * например разрешение даваемое при настройке моков в приложении для разработчика.
 * Проверка выглядет следующим образом:
 *
 * Мы проверяем те приложения, которые есть на устройстве.
 *
 * Мы проверяем, что приложение не системное и запрашивает разрешение на подмену геоданных.
 */
class FakeLocationChecker {
    companion object {
        //разрешение позвояющее использовать не настоящие геоданные
        const val MANIFEST_MOCK_LOCATION_PERMISSION = "android.permission.ACCESS_MOCK_LOCATION"
    }

    val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * Функция проверяющая на разрешение использовать не настоящие геоданные,
     *
     * @see [com.elberex.core.services.geolocation.FakeLocationChecker] класс, для более подробной информации
     * @return `true`, если на устройстве есть несистемное приложение, запрашивающее это разрешение, иначе `false`
     */
    @Suppress("DEPRECATION")
    fun isFromMockProvider(): Boolean {
        // From API 33, getInstalledPackages takes PackageInfoFlags, and older versions take the
        // int flag. GET_PERMISSIONS is needed for requestedPermissions to be filled in.
        val installedApplications =
            if (Build.VERSION.SDK_INT >= 33 /*version check for Tiramisu*/) {
                context.packageManager.getInstalledPackages(
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
                )
            } else context.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)

        installedApplications.forEach {
            // requestedPermissions is null for a package that requests none. The empty array makes
            // such a package a non-match.
            val requestedPermissions = it.requestedPermissions ?: arrayOf()
            // System apps never count, even when they request the permission.
            val isSystem = it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0

            // This returns on the first match. The result says whether a mock-capable app is
            // installed, not whether the current location is actually mocked.
            if (!isSystem && requestedPermissions.contains(MANIFEST_MOCK_LOCATION_PERMISSION)) {
                return true
            }
        }

        return false
    }
}
