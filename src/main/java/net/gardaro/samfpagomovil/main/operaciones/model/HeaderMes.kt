/*
 * Holds one month header row with a title, an interval text and a mutable expanded flag,
 * parcelable so it can pass between Android components.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class HeaderMes(
    override val id: Long,
    val titulo: String,
    val intervalo: String,
    var isExpandido: Boolean
) : Parcelable,
        Identificable {

    companion object {}

    override fun describeContents() = 0
}
