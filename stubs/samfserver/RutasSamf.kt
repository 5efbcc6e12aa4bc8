/*
 * Part of the SAMF server stand-in (see SamfServidor): the one table that routes each method
 * code to its handler. Each part of the app adds its codes here, its handlers in its own file.
 */
package samfserver

val RUTAS: Map<String, (EstadoSamf, PeticionSamf) -> RespuestaServidor> = mapOf(
    // activation (ManejadorActivacion.kt)
    "AUTA" to ManejadorActivacion::identificarCliente,
    "CPDS" to ManejadorActivacion::preguntasDeSeguridad,
    "RPDS" to ManejadorActivacion::responderPreguntas,
    "GCOE" to ManejadorActivacion::generarClave,
    "VCOE" to ManejadorActivacion::validarClave,
    "SACT" to ManejadorActivacion::solicitarActivacion,
    "CFAC" to ManejadorActivacion::confirmarCodigoFinal,
    // login and session (ManejadorSesion.kt)
    "LOGN" to ManejadorSesion::iniciarSesion,
    "CSRP" to ManejadorSesion::consultaRapida,
    "TSDP" to ManejadorSesion::ticketSuiteDePagos,
    "CSAL" to ManejadorSesion::consultarSaldos,
    "CSES" to ManejadorSesion::cerrarSesion,
    // mobile payment (ManejadorPagoMovil.kt)
    "CPPM" to ManejadorPagoMovil::consultarParametros,
    "PARPMV" to ManejadorPagoMovil::consultarParametrosExterno,
    "SFPM" to ManejadorPagoMovil::pagar,
    "PAGMOV" to ManejadorPagoMovil::pagarAutorizado,
    "CPFP" to ManejadorPagoMovil::crearPagoFrecuente,
    "EPFP" to ManejadorPagoMovil::eliminarPagoFrecuente,
    "PAGFRE" to ManejadorPagoMovil::listarPagosFrecuentes,
    // national and foreign-currency banking (ManejadorBancaMovil.kt)
    "TMTB" to ManejadorBancaMovil::transferirPropias,
    "TTBA" to ManejadorBancaMovil::transferirTerceros,
    "BVCC" to ManejadorBancaMovil::consultarTitular,
    "COPS" to ManejadorBancaMovil::consultarOperaciones,
    "CEOD" to ManejadorBancaMovil::consultarEstado,
    "MPRC" to ManejadorBancaMovil::consultarProducto,
    "PTTB" to ManejadorBancaMovil::pagarTarjeta,
    "CRPT" to ManejadorBancaMovil::registrarBeneficiario,
    "EDIR" to ManejadorBancaMovil::eliminarBeneficiario,
    "LDIR" to ManejadorBancaMovil::listarDirectorio,
    "LNOT" to ManejadorBancaMovil::listarNotificaciones,
    "MNOL" to ManejadorBancaMovil::marcarNotificacionLeida,
    // operations receipts (ManejadorOperaciones.kt)
    "CRBP" to ManejadorOperaciones::consultarRecibosBanescoPagos,
    // products (ManejadorProductos.kt)
    "MCTP" to ManejadorProductos::modificarCandado,
    "MPTP" to ManejadorProductos::consultarPrepagada,
    // card payments to other banks, banks for immediate operations (ManejadorTarjetas.kt)
    "LBOI" to ManejadorTarjetas::listarInstrumentos,
    "PTIO" to ManejadorTarjetas::pagarTarjetaOtroBanco,
    // service payments (ManejadorServicios.kt)
    "CSCV" to ManejadorServicios::consultarDeudaCantv,
    "CSRV" to ManejadorServicios::consultarDeuda,
    "PMVT" to ManejadorServicios::pagar,
    "PSRV" to ManejadorServicios::pagar,
    // main screen (ManejadorPrincipal.kt)
    "EXSE" to ManejadorPrincipal::extenderSesion,
)
