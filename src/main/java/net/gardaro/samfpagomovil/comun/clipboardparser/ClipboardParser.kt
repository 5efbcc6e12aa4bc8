/*
 * Holds the patterns and conversions used to find typed values in copied text and turn them into
 * display strings. A ClipboardParser ties a tag and a tooltip view id to one Formato. Each Formato
 * in the companion pairs a regex with a cleaning function and a styling function. The stylers
 * expect cleaned text: the amount stylers parse it with toBigDecimal, which throws
 * NumberFormatException on raw text such as "Bs. 1.234,50", so cleaning has to run first.
 */
package net.gardaro.samfpagomovil.comun.clipboardparser

import androidx.annotation.IdRes
import androidx.annotation.Keep
import app.extensions.formatAccount20
import app.extensions.formatCardNumber
import app.extensions.formatPhone
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto

/**
 * Binds a Formato to a tag and to the resource id of a tooltip view; the generated copy and
 * toString still include formato even though equality leaves it out.
 */
@Keep
data class ClipboardParser(
  val idTag: String,
  val formato: Formato,
  @IdRes val idVistaTooltip: Int
) {

  // El formato no participa en la igualdad ni en el hash.
  override fun equals(other: Any?): Boolean {
    if (other != null && other is ClipboardParser) {
      if (other === this) return true
      if (idTag == other.idTag && idVistaTooltip == other.idVistaTooltip) return true
    }
    return false
  }

  /**
   * Mixes the same two fields that equals compares, so equal parsers always hash alike; two
   * parsers that differ only in formato count as one entry in a HashSet.
   */
  override fun hashCode(): Int = idTag.hashCode() * 31 + idVistaTooltip

  /**
   * One kind of value: regex locates it, limpiarValor reduces the match to canonical text, and
   * estilizarValor builds the displayed form from that canonical text.
   */
  @Keep
  data class Formato(
    val regex: Regex,
    val limpiarValor: (String) -> String,
    val estilizarValor: (String) -> String
  ) {
    companion object {

      // Se declaran antes de los formatos porque se usan al inicializarlos.

      /* Limpiar valor */

      private val limpiarTelefono: CharSequence.() -> String = {
        val coincidencia = this
        buildString {
          // Keeps only the digits; a 10-digit result lacks the leading zero the patterns make
          // optional, so "414-123.4567" becomes "4141234567" and then "04141234567".
          coincidencia.forEach {
            if (it.isDigit()) append(it)
          }
        }.run {
          if (length == 10) "0$this" else this
        }
      }
  
      private val limpiarMonto: CharSequence.() -> String = {
        val coincidencia = trim().toString().run {
          // Drops any prefix before the first digit, such as "Bs. " or "$"; text without digits is
          // kept as is.
          val sinFormato = indexOfFirst { it.isDigit() }
          if (sinFormato == -1) this else this.substring(sinFormato)
        }
        
        // Separador encontrado entre los tres últimos caracteres
        val primerFormato = Regex("[.,]").run {
          // Only a separator among the last three characters can be decimal, because decimals have
          // one or two places: "1.23" gives ".", while "1.234" gives none and is read as
          // thousands, becoming "1234".
          coincidencia.takeLast(3).takeIf(this::containsMatchIn)
            ?.let { 
              // Examples: "1.234,50" finds ",", so the dots go and the comma becomes a point,
              // giving "1234.50"; "1,oo" filters to "1." and the final trim('.') leaves "1".
              find(it)?.value 
            }
        }
        (primerFormato?.let{ 
          // Si el separador decimal es una coma, se quitan los puntos de miles y la coma pasa a ser el punto decimal
          (if (it == ",") coincidencia.replace(".","").replace(",",".") else coincidencia)
            .filter { c -> c.isDigit() || c == '.' }
        } ?: coincidencia.filter { it.isDigit() })
          .let { if (it.endsWith('.')) it.trim('.') else it }
      }


      /* Atributos auxiliares */

      private val literalesIDs: () -> String = {
        Identificacion.Tipo.entries
          .map { it.literal }
          .joinToString("")
      }

      /**
       * Expresión regular para coincidir con números de identificación.
       * - `(?<!\d[.-])`: Evita que el patrón se busque si está precedido por un
       *   dígito y un separador.
       * - `\b`: Busca un límite de palabra, es decir, el patrón debe estar aislado.
       * - `(([" + literalesIDs + "][.-]?)|(C\.? ?I\.? ?:?))?`: Letra del tipo seguida de un separador
       *   opcional, o la sigla C.I., ambas opcionales.
       * - ` ?(([1-9]([-. ]?\d{3}){3})|([1-9]\d{0,2}([-. ]?\d{3}){2})|([1-9]\d{1,2}[-. ]?\d{3}))`:
       *   Números de 5 a 10 dígitos con separadores opcionales.
       */
      private val regexIdentificacion = buildString {
        append("(?<!\\d[.-])\\b(")          //1 [Limitar grupo] - Cubre todo el constructor del número de identificación
          append("(")                       //2 [análisis alternativo] - Cubre la sigla del tipo de identificación
            // The joined literals of the Identificacion.Tipo entries form the character class, so
            // the accepted letters follow that enum.
            append("([").append( literalesIDs() ).append("][.-]?)")
            append("|(C\\.? ?I\\.? ?:?)")
          append(")? ?(")                   //2 [Limitar grupo]
            // The three alternatives match 10, 7 to 9, and 5 to 6 digits respectively.
            append("([1-9]([-. ]?\\d{3}){3})|")
            append("([1-9]\\d{0,2}([-. ]?\\d{3}){2})|")
            append("([1-9]\\d{1,2}[-. ]?\\d{3})")
          append(")")
        append(")\\b")
        append("(?!\\.\\w)")
      }


      /**
       * Thousands grouped by dot or space take a comma decimal, while ungrouped digits take a
       * point decimal; ",oo" or ".oo" is also accepted as the decimal part, and limpiarMonto
       * reduces it to no decimals.
       */
      private val regexMontoBs = buildString {
        this.append("\\b((Bs\\.? ?)?(")
        append("([1-9]\\d{0,2}([. ]?\\d{3})*(,\\d{1,2}|,oo)?)|")
        append("([1-9]\\d*(\\.\\d{1,2}|\\.oo)?)")
        append("))\\b")
        append("(?!\\.\\w)")
      }

      /**
       * The prefix is USD or US$ after a word boundary, or a bare $; the prefix can also be empty,
       * so a plain number matches this pattern as well as MONTO_BS.
       */
      private val regexMontoUsd = buildString {
        append("(\\b((USD|US\\$)\\.? ?)?|(\\$\\.? ?))(")
          append("([1-9]\\d{0,2}([. ]?\\d{3})*(,\\d{1,2}|,oo)?)|")
          append("([1-9]\\d*(\\.\\d{1,2}|\\.oo)?)" )
        append(")\\b")
        append("(?!\\.\\w)")
      }


      /**
       * Accepts 0412, 0414, 0416, 0424 and 0426, with the zero optional, then seven digits, each
       * optionally followed by a dot, space or hyphen.
       */
      @JvmField
      val CELULAR = Formato(Regex("\\b(0?4(1[246]|2[46])[. -]?(\\d[. -]?){7})\\b"), limpiarTelefono, ::estilizarCelular)
      /**
       * The carrier patterns narrow the prefix to 0416/0426 here, and to 0414/0424 and 0412/0422
       * below; all of them are cleaned with limpiarTelefono.
       */
      @JvmField
      val CELULAR_MOVILNET = Formato(Regex("\\b(0?4[12]6[. -]?(\\d[. -]?){7})\\b"), limpiarTelefono, ::estilizarCelularMovilnet)
      @JvmField
      val CELULAR_MOVISTAR = Formato(Regex("\\b(0?4[12]4[. -]?(\\d[. -]?){7})\\b"), limpiarTelefono, ::estilizarCelularMovistar)
      @JvmField
      val CELULAR_DIGITEL = Formato(Regex("\\b(0?4[12]2[. -]?(\\d[. -]?){7})\\b"), limpiarTelefono, ::estilizarCelularDigitel)
      /**
       * Zero optional, then 2 and two more digits, then seven digits.
       */
      @JvmField
      val TELEFONO_CANTV = Formato(Regex("\\b(0?2\\d{2}[. -]?(\\d[. -]?){7})\\b"), limpiarTelefono, ::estilizarTelefono)
      
      @JvmField
      val IDENTIFICACION = Formato(
        regex = Regex(regexIdentificacion),
        limpiarValor = ::generarCodigoIdentificacion,
        estilizarValor = ::estilizarIdentificacion
      )

      /**
       * 01 plus 18 more digits, 20 in all; separators are removed before formatAccount20 runs.
       */
      @JvmField
      val CUENTA = Formato(Regex("\\b(01(\\d[. -]?){18})\\b"), ::extraerDigitosCuenta, ::estilizarCuenta)
      
      /**
       * 0134 followed by 16 digits, also 20 in all.
       */
      @JvmField
      val CUENTA_BANESCO = Formato(Regex("\\b(0134([. -]?\\d){16})\\b"), ::extraerDigitosCuentaBanesco, ::estilizarCuentaBanesco)
      
      /**
       * The 13-, 12-, 10- and 11-digit codes keep just their digits and are displayed unchanged; a
       * longer unseparated run does not match, because \b needs a non-word character after the
       * last digit.
       */
      @JvmField
      val CONTRATO_EDC = Formato(Regex("\\b(\\d[. -]?){13}\\b"), ::extraerDigitosContratoEdc, ::identidadContratoEdc)
      
      @JvmField
      val TARJETA_SIMPLE_TV = Formato(Regex("\\b(\\d[. -]?){12}\\b"), ::extraerDigitosTarjeta, ::identidadTarjetaSimpleTv)
      
      @JvmField
      val CODIGO_INTER = Formato(Regex("\\b(\\d[. -]?){10}\\b"), ::extraerDigitosCodigoInter, ::identidadCodigoInter)
      
      @JvmField
      val PLANILLA_SAREN = Formato(Regex("\\b(\\d[. -]?){11}\\b"), ::extraerDigitosPlanilla, ::identidadPlanilla)
      
      /**
       * First digit 5, 4 or 3, then 13 to 15 more, giving 14 to 16 digits.
       */
      @JvmField
      val TDC = Formato(Regex("\\b([543](\\d[. -]?){13,15})\\b"), ::extraerDigitosTdc, ::estilizarTdc)
      
      /**
       * Monto en bolivares.
       */
      @JvmField
      val MONTO_BS = Formato(Regex(regexMontoBs), limpiarMonto, ::formatearMontoBs)
      
      /**
       * Monto en dólares.
       */
      @JvmField
      val MONTO_USD = Formato(Regex(regexMontoUsd), limpiarMonto, ::formatearMontoUsd)
      
      
      /* Estilizar */
      
      private fun estilizarIdentificacion(valor: String): String {
        // Receives the letter-plus-digits code built by generarCodigoIdentificacion.
        val idf = Identificacion.desdeTexto(valor)
        return idf.estilizado
      }

      /**
       * All the phone stylers call formatPhone, so the carrier only decides which pattern matches.
       */
      private fun estilizarCelular(valor: String): String {
        return valor.formatPhone()
      }

      private fun estilizarCelularMovilnet(valor: String): String {
        return valor.formatPhone()
      }

      private fun estilizarCelularMovistar(valor: String): String {
        return valor.formatPhone()
      }

      private fun estilizarCelularDigitel(valor: String): String {
        return valor.formatPhone()
      }

      private fun estilizarTelefono(valor: String): String {
        return valor.formatPhone()
      }

      private fun estilizarCuenta(valor: String): String {
        return valor.formatAccount20()
      }

      private fun estilizarCuentaBanesco(valor: String): String {
        return valor.formatAccount20()
      }

      /**
       * The identidad stylers return the cleaned digits unchanged.
       */
      private fun identidadContratoEdc(valor: String): String {
        return valor
      }

      private fun identidadTarjetaSimpleTv(valor: String): String {
        return valor
      }

      private fun identidadCodigoInter(valor: String): String {
        return valor
      }

      private fun identidadPlanilla(valor: String): String {
        return valor
      }

      private fun estilizarTdc(valor: String): String {
        return valor.formatCardNumber()
      }

      private fun formatearMontoBs(valor: String): String {
        // Throws NumberFormatException unless valor is a plain decimal such as "1234.50", which
        // limpiarMonto produces.
        return Monto.ofBolivares( valor.toBigDecimal() ).formateadoConMoneda()
      }

      private fun formatearMontoUsd(valor: String): String {
        return Monto( valor.toBigDecimal(), Moneda("USD") ).formateadoConMoneda()
      }


      /* Limpiar valor */
  
      private fun extraerDigitosCuenta(coincidencia: String): String =
        buildString {
          // Each extraer function keeps the digits of the match in order; they differ only in
          // which format uses them.
          coincidencia.forEach {
            if (it.isDigit()) append(it)
          }
        }
      
      private fun extraerDigitosCuentaBanesco(coincidencia: String): String =
        buildString {
          coincidencia.forEach {
            if (it.isDigit()) append(it)
          }
        }

      private fun extraerDigitosContratoEdc(coincidencia: String): String =
        buildString {
          coincidencia.forEach {
            if (it.isDigit()) append(it)
          }
        }

      private fun extraerDigitosTarjeta(coincidencia: String): String =
        buildString {
          coincidencia.forEach {
            if (it.isDigit()) append(it)
          }
        }

      private fun extraerDigitosCodigoInter(coincidencia: String): String =
        buildString {
          coincidencia.forEach {
            if (it.isDigit()) append(it)
          }
        }

      private fun extraerDigitosPlanilla(coincidencia: String): String =
        buildString {
          coincidencia.forEach {
            if (it.isDigit()) append(it)
          }
        }

      private fun extraerDigitosTdc(coincidencia: String): String =
        buildString {
          coincidencia.forEach {
            if (it.isDigit()) append(it)
          }
        }

      private fun generarCodigoIdentificacion(coincidencia: String): String {
        // First letter of the match, upper-cased; with a "C.I." prefix this is C, and with no
        // letter the null Char becomes the text "null" through toString.
        val letraInicial = coincidencia.filter { it.isLetter() }.uppercase().firstOrNull().toString()
        // The check below is a substring test on the joined literals; "v-12.345.678" gives letter
        // V and digits 12345678, joined as V12345678 when V is a known literal.
        val numeros = coincidencia.filter { it.isDigit() }
        // Si la letra inicial no es un tipo de identificación conocido, se usa la venezolana.
        return "${if (letraInicial in literalesIDs()) letraInicial else Identificacion.Tipo.VENEZOLANO.literal}$numeros"
      }
    }
  }
}
