/*
 * Part of the SAMF server stand-in (see SamfServidor): the transfers of the transfers part that
 * ManejadorBancaMovil does not carry: to a third party in foreign currency (BME TTBA/TTBR, a unified
 * QR's TBQR) and immediate transfers to other banks (CIBM, method CIOM or CIOB). Each moves money
 * between the accounts the bank keeps (to another bank: out of the customer's account).
 */
package samfserver

import java.math.BigDecimal
import samfserver.ManejadorBancaMovil.campo

object ManejadorTransferencias {

    /**
     * TTBA/TTBR (BME): origin account and its product code, beneficiary's identification, currency,
     * amount, description, beneficiary's name. The money goes to the beneficiary's account in that currency.
     */
    fun transferirTercerosMonedaExtranjera(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val identificacion = peticion.campo(2)
        val destino = estado.clientes.values.filter { it.identificacion == identificacion && it != cliente }
            .firstNotNullOfOrNull { titular -> estado.cuentas[titular.username].orEmpty().firstOrNull { it.moneda == peticion.campo(3) } }
            ?: return RespuestaServidor.error("E32", "El beneficiario no tiene una cuenta en esa moneda.")
        return ManejadorBancaMovil.transferir(estado, peticion, cliente, peticion.campo(0), destino, peticion.campo(4), peticion.campo(5), identificacion, peticion.campo(6))
    }

    /**
     * CIBM (method CIOM to the customer's own account or phone, CIOB to a third party's): origin
     * number and type, beneficiary's identification, account or phone, amount, description,
     * beneficiary's name, bank code and name, the customer's name, method (CNTA/CELE), ip, passkey UUID. The bank must
     * take immediate operations by that method; the money leaves the customer's account.
     */
    fun transferirInmediata(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = ManejadorBancaMovil.clienteFirmado(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        val porCuenta = peticion.campo(10) == "CNTA"
        val banco = estado.pagoMovil.bancos.firstOrNull { it.codigo == peticion.campo(7) && it.codigo != ManejadorTarjetas.CODIGO_BANCO && it.responde }
            ?: return RespuestaServidor.error("E06", "Banco no disponible")
        if (porCuenta && !peticion.campo(3).startsWith(banco.codigo))
            return RespuestaServidor.error("E32", "La cuenta destino no pertenece al banco indicado.")
        if (peticion.firma["metodo"] == "CIOM" && peticion.campo(2) != cliente.identificacion)
            return RespuestaServidor.error("E31", "La cuenta destino no pertenece al titular.")
        // A session with passkeys on signs it: the UUID of the signature the bank verified for this
        // method (VOPK, ManejadorPasskeys.kt) authorises it once.
        if (cliente.username in estado.passkeys.habilitados &&
            !ManejadorPasskeys.autorizar(estado, cliente, peticion.firma["metodo"].orEmpty(), peticion.campo(12)))
            return RespuestaServidor.error("E11", "Autorización inválida")
        val destino = Cuenta(peticion.campo(3), banco.nombre, BigDecimal.ZERO)
        return ManejadorBancaMovil.transferir(estado, peticion, cliente, peticion.campo(0), destino, peticion.campo(4), peticion.campo(5), peticion.campo(2), peticion.campo(6))
    }
}
