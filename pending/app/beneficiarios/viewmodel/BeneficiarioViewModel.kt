package app.beneficiarios.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import net.gardaro.samfpagomovil.comun.SAMFApplication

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
}
