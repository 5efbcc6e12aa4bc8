package app.qr

import android.util.Log
import app.resources2.BoolRes
import app.resources2.StringResources
import app.samf.parseSamfResponse
import tlv.TlvMap
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.qr.model.InfoQR
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado
import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR

/**
 * Procesa un QR escaneado.
 * Gestiona múltiples formatos de QR (EMV, S7B, ITSS) y maneja errores internamente.
 * Lanza una excepción solo si el código es definitivamente inválido.
 *
 * @param qrType Tipo de QR esperado.
 * @param scannedText Texto escaneado.
 * @param viewModel ViewModel de QR para acceder al contexto.
 * @return OrigenDatosTalneTor si el QR es válido.
 * @throws SAMFException si el QR es inválido.
 */
suspend fun processQrScan(
    qrType: TipoEscaneoQR,
    scannedText: String,
    viewModel: QrScanViewModel,
): ParcelableWrapper {
    val context = viewModel.appCtx

    // 1. QR EMV
    if (qrType != TipoEscaneoQR.TRANSFERENCIA_MONEDA_EXTRANJERA) {
        try {
            val emvData = TlvMap.parse(scannedText)
            return OrigenDatosTalneTor.QR(InfoQR.extractInfo(emvData))
        } catch (e: Exception) {
            Log.w("b", "Error QR EMV: ", e)
        }
    }

    // 2. QR S7B
    if (context.applicationContext.resources.getBoolean(BoolRes.permitir_qr_interbancario_s7b)) {
        try {
            val (tipo, idxValue) = InfoQR.parseQrText(context.applicationContext, scannedText)
            return OrigenDatosTalneTor.QR(tipo, idxValue)
        } catch (e: Exception) {
            Log.w("b", "Error QR S7B: ", e)
        }
    }

    // 3. QR ITSS
    if (scannedText.length > 8 &&
        Regex("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$").matches(scannedText)
    ) {
        val samfToken: SAMFToken = SAMFToken.getSAMFToken()
        val parts = samfToken.parseSamfResponse(context.applicationContext, scannedText, requerirFirma = true)
        if (qrType == TipoEscaneoQR.TRANSFERENCIA_MONEDA_EXTRANJERA) {
            // A null decode result falls through to the invalid-code error.
            QRUnificado.decodeQRUnificado(parts.second)?.let { return OrigenDatosTalneTor.QRUn(it) }
        } else {
            val clave = SAMFToken.getSAMFToken().generarClaveCodigoQR(context.applicationContext)
            // If the first part does not match the key generated for this context, this falls
            // through to the invalid-code error without logging.
            if (parts.first == clave) {
                try {
                    return OrigenDatosTalneTor.QR(InfoQR.parseXmlInfo(parts.second))
                } catch (e: Exception) {
                    Log.w("b", "Error QR ITSS: ", e)
                }
            }
        }
    }

    // Reached only when no applicable format produced a result.
    throw SAMFException.createRecuperable(
        context.applicationContext.getString(StringResources.qr_scan_codigo_invalido),
        "",
        null
    )
}
