package app.beneficiarios.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario

class BeneficiarioViewModel(application: Application) : AndroidViewModel(application) {

    // Obtenemos la instancia de SAMFApplication
    internal val samfApp = getApplication<SAMFApplication>()

    // Estado de carga (loading)
    private val _loading = MutableLiveData<Boolean>(false)
    /**
     * Exposes the same mutable object as _loading, so callers can set loading directly.
     */
    val loading: MutableLiveData<Boolean> = _loading

    // Estado de la pestaña seleccionada (tab)
    private val _tab = MutableLiveData(0)
    val tab: MutableLiveData<Int> = _tab

    /**
     * step and page begin at 1, unlike tab, which begins at 0.
     */
    private val _step = MutableLiveData(1)
    val step: MutableLiveData<Int> = _step

    private val _page = MutableLiveData(1)
    val page: MutableLiveData<Int> = _page

    // The directory on screen (BeneficiariosFragment): the whole list, what the search finds, and
    // the outcome of adding (CRPT) or deleting (EDIR) a beneficiary, as a Result in a OneShotEvent.
    val beneficiarios = MutableLiveData<List<Beneficiario>>()
    val beneficiariosEncontrados = MutableLiveData<List<Beneficiario>>()
    val resultadoEliminar = MutableLiveData<OneShotEvent?>()
    val resultadoAgregar = MutableLiveData<OneShotEvent?>()
    private var filtro = ""

    fun filtrarBeneficiarios(texto: String) {
        filtro = texto
        consultarBeneficiarios()
    }

    /** The beneficiaries whose alias or name contains the search text, or has a word that starts with it. */
    fun consultarBeneficiarios() {
        beneficiariosEncontrados.value = beneficiarios.value.orEmpty().filter { item ->
            filtro.isBlank() || item.alias.contains(filtro, ignoreCase = true) || item.nombre.contains(filtro, ignoreCase = true) ||
                (item.alias.split(" ") + item.nombre.split(" ")).any { it.startsWith(filtro, ignoreCase = true) }
        }
    }

    /** Deletes [beneficiario] from the directory (of the foreign-currency service when [monedaExtranjera]). */
    fun eliminarBeneficiario(monedaExtranjera: Boolean, usuario: Usuario, beneficiario: Beneficiario) = ejecutar(resultadoEliminar) {
        fetchBeneficiarioFallback(this, monedaExtranjera, usuario, beneficiario).also { beneficiarios.value = beneficiarios.value.orEmpty() - it }
    }

    fun agregarBeneficiario(monedaExtranjera: Boolean, usuario: Usuario, beneficiario: Beneficiario) = ejecutar(resultadoAgregar) {
        fetchBeneficiario(this, monedaExtranjera, usuario, beneficiario)
    }

    private fun ejecutar(destino: MutableLiveData<OneShotEvent?>, bloque: suspend () -> Any) = viewModelScope.launch {
        loading.value = true
        val resultado = runCatching { bloque() }.recoverCatching { e ->
            throw e as? SAMFException ?: SAMFException.fromException(samfApp, e as Exception)
        }
        loading.value = false
        destino.value = OneShotEvent(resultado)
    }
}
