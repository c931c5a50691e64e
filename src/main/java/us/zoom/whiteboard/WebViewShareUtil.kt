/*
 * Checks whether the device can dial, email, text or share, and starts the matching Android
 * intents for share requests that come from a web view. The can* methods build a probe intent and
 * only ask the PackageManager whether some activity resolves it, while the share* methods actually
 * start activities. The preprocess* methods parse a JSON message, check its params and hand the
 * work to a coroutine on the IO dispatcher. Each method catches Exception, logs it and returns
 * false, so callers see a failure only as a false result.
 */
package us.zoom.whiteboard

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.Html
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import us.zoom.video_sdk.Logger2

object WebViewShareUtil {

    /**
     * Requires READ_PHONE_STATE to be granted, a TelephonyManager and a SIM in SIM_STATE_READY
     * before it checks that some activity handles ACTION_DIAL. Any unmet condition gives false.
     */
    fun canMakeCall(context: Context): Boolean {
        try {
            val permissionCheck =
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            val hasPermission = permissionCheck == PackageManager.PERMISSION_GRANTED
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager != null && hasPermission && telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                val pkgMgr = context.packageManager
                if (pkgMgr != null) {
                    // The intent is only resolved and never started, so the number just gives the
                    // tel scheme something to match.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456"))
                    if (intent.resolveActivity(pkgMgr) != null) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.e("UnifyWebViewShareUtil", "canMakeCall error: $e")
        }
        return false
    }

    /**
     * Resolves an ACTION_SENDTO mailto intent. Unlike the call and SMS checks, it needs no
     * permission or SIM.
     */
    fun canSendEmail(context: Context): Boolean {
        try {
            val pkgMgr: PackageManager? = context.packageManager
            if (pkgMgr != null) {
                val intent = Intent(
                    Intent.ACTION_SENDTO, Uri.parse("mailto:test@example.com")
                )
                if (intent.resolveActivity(pkgMgr) != null) {
                    return true
                }
            }

        } catch (e: Exception) {
            Logger2.e("UnifyWebViewShareUtil", "canSendEmail error: $e")
        }
        return false
    }

    /**
     * Uses the same gates as canMakeCall (permission, telephony service, ready SIM), then checks
     * that an app handles the smsto scheme.
     */
    fun canSendSms(context: Context): Boolean {
        try {
            val permissionCheck =
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            val hasPermission = permissionCheck == PackageManager.PERMISSION_GRANTED
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            if (telephonyManager != null && hasPermission && telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
                val pkgMgr = context.packageManager
                if (pkgMgr != null) {
                    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:123456"))
                    if (intent.resolveActivity(pkgMgr) != null) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.e("UnifyWebViewShareUtil", "canSendSms error: $e")
        }
        return false
    }

    /**
     * Probes for any ACTION_SEND handler of text/plain. The extra text does not take part in
     * intent resolution.
     */
    fun canShareText(context: Context): Boolean {
        try {
            val pkgMgr: PackageManager? = context.packageManager
            if (pkgMgr != null) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, "test")
                if (intent.resolveActivity(pkgMgr) != null) {
                    return true
                }
            }
        } catch (e: Exception) {
            Logger2.e("UnifyWebViewShareUtil", "canSendEmail error: $e")
        }
        return false
    }

    /**
     * Returns true only when params.type is open_via_other_app and both contentType and content
     * are non-empty. optString yields an empty string for a missing key, so absent fields fail the
     * check.
     */
    fun preprocessShareContent(webViewId: String, jsonMsg: String): Boolean {
        try {
            val json = JSONObject(jsonMsg)
            val params = json.optJSONObject("params")
            if (params == null) {
                Logger2.error(
                    "UnifyWebViewShareUtil",
                    "preprocessShareContentFunction: failed to get the params"
                )
                return false
            }
            val type = params.optString("type")
            val contentType = params.optString("contentType")
            val content = params.optString("content")
            if ("open_via_other_app" == type &&
                !contentType.isNullOrEmpty() && !content.isNullOrEmpty()
            ) {
                // A new CoroutineScope is created for each call and is not kept, so the share runs
                // detached and true is returned before it completes.
                CoroutineScope(Dispatchers.IO).launch {
                    shareFile(jsonMsg, contentType, content, webViewId)
                }
                return true
            }
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewShareUtil", "preprocessJavascriptMessage error: $e")
        }
        return false
    }

    /**
     * With no phones the uri is the bare sms: scheme; otherwise the numbers are comma-joined, e.g.
     * ["1","2"] gives smsto:1,2. The body goes in the sms_body extra.
     */
    fun shareSms(context: Context, body: String, phones: List<String>): Boolean {
        try {
            val data = if (phones.isEmpty()) {
                Uri.parse("sms:")
            } else {
                val phonesStr = phones.joinToString(",")
                Uri.parse("smsto:$phonesStr")
            }
            val intent = Intent(Intent.ACTION_SENDTO, data)
            intent.putExtra("sms_body", body)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewShareUtil", "shareSms error: $e")
        }
        return false
    }

    /**
     * Dials only the first number, and an empty list returns false without starting anything.
     * ACTION_DIAL opens the dialer instead of placing the call.
     */
    fun sharePhoneCall(context: Context, phones: List<String>): Boolean {
        try {
            if (phones.isEmpty()) {
                return false
            }
            val data = Uri.parse("tel:" + phones[0])
            context.startActivity(Intent(Intent.ACTION_DIAL, data))
            return true
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewShareUtil", "sharePhoneCall error: $e")
        }
        return false
    }

    /**
     * Recipients go in EXTRA_EMAIL as an array, not in the mailto uri. For text/html, the HTML
     * goes in EXTRA_HTML_TEXT and a plain-text rendering from Html.fromHtml goes in EXTRA_TEXT, so
     * clients that ignore HTML still get readable text.
     */
    fun shareEmail(
        context: Context,
        content: String,
        contentType: String,
        subject: String,
        recipients: List<String>
    ): Boolean {
        try {
            val data = Uri.parse("mailto:")
            val intent = Intent(Intent.ACTION_SENDTO, data)
            intent.putExtra(Intent.EXTRA_EMAIL, recipients.toTypedArray())
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            if (contentType == "text/html") {
                intent.putExtra(Intent.EXTRA_HTML_TEXT, content)
                val parsedHtml = Html.fromHtml(content)
                intent.putExtra(Intent.EXTRA_TEXT, parsedHtml.toString())
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, content)
            }
            // startActivity throws ActivityNotFoundException when no mail app handles the intent,
            // and the catch turns that into false.
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewShareUtil", "shareEmail error: $e")
        }
        return false
    }

    /**
     * Opens the uri in a viewer the user picks, granting that viewer read access to the uri.
     * Returns false when the chooser resolves to nothing.
     */
    fun shareViaOtherAppUri(context: Context, uri: Uri, mymeType: String): Boolean {
        try {
            val shareIntent = Intent(Intent.ACTION_VIEW)
            shareIntent.type = mymeType
            // setDataAndType is needed because setting data alone would clear the type that was
            // just set.
            shareIntent.setDataAndType(uri, mymeType)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val chooser = Intent.createChooser(shareIntent, null)
            if (chooser?.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
                return true
            }
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewShareUtil", "shareViaOtherApp error: $e")
        }
        return false
    }

    /**
     * Sends text of the given type through a chooser. The chooser is checked for a resolving
     * activity first, so a missing handler yields false instead of an exception.
     */
    fun shareTextViaOtherApp(context: Context, text: String, mymeType: String): Boolean {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = mymeType
            shareIntent.putExtra(Intent.EXTRA_TEXT, text)
            val chooser = Intent.createChooser(shareIntent, null)
            if (chooser?.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
                return true
            }
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewShareUtil", "shareViaOtherApp error: $e")
        }
        return false
    }

    /**
     * Follows the same parse-and-dispatch shape as preprocessShareContent but without a type
     * check. A non-empty contentType and content start the save on the IO dispatcher and return
     * true at once, and malformed JSON is caught and returns false.
     */
    fun preprocessSaveImageToAlbum(webViewId: String, jsonMsg: String): Boolean {
        try {
            val json = JSONObject(jsonMsg)
            val params = json.optJSONObject("params")
            if (params == null) {
                Logger2.error(
                    "UnifyWebViewShareUtil",
                    "preprocessSaveImageToAlbumFunction: failed to get the params"
                )
                return false
            }
            val contentType = params.optString("contentType")
            val content = params.optString("content")
            if (!contentType.isNullOrEmpty() && !content.isNullOrEmpty()) {
                CoroutineScope(Dispatchers.IO).launch {
                    saveImageToAlbum(
                        content, contentType, jsonMsg, webViewId
                    )
                }
                return true
            }
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewShareUtil", "preprocessSaveImageToAlbumFunction error: $e")
        }
        return false
    }
}
