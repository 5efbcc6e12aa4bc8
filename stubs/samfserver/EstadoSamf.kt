/*
 * Part of the SAMF server stand-in (see SamfServidor): the bank's state that the handlers read and
 * change. Customers are the bank's data (a first one is there at start; tests add their own).
 */
package samfserver

import java.math.BigDecimal
import net.welsarel.samfmobile.SAMFCripto

class Cliente(
    val username: String,
    val nombreCompleto: String,
    /** Identification as the app writes it plain: type letter and number, e.g. "V12345678". */
    val identificacion: String,
    val telefonoCelular: String,
    /** The customer's password for the app. */
    val clave: String,
    /** Security questions and their answers, in order. */
    val preguntas: List<Pair<String, String>>,
    val codigoPE: String = "",
) {
    /** When the customer last logged in, as the app shows it. */
    var ultimaConexion = ""

    /** When the customer's password was set (the session carries it; it dates biometric credentials). */
    val fechaClave: String = java.time.LocalDate.now().toString()
}

/** A bank account of a customer; [producto] is its product code (foreign-currency products are numbered, ManejadorCambio.kt). */
class Cuenta(val numero: String, val descripcion: String, var disponible: BigDecimal, val moneda: String = "VES", val producto: String = "DDA")

/** The bank's limits for an operation (natural and juridical persons), in bolívares. */
class Limite(val codigo: String, val minimo: BigDecimal, val maximoNatural: BigDecimal, val maximoJuridico: BigDecimal, val moneda: String = "VES")

/** An activation in progress for a customer, step by step. */
class Activacion(val cliente: Cliente) {
    var preguntasRespondidas = false
    var clave: String? = null
    var timestampCoe: String? = null
    var claveValidada = false
    var semilla: String? = null
}

/** An activated device: its token's seed (any customer may log in on it). */
class Dispositivo(val codigoDispositivo: String, val username: String, val semilla: String) {
    /** The bank asks for this device's token to be made again at its next login (ManejadorSesion.kt). */
    var reactivar = false
}

class EstadoSamf {
    val clientes = mutableMapOf<String, Cliente>()
    val activaciones = mutableMapOf<String, Activacion>()
    val dispositivos = mutableMapOf<String, Dispositivo>()

    /** Accounts of each customer (by username). */
    val cuentas = mutableMapOf<String, MutableList<Cuenta>>()

    /** Open sessions: username to the code of the device it is open on. */
    val sesiones = mutableMapOf<String, String>()

    /** Operations the app may offer, with their limits. */
    val limites = mutableListOf(
        Limite("TMTB", BigDecimal.ONE, BigDecimal("50000"), BigDecimal("200000")),
        Limite("TTBA", BigDecimal.ONE, BigDecimal("20000"), BigDecimal("100000")),
        Limite("PMVT", BigDecimal.ONE, BigDecimal("10000"), BigDecimal("50000")),
        Limite("TTBA", BigDecimal.ONE, BigDecimal("1000"), BigDecimal("5000"), "USD"),
        Limite("CIOM", BigDecimal.ONE, BigDecimal("20000"), BigDecimal("100000")),
        Limite("CIOB", BigDecimal.ONE, BigDecimal("20000"), BigDecimal("100000")),
        Limite("DIBM", BigDecimal.ONE, BigDecimal("20000"), BigDecimal("100000")),
        Limite("RTPR", BigDecimal.ONE, BigDecimal("1000"), BigDecimal("5000"), "USD"),
        Limite("PINR", BigDecimal("10"), BigDecimal("2000"), BigDecimal("10000")),
        Limite("PSTV", BigDecimal("10"), BigDecimal("2000"), BigDecimal("10000")),
    )

    /** Banking operations carried out, in order (ManejadorBancaMovil.kt). */
    val operaciones = mutableListOf<OperacionBancaria>()

    /** Credit cards of each customer, by username (ManejadorBancaMovil.kt). */
    val tarjetas = mutableMapOf<String, MutableList<TarjetaCredito>>()

    /** Each customer's directory of beneficiaries, by username (ManejadorBancaMovil.kt). */
    val directorio = mutableMapOf<String, MutableList<EntradaDirectorio>>()

    /** The bank's messages to each customer, by username (ManejadorBancaMovil.kt). */
    val notificaciones = mutableMapOf<String, MutableList<NotificacionBanco>>()

    /** Payments made on the Banesco Pagos platform, in order (ManejadorOperaciones.kt). */
    val pagosBanescoPagos = mutableListOf<PagoBanescoPagos>()
    /** What each service contract owes, by payment code and contract ("PMVT:02121234567"; ManejadorServicios.kt). */
    val deudas = mutableMapOf<String, DeudaContrato>()

    /** Authorization codes the debtors' banks gave for charges, by reference (ManejadorCobros.kt). */
    val autorizacionesCobro = mutableMapOf<String, AutorizacionCobro>()
    /** The bank's exchange rates by currency, and each customer's purchase orders (ManejadorCambio.kt). */
    val tasasCambio = mutableMapOf("USD" to TasaCambio(BigDecimal("36.00"), BigDecimal("36.50"), BigDecimal("0.50"), BigDecimal("10"), BigDecimal("5000")))
    val ordenesDeCompra = mutableMapOf<String, MutableList<OrdenCompra>>()
    /** Each customer's optional services, by username (LSER/MSER; ManejadorServicios.kt). */
    val serviciosOpcionales = mutableMapOf<String, MutableList<ServicioOpcional>>()

    /** Netuno accounts by holder's identification ("V12345678"): (account, description) (ManejadorServicios.kt). */
    val cuentasNetuno = mutableMapOf<String, List<Pair<String, String>>>()

    /** SAREN forms issued, by number; what each still owes is in [deudas] under "PSAR:number" (ManejadorServicios.kt). */
    val planillasSaren = mutableMapOf<String, PlanillaSarenEmitida>()

    /** The amounts each prepaid service recharges, by its payment code (LPPS; ManejadorServicios.kt). */
    val montosRecarga = mutableMapOf(
        "DGPR" to listOf(BigDecimal("50"), BigDecimal("100"), BigDecimal("200")),
        "PSMN" to listOf(BigDecimal("40"), BigDecimal("80"), BigDecimal("160")),
        "PSMR" to listOf(BigDecimal("60"), BigDecimal("120"), BigDecimal("240")),
    )

    /** Text messages the bank sent: (phone, text). */
    val mensajesSms = mutableListOf<Pair<String, String>>()

    /** While the bank is in maintenance, logins are refused (ManejadorSesion.kt). */
    var enMantenimiento = false

    /** The bank's clock (a test may move it on). */
    var reloj: () -> Long = System::currentTimeMillis

    /** How long a code sent by SMS stays valid. */
    var vigenciaClaveMs = 5 * 60 * 1000L

    init {
        agregar(
            Cliente(
                "pedro.ramirez", "PEDRO M RAMIREZ", "E100200300", "04141234567", "Clave.2024",
                listOf("¿Nombre de su primera mascota?" to "Toby", "¿Ciudad donde nació?" to "Caracas"),
            )
        )
        cuentas["pedro.ramirez"] = mutableListOf(Cuenta("01340251061810000001", "Cuenta Corriente", BigDecimal("43037.38")))
    }

    fun agregar(cliente: Cliente) {
        clientes[cliente.username] = cliente
    }

    /**
     * Whether the request comes from an activated device with a valid signature: the one-time
     * code over the signed values at this time step or the one before.
     */
    fun firmaValida(peticion: PeticionSamf): Boolean {
        val dispositivo = dispositivos[peticion.firma["licencia"]] ?: return false
        val valores = peticion.firma["parametrosOtp"].orEmpty().split(":")
        val paso = SAMFCripto.pasoActual(reloj())
        return peticion.otp == peticion.firma["otp"] &&
            (paso - 1..paso).any { SAMFCripto.firma(dispositivo.semilla, it, valores) == peticion.otp }
    }
}
