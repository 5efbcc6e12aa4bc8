package net.gardaro.samfpagomovil.main.productos.model

import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Moneda

fun crearTarjetaCredito(numero: String, tipo: Tarjeta.Tipo): TarjetaDeCredito
{
    // Balances start at zero, and codigoProducto and fechaVencimiento start empty. The currency is
    // always BOLIVARES whatever the tipo.
    return TarjetaDeCredito(
        numero = numero,
        tipoProducto = tipo.codigo,
        descripcion = "Tarjeta de Crédito",
        codigoProducto = "",
        moneda = Moneda.BOLIVARES,
        _saldo = BigDecimal.ZERO,
        _saldoActual = BigDecimal.ZERO,
        _saldoGenerado = BigDecimal.ZERO,
        _saldoNominal = BigDecimal.ZERO,
        _saldoDiferido = BigDecimal.ZERO,
        fechaVencimiento = ""
    )
}
