/*
 * Part of the SAMF server stand-in (see SamfServidor): the customer's login and session. The device must be
 * activated and sign the request; the password must be the customer's; a session open on another
 * device is closed only when the app asks to continue. The answer is the session the app reads
 * (customer, products, limits, menu), encrypted, with the service schedules in "mensaje"; or
 * "<reset>" when the bank asks for the device's token to be made again.
 */
package samfserver

import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale

object ManejadorSesion {

    /** LOGN: fields username, ip, password, continue (S/N), biometric wallet, then the device's data. */
    fun iniciarSesion(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val (username, _, clave, continuar) = peticion.campos.drop(1)
        if (estado.enMantenimiento)
            return RespuestaServidor.error("M01", "Estamos en mantenimiento. Intente más tarde.")
        if (!estado.firmaValida(peticion) || peticion.firma["parametrosOtp"] != username)
            return RespuestaServidor.error("E20", "Este dispositivo no está activado.")
        val cliente = estado.clientes[username.trim().lowercase()]
        if (cliente == null || cliente.clave != clave)
            return RespuestaServidor.error("E21", "Usuario o clave incorrectos.")
        val dispositivo = peticion.firma.getValue("licencia")
        if (estado.dispositivos.getValue(dispositivo).reactivar) {
            // The customer proved who they are: the activation goes straight to making the token.
            estado.activaciones[cliente.username] = Activacion(cliente).apply { preguntasRespondidas = true; claveValidada = true }
            return RespuestaServidor.exitoCifrado("<reset>S</reset>", Base64.getEncoder().encodeToString("[]".toByteArray()))
        }
        val abierta = estado.sesiones[cliente.username]
        if (abierta != null && abierta != dispositivo && continuar != "S")
            return RespuestaServidor.error("F01", "Tiene una sesión abierta en otro dispositivo.")
        estado.sesiones[cliente.username] = dispositivo
        val sesion = sesion(estado, cliente)
        cliente.ultimaConexion = SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(Date(estado.reloj()))
        return RespuestaServidor.exitoCifrado(sesion, Base64.getEncoder().encodeToString(ManejadorProductos.COMANDOS_SESION.toByteArray()))
    }

    /** CSRP: quick balance, no session needed: the products of the customer this device signs for. */
    fun consultaRapida(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteDelDispositivo(estado, peticion) ?: return RespuestaServidor.error("E20", "Este dispositivo no está activado.")
        return RespuestaServidor.exitoCifrado(productos(estado, cliente))
    }

    /** TSDP: a new ticket that opens the payments suite's page for the customer this device signs for. */
    fun ticketSuiteDePagos(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteDelDispositivo(estado, peticion) ?: return RespuestaServidor.error("E20", "Este dispositivo no está activado.")
        val ticket = java.util.UUID.randomUUID().toString()
        estado.ticketsSuite[ticket] = cliente.username
        return RespuestaServidor.exito(ticket)
    }

    /** The virtual assistant's page; its close button posts "close-chatbot-window" to the app. */
    fun paginaAsistente(): String = pagina("Asistente virtual", "<p>¿En qué podemos ayudarle?</p>", "close-chatbot-window", "Cerrar")

    /** The payments suite's page for a [ticket] TSDP handed out (good once); its end posts "suite-de-pagos-fin". */
    fun paginaSuite(estado: EstadoSamf, ticket: String): String {
        val cliente = estado.ticketsSuite.remove(ticket)?.let { estado.clientes[it] }
            ?: return pagina("Suite de pagos", "<p>El enlace ya no es válido.</p>", "suite-de-pagos-fin", "Salir")
        return pagina("Suite de pagos", "<p>${cliente.nombreCompleto}</p>", "suite-de-pagos-fin", "Terminar")
    }

    private fun pagina(titulo: String, cuerpo: String, mensaje: String, boton: String) =
        "<html><head><title>$titulo</title></head><body><h1>$titulo</h1>$cuerpo" +
            "<button onclick=\"window.parent.postMessage({message: '$mensaje'}, '*')\">$boton</button></body></html>"

    /** CSAL: the products of the customer in session, with their balances now. */
    fun consultarSaldos(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteEnSesion(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        return RespuestaServidor.exitoCifrado(productos(estado, cliente))
    }

    /** CSES: the customer closes the session open on this device. */
    fun cerrarSesion(estado: EstadoSamf, peticion: PeticionSamf): RespuestaServidor {
        val cliente = clienteEnSesion(estado, peticion) ?: return ManejadorBancaMovil.sesionCerrada
        estado.sesiones.remove(cliente.username)
        return RespuestaServidor.exito("OK")
    }

    /** The customer of a request signed by an activated device of theirs (no session needed). */
    private fun clienteDelDispositivo(estado: EstadoSamf, peticion: PeticionSamf): Cliente? {
        val username = peticion.campos.getOrNull(1)
        return estado.clientes[username]?.takeIf { estado.firmaValida(peticion) && peticion.firma["parametrosOtp"] == username }
    }

    /** The customer of a signed request whose session is open on the requesting device. */
    fun clienteEnSesion(estado: EstadoSamf, peticion: PeticionSamf): Cliente? {
        val username = peticion.campos.getOrNull(1) ?: return null
        if (!estado.firmaValida(peticion) || peticion.firma["parametrosOtp"] != username) return null
        return estado.clientes[username]?.takeIf { estado.sesiones[username] == peticion.firma["licencia"] }
    }

    private fun productos(estado: EstadoSamf, cliente: Cliente): String = buildString {
        append("<BMU><lpcl><Productos><ACCT>")
        for (cuenta in estado.cuentas[cliente.username].orEmpty()) {
            append("<Datosproducto><DescProducto>${cuenta.descripcion}</DescProducto><IDproducto>${cuenta.producto}</IDproducto>")
            append("<currency>${cuenta.moneda}</currency><NroProducto>${cuenta.numero}</NroProducto><NroProductoCompleto>${cuenta.numero}</NroProductoCompleto>")
            append("<DispProducto>${cuenta.disponible.toPlainString()}</DispProducto></Datosproducto>")
        }
        append("</ACCT><TDC>${ManejadorProductos.tarjetasDeCredito(estado, cliente)}</TDC></Productos>${ManejadorProductos.prepagadas(estado, cliente)}</lpcl></BMU>")
    }

    private fun sesion(estado: EstadoSamf, cliente: Cliente): String = buildString {
        append("<ldbp><aucp>")
        append("<nombre>${cliente.nombreCompleto}</nombre><apellido></apellido>")
        append("<cedula>${cliente.identificacion}</cedula><telCel>${cliente.telefonoCelular}</telCel>")
        append("<fecUltCon>${cliente.ultimaConexion}</fecUltCon><CodigoUsuario>${cliente.codigoPE}</CodigoUsuario>")
        append("</aucp><fechaClave>${cliente.fechaClave}</fechaClave>")
        append(productos(estado, cliente))
        // The limits in bolívares, then those in foreign currency under their own tag.
        for ((tag, limites) in listOf("Limites", "Limitesme").zip(estado.limites.partition { it.moneda == "VES" }.toList())) {
            append("<$tag>")
            for (l in limites) {
                append("<evento codigo='${l.codigo}' moneda='${l.moneda}' minimo_natural='${l.minimo}' maximo_natural='${l.maximoNatural}'")
                append(" minimo_juridico='${l.minimo}' maximo_juridico='${l.maximoJuridico}'/>")
            }
            append("</$tag>")
        }
        append("<appMenu estatus='true'>")
        for (l in estado.limites) append("<${l.codigo} estatus='true'/>")
        // mobile payment (ManejadorPagoMovil.kt) is offered to every customer
        append("<P2P estatus='true'/>")
        append("</appMenu>")
        // The customer's unread messages: the count main's bell starts with.
        // passkeys on for the customer, and the onboarding (ManejadorPasskeys.kt)
        append(ManejadorPasskeys.parametrosSesion(estado, cliente))
        append("<numeroMensaje>${estado.notificaciones[cliente.username].orEmpty().count { !it.leida }}</numeroMensaje>")
        append("</ldbp>")
    }
}
