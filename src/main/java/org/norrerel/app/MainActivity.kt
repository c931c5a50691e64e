/*
 * Flutter host activity: it registers the audio route channel when the engine is configured and
 * unregisters it on destroy. It also answers "getFlavor" by reading the FLAVOR manifest meta-data.
 */
package org.norrerel.app

import android.content.pm.PackageManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity: FlutterActivity() {

    private val CHANNEL = "org.norrerel.app/flavor"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        AudioRouteHelper.register(this, flutterEngine.dartExecutor.binaryMessenger)

        val activity = this
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
            .setMethodCallHandler { call, result ->
                if (call.method == "getFlavor") {
                    try {
                        val appInfo = activity.packageManager.getApplicationInfo(
                            activity.packageName,
                            PackageManager.GET_META_DATA
                        )
                        // If the app has no meta-data at all, metaData is null and this throws,
                        // which the catch reports as an error. A missing FLAVOR key alone returns
                        // null.
                        val flavor = appInfo.metaData.getString("FLAVOR")
                        result.success(flavor)
                    } catch (e: Exception) {
                        result.error("ERROR", "Failed to get flavor", e.message)
                    }
                } else {
                    result.notImplemented()
                }
            }
    }

    override fun onDestroy() {
        // Cancels pending notifications and releases audio routing before the activity is torn
        // down.
        AudioRouteHelper.unregister()
        super.onDestroy()
    }
}
