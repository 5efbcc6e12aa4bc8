/*
 * Part of the SAMF server stand-in (see SamfServidor): the main screen's own requests. A session
 * is extended only while it is open on the requesting device; a session closed meanwhile (for
 * example by a login on another device) answers as closed.
 */
package samfserver

object ManejadorPrincipal {

    /** EXSE: fields username, identification, ip, ... of the customer in session. */
    fun extenderSesion(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        ManejadorSesion.clienteEnSesion(estado, peticion)
            ?: return RespuestaServidor.error("C01", "Su sesión fue cerrada.")
        return RespuestaServidor.exito("")
    }
}
