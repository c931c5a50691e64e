package us.zoom.whiteboard

import android.os.Handler
import android.os.Looper

/**
 * Each hub registers a sampling listener with StatsSampler on construction. The listener re-posts
 * memory and process sample callbacks to the main thread, where the hub walks its stats entries.
 * The entries map is therefore read on the main thread only. instance is a volatile slot, so a hub
 * stored by one thread is visible to others.
 */
class WebWbListenerHub() {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread the sampler
     * calls from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val entries = HashMap<String, PerformanceStats>()

    class PerformanceStats {

        override fun toString(): String {
            return "{\n" +
                    "     resumeCount=0,\n" +
                    "     fpsRecord=null,\n" +
                    "     procRecord=null,\n" +
                    "     memRecord=null\n" +
                    "}"
        }
    }

    init {
        // A fresh anonymous object per hub compares by identity, so the contains check never
        // matches it and each hub adds its own listener.
        val sampleListener = object : StatsSampler.SampleListener {
            override fun onMemorySample() {
                mainHandler.post {
                    notifyMemorySample()
                }
            }

            override fun onProcessSample() {
                mainHandler.post {
                    notifyProcessSample()
                }
            }
        }

        if (!StatsSampler.listeners.contains(sampleListener)) {
            StatsSampler.listeners.add(sampleListener)
        }
    }


    private fun notifyMemorySample() {
        for (ent in entries.values) {
            ent
        }
    }

    private fun notifyProcessSample() {
        for (ent in entries.values) {
            ent
        }
    }

    companion object {
        @Volatile
        var instance: WebWbListenerHub? = null
    }
}
