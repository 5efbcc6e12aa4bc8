package net.gardaro.samfpagomovil.main

import androidx.annotation.Keep
import androidx.lifecycle.ViewModel

import net.gardaro.samfpagomovil.comun.model.Moneda

class BancaMovilActivityViewModel : ViewModel()
{
	sealed class TipoDropdown
	{
		@Keep
		data object TiposTarjetas : TipoDropdown()

		@Keep
		data object TiposIdentificaciones : TipoDropdown()

		@Keep
		data class TiposServicioMovistar(val isPrepago: Boolean) : TipoDropdown()

		@Keep
		data class TarjetasPrepagadas(val moneda: Moneda) : TipoDropdown()
	}

}
