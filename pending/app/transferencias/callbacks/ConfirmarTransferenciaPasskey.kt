package app.transferencias.callbacks

/*
 * Passkey signing of a transfer (ConfirmarTransferenciaFragment and ConfirmarTransferenciaHandler),
 * set aside until PasskeysViewModel (passkeys part) is in the build. These lines were in those two
 * files; they go back there when that part is joined.
 */

// ConfirmarTransferenciaFragment, companion:


        /** Recibe el resultado de la validación de passkeys y ejecuta la transferencia. */
        private fun onUuidResult(fragment: ConfirmarTransferenciaFragment, requestKey: String, bundle: Bundle) {
            // Only results carrying RESULT_KEY start a transfer. Any other result under this
            // request key is ignored.
            val tokenResult = bundle.containsKey(PasskeysViewModel.RESULT_KEY)
            if (tokenResult) {
                // API 33 added the typed getSerializable. Older releases use the untyped call with
                // a safe cast, so a value that is not a UUID becomes null.
                val token = if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getSerializable(PasskeysViewModel.RESULT_KEY, UUID::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getSerializable(PasskeysViewModel.RESULT_KEY) as? UUID
                }
                // The token may be null here, and the transfer still proceeds with a null UUID.
                fragment.executeTransfer(token)
            }
        }

// ConfirmarTransferenciaFragment, members:

    private val passkeysViewModel: PasskeysViewModel by viewModels()

// ConfirmarTransferenciaFragment.onViewCreated:
        passkeysViewModel.validarOperacionResultadoView.observe(
            viewLifecycleOwner,
            A1_2.n(ConfirmarTransferenciaHandler(this, 6), ConfirmarTransferenciaHandler(this, 7))
        )
        transferenciasViewModel.operacion.observe(
            viewLifecycleOwner,
            A1_2.n(ConfirmarTransferenciaHandler(this, 8), ConfirmarTransferenciaHandler(this, 9))
        )

        // The listener is registered on the parent fragment manager and lives only as long as this
        // view. The passkey result with its UUID arrives through it.
        parentFragmentManager.setFragmentResultListener(PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner) {
                requestKey, bundle ->
            onUuidResult(this, requestKey, bundle)
        }

// ConfirmarTransferenciaHandler:
fun ConfirmarTransferenciaFragment.onPayloadTransferencia(payloadMetodoSAMF: PayloadSAMF) {
    // The loading flag is cleared before passkey validation starts, because the passkey flow takes
    // over from here.
    transferenciasViewModel.isCargando = false
    passkeysViewModel.validarPasskey(bancaMovilViewModel.usuario, payloadMetodoSAMF, false)
}

fun ConfirmarTransferenciaFragment.onAccionValidarPasskey(accionValidarPasskey: PasskeysViewModel.AccionValidarPasskey) {
    when (accionValidarPasskey) {
        PasskeysViewModel.AccionValidarPasskey.Continuar -> {
            continuarTransferencia(null)
        }

        // Se debe firmar la operación con la passkey existente
        is PasskeysViewModel.AccionValidarPasskey.Firmar -> {
            transferenciasViewModel.setSolicitud(TransferenciasViewModel.TipoSolicitud.REALIZAR_TRANSFERENCIA)
            passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
            val directions = ActionIrFirmarPasskey(accionValidarPasskey, false)
            val navController = findNavController()
            // The nested passkey graph is entered first, so the following action is resolved from
            // inside it.
            navController.navigate(R.id.passkey_nav_graph, null, null)
            navController.navigate(directions)
        }

        // No existe una passkey, se debe crear
        PasskeysViewModel.AccionValidarPasskey.Crear -> {
            transferenciasViewModel.setSolicitud(TransferenciasViewModel.TipoSolicitud.REALIZAR_TRANSFERENCIA)
            passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
            val navController = findNavController()
            navController.navigate(R.id.passkey_nav_graph, null, null)
            navController.navigate(R.id.action_irCrearPasskeyNoExistente, bundleOf(), null)
        }
    }
}

fun ConfirmarTransferenciaFragment.onErrorSolicitarValidarPasskey(error: SAMFException) {
    transferenciasViewModel.setSolicitud(TransferenciasViewModel.TipoSolicitud.REALIZAR_TRANSFERENCIA)
    val key = ConfirmarTransferenciaFragment.TAG + ":error_solicitar_validar_passkey"
    // Passing false keeps the user on this screen after the dialog. The other handlers pass true
    // and return to the start screen.
    hostActivity.handleError(error, ConfirmarTransferenciaErrorHandler(error, this, key, false))
}

