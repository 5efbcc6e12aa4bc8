/*
 * Converts PorcentajesLimitePagoExterno to and from kotlinx.serialization formats as a structure
 * of two percentage elements, mismoBanco and otrosBancos, each handled by PercentageSerializer.
 * The descriptor is built once in init and shared by deserialize and serialize. Decoding loops
 * over element indexes until the decoder reports the end, so the fields may arrive in any order.
 * Encoding passes the field writing to the model's own write method between beginStructure and
 * endStructure.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.PercentageSerializer
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor.PorcentajesLimitePagoExterno

@OptIn(InternalSerializationApi::class)
object PorcentajesLimitePagoExternoSerializer: GeneratedSerializer<PorcentajesLimitePagoExterno> {
  override val descriptor: SerialDescriptor

  init {
    val generatedDescriptor= PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor.PorcentajesLimitePagoExterno", this, 2)
    // false marks the element as not optional, so formats treat it as required.
    generatedDescriptor.addElement("mismoBanco", false)
    generatedDescriptor.addElement("otrosBancos", false)
    descriptor= generatedDescriptor
  }

  override fun deserialize(decoder: Decoder): PorcentajesLimitePagoExterno {
    val composite= decoder.beginStructure(descriptor)
    var elemento0: BigDecimal?= null
    var elemento1: BigDecimal?= null
    var complete= false
    while(!complete) {
      val elementIndex= composite.decodeElementIndex(descriptor)
      when(elementIndex) {
        -1 -> complete= true
        0 -> {
          elemento0= composite.decodeSerializableElement(descriptor, elementIndex, PercentageSerializer, elemento0)
        }
        1 -> {
          elemento1= composite.decodeSerializableElement(descriptor, elementIndex, PercentageSerializer, elemento1)
        }
        else -> throw UnknownFieldException(elementIndex)
      }
    }
    composite.endStructure(descriptor)
    // If either field never appeared in the input, its variable is still null and !! throws here.
    return PorcentajesLimitePagoExterno(elemento0!!, elemento1!!)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return Array<KSerializer<*>>(2) {PercentageSerializer}
  }

  override fun serialize(encoder: Encoder, value: PorcentajesLimitePagoExterno) {
    val composite= encoder.beginStructure(descriptor)
    PorcentajesLimitePagoExterno.`write$Self$app_produccionRelease`(value, composite, descriptor)
    composite.endStructure(descriptor)
  }
}
