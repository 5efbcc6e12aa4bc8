/*
 * Rebuilds a ParametrosTalneTor from a Parcel by reading its parts in one fixed sequence. It reads
 * the phone string, then the external-payment percentages and two Limites through their own
 * CREATORs. Next come an Int count followed by that many CuentaBancaria, an Int count followed by
 * that many Banco, and last the foreign-currency parameters. Every read starts where the previous
 * one stopped, so the writing side must emit exactly this sequence. newArray supplies the typed
 * array that Parcelable needs.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class ParametrosTalneTorCreator : Parcelable.Creator<ParametrosTalneTor> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): ParametrosTalneTor {
        val numeroTelefonoP2P = parcel.readString()
        val porcentajeLimitePagoExterno =
            ParametrosTalneTor.PorcentajesLimitePagoExterno.CREATOR.createFromParcel(parcel)
        val limitesNatural = ParametrosTalneTor.Limites.CREATOR.createFromParcel(parcel)
        val limitesJuridico = ParametrosTalneTor.Limites.CREATOR.createFromParcel(parcel)
        // The count is read before the elements. A negative value makes the ArrayList constructor
        // throw IllegalArgumentException, and zero gives an empty list.
        val sizeCuentasTalneTor = parcel.readInt()
        val cuentasTalneTor = ArrayList<CuentaBancaria?>(sizeCuentasTalneTor)
        repeat(sizeCuentasTalneTor) {
            // readParcelable needs a ClassLoader that can find the element's CREATOR; the loader
            // of ParametrosTalneTor is passed.
            val cuentaTalneTor = parcel.readParcelable<CuentaBancaria>(
                ParametrosTalneTor::class.java.classLoader
            )
            cuentasTalneTor += cuentaTalneTor
        }
        val sizeBancos = parcel.readInt()
        val bancos = ArrayList<Banco?>(sizeBancos)
        repeat(sizeBancos) {
            val banco = parcel.readParcelable<Banco>(ParametrosTalneTor::class.java.classLoader)
            bancos += banco
        }
        val parametrosMonedaExtranjera =
            parcel.readParcelable<ParametrosTalneTorMonedaExtranjera>(
                ParametrosTalneTor::class.java.classLoader
            )
        // A null phone or a null set of foreign-currency parameters throws NullPointerException
        // through !!. The two list casts are unchecked, so they inspect no element.
        return ParametrosTalneTor(
            numeroTelefonoP2P = numeroTelefonoP2P!!,
            porcentajesLimitePagoExterno = porcentajeLimitePagoExterno,
            limitesNatural = limitesNatural,
            limitesJuridico = limitesJuridico,
            listaBancos = bancos as List<Banco>,
            listaCuentasTalneTor = cuentasTalneTor as List<CuentaBancaria>,
            parametrosMonedaExtranjera = parametrosMonedaExtranjera!!
        )
    }

    override fun newArray(size: Int): Array<ParametrosTalneTor?> {
        return arrayOfNulls<ParametrosTalneTor>(size)
    }
}
