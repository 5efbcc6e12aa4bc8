/*
 * Decodes a JSON object of the form {"qr": {...}} through the Intermedio wrapper and returns its
 * inner QRUnificado; on any exception it logs the error and returns null.
 */
package net.gardaro.samfpagomovil.main.qr.model

import android.util.Log
import serialization.dispatcher

object QRUnificadoCompanion {
    fun decodeQRUnificado(json: String): QRUnificado? {
        return try {
            dispatcher.decodeFromString(QRUnificado.Intermedio.serializer(), json)
                .qrUnificado;
        } catch (ex: Exception) {
            Log.e(QRUnificado.TAG, "Error JSON.decodeFromString()", ex);
            null;
        }
    }
}
