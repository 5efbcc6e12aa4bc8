package net.gardaro.samfpagomovil.main.productos.model

import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Moneda

fun crearTarjetaCredito(numero: String, tipo: Tarjeta.Tipo): TarjetaDeCredito
{
    // Balances start at zero, and codigoProducto and the payment due date start empty. The currency is
    // always BOLIVARES whatever the tipo.
    return TarjetaDeCredito(
        numero = numero,
        tipoProducto = tipo.codigo,
        descripcion = "Tarjeta de Crédito",
        codigoProducto = "",
        moneda = Moneda.BOLIVARES,
        _saldo = BigDecimal.ZERO,
        _limiteCredito = BigDecimal.ZERO,
        _creditoDisponible = BigDecimal.ZERO,
        _pagoMinimo = BigDecimal.ZERO,
        _montoUltimaFacturacion = BigDecimal.ZERO,
        _fechaLimitePago = ""
    )
}
