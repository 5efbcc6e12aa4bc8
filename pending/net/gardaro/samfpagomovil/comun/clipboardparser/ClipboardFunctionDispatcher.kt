/*
 * Picks one conversion by the index fixed at construction and applies it to an untyped argument,
 * casting it to the type that branch expects, so a wrong argument type throws ClassCastException.
 * Indices 0 to 13 format or extract text through ClipboardParser.Formato, 14 to 25 read model
 * objects, menu items or strings, and 26 upward return true. The caller must pair each index with
 * the matching argument type, since nothing here checks it before casting.
 */
package net.gardaro.samfpagomovil.comun.clipboardparser

import O5.h_2
import android.view.MenuItem
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.ElementoMenu
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.MenuDialogFragment
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.ProductoVacio

class ClipboardFunctionDispatcher(private val aIdx: Int) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        return when (aIdx) {
            0 -> ClipboardParser.Formato.estilizarIdentificacion(p1 as String)
            1 -> ClipboardParser.Formato.estilizarTelefono(p1 as String)
            2 -> ClipboardParser.Formato.estilizarCelular(p1 as String)
            3 -> ClipboardParser.Formato.estilizarCelularMovilnet(p1 as String)
            4 -> ClipboardParser.Formato.estilizarCelularMovistar(p1 as String)
            5 -> ClipboardParser.Formato.estilizarCelularDigitel(p1 as String)

            6 -> ClipboardParser.Formato.estilizarCuenta(p1 as String)
            7 -> ClipboardParser.Formato.extraerDigitosCuentaBanesco(p1 as String)
            8 -> ClipboardParser.Formato.estilizarCuentaBanesco(p1 as String)
            9 -> ClipboardParser.Formato.extraerDigitosContratoEdc(p1 as String)
            10 -> ClipboardParser.Formato.identidadContratoEdc(p1 as String)
            11 -> ClipboardParser.Formato.extraerDigitosTarjeta(p1 as String)
            12 -> ClipboardParser.Formato.identidadTarjetaSimpleTv(p1 as String)

            13 -> ClipboardParser.Formato.extraerDigitosCodigoInter(p1 as String)

            14 -> (p1 as Producto).formateadoUsuario()
            15 -> (p1 as Monto).formateadoConMoneda()
            16 -> (p1 as Monto).formateadoConMoneda()
            // True only when the details' producto is ProductoVacio.
            17 -> (p1 as DetallesProducto).producto == ProductoVacio
            // Indices 18 and 25 both give the type's literal as text.
            18 -> (p1 as Identificacion.Tipo).literal.toString()
            19 -> (p1 as Banco.BancoOperacionInmediata).nombre
            20 -> p1 as String
            21 -> (p1 as Monto).formateadoConMoneda()

            22 -> {
                with(p1 as MenuItem) {
                    val texto = this.title.toString()
                    // The icon is read through MenuDialogFragment.reflectedField from the menu
                    // item, and its value must be an Int or the cast throws.
                    ElementoMenu(
                        id = this.itemId,
                        texto = texto,
                        icono = MenuDialogFragment.reflectedField.get(this) as Int
                    )
                }
            }

            23 -> ReciboBanescoPagos.configurar(p1 as h_2)

            // Keeps only digit characters, so "0412-555.12" becomes "041255512".
            24 -> (p1 as String).filter { it.isDigit() }
            25 -> (p1 as Identificacion.Tipo).literal.toString()

            // Indices 26 to 28, and any index not listed (including negatives), return true
            // without reading the argument.
            26 -> true
            27,28 -> true


            else -> true
        }
    }
}
