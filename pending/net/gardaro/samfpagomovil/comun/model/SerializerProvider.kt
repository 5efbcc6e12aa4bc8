/*
 * Maps an integer selector to a serializer object for a model type, returned as Any? so callers
 * must cast it; any value outside 0 to 7, including negative ones, yields the Telefono serializer.
 */
package net.gardaro.samfpagomovil.comun.model

/**
 * Devuelve el serializador indicado por [selector].
 */
class SerializerProvider(@JvmField val selector : Int ) : p5.a_2<Any?> {
    override fun invoke(): Any? {
        return when(selector) {
            0 -> (Comando.Intermedio.serializer())
            // The class and serializer arrays pair by position: BioAuth with BioAuthSerializer,
            // Password with PasswordSerializer, Ninguna with an N5.v_2 over the Ninguna object,
            // and Passkey with PasskeySerializer.
            1 -> J5.e_2(
                    "net.gardaro.samfpagomovil.comun.model.Autorizacion", Autorizacion::class,
                    arrayOf( Autorizacion.BioAuth::class, Autorizacion.Password::class, Autorizacion.Ninguna::class, Autorizacion.Passkey::class),
                    arrayOf( BioAuthSerializer, PasswordSerializer, N5.v_2( Autorizacion.Ninguna, emptyArray<Annotation>()), PasskeySerializer),
                    emptyArray<Annotation>())
            2 -> (Autorizacion.Ninguna.createSerializer())
            3 -> Comando.serializer()
            4 -> Identificacion.serializer()
            // Pairs Cuenta with CuentaSerializer and Telefono with TelefonoSerializer by position,
            // under the name InstrumentoInmediato and base class InstrumentoPago.
            5 -> J5.e_2(
                    "net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato", InstrumentoPago::class,
                    arrayOf( InstrumentoInmediato.Cuenta::class, InstrumentoInmediato.Telefono::class),
                    arrayOf( CuentaSerializer, TelefonoSerializer),
                    emptyArray<Annotation>())
            6 -> (InstrumentoInmediato.Cuenta.serializer())

            7 ->  InstrumentoInmediato.ObjetoEstatus.serializer()

            else -> InstrumentoInmediato.Telefono.serializer()
          }
        }
    }
