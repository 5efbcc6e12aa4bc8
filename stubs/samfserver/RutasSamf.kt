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
    "CRPFRE" to ManejadorPagoMovil::crearPagoFrecuenteExterno,
    "ELPFRE" to ManejadorPagoMovil::eliminarPagoFrecuenteExterno,
    "LIST" to ManejadorPagoMovil::listarAfiliados,
    // national and foreign-currency banking (ManejadorBancaMovil.kt)
    "TMTB" to ManejadorBancaMovil::transferirPropias,
    "TTBA" to ManejadorBancaMovil::transferirTerceros,
    "BVCC" to ManejadorBancaMovil::consultarTitular,
    "COPS" to ManejadorBancaMovil::consultarOperaciones,
    "CEOD" to { e, p -> if (p.servicio == "P2P") ManejadorPagoMovil.consultarEstado(e, p) else ManejadorBancaMovil.consultarEstado(e, p) },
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
    "RTPR" to ManejadorTarjetas::recargarPrepagada,
    // immediate charges and their authorization codes (ManejadorCobros.kt)
    "COEX" to ManejadorCobros::solicitarAutorizacion,
    "DIBM" to ManejadorCobros::cobrar,
    // service payments (ManejadorServicios.kt)
    "CSCV" to ManejadorServicios::consultarDeudaCantv,
    "CSRV" to ManejadorServicios::consultarDeuda,
    "PMVT" to ManejadorServicios::pagar,
    "PSRV" to ManejadorServicios::pagar,
    "LPPS" to ManejadorServicios::listarMontos,
    "CDPR" to ManejadorServicios::verificarRecarga,
    "DGPR" to ManejadorServicios::pagar,
    "DGPP" to ManejadorServicios::pagar,
    "PSVM" to ManejadorServicios::pagar,
    "CINT" to ManejadorServicios::consultarPlanInter,
    "PINR" to ManejadorServicios::pagar,
    "PINP" to ManejadorServicios::pagar,
    "CSAR" to ManejadorServicios::consultarPlanilla,
    "PSAR" to ManejadorServicios::pagarPlanilla,
    "CSTV" to ManejadorServicios::consultarSimpleTV,
    "PSTV" to ManejadorServicios::pagar,
    "LSER" to ManejadorServicios::listarServicios,
    "CNTU" to ManejadorServicios::consultarCuentasNetuno,
    "PNTU" to ManejadorServicios::pagar,
    "MSER" to ManejadorServicios::modificarServicio,
    // transfers to third parties in foreign currency and to other banks (ManejadorTransferencias.kt)
    "TTBR" to ManejadorTransferencias::transferirTercerosMonedaExtranjera,
    // QR part: a unified QR's payment, a foreign-currency transfer to a third party (the QR's
    // email, reconciliation data and id follow the same fields).
    "TBQR" to ManejadorTransferencias::transferirTercerosMonedaExtranjera,
    "CIBM" to ManejadorTransferencias::transferirInmediata,
    // foreign-currency exchange (ManejadorCambio.kt)
    "MEPR" to ManejadorCambio::consultarParametros,
    "CORP" to ManejadorCambio::consultarRegla,
    "CMCC" to ManejadorCambio::cambiar, "CMNC" to ManejadorCambio::cambiar, "CICC" to ManejadorCambio::cambiar,
    "CMCV" to { e, p -> if (p.servicio == "P2P") ManejadorPagoMovil.cotizarVenta(e, p) else ManejadorCambio.cambiar(e, p) }, "CMNV" to ManejadorCambio::cambiar,
    "CMCO" to ManejadorCambio::cambiar, "CMNO" to ManejadorCambio::cambiar,
    "CMTA" to ManejadorCambio::cambiar, "CCTA" to ManejadorCambio::cambiar, "CVTA" to ManejadorCambio::cambiar,
    "CODC" to ManejadorCambio::consultarOrdenes,
    "DODC" to ManejadorCambio::desistirOrden,
    // passkeys (ManejadorPasskeys.kt)
    "CPK1" to ManejadorPasskeys::solicitarCreacion,
    "CPK2" to ManejadorPasskeys::crear,
    "LPKC" to ManejadorPasskeys::listar,
    "SVPK" to ManejadorPasskeys::decidirOperacion,
    "VOPK" to ManejadorPasskeys::validarFirma,
    "EPKC" to ManejadorPasskeys::eliminar,
    "RAPK" to ManejadorPasskeys::rechazarActivacion,
    // mobile payment from a foreign-currency account (ManejadorPagoMovil.kt; its quote is CMCV above)
    "PMCV" to ManejadorPagoMovil::pagarVenta,
    "PAGMOE" to ManejadorPagoMovil::pagarVentaAutorizada,
    // the status of a mobile payment through the clearing house (ManejadorPagoMovil.kt; CEOD above)
    "COESOD" to ManejadorPagoMovil::consultarEstadoOrden,
    // main screen (ManejadorPrincipal.kt)
    "EXSE" to ManejadorPrincipal::extenderSesion,
    // the prepaid-card gateway check of the products home (ManejadorProductos.kt)
    "TPAS" to ManejadorProductos::consultarPasarela,
)
