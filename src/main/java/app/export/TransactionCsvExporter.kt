/*
 * Builds a CSV of one product's transactions for a period, saves it under Documents/Banca Ejemplo
 * and returns its Uri. exportCsv first assembles every line in memory. It then derives a file name
 * from the product, the period and the current time. On API 29 and above it writes through
 * MediaStore; below that it writes a public File and asks for a media scan.
 */
package app.export

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import net.gardaro.samfpagomovil.main.operaciones.model.MesesDetalleUtils
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito

class TransactionCsvExporter(
    private val product: Producto,
    private val transactions: List<Transaccion>,
    private val period: String,
    private val context: Context,
) {

    @Throws(IOException::class)
    @Suppress("DEPRECATION")
    suspend fun exportCsv(): Uri {

        val exportLines = mutableListOf<String>()

        // The SEP=, line declares the comma as separator to spreadsheet programs that read it.
        exportLines.add("SEP=,\r\n")
        val isTdc = product is TarjetaDeCredito
        // Credit cards get no REFERENCIA column, and their rows skip the same field, so the header
        // and the rows keep the same width.
        exportLines.add("FECHA," + (if (!isTdc) "REFERENCIA," else "") + "DESCRIPCION,MONTO\r\n")

        for ((i, transaccion) in transactions.withIndex()) {
            val line = StringBuilder()

            // A fechaHora equal to 01/01/1970 is written as a quoted dash.
            line.append("\"${transaccion.fechaHora.takeUnless { it == "01/01/1970" } ?: "-"}\"")
            line.append(",")

            if (!isTdc) {
                // A null or blank reference becomes an unquoted dash; any other reference is
                // quoted.
                line.append(
                    if (transaccion.numero.isNullOrBlank()) "-" else "\"${transaccion.numero}\""
                )
                line.append(",")
            }


            // SALIENTE amounts are written with their value negated, so an outgoing 150 appears as
            // -150.
            val montoConSigno = when (transaccion.signo) {
                Transaccion.Signo.SALIENTE -> transaccion.monto.copy(valor = transaccion.monto.valor.negate())
                Transaccion.Signo.ENTRANTE -> transaccion.monto
            }

            line.append("\"${transaccion.conceptoUsuario}\"")
            line.append(",")

            line.append("\"${montoConSigno.formateadoConMoneda()}\"")
            // The last row gets no CRLF. With two transactions, only the first row ends in a line
            // break.
            exportLines.add("$line" + if (i == transactions.size - 1) "" else "\r\n")
        }


        // Splits period after its fourth character and looks the remainder up in the month map.
        // For a yyyyMM period, that gives the year plus the two-digit month and its name. A month
        // missing from the map prints as null.
        fun concat(mm: Map<String, String>): String {
            val anio = period.take(4)
            val mes = period.drop(4)

            val ss = "$anio-$mes (${mm[mes]})"

            return ss
        }

        // Adds the time down to the second, so two exports made in different seconds get different
        // names.
        val sDateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("uuuuMMdd-HHmmss"))

        val fileName =
            "${product.descripcion} ${product.numeroEnmascarado().replace("*", "x")} - ${
                concat(MesesDetalleUtils.crearMapaMeses(context.resources))
            } en $sDateTime.csv"

        val fileContents: String = exportLines.joinToString("")

        val savedUri: Uri?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29+: guardar en MediaStore (Documentos)
            val relDir = "${Environment.DIRECTORY_DOCUMENTS}${File.separator}Banca Ejemplo"
            ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "text/csv")
                put(MediaStore.MediaColumns.RELATIVE_PATH, relDir)
                // IS_PENDING 1 keeps the entry hidden from other apps until it is set back to 0
                // after the write.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }.let { values ->
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Files.getContentUri("external"), values)
                // If insert returns no Uri, or no stream opens, savedUri stays null and the method
                // ends in IOException. When no stream opens, the inserted row is deleted first.
                savedUri = uri?.let { fileUri: Uri ->
                    val os = resolver.openOutputStream(fileUri)
                    if (os != null) {
                        os.use { it.write(fileContents.toByteArray(Charsets.UTF_8)); it.flush() }
                        values.clear()
                        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        resolver.update(fileUri, values, null, null)
                        fileUri
                    } else {
                        resolver.delete(fileUri, null, null)
                        null
                    }
                }
            }
        } else {
            // API < 29: escribir en Documentos y notificar MediaScanner
            val docs =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Banca Ejemplo")
            docs.mkdirs()
            val file = File(docs, fileName)
            file.outputStream().use { it.write(fileContents.toByteArray(Charsets.UTF_8)); it.flush() }
            // The scan result is ignored; the returned Uri is always the file Uri.
            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.toString()),
                arrayOf("text/csv")
            ) { _, _: Uri? -> }
            savedUri = Uri.fromFile(file)
        }

        return savedUri ?: throw IOException("No se pudo exportar el archivo.")
    }
}
