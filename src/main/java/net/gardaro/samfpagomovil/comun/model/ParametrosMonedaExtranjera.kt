/*
 * Holds foreign-currency settings and writes them to an Android Parcel: exchange descriptions and
 * disallowed product lists keyed by exchange type, plus per-currency lists of exchange-method
 * limits and service limits. Writing walks each map in turn, writing its size first and then each
 * entry's key and value, and nested types write their own fields in a fixed order. Reading is done
 * by separate creator objects, so they must read the values back in exactly this order.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.math.BigDecimal

import net.gardaro.samfpagomovil.main.exchange.model.Exchange

@Keep
data class ParametrosMonedaExtranjera(
    val descripcionesExchange: Map<Exchange.Tipo, DescripcionesFondos>,
    val productosExchangeNoPermitidos: Map<Exchange.Tipo, List<String>>,
    val limitesMetodoCambio: Map<Moneda, List<MetodoCambio>>,
    val limitesServicio: Map<Moneda, List<LimiteServicio>>
) : Parcelable {

    @Keep
    data class MetodoCambio(
        val servicioCambio: Exchange.ServicioCambio,
        val tipoPersona: TipoPersona,
        val limites: Limites,
        val isActivo: Boolean
    ) : Parcelable {

        @Keep
        data class Limites(
            val minimoVenta: Monto,
            val maximoVenta: Monto,
            val tasaMinimaVenta: BigDecimal,
            val tasaMaximaVenta: BigDecimal,
            val tasaSugeridaVenta: BigDecimal,
            val minimoCompra: Monto,
            val maximoCompra: Monto,
            val tasaMinimaCompra: BigDecimal,
            val tasaMaximaCompra: BigDecimal,
            val tasaSugeridaCompra: BigDecimal
        ) : Parcelable {
            /**
             * Zero means none of these fields is a file descriptor.
             */
            override fun describeContents(): Int = 0

            /**
             * Writes the sale block and then the purchase block, each as minimum and maximum
             * amounts followed by minimum, maximum and suggested rates. LimitesCreator must read
             * them back in the same order.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                minimoVenta.writeToParcel(dest, flags)
                maximoVenta.writeToParcel(dest, flags)
                // BigDecimal is written as a Serializable, which keeps its exact scale and value.
                dest.writeSerializable(tasaMinimaVenta)
                dest.writeSerializable(tasaMaximaVenta)
                dest.writeSerializable(tasaSugeridaVenta)
                minimoCompra.writeToParcel(dest, flags)
                maximoCompra.writeToParcel(dest, flags)
                dest.writeSerializable(tasaMinimaCompra)
                dest.writeSerializable(tasaMaximaCompra)
                dest.writeSerializable(tasaSugeridaCompra)
            }

            companion object {
                @JvmField
                val CREATOR : Parcelable.Creator<Limites> = LimitesCreator()
            }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Enums are written by name, so renaming a constant would break reading any Parcel
            // written with the old name.
            dest.writeString(servicioCambio.name)
            dest.writeString(tipoPersona.name)
            limites.writeToParcel(dest, flags)
            // The Boolean is written as an Int, where 1 means active and 0 means inactive.
            dest.writeInt(if(isActivo) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR : Parcelable.Creator<MetodoCambio> = MetodoCambioCreator()
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The size prefix tells the reader how many entries follow. An empty map writes only
            // 0.
            writeInt(descripcionesExchange.size)
            descripcionesExchange.entries.forEach {
                writeString(it.key.name)
                it.value.writeToParcel(this, flags)
            }
            writeInt(productosExchangeNoPermitidos.size)
            productosExchangeNoPermitidos.entries.forEach {
                writeString(it.key.name)
                // Each list is written whole, so the reader needs no separate count for it.
                writeStringList(it.value)
            }
            writeInt(limitesMetodoCambio.size)
            limitesMetodoCambio.entries.forEach {
                // A Moneda key writes itself in full rather than by name, unlike the Exchange.Tipo
                // keys above.
                it.key.writeToParcel(this, flags)
                // Each list gets its own count, so an entry with an empty list writes its key
                // followed by 0.
                writeInt(it.value.size)
                it.value.forEach { limites ->
                    limites.writeToParcel(this, flags)
                }
            }
            writeInt(limitesServicio.size)
            limitesServicio.entries.forEach {
                it.key.writeToParcel(this, flags)
                writeInt(it.value.size)
                it.value.forEach { limites ->
                    limites.writeToParcel(this, flags)
                }
            }
        }
    }

    companion object {
        /**
         * This is the only public name constant here.
         */
        const val ATTR_TIPO_PERSONA = "persona"

        private const val TAG_DESCRIPCIONES = "Descripciones"
        private const val TAG_DESCRIPCION = "desc"
        private const val ATTR_TIPO_DESCRIPCION = "tipo"
        private const val VALOR_ORIGEN = "origen"
        private const val VALOR_DESTINO = "destino"
        private const val TAG_LIMITES_METODOS_CAMBIO = "readServiceConfiguration"
        private const val TAG_SERVICIO_CAMBIO = "servicio"
        private const val ATTR_ID_SERVICIO_CAMBIO = "id"
        private const val TAG_MONEDA_SERVICIO = "Identificacion_Moneda"
        private const val TAG_TIPO_PERSONA = "TipoPersona"
        /**
         * In each venta constant, the value names the bank's Compra field, and in each compra
         * constant the value names the bank's Venta field. For example, TAG_MINIMO_VENTA is
         * "Monto_Minimo_Compra_Banco".
         */
        private const val TAG_MINIMO_VENTA = "Monto_Minimo_Compra_Banco"
        private const val TAG_MINIMO_COMPRA = "Monto_Minimo_Venta_Banco"
        private const val TAG_MAXIMO_VENTA = "Monto_Maximo_Compra_Banco"
        private const val TAG_MAXIMO_COMPRA = "Monto_Maximo_Venta_Banco"
        private const val TAG_TASA_MINIMA_VENTA = "Tasa_Minima_Compra_Banco"
        private const val TAG_TASA_MINIMA_COMPRA = "Tasa_Minima_Venta_Banco"
        private const val TAG_TASA_MAXIMA_VENTA = "Tasa_Maxima_Compra_Banco"
        private const val TAG_TASA_MAXIMA_COMPRA = "Tasa_Maxima_Venta_Banco"
        private const val TAG_TASA_SUGERIDA_VENTA = "Tasa_Sugerida_Compra_Banco"
        private const val TAG_TASA_SUGERIDA_COMPRA = "Tasa_Sugerida_Venta_Banco"
        private const val TAG_ESTATUS_ACTIVO = "Estatus"
        private const val TAG_TIPOS_CUENTAS_EXCHANGE = "tiposExchange"

        @JvmField
        val CREATOR : Parcelable.Creator<ParametrosMonedaExtranjera> = ParametrosMonedaExtranjeraCreator()
    }
}
