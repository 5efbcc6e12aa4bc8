/*
 * Converts a Transferencia to and from kotlinx.serialization formats. The descriptor names ten
 * elements in a fixed order, and that order supplies the index used by both the decoding loop and
 * the child serializer array, so the three must stay aligned. Decoding accepts elements in
 * whatever order the format yields them and records each one seen in a bit mask. It builds the
 * object only after every required element has arrived. Encoding passes the whole object to
 * Transferencia's own write routine.
 */
package net.gardaro.samfpagomovil.main.transferencias.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

import app.productos.parsing.CuentaBancariaSerializer

import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.BancoOperacionInmediataSerializer
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.IdentificacionSerializer
import net.gardaro.samfpagomovil.comun.model.InstrumentoPago
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.MontoSerializer
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado
import net.gardaro.samfpagomovil.main.qr.model.QRUnificadoSerializer

@OptIn(InternalSerializationApi::class)
object TransferenciaSerializer : GeneratedSerializer<Transferencia> {
    /**
     * Only qrUnificado is marked optional; the other nine elements must appear in the input, which
     * is what the 0x1FF mask in deserialize checks.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.gardaro.samfpagomovil.main.transferencias.model.Transferencia", this, 10
    ).apply {
        addElement("cuentaOrigen", false)
        addElement("destino", false)
        addElement("banco", false)
        addElement("nombreBeneficiario", false)
        addElement("identificacion", false)
        addElement("monto", false)
        addElement("descripcion", false)
        addElement("tipoTransferencia", false)
        addElement("isBeneficiarioAfiliado", false)
        addElement("qrUnificado", true)
    }

    /**
     * Indexes 1 and 7 come from the lazily created serializers held by Transferencia, and the rest
     * are fixed here. One string serializer serves both the beneficiary name and the description,
     * and the QR serializer is wrapped so it accepts null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = Transferencia.`$childSerializers`
        val stringSerializer = String.serializer()
        return arrayOf(
            CuentaBancariaSerializer,
            childSerializers[1].value,
            BancoOperacionInmediataSerializer,
            stringSerializer,
            IdentificacionSerializer,
            MontoSerializer,
            stringSerializer,
            childSerializers[7].value,
            Boolean.serializer(),
            QRUnificadoSerializer.nullable
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): Transferencia = decoder.decodeStructure(descriptor) {
        val childSerializers = Transferencia.`$childSerializers`
        var cuentaOrigen: CuentaBancaria? = null
        var destino: InstrumentoPago? = null
        var banco: Banco.BancoOperacionInmediata? = null
        var nombreBeneficiario: String? = null
        var identificacion: Identificacion? = null
        var monto: Monto? = null
        var descripcion: String? = null
        var tipoTransferencia: Transferencia.Tipo? = null
        // Starts as false, but the mask still requires this flag to be read, so this default never
        // reaches the constructor.
        var isBeneficiarioAfiliado = false
        // Stays null when the element is absent, because its bit 0x200 lies outside the required
        // mask.
        var qrUnificado: QRUnificado? = null
        // Bits de los elementos leídos, en el orden del descriptor.
        var seen = 0
        // Each pass asks the decoder for the next element index. If an element is repeated, the
        // value read earlier is passed back to the decoder along with the new read.
        while (true) {
            // Any index above 9 fails with UnknownFieldException rather than being skipped.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    cuentaOrigen = decodeSerializableElement(descriptor, index, CuentaBancariaSerializer, cuentaOrigen)
                    seen = seen or 0x1
                }
                // The serializer from the lazy array has a loose type, so it is cast to the
                // element type; index 7 is handled the same way.
                1 -> {
                    destino = decodeSerializableElement(
                        descriptor, index, childSerializers[1].value as KSerializer<InstrumentoPago>, destino
                    )
                    seen = seen or 0x2
                }
                2 -> {
                    banco = decodeSerializableElement(descriptor, index, BancoOperacionInmediataSerializer, banco)
                    seen = seen or 0x4
                }
                3 -> {
                    nombreBeneficiario = decodeStringElement(descriptor, index)
                    seen = seen or 0x8
                }
                4 -> {
                    identificacion = decodeSerializableElement(descriptor, index, IdentificacionSerializer, identificacion)
                    seen = seen or 0x10
                }
                5 -> {
                    monto = decodeSerializableElement(descriptor, index, MontoSerializer, monto)
                    seen = seen or 0x20
                }
                6 -> {
                    descripcion = decodeStringElement(descriptor, index)
                    seen = seen or 0x40
                }
                7 -> {
                    tipoTransferencia = decodeSerializableElement(
                        descriptor, index, childSerializers[7].value as KSerializer<Transferencia.Tipo>, tipoTransferencia
                    )
                    seen = seen or 0x80
                }
                8 -> {
                    isBeneficiarioAfiliado = decodeBooleanElement(descriptor, index)
                    seen = seen or 0x100
                }
                9 -> {
                    qrUnificado = decodeNullableSerializableElement(descriptor, index, QRUnificadoSerializer, qrUnificado)
                    seen = seen or 0x200
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Todos los elementos salvo qrUnificado son obligatorios.
        if ((seen and 0x1FF) != 0x1FF) throwMissingFieldException(seen, 0x1FF, descriptor)
        // The mask check above covers bits 0x1 through 0x100. For example, if monto never arrived,
        // seen lacks 0x20, so seen and 0x1FF gives 0x1DF and a missing field error is thrown. As a
        // result, the non-null assertions here are never reached for absent elements.
        Transferencia(
            cuentaOrigen = cuentaOrigen!!,
            destino = destino!!,
            banco = banco!!,
            nombreBeneficiario = nombreBeneficiario!!,
            identificacion = identificacion!!,
            monto = monto!!,
            descripcion = descripcion!!,
            tipoTransferencia = tipoTransferencia!!,
            isBeneficiarioAfiliado = isBeneficiarioAfiliado,
            qrUnificado = qrUnificado
        )
    }

    /**
     * Element order and contents on output are decided by Transferencia's write routine, not by
     * this serializer.
     */
    override fun serialize(encoder: Encoder, value: Transferencia) = encoder.encodeStructure(descriptor) {
        Transferencia.`write$Self$app_produccionRelease`(value, this, descriptor)
    }
}
