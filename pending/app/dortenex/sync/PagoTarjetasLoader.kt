package app.dortenex.sync

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel

suspend fun PagoTarjetasLoader(
    tipoPagoTarjeta: PagoTarjeta.Tipo,
    viewModel: PagoTarjetasViewModel,
    usuario: Usuario
): List<PagoTarjeta> {
    return with(viewModel.samfApplication) {
        // Titular prepaid cards are rejected before any reset or network call; require throws
        // IllegalArgumentException with this message.
        require(tipoPagoTarjeta != PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO) {
            "Tipo $tipoPagoTarjeta no permitido para esta operación"
        }

        reiniciarContadores()
        val samf = SamfOperationsGateway(applicationContext)
            .listBeneficiaries(usuario, tipoPagoTarjeta.metodo)

        val (respuesta, mensajeRespuesta) = samf.enviar()
        // This when is the function's result, so it must stay exhaustive; a new Estatus value
        // stops compilation here.
        when (respuesta.estatus) {
            // Beneficiaries are reordered for the requested type, and each resulting card carries
            // that same type.
            RespuestaSAMF.Estatus.EXITO ->
                collectSamfResponse(viewModel, respuesta, mensajeRespuesta) { respuestaLista ->
                    respuestaLista.aHeterogeneo()
                        .acomodarTarjetas(tipoPagoTarjeta)
                        .map { beneficiario ->
                            PagoTarjeta()
                                .setRifBeneficiario(beneficiario.rif)
                                .setTarjetaBeneficiario(beneficiario.beneficiarioNumeroTdc)
                                .setTipoPagoTarjeta(tipoPagoTarjeta)
                                .setBeneficiario(beneficiario.beneficiario)
                        }
                }

            // Builds the error thrown for a failed response
            RespuestaSAMF.Estatus.ERROR ->
                throw q1_2.g(this, "access\$getAppContext(...)", respuesta)
        }
    }
}
