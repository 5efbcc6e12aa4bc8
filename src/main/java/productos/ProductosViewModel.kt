package productos

import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel

/** The view model with the holder-name lookup (nombreBeneficiario), as TransferenciaInmediataTercerosOtroFragment names it. */
typealias ProductosViewModel = TransferenciasViewModel
