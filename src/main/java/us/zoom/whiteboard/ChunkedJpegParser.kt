/*
 * Rebuilds a base64 JPEG frame that arrives split across several JSON messages, decodes it into an
 * ARGB pixel array, and passes the pixels with a rewritten frame header to a callback. parseFrame
 * drives the flow. storeChunk files each piece into the chunks array. Once every slot up to
 * chunkCount is filled, joinChunks concatenates the pieces. A bounds-only decode then records the
 * image size in bitmapSize, and decodeBitmap decodes into a pooled bitmap of that size. The bitmap
 * and the pixel array go back to Glide's bitmap and array pools after each frame, and chunks,
 * chunkCount, bitmapSize and decodeOptions carry state from one call to the next.
 */
package us.zoom.whiteboard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import org.json.JSONObject
import us.zoom.internal.SDKApplication
import us.zoom.video_sdk.ErrorReporter
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.UiDisplayUtils
import java.util.Arrays

class ChunkedJpegParser {
    /**
     * Base64 pieces of the frame being assembled, indexed by chunkStringIndex; a null slot means
     * that piece has not arrived yet.
     */
    var chunks: Array<String?>? = null
    /**
     * Number of pieces expected for the current frame, set by storeChunk when the array is first
     * created or when a new frame starts.
     */
    var chunkCount: Int = 0
    /**
     * Width and height from the last bounds-only decode; decodeBitmap asks the pool for a bitmap
     * of this size only when both are positive.
     */
    private val bitmapSize: Array<Int?>
    private val decodeOptions: BitmapFactory.Options
    private val chunkBuffer: StringBuffer
    /**
     * Stays null when no application is available, and parseFrame then ignores every frame.
     */
    var memorySizeCalculator: MemorySizeCalculator? = null
    val arrayPool: LruArrayPool
    val bitmapPool: BitmapPool

    init {
        bitmapSize = arrayOf<Int?>(0, 0)
        decodeOptions = BitmapFactory.Options()
        chunkBuffer = StringBuffer()
        val viewContext: SDKApplication? = AppContextHolder.app
        if (viewContext != null) {
            this.memorySizeCalculator = MemorySizeCalculator.Builder(viewContext).build()
        }
        // Runs after memorySizeCalculator is assigned, so createArrayPool's fallback can read the
        // calculator.
        arrayPool = this.createArrayPool()
        val bitmapPoolSize =
            if (this.memorySizeCalculator == null) 0 else this.memorySizeCalculator!!.bitmapPoolSize
        // With no calculator the size is 0, so Glide's BitmapPoolAdapter is used, which keeps
        // nothing and allocates a new bitmap on each get.
        bitmapPool = if (bitmapPoolSize > 0) LruBitmapPool(bitmapPoolSize.toLong()) else BitmapPoolAdapter()
        decodeOptions.inJustDecodeBounds = false
        decodeOptions.inBitmap = null
    }

    fun parseFrame(jsonObject: JSONObject, callback: ParseCallbackBridge?) {
        if (memorySizeCalculator == null) {
            return
        }
        val info = jsonObject.optJSONObject("info")
        if (info != null) {
            try {
                storeChunk(info)
                val chunks = this.chunks
                // Example: with chunkCount 3 and pieces 0 and 2 stored, slot 1 is null and the
                // call returns; the call that stores piece 1 then decodes the frame.
                if (chunks == null || chunks.size < chunkCount) {
                    return
                }
                for (i in 0..<chunkCount) {
                    if (chunks[i] == null) {
                        return
                    }
                }
                val bytes = Base64.decode(
                    joinChunks(),
                    Base64.NO_WRAP
                )
                if (bitmapSize.size >= 2) {
                    try {
                        val justDecodeBounds = decodeOptions.inJustDecodeBounds
                        // Decoding bounds only fills outWidth and outHeight without allocating
                        // pixels; the earlier flag is restored so decodeBitmap then does a full
                        // decode.
                        decodeOptions.inJustDecodeBounds = true
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions)
                        decodeOptions.inJustDecodeBounds = justDecodeBounds
                        bitmapSize[0] = decodeOptions.outWidth
                        bitmapSize[1] = decodeOptions.outHeight
                    } catch (e: Exception) {
                        // On failure bitmapSize keeps the size from the previous frame.
                        decodeOptions.outWidth = 0
                        decodeOptions.outHeight = 0
                    }
                }
                val bitmap = decodeBitmap(bytes)
                val width = bitmap.width
                val height = bitmap.height
                // The array needs width * height ints (1280×720 gives 921600); a pooled array is
                // taken only when one of exactly that length exists, otherwise a new one is
                // allocated.
                val pixels =
                    arrayPool.getExact(width * height, IntArray::class.java) ?: IntArray(width * height)
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
                // Returned only after its pixels are copied, so a later frame of the same size can
                // decode into it.
                bitmapPool.put(bitmap)
                // Cleared so the next decode does not write into the bitmap just returned to the
                // pool.
                decodeOptions.inJustDecodeBounds = false
                decodeOptions.inBitmap = null
                val s = encodeFrameInfo(info, pixels)
                RenderLock.instance.reset()
                synchronized(RenderLock.lock) {
                    // The callback runs while RenderLock.lock is held.
                    if (s != null && callback != null) {
                        callback.sendBinaryMessage(s, pixels)
                    }
                }
                // Goes back to the pool once the callback returns, so the array may be handed out
                // again for a later frame.
                arrayPool.put(pixels)
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(RuntimeException(e))
                return
            }
        }
    }

    /**
     * Removes "data" and "chunkStringIndex" from info, so the header re-encoded later carries no
     * payload. A piece with frameID 0 or index 0 starts a new frame: the slots are cleared, or
     * reallocated if the count changed. For example, with 3 stored slots, a piece with chunkCount
     * 4 at index 0 gets a new array of 4 and lands in slot 0. Because optInt returns 0 for a
     * missing key, a piece without an index also starts a frame. Indices outside 0 until
     * chunkCount are dropped.
     */
    fun storeChunk(info: JSONObject) {
        val frameID = info.optLong("frameID")
        val data = info.optString("data")
        info.remove("data")
        val chunkCount = info.optInt("chunkCount")
        val chunkStringIndex = info.optInt("chunkStringIndex")
        info!!.remove("chunkStringIndex")

        if (chunks == null) {
            this.chunks = arrayOfNulls(chunkCount)
            this.chunkCount = chunkCount
        }
        if (frameID == 0L || chunkStringIndex == 0) {
            if (chunkCount != this.chunkCount) {
                this.chunks = arrayOfNulls(chunkCount)
            } else {
                Arrays.fill(this.chunks!!, null)
            }
            this.chunkCount = chunkCount
        }
        if (chunkStringIndex < 0 || chunkStringIndex >= this.chunkCount) {
            return
        }
        chunks!![chunkStringIndex] = data
    }

    /**
     * Concatenates slots 0 until chunkCount in index order into the reused buffer; parseFrame
     * checks that every slot is filled before calling this.
     */
    fun joinChunks(): String {
        if (chunkBuffer!!.length > 0) {
            chunkBuffer.delete(0, chunkBuffer.length)
        }
        for (i in 0..<chunkCount) {
            chunkBuffer!!.append(chunks!![i])
        }
        return chunkBuffer.toString()
    }

    /**
     * When the bounds are known, a pooled ARGB_8888 bitmap of that size is set as inBitmap so the
     * decode writes into it instead of allocating.
     */
    fun decodeBitmap(bytes: ByteArray): Bitmap {
        if (bitmapSize[0]!! > 0 && bitmapSize[1]!! > 0) {
            val bitmap: Bitmap =
                bitmapPool!!.get(bitmapSize[0]!!, bitmapSize[1]!!, Bitmap.Config.ARGB_8888)
            decodeOptions!!.inBitmap = bitmap
        }
        decodeOptions!!.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions)
        return bitmap
    }

    /**
     * Sizes the pool at 8 bytes per screen pixel when the screen area is known (1080×2400 gives
     * 20736000 bytes); otherwise uses the calculator's array pool size, or 0 with no calculator.
     */
    fun createArrayPool(): LruArrayPool {
        val app = AppContextHolder.app
        if (app != null) {
            val screenArea = UiDisplayUtils.getScreenArea(app)
            if (screenArea > 0) {
                val size = screenArea * 8
                Logger2.error("MeetingWebJpegParser", "create LruArrayPool1 size=" + size)
                return LruArrayPool(size)
            }
        }
        val size =
            if (this.memorySizeCalculator == null) 0 else this.memorySizeCalculator!!.arrayPoolSizeInBytes
        Logger2.error("MeetingWebJpegParser", "create LruArrayPool2 size=" + size)
        return LruArrayPool(size)
    }

    companion object {
        /**
         * Marks the frame as one chunk of 4 bytes per pixel, one int each (921600 pixels give
         * 3686400), and returns the header JSON as base64 of its UTF-8 bytes.
         */
        fun encodeFrameInfo(info: JSONObject, pixels: IntArray): String? {
            info.put("chunkCount", 1)
            info.put("chunkIndex", 0)
            info.put("chunkByteIndex", 0)
            info.put("chunkByteLength", pixels.size * 4)
            info.put("frameByteLength", pixels.size * 4)
            val s = info.toString()
            val bytes = s.toByteArray(Charsets.UTF_8)
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }
    }
}
