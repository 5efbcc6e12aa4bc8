package net.gardaro.samfpagomovil.login

import android.webkit.JavascriptInterface
import org.json.JSONObject

/**
 * Bridge entre JavaScript (WebView) y Kotlin. Se expone como @JavascriptInterface.
 * JS llama a receiveMessage con un JSON que trae el campo "message".
 */
public class JavascriptBridge(val callback: (messageId: String) -> Unit) {
	
	/**
	 * WebView calls this on a background thread, so the callback also runs off the main thread.
	 */
	@JavascriptInterface
	public fun receiveMessage(data: String) {
		val messageId: String? = try {
			JSONObject(data).getString("message")
		} catch (_: Exception) {
			// Malformed JSON or a missing "message" field is ignored without calling the callback.
			return
		}
		callback(messageId!!)
	}
}
