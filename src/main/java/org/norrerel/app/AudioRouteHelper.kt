/*
 * Lets Flutter route call audio to an external headset-type device and tells Flutter when audio
 * devices come or go. register must run first: it stores the AudioManager and the channel, which
 * every other method reads, and unregister clears them, after which the routing methods just
 * return defaults. On API 31+ devices are ranked by a type priority table and passed to
 * setCommunicationDevice. Older releases use the deprecated wired-headset and Bluetooth SCO flags.
 * Device callbacks and the debounced notification both run on the main looper.
 */
package org.norrerel.app

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/** Native audio routing over a method channel (uses setCommunicationDevice on API 31+). */
object AudioRouteHelper {
  /**
   * The Dart side must open a MethodChannel with this same name to reach these handlers.
   */
  private const val CHANNEL = "org.norrerel.app/audio_route"
  private const val TAG = "AudioRouteHelper"

  /**
   * Channel, manager and callback are null until register and after unregister.
   */
  private var channel: MethodChannel? = null
  private var audioManager: AudioManager? = null
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Holds the pending debounced notification so a newer device event can cancel it.
   */
  private var notifyRunnable: Runnable? = null

  private var deviceCallback: AudioDeviceCallback? = null

  fun register(context: Context, messenger: BinaryMessenger) {
    // Clears any earlier registration first, so calling register again does not leave a second
    // device callback or a stale channel handler behind.
    unregister()
    // The application context is used so that this singleton does not hold on to the activity.
    val manager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    audioManager = manager
    channel = MethodChannel(messenger, CHANNEL).also { ch ->
      ch.setMethodCallHandler { call, result ->
        when (call.method) {
          "preferExternalCommunicationDevice" -> {
            // Replies with the diagnostic map rather than a boolean, so Dart can read the status
            // and device lists.
            result.success(preferExternalCommunicationDevice())
          }
          "releaseCommunicationDevice" -> {
            releaseCommunicationDevice()
            result.success(true)
          }
          "hasExternalCommunicationDevice" -> {
            result.success(hasExternalAudioDevice())
          }
          else -> result.notImplemented()
        }
      }
    }
    val callback = object : AudioDeviceCallback() {
      override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
        notifyFlutterDevicesChanged()
      }

      override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
        notifyFlutterDevicesChanged()
      }
    }
    deviceCallback = callback
    // Passing mainHandler makes the callbacks run on the main looper, the same thread as the
    // debounce runnable.
    manager.registerAudioDeviceCallback(callback, mainHandler)
  }

  fun unregister() {
    // Cancels a pending notification so that it cannot fire after the channel is cleared.
    notifyRunnable?.let { mainHandler.removeCallbacks(it) }
    notifyRunnable = null
    // This must come before audioManager is nulled, because releaseCommunicationDevice returns
    // early without a manager.
    releaseCommunicationDevice()
    deviceCallback?.let { cb ->
      audioManager?.let { manager ->
        try {
          // Failures while unregistering are ignored so that the rest of the teardown still runs.
          manager.unregisterAudioDeviceCallback(cb)
        } catch (_: Exception) {
        }
      }
    }
    deviceCallback = null
    channel?.setMethodCallHandler(null)
    channel = null
    audioManager = null
  }

  /**
   * On API 31+ this checks communication devices and then input devices. Unlike
   * preferExternalCommunicationDevice, it never falls back to output sinks.
   */
  private fun hasExternalAudioDevice(): Boolean {
    val manager = audioManager ?: return false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      val preferred =
        pickPreferred(manager.availableCommunicationDevices)
          ?: pickPreferred(manager.getDevices(AudioManager.GET_DEVICES_INPUTS).toList())
      return preferred != null
    }
    @Suppress("DEPRECATION")
    return manager.isWiredHeadsetOn || manager.isBluetoothScoOn || manager.isBluetoothA2dpOn
  }

  // Debounces device changes before notifying Flutter.
  private fun notifyFlutterDevicesChanged() {
    // Restarts the 400 ms timer on each event: a device added and removed 100 ms apart sends one
    // event, about 400 ms after the removal.
    notifyRunnable?.let { mainHandler.removeCallbacks(it) }
    val run = Runnable {
      channel?.invokeMethod("onAudioDevicesChanged", null)
    }
    notifyRunnable = run
    mainHandler.postDelayed(run, 400)
  }

  /**
   * Drops types with priority 0 and keeps the highest-ranked device; on ties, maxByOrNull keeps
   * the first. Example: [BUILTIN_SPEAKER 0, BLUETOOTH_SCO 30, USB_HEADSET 50] returns the USB
   * headset, and an empty list returns null.
   */
  private fun pickPreferred(devices: List<AudioDeviceInfo>): AudioDeviceInfo? {
    return devices
      .map { it to priority(it.type) }
      .filter { it.second > 0 }
      .maxByOrNull { it.second }
      ?.first
  }

  /**
   * Unlisted types, such as the built-in speaker and earpiece, score 0 and are never picked.
   */
  private fun priority(type: Int): Int =
    when (type) {
      AudioDeviceInfo.TYPE_USB_HEADSET -> 50
      AudioDeviceInfo.TYPE_USB_DEVICE -> 45
      AudioDeviceInfo.TYPE_BLE_HEADSET -> 35
      AudioDeviceInfo.TYPE_WIRED_HEADSET -> 40
      AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> 30
      AudioDeviceInfo.TYPE_HEARING_AID -> 25
      AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> 10
      else -> 0
    }

  private fun typeName(type: Int): String =
    when (type) {
      AudioDeviceInfo.TYPE_USB_HEADSET -> "USB_HEADSET"
      AudioDeviceInfo.TYPE_USB_DEVICE -> "USB_DEVICE"
      AudioDeviceInfo.TYPE_BLE_HEADSET -> "BLE_HEADSET"
      AudioDeviceInfo.TYPE_WIRED_HEADSET -> "WIRED_HEADSET"
      AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> "WIRED_HEADPHONES"
      AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> "BLUETOOTH_SCO"
      AudioDeviceInfo.TYPE_HEARING_AID -> "HEARING_AID"
      AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> "BUILTIN_EARPIECE"
      AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "BUILTIN_SPEAKER"
      AudioDeviceInfo.TYPE_BUILTIN_MIC -> "BUILTIN_MIC"
      else -> "TYPE_$type"
    }

  /**
   * Builds entries like "USB_HEADSET:name:inout" joined by "|". The result is cut to 900
   * characters to keep log lines and the map small.
   */
  private fun dump(devices: Collection<AudioDeviceInfo>): String =
    devices.joinToString("|") { d ->
      val io = buildString {
        if (d.isSource) append("in")
        if (d.isSink) append("out")
      }
      "${typeName(d.type)}:${d.productName}:$io"
    }.take(900)

  fun releaseCommunicationDevice() {
    val manager = audioManager ?: return
    try {
      // Clears the API 31+ communication device, or on older releases turns off Bluetooth SCO.
      // Both paths then set normal mode.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        manager.clearCommunicationDevice()
      } else {
        @Suppress("DEPRECATION")
        manager.isBluetoothScoOn = false
        @Suppress("DEPRECATION")
        manager.stopBluetoothSco()
      }
      manager.mode = AudioManager.MODE_NORMAL
      Log.i(TAG, "audio_route released")
    } catch (e: Exception) {
      Log.w(TAG, "audio_route release failed: ${e.message}")
    }
  }

  /**
   * Always returns a map instead of throwing. "status" is one of no-audio-manager, none, ok,
   * failed, legacy-none, legacy-wired, legacy-bluetooth or exception.
   */
  fun preferExternalCommunicationDevice(): Map<String, Any?> {
    val diag = linkedMapOf<String, Any?>()
    diag["sdkInt"] = Build.VERSION.SDK_INT
    val manager = audioManager ?: run {
      diag["status"] = "no-audio-manager"
      Log.e(TAG, "audio_route no-audio-manager")
      return diag
    }
    diag["audioMode"] = manager.mode
    diag["speakerphoneOn"] = manager.isSpeakerphoneOn
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val comm = manager.availableCommunicationDevices
        val outputs = manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).toList()
        val inputs = manager.getDevices(AudioManager.GET_DEVICES_INPUTS).toList()
        diag["communicationDevices"] = dump(comm)
        diag["outputDevices"] = dump(outputs)
        diag["inputDevices"] = dump(inputs)
        // Communication devices are tried first, then output sinks.
        var chosen = pickPreferred(comm)
        if (chosen == null) {
          chosen = pickPreferred(outputs.filter { it.isSink })
        }
        if (chosen == null) {
          diag["status"] = "none"
          Log.i(TAG, "audio_route none comm=${diag["communicationDevices"]} in=${diag["inputDevices"]}")
          return diag
        }
        diag["selectedType"] = typeName(chosen.type)
        diag["selectedName"] = chosen.productName?.toString().orEmpty()
        // Communication mode is set before selecting the device.
        manager.mode = AudioManager.MODE_IN_COMMUNICATION
        val ok = manager.setCommunicationDevice(chosen)
        diag["setCommunicationDevice"] = ok
        diag["status"] = if (ok) "ok" else "failed"
        Log.i(
          TAG,
          "audio_route status=${diag["status"]} type=${diag["selectedType"]} name=${diag["selectedName"]} " +
            "comm=${diag["communicationDevices"]} in=${diag["inputDevices"]}",
        )
        return diag
      }

      // Legacy path: wired wins over Bluetooth, and the speakerphone is turned off whenever either
      // one is present.
      @Suppress("DEPRECATION")
      val wired = manager.isWiredHeadsetOn
      @Suppress("DEPRECATION")
      val bt = manager.isBluetoothScoOn || manager.isBluetoothA2dpOn
      diag["wiredHeadsetOn"] = wired
      diag["bluetoothScoOn"] = manager.isBluetoothScoOn
      diag["bluetoothA2dpOn"] = manager.isBluetoothA2dpOn
      if (!wired && !bt) {
        diag["status"] = "legacy-none"
        return diag
      }
      manager.mode = AudioManager.MODE_IN_COMMUNICATION
      @Suppress("DEPRECATION")
      manager.isSpeakerphoneOn = false
      // Bluetooth SCO is only started when no wired headset is on and SCO can be used outside a
      // call.
      if (!wired && manager.isBluetoothScoAvailableOffCall) {
        @Suppress("DEPRECATION")
        manager.startBluetoothSco()
        @Suppress("DEPRECATION")
        manager.isBluetoothScoOn = true
      }
      diag["status"] = if (wired) "legacy-wired" else "legacy-bluetooth"
      Log.i(TAG, "audio_route ${diag["status"]}")
      return diag
    } catch (e: Exception) {
      // An exception is returned as a status plus its message, so Dart gets a normal reply.
      diag["status"] = "exception"
      diag["error"] = e.message ?: e.toString()
      Log.e(TAG, "audio_route exception ${diag["error"]}", e)
      return diag
    }
  }
}
