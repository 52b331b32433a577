/*
 * Opens a device vendor's own auto-start or background-launch settings screen, chosen by the
 * lower-cased device brand, and separately opens the standard battery-optimization settings.
 * openAutoStartSettings maps the brand to one try method. Each try method checks that the vendor
 * settings package is installed and then launches an explicit component through startComponent,
 * which passes the intent to CommonUtils.startActivityWithAd. Two brands have three candidate
 * screens tried in a fixed order, each failure falling through to the next. The public methods
 * return whether a screen was launched, and the companion's getInstance hands out one shared
 * instance.
 */
package com.ns.whasappstatus.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

class AutoStartPermissionHelper {
    private val TAG: String = AutoStartPermissionHelper::class.java.simpleName

    /**
     * Brand keys are compared with Build.BRAND after lowercasing, so they must stay lower case to
     * match.
     */
    private val XIAOMI_BRAND = "xiaomi"
    private val MIUI_SECURITY_PACKAGE = "com.miui.securitycenter"
    private val MIUI_AUTO_START_ACTIVITY =
        "com.miui.permcenter.autostart.AutoStartManagementActivity"


    private val LETV_BRAND = "letv"
    private val LETV_SAFE_PACKAGE = "com.letv.android.letvsafe"
    private val LETV_AUTO_BOOT_ACTIVITY = "com.letv.android.letvsafe.AutobootManageActivity"


    private val HONOR_BRAND = "honor"
    private val HUAWEI_SYSTEM_MANAGER_PACKAGE = "com.huawei.systemmanager"
    private val HUAWEI_PROTECT_ACTIVITY =
        "com.huawei.systemmanager.optimize.process.ProtectActivity"

    private val OPPO_BRAND = "oppo"
    private val COLOROS_SAFE_PACKAGE = "com.coloros.safecenter"
    private val OPPO_SAFE_PACKAGE = "com.oppo.safe"
    private val COLOROS_PERMISSION_STARTUP_ACTIVITY =
        "com.coloros.safecenter.permission.startup.StartupAppListActivity"
    private val OPPO_PERMISSION_STARTUP_ACTIVITY =
        "com.oppo.safe.permission.startup.StartupAppListActivity"
    private val COLOROS_STARTUP_APP_ACTIVITY =
        "com.coloros.safecenter.startupapp.StartupAppListActivity"

    private val VIVO_BRAND = "vivo"
    private val IQOO_SECURE_PACKAGE = "com.iqoo.secure"
    private val VIVO_PERMISSION_PACKAGE = "com.vivo.permissionmanager"
    private val IQOO_WHITE_LIST_ACTIVITY =
        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
    private val VIVO_BG_START_UP_ACTIVITY =
        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
    private val IQOO_BG_START_UP_ACTIVITY =
        "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"


    /**
     * Returns false when the package is missing or when the launch throws. The exception is
     * printed, not propagated.
     */
    private fun tryXiaomiAutoStart(context: Context): Boolean {
        if (isPackageInstalled(context, MIUI_SECURITY_PACKAGE)) {
            try {
                startComponent(context, MIUI_SECURITY_PACKAGE, MIUI_AUTO_START_ACTIVITY)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun tryLetvAutoStart(context: Context): Boolean {
        if (isPackageInstalled(context, LETV_SAFE_PACKAGE)) {
            try {
                startComponent(context, LETV_SAFE_PACKAGE, LETV_AUTO_BOOT_ACTIVITY)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun tryHuaweiAutoStart(context: Context): Boolean {
        if (isPackageInstalled(context, HUAWEI_SYSTEM_MANAGER_PACKAGE)) {
            try {
                startComponent(context, HUAWEI_SYSTEM_MANAGER_PACKAGE, HUAWEI_PROTECT_ACTIVITY)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun tryOppoAutoStart(context: Context): Boolean {
        // Either package being installed is enough to try all three screens, including ones in the
        // other package. For example, with only OPPO_SAFE_PACKAGE present, the first attempt
        // throws and the second one runs.
        if (isPackageInstalled(context, COLOROS_SAFE_PACKAGE) || isPackageInstalled(
                context,
                OPPO_SAFE_PACKAGE
            )
        ) {
            try {
                startComponent(context, COLOROS_SAFE_PACKAGE, COLOROS_PERMISSION_STARTUP_ACTIVITY)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                // Each catch tries the next candidate. The order is
                // COLOROS_PERMISSION_STARTUP_ACTIVITY, then OPPO_PERMISSION_STARTUP_ACTIVITY, then
                // COLOROS_STARTUP_APP_ACTIVITY, and false is returned only after all three throw.
                try {
                    startComponent(context, OPPO_SAFE_PACKAGE, OPPO_PERMISSION_STARTUP_ACTIVITY)
                    return true
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    try {
                        startComponent(
                            context,
                            COLOROS_SAFE_PACKAGE,
                            COLOROS_STARTUP_APP_ACTIVITY
                        )
                        return true
                    } catch (e3: Exception) {
                        e3.printStackTrace()
                    }
                }
            }
        }
        return false
    }


    private fun tryVivoAutoStart(context: Context): Boolean {
        if (isPackageInstalled(context, IQOO_SECURE_PACKAGE) || isPackageInstalled(
                context,
                VIVO_PERMISSION_PACKAGE
            )
        ) {
            // The same three-step fallback applies here: IQOO_WHITE_LIST_ACTIVITY, then
            // VIVO_BG_START_UP_ACTIVITY, then IQOO_BG_START_UP_ACTIVITY.
            try {
                startComponent(context, IQOO_SECURE_PACKAGE, IQOO_WHITE_LIST_ACTIVITY)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    startComponent(context, VIVO_PERMISSION_PACKAGE, VIVO_BG_START_UP_ACTIVITY)
                    return true
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    try {
                        startComponent(context, IQOO_SECURE_PACKAGE, IQOO_BG_START_UP_ACTIVITY)
                        return true
                    } catch (e3: Exception) {
                        e3.printStackTrace()
                    }
                }
            }
        }
        return false
    }

    /**
     * Walks the whole installed-application list on each call, looking for an exact package-name
     * match. tryOppoAutoStart and tryVivoAutoStart may call it twice.
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        val packages = packageManager.getInstalledApplications(0)
        for (packageInfo in packages) {
            if (packageInfo.packageName == packageName) return true
        }
        return false
    }

    /**
     * The context must be an AppCompatActivity, or the cast throws. That failure, like a failed
     * launch, is printed and rethrown so the caller's fallback chain sees it.
     */
    private fun startComponent(context: Context, packageName: String, className: String) {
        try {
            val intent =
                Intent().apply { component = ComponentName(packageName, className) }
            CommonUtils.startActivityWithAd(context as AppCompatActivity, intent, -1, false)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Returns false without trying below API 23 (M). It also returns false when the launch throws,
     * including the cast failure for a context that is not an AppCompatActivity.
     */
    fun openBatteryOptimizationSettings(context: Context): Boolean {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)

                CommonUtils.startActivityWithAd(context as AppCompatActivity, intent, -1, false)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun openAutoStartSettings(context: Context): Boolean {
        val brand = android.os.Build.BRAND.lowercase(Locale.getDefault())
        // Brands matching HONOR_BRAND go to tryHuaweiAutoStart. Any brand outside the five keys
        // returns false without launching anything.
        when (brand) {
            XIAOMI_BRAND -> return tryXiaomiAutoStart(context)

            LETV_BRAND -> return tryLetvAutoStart(context)

            HONOR_BRAND -> return tryHuaweiAutoStart(context)

            OPPO_BRAND -> return tryOppoAutoStart(context)

            VIVO_BRAND -> return tryVivoAutoStart(context)

            else -> return false
        }
    }


    companion object {
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var instance: AutoStartPermissionHelper? = null

        fun getInstance(): AutoStartPermissionHelper {
            if (instance == null) {
                instance = AutoStartPermissionHelper()
            }
            return instance!!
        }
    }
}
