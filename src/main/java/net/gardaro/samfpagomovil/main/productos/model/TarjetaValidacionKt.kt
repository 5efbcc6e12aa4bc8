package net.gardaro.samfpagomovil.main.productos.model

/** Determinar el tipo de tarjeta de crédito ingresada.
  *
  * El tipo corresponde al primer grupo no vacío de la expresión regular;
  * si el [numero] no coincide, se devuelve [Tarjeta.Tipo.OTRA].
  */
internal fun detectarTipo(numero: String): Tarjeta.Tipo {
    // The group index maps by position onto Tarjeta.Tipo.entries, so the regex groups must follow
    // the entry order.
    val numeroGroups = Tarjeta.regexFormatoTDC.find(numero)?.run {
        groupValues.drop(1).indexOfFirst { it.isNotBlank() }
    } ?: return Tarjeta.Tipo.OTRA
    val tiposTarjeta = Tarjeta.Tipo.entries

    return tiposTarjeta[numeroGroups]
}
/**
 * Validación del [numero] con el algoritmo de Luhn: empezando por la derecha,
 * se duplica uno de cada dos dígitos.
 */
internal fun validarLuhn(numero: String): Boolean
{
    var duplicar = false
    val total = numero.foldRight(0) { char: Char, total: Int ->
        var resto = char.digitToInt()
        if (duplicar)
        {
            resto *= 2
            if (resto > 9) {
                // For example, 8 doubled is 16, and 16 rem 10 plus 1 gives 7, which equals 16
                // minus 9.
                resto = resto.rem(10) + 1
            }
        }
        duplicar = !duplicar

        total + resto
    }

    // For example, "18" gives 8 plus 1 doubled, which totals 10 and is valid.
    return total.mod(10) == 0
}
