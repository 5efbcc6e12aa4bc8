/*
 * Fetches the user's beneficiary directory for one method. A foreign currency picks
 * ExtranjeraRequests' list request, and any other currency picks the national gateway's. The
 * chosen request is sent and its detail is parsed into beneficiaries.
 */
package app.transfers

import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.parseDirectorios
import net.welsarel.samfmobile.SAMFToken

/**
 * The user's directory of beneficiaries for the operations of [metodo] (LDIR): the national one,
 * or for a foreign currency [moneda] the foreign-currency one.
 */
suspend fun consultarDirectorio(app: SAMFApplication, usuario: Usuario, metodo: String, moneda: Moneda): List<Beneficiario> {
    // The counters are reset both before sending and after the reply arrives, around the one
    // request.
    app.reiniciarContadores()
    val metodoSAMF = if (moneda.isExtranjera) ExtranjeraRequests(app).listarDirectorio(metodo, moneda, usuario)
    else SamfOperationsGateway(app).listBeneficiaries(usuario, metodo)
    val (respuesta, _) = metodoSAMF.enviar()
    // An ERROR status is handed to respuesta.error before any parsing is tried.
    if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(app)
    app.reiniciarContadores()
    // Only the text half of parseSamfResponse's pair is used, with no signature demanded, and
    // parseDirectorios reads it with the same metodo.
    return parseDirectorios(app.resources, parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second, metodo)
}
