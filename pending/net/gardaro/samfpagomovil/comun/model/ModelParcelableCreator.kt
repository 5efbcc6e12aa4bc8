/*
 * Rebuilds the app's model objects from a Parcel for Android's Parcelable mechanism, with one
 * Creator instance per model type chosen by the integer id. createFromParcel reads each type's
 * fields in a fixed sequence, which must match the order in which that type writes itself. Nested
 * values are read on the same parcel, either through their own CREATOR or through readParcelable,
 * so every branch advances one shared read position. newArray builds a typed, null-filled array
 * using the same id mapping. Ids 0 to 28 each select one type, and any other id falls back to
 * Servicio.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.core.os.ParcelCompat
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.UUID
import net.gardaro.samfpagomovil.main.operaciones.model.HeaderMes
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.CuentaTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTorMonedaExtranjera
import net.gardaro.samfpagomovil.main.bribera.model.CuentaNetuno
import net.gardaro.samfpagomovil.main.bribera.model.DeudaSimpleTV
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.qr.model.InfoQR
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.comun.model.Autorizacion.BioAuth
import net.gardaro.samfpagomovil.comun.model.Autorizacion.Ninguna
import net.gardaro.samfpagomovil.comun.model.Autorizacion.Passkey
import net.gardaro.samfpagomovil.comun.model.Autorizacion.Password

/**
 * Parcelable Creator shared by the model classes; [id] selects the class that is read.
 */
class ModelParcelableCreator(val id: Int) : Parcelable.Creator<Any> {
    /**
     * Each branch reads values strictly in sequence, so one read out of order shifts every later
     * value. Strings marked with !! must have been written non-null, or the read throws
     * NullPointerException.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        return when (id) {
              // Id 0 reads a single non-null string for BioAuth.
              0 -> with(parcel) {
                 BioAuth(readString()!!)
             }
              1 -> with(parcel) {
                 // Ninguna is used as a single shared instance. The int is read only to move past
                 // the value stored for it, and apply returns that same instance.
                 Ninguna.apply { readInt() }
             }
              2 -> with(parcel) {
                 // The UUID is stored as a Serializable. The cast throws ClassCastException if a
                 // different type was written.
                 Passkey(readSerializable() as UUID)
             }
              3 -> with(parcel) {
                 Password(readString()!!)
             }
              4 -> with(parcel) {
                 // Booleans are stored as ints, where any nonzero value reads as true. For
                 // example, the ints 1, 0, 0 give true, false, false for the last three arguments.
                 Banco(
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                )
             }
              5 -> with(parcel) {
                 // TipoServicio is stored by constant name. valueOf throws
                 // IllegalArgumentException for a name that no constant has.
                 Comando(
                    TipoServicio.valueOf(readString()!!),
                    readString()!!,
                    readInt() != 0,
                    readInt() != 0,
                    readString()!!,
                )
             }
              6 -> with(parcel) {
                 // DatosSesion reads, in order: Usuario inline, two lists each prefixed by its
                 // size, a required MenuNavegacion, a map prefixed by its size, a nullable string,
                 // three ints and the passkey parameters inline.
                 DatosSesion(
                    Usuario.CREATOR.createFromParcel(this),
                    List(readInt()) { readParcelable<InstrumentoCuentaTalneTor>(DatosSesion::class.java.classLoader)!! },
                    List(readInt()) { readParcelable<Instrumento>(DatosSesion::class.java.classLoader)!! },
                    readParcelable<MenuNavegacion>(DatosSesion::class.java.classLoader)!!,
                    readInt().let { size ->
                        LinkedHashMap<TipoServicio, List<MontoDebitarServicio>>(size).apply {
                            // Each map entry is an enum name followed by a size-prefixed list.
                            // LinkedHashMap keeps the parcel's order, and a repeated name replaces
                            // the earlier entry, so the map can end up with fewer than size
                            // entries.
                            repeat(size) {
                                put(
                                    TipoServicio.valueOf(readString()!!),
                                    List(readInt()) { readParcelable<MontoDebitarServicio>(DatosSesion::class.java.classLoader)!! }
                                )
                            }
                        }
                    },
                    readString(),
                    readInt(),
                    readInt(),
                    readInt(),
                    ParametrosPasskey.CREATOR.createFromParcel(this),
                )
             }
              7 -> with(parcel) {
                 // ElementoMenu is read as an int, a string, then another int.
                 ElementoMenu(
                    readInt(),
                    readString()!!,
                    readInt(),
                )
             }
              8 -> with(parcel) {
                 // Cuenta reads itself through its parcel-taking constructor, so its field order
                 // is set inside that class.
                 InstrumentoInmediato.Cuenta(this)
             }
              9 -> with(parcel) {
                 // LimiteServicio reads a name, then an inline Moneda, then four BigDecimals
                 // stored as Serializable, in constructor order.
                 LimiteServicio(
                    readString()!!,
                    Moneda.CREATOR.createFromParcel(this),
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                )
             }
              10 -> with(parcel) {
                 // MenuNavegacion holds one required parcelable value, read with MenuNavegacion's
                 // class loader.
                 MenuNavegacion(
                    readParcelable(MenuNavegacion::class.java.classLoader)!!,
                )
             }
              11 -> with(parcel) {
                 Moneda(
                    readString()!!,
                    readString()!!,
                )
             }
              12 -> with(parcel) {
                 // The amount comes before the currency. Moneda is read inline with no presence
                 // marker, so it can never be null here.
                 Monto(
                    readSerializable() as BigDecimal,
                    Moneda.CREATOR.createFromParcel(this),
                )
             }
              13 -> with(parcel) {
                 // Each of the three flags is an int, and any nonzero value means true.
                 ParametrosPasskey(
                    readInt() != 0,
                    readInt() != 0,
                    readInt() != 0,
                )
             }
              14 -> with(parcel) {
                 // A node is read as its value first, followed by its children. The value must be
                 // non-null for the cast to succeed.
                 TreeNode(
                    this.readParcelable<Parcelable>(
                            TreeNode::class.java.classLoader
                            ) as Parcelable,
                ).apply {
                    // The children come back as a typed array of TreeNode. The !! requires that an
                    // array was written, though it may be empty, and the array is copied into a
                    // mutable list.
                    children = ParcelCompat.readParcelableArrayTyped(
                                this@with,
                                TreeNode::class.java.classLoader,
                                TreeNode::class.java
                                )!!.map { it as TreeNode<Parcelable> }.toMutableList()
                    // Each child's parent is set back to this node, because parent is not read
                    // from the parcel.
                    children.forEach{
                        it.parent = this
                    }
                }
             }
              15 -> with(parcel) {
                 // Usuario reads two strings, an Identificacion, two strings, a boolean stored as
                 // an int, and two nullable strings.
                 Usuario(
                    readString()!!,
                    readString()!!,
                    readParcelable<Identificacion>(
                            Usuario::class.java.classLoader
                            )!!,
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readString(),
                    readString(),
                )
             }
              16 -> with(parcel) {
                 // HeaderMes reads a long, two strings and a boolean stored as an int.
                 HeaderMes(
                    readLong(),
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                )
             }
              17 -> with(parcel) {
                 // The LocalDateTime is stored as a Serializable. CuentaBancaria and Monto are
                 // read inline, and the seventh value is the only nullable string.
                 ReciboBanescoPagos(
                    readString()!!,
                    readSerializable() as LocalDateTime,
                    CuentaBancaria.CREATOR.createFromParcel(this),
                    readString()!!,
                    readString()!!,
                    Monto.CREATOR.createFromParcel(this),
                    readString(),
                    readString()!!,
                )
             }
              // CuentaTalneTor reads a string followed by seven BigDecimals, in the constructor's
              // parameter order.
              18 -> with(parcel) {
                 CuentaTalneTor(
                    readString()!!,
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                    readSerializable() as BigDecimal,
                )
             }
              19 -> with(parcel) {
                 // Ids 19 to 21 are the three OrigenDatosTalneTor variants, and each carries a
                 // single payload read inline: a TortaLix, a QRUnificado or a string.
                 OrigenDatosTalneTor.PF(
                    TortaLix.CREATOR.createFromParcel(this)
                )
             }
              20 -> with(parcel) {
                 OrigenDatosTalneTor.QRUn(
                    QRUnificado.CREATOR.createFromParcel(this)
                )
             }
              21 -> with(parcel) {
                 OrigenDatosTalneTor.Tel(
                    readString()!!
                )
             }
              22 -> with(parcel) {
                 // The Identificacion is read through readParcelable with TortaLix's class loader,
                 // between the second and third strings.
                 TortaLix(
                    readString()!!,
                    readString()!!,
                    readParcelable<Identificacion>(
                            TortaLix::class.java.classLoader
                            )!!,
                    readString()!!,
                )
             }
              23 -> with(parcel) {
                 // The map is prefixed by its size. Each key is a string followed by a
                 // size-prefixed list of FiltroPersona read inline, and a repeated key overwrites
                 // the earlier list. An inline DescripcionesFondos follows the map.
                 ParametrosTalneTorMonedaExtranjera(
                    readInt().let { size ->
                        LinkedHashMap<String, List<FiltroPersona>>(size).apply {
                            repeat(size) {
                                put(
                                    readString()!!,
                                    List(readInt()) { FiltroPersona.CREATOR.createFromParcel(this@with) }
                                )
                            }
                        }
                    },
                    DescripcionesFondos.CREATOR.createFromParcel(this),
                )
             }
              24 -> with(parcel) {
                 // The two Monto values come one after the other, in constructor order.
                 CuentaNetuno(
                    readString()!!,
                    Identificacion.CREATOR.createFromParcel(this),
                    readString()!!,
                    Monto.CREATOR.createFromParcel(this),
                    Monto.CREATOR.createFromParcel(this),
                )
             }
              25 -> with(parcel) {
                 // DeudaSimpleTV places an int between two inline Monto values.
                 DeudaSimpleTV(
                    readString()!!,
                    Monto.CREATOR.createFromParcel(this),
                    readInt(),
                    Monto.CREATOR.createFromParcel(this),
                )
             }
              26 -> with(parcel) {
                 // The LocalDate is stored as a Serializable and cast back, so a different stored
                 // type throws ClassCastException.
                 PlanillaSaren(
                    readString()!!,
                    readString()!!,
                    Identificacion.CREATOR.createFromParcel(this),
                    readSerializable() as LocalDate,
                    Monto.CREATOR.createFromParcel(this),
                )
             }
              27 -> with(parcel) {
                 // InfoQR reads its amount as a Serializable BigDecimal, and the Identificacion
                 // goes through readParcelable rather than an inline CREATOR.
                 InfoQR(
                    readString()!!,
                    readParcelable<Identificacion>(
                            InfoQR::class.java.classLoader
                            )!!,
                    readString()!!,
                    readString()!!,
                    readSerializable() as BigDecimal,
                    readString()!!,
                )
             }
              28 -> with(parcel) {
                 // QRUnificado reads three strings, an inline Identificacion, then three more
                 // strings.
                 QRUnificado(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    Identificacion.CREATOR.createFromParcel(this),
                    readString()!!,
                    readString()!!,
                    readString()!!,
                )
             }
             else -> with(parcel) {
                 // Any id outside 0 to 28, including negative ids, reads a Servicio. Its last
                 // value is a CharSequence read with TextUtils.CHAR_SEQUENCE_CREATOR, which pairs
                 // with TextUtils.writeToParcel on the writing side.
                 Servicio(
                    readString()!!,
                    readString()!!,
                    readInt() != 0,
                    readString()!!,
                    TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this),
                )
             }
          }
    }

    /**
     * Casting a typed array to Array<Any?> cannot be checked, so the warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        // The element type matches the createFromParcel branch with the same id. For example, id
        // 12 with size 3 gives an Array<Monto?> holding three nulls.
        return when (id) {
              0 -> Array<BioAuth?>(size) { null }
              1 -> Array<Ninguna?>(size) { null }
              2 -> Array<Passkey?>(size) { null }
              3 -> Array<Password?>(size) { null }
              4 -> Array<Banco?>(size) { null }
              5 -> Array<Comando?>(size) { null }
              6 -> Array<DatosSesion?>(size) { null }
              7 -> Array<ElementoMenu?>(size) { null }
              8 -> Array<InstrumentoInmediato.Cuenta?>(size) { null }
              9 -> Array<LimiteServicio?>(size) { null }
              10 -> Array<MenuNavegacion?>(size) { null }
              11 -> Array<Moneda?>(size) { null }
              12 -> Array<Monto?>(size) { null }
              13 -> Array<ParametrosPasskey?>(size) { null }
              // TreeNode uses a star projection because the element's type argument is not fixed
              // here.
              14 -> Array<TreeNode<*>?>(size) { null }
              15 -> Array<Usuario?>(size) { null }
              16 -> Array<HeaderMes?>(size) { null }
              17 -> Array<ReciboBanescoPagos?>(size) { null }
              18 -> Array<CuentaTalneTor?>(size) { null }
              19 -> Array<OrigenDatosTalneTor.PF?>(size) { null }
              20 -> Array<OrigenDatosTalneTor.QRUn?>(size) { null }
              21 -> Array<OrigenDatosTalneTor.Tel?>(size) { null }
              22 -> Array<TortaLix?>(size) { null }
              23 -> Array<ParametrosTalneTorMonedaExtranjera?>(size) { null }
              24 -> Array<CuentaNetuno?>(size) { null }
              25 -> Array<DeudaSimpleTV?>(size) { null }
              26 -> Array<PlanillaSaren?>(size) { null }
              27 -> Array<InfoQR?>(size) { null }
              28 -> Array<QRUnificado?>(size) { null }
             else -> Array<Servicio?>(size) { null }
        } as Array<Any?>
    }
}
