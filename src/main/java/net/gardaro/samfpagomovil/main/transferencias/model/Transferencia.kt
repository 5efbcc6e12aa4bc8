/*
 * Describes one transfer from one of the user's accounts to a destination that is either an
 * account or a phone number. It can be parcelled and serialized, so it can be passed between
 * screens and encoded. The accessors below pick out one of these two destination kinds, and some
 * of them throw on the other kind.
 */
package net.gardaro.samfpagomovil.main.transferencias.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.InstrumentoPago
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado

@Parcelize
@Keep
@Serializable
data class Transferencia(
    val cuentaOrigen: CuentaBancaria,
    val destino: InstrumentoPago,
    val banco: Banco.BancoOperacionInmediata,
    val nombreBeneficiario: String,
    val identificacion: Identificacion,
    override val monto: Monto,
    override val descripcion: String,
    val tipoTransferencia: Tipo,
    override val isBeneficiarioAfiliado: Boolean,
    val qrUnificado: QRUnificado? = null,
) : Operacion() {
    @Keep
    enum class Tipo(val metodo: String) {
        /**
         * Each constant carries a four-letter code in metodo, kept as it stands.
         */
        TITULAR_BANESCO("TMTB"),
        TERCERO_BANESCO("TTBA"),
        TITULAR_OTRO_BANCO("TMOB"),
        TERCERO_OTRO_BANCO("TTOB"),
        INMEDIATA_TITULAR_OTRO_BANCO("CIOM"),
        INMEDIATA_TERCEROS_OTRO_BANCO("CIOB")
    }

    /**
     * Throws ClassCastException for a phone destination, so callers must check destino first or
     * use destinoString.
     */
    val cuentaDestino: CuentaBancaria
        get() = when (destino) {
            is InstrumentoInmediato.Cuenta -> destino.valor
            else -> throw ClassCastException("El valor 'destino' no es de tipo Cuenta")
        }

    val destinoString: String
        get() = when (destino) {
            is InstrumentoInmediato.Cuenta -> destino.valor.numero
            is InstrumentoInmediato.Telefono -> destino.valor
        }

    val telefonoDestino: String
        get() = when (destino) {
            is InstrumentoInmediato.Telefono -> destino.valor
            else -> throw ClassCastException("El valor 'destino' no es de tipo Telefono")
        }

    /**
     * True only when the destination's metodo is non-null.
     */
    val isInmediata get() = destino.metodo != null

    companion object {
        private const val TAG_VALIDAR_CUENTA_CEDULA = "cliente"
    }
}
