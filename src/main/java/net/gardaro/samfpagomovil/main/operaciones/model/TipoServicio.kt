package net.gardaro.samfpagomovil.main.operaciones.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
enum class TipoServicio(
	/**
	 * codigo is the short code kept per constant, e.g. PAGO_MOVIL carries "P2P".
	 */
	val codigo: String
)
{
	// The serial names are the codes, as the server's command list writes them.
	@SerialName("P2P") PAGO_MOVIL("P2P"),
	@SerialName("BMN") BANCA_MOVIL_NACIONAL("BMN"),
	@SerialName("BME") BANCA_MOVIL_EXTRANJERA("BME");
}
