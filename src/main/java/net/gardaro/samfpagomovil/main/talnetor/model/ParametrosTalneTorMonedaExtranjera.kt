/*
 * Holds the foreign-currency settings as person filters grouped by product code, plus fund
 * descriptions, and lets them travel between Android components as a Parcelable. JSON decoding
 * goes through ParametrosMonedaExtranjeraSerializer, which can use the nested ObjetoParser with
 * its alternative JSON names. writeToParcel and CREATOR.createFromParcel must stay in step: both
 * walk the map as a count, then each key with its own count and filters, and end with the
 * descriptions. NULL gives an empty instance to use in place of null.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import net.gardaro.samfpagomovil.comun.model.DescripcionesFondos
import net.gardaro.samfpagomovil.comun.model.FiltroPersona

@Keep
@Serializable(with = ParametrosMonedaExtranjeraSerializer::class)
data class ParametrosTalneTorMonedaExtranjera(
    // Key: código de producto. Value: lista de filtros.
    val filtrosPorCodigoProducto: Map<String, List<FiltroPersona>>,
    // Descripciones de los fondos disponibles.
    val descripcionesFondos: DescripcionesFondos,
) : Parcelable {

    companion object {

        internal const val TAG = "ParametrosTalneTorMonedaExtranjera"

        private const val TAG_PARAMETROS_PM = "PMPR"
        private const val TAG_FILTROS = "Filtros"
        private const val TAG_DESCRIPCIONES = "Descripciones"
        private const val TAG_FILTRO_PERSONAS = "filtro"

        private const val ATTR_CODIGO_PRODUCTO = "producto"
        private const val ATTR_MONEDA = "moneda"
        private const val ATTR_ESTATUS_EMISION = "emite"
        private const val ATTR_ESTATUS_RECEPCION = "recibe"

        @JvmField
        val CREATOR: Parcelable.Creator<ParametrosTalneTorMonedaExtranjera> =
            object : Parcelable.Creator<ParametrosTalneTorMonedaExtranjera> {
            override fun newArray(size: Int): Array<ParametrosTalneTorMonedaExtranjera?> = arrayOfNulls(size)

            // Reads exactly what writeToParcel wrote, in order: a map of {"A": [f1, f2]} arrives
            // as 1, "A", 2, f1, f2, then the descriptions.
            override fun createFromParcel(parcel: Parcel): ParametrosTalneTorMonedaExtranjera {
                val filtrosPorCodigoProducto: MutableMap<String, List<FiltroPersona>> = mutableMapOf()
                val nroFiltros: Int = parcel.readInt()
                repeat(nroFiltros) {
                    // A null key is stored as "", so two null keys land on the same entry.
                    val codigoProducto: String = parcel.readString() ?: ""
                    val nroFiltrosProducto: Int = parcel.readInt()
                    val filtrosPersonas: List<FiltroPersona> = (0 until nroFiltrosProducto).map {
                        FiltroPersona.CREATOR.createFromParcel(parcel)
                    }
                    // If a key repeats, the later list replaces the earlier one.
                    filtrosPorCodigoProducto[codigoProducto] = filtrosPersonas
                }
                return ParametrosTalneTorMonedaExtranjera(
                    filtrosPorCodigoProducto,
                    DescripcionesFondos.CREATOR.createFromParcel(parcel),
                )
            }
            }

        /**
         * Empty map and DescripcionesFondos.VACIO, so callers get a usable object with nothing in
         * it.
         */
        @JvmField
        val NULL: ParametrosTalneTorMonedaExtranjera = ParametrosTalneTorMonedaExtranjera(
            filtrosPorCodigoProducto = emptyMap(),
            descripcionesFondos = DescripcionesFondos.VACIO,
        )

    }

    override fun describeContents(): Int = 0

    /**
     * Any change to this order or to the count fields must be matched in createFromParcel, or the
     * following fields are read from the wrong place.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(filtrosPorCodigoProducto.size)
        filtrosPorCodigoProducto.entries.forEach{
            dest.writeString(it.key)
            dest.writeInt(it.value.size)
            it.value.forEach{filtro ->
                filtro.writeToParcel(dest, flags)
            }
        }
        descripcionesFondos.writeToParcel(dest, flags)
    }

    @Keep
    @Serializable
    internal data class ObjetoParser(
        @JsonNames(TAG_FILTRO_PERSONAS)
        val filtrosPersona: List<FiltroPersona>,
        @JsonNames(TAG_DESCRIPCIONES)
        val descripciones: List<DescripcionesFondos.ObjetoParser>,
    )

}
