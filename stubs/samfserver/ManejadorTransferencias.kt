/*
 * Part of the SAMF server stand-in (see SamfServidor): the transfers of the transfers part that
 * ManejadorBancaMovil does not carry: to a third party in foreign currency (BME TTBA/TTBR, a unified
 * QR's TBQR) and immediate transfers to other banks (CIBM, method CIOM or CIOB). Each moves money
 * between the accounts the bank keeps (to another bank: out of the customer's account).
 */
package samfserver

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
}
