package app.extensions

import java.math.BigDecimal

/** [String.parseAmount] in the call form QrCodeParser uses. */
fun parseAmount(texto: String): BigDecimal = texto.parseAmount()
