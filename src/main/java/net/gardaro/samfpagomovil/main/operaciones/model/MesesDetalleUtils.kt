/*
 * Maps the month codes "01" to "12" to the uppercased month names in lista_meses_detalle, pairing
 * each name with a code by its position.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.content.res.Resources
import net.gardaro.samfpagomovil.R

object MesesDetalleUtils {

    fun crearMapaMeses(resources: Resources): Map<String, String> {
        val previousYearMonthInts = arrayOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12")
        return resources.getStringArray(R.array.lista_meses_detalle)
                .map(String::uppercase)
                .run { zip(previousYearMonthInts) { currentYearMonthName, currentYearMonthInt -> currentYearMonthInt to currentYearMonthName } }
                .toMap()
    }

}
