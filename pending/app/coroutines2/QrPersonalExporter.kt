/*
 * Builds a shareable image of the user's personal QR. It loads the stored Usuario, renders the QR
 * through QrViewModel, and fills an off-screen inflated layout with that QR, the formatted phone,
 * the styled identification and the bank code. It then draws the layout into a bitmap of fixed
 * dimensions and writes it as QR.png under Pictures/Ejemplo Pagos. The returned Uri points at that
 * file, and any path that produces no Uri ends in an exception.
 */
package app.coroutines2

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import net.gardaro.samfpagomovil.comun.model.Usuario
import app.resources2.BuildConfig
import app.resources2.R
import app.resources2.databinding.CompartirQrPersonalBinding
import app.format.StoreEditor
import app.format.NamedKey
import app.extensions.formatPhoneNumber

/**
 * Exporta el QR Personal a PNG y lo guarda en la galería.
 * Usa MediaStore en Android 10+ y FileProvider en versiones anteriores.
 */
class QrPersonalExporter {

    fun generateAndSave(
        context: Context,
        qrPersonalViewModel: QrViewModel
    ): Uri {
        val usuario = Usuario.loadUsuario(context)
        // The QR side length comes from the qr_personal_bitmap_size dimension resolved through the
        // application's resources, while the texts below use the passed context.
        val bitmap = qrPersonalViewModel.generateQrBitmap(
            qrPersonalViewModel.getApplication<Application>().applicationContext.resources
                .getDimensionPixelSize(R.dimen.qr_personal_bitmap_size),
            usuario,
            context
        )

        val inflater = LayoutInflater.from(context)
        // La vinculación falla con "Missing required view with ID" si falta alguna vista del layout
        val binding = CompartirQrPersonalBinding.inflate(inflater, null, false)
        val rootLayout = binding.root
        binding.qrPersonalImageViewQR.setImageBitmap(bitmap)
        val permitirInterbancario = context.getResources().getBoolean(R.bool.permitir_qr_interbancario_s7b)
        // The logo is swapped only when the interbank flag is false; otherwise the logo set in the
        // layout stays.
        if (!permitirInterbancario) {
            binding.qrPersonalImageViewLogo.setImageResource(R.drawable.logo_esferas_banesco)
        }
        // The phone is formatted first and spread as the single format argument of the phone
        // string resource.
        val telefonoArgs = arrayOf<Any>(formatPhoneNumber(usuario.getTelefonoCelular()))
        val identificacion = usuario.getIdentificacion().getEstilizado()
        val codigoBanco = context.getString(R.string.codigo_banco)
        val textoTelefono = context.getResources().getString(
            R.string.cod_qr_pers_layout_texto_telefono,
            *telefonoArgs
        )
        val textoIdentificacion = context.getResources().getString(R.string.cod_qr_pers_layout_texto_identificacion, identificacion)
        val textoBanco = context.getResources().getString(R.string.cod_qr_pers_layout_texto_banco, codigoBanco)
        binding.qrPersonalTextoTelefono.setText(textoTelefono)
        binding.qrPersonalTextoIdentificacion.setText(textoIdentificacion)
        binding.qrPersonalTextoBanco.setText(textoBanco)
        // Both dimensions size the bitmap and force the measure specs, so the view tree covers the
        // bitmap exactly; for example, a 1000x1000 layout gets a 1000x1000 canvas.
        val layoutWidth = rootLayout.getContext().getResources().getDimensionPixelSize(R.dimen.qr_personal_layout_width)
        val layoutHeight = rootLayout.getContext().getResources().getDimensionPixelSize(R.dimen.qr_personal_layout_height)
        var qrBitmap: android.graphics.Bitmap
        // Falls back to RGB_565 if creating the ARGB_8888 bitmap runs out of memory. RGB_565 uses
        // 2 bytes per pixel instead of 4, so 1000x1000 takes about 2 MB instead of 4 MB.
        try {
            qrBitmap = android.graphics.Bitmap.createBitmap(layoutWidth, layoutHeight, android.graphics.Bitmap.Config.ARGB_8888)
            Log.v("d", "Bitmap: ARGB_8888")
        } catch (ex: OutOfMemoryError) {
            qrBitmap = android.graphics.Bitmap.createBitmap(layoutWidth, layoutHeight, android.graphics.Bitmap.Config.RGB_565)
            Log.v("d", "Bitmap: RGB_565")
        }
        // The binding root is never attached to a window, so without these calls its views keep
        // zero width and height and draw nothing onto the canvas.
        rootLayout.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(layoutWidth, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(layoutHeight, android.view.View.MeasureSpec.EXACTLY)
        )
        rootLayout.layout(0, 0, layoutWidth, layoutHeight)
        val canvas = android.graphics.Canvas(qrBitmap)
        val background = rootLayout.getBackground()
        val layoutContext = rootLayout.getContext()
        // A new ARGB_8888 bitmap is transparent, so when the layout has no background drawable the
        // canvas is filled with the background color instead.
        if (background != null) {
            background.draw(canvas)
        } else {
            canvas.drawColor(layoutContext.getColor(R.color.background))
        }
        rootLayout.draw(canvas)

        // Guardar en galería
        var uri: Uri? = null
        // API 29 and later go through MediaStore; older versions write directly into the public
        // Pictures folder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            val relativeDir = Environment.DIRECTORY_PICTURES + File.separator + "Ejemplo Pagos"
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "QR.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, relativeDir)
                // IS_PENDING set to 1 hides the row from other apps until the bytes are written
                // and the flag is reset below.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val resolver = context.getContentResolver()
            val imageUri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
            if (imageUri != null) {
                val stream = resolver.openOutputStream(imageUri)
                if (stream != null) {
                    stream.use { out ->
                        qrBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)
                        out.flush()
                    }
                    // Clearing the values makes the update change only IS_PENDING.
                    values.clear()
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(imageUri, values, null, null)
                    uri = imageUri
                } else {
                    // If no stream opens, the pending row is removed so no empty entry stays, and
                    // uri remains null.
                    resolver.delete(imageUri, null, null)
                }
            }
        } else {
            val directory = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Ejemplo Pagos"
            )
            // The mkdirs result is not checked; a missing folder surfaces as an exception from
            // FileOutputStream.
            directory.mkdirs()
            val file = File(directory, "QR.png")
            FileOutputStream(file).use { out ->
                qrBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            // The scan runs asynchronously with an empty callback, so the method returns before
            // the file is indexed.
            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.toString()),
                null
            ) { _, _ -> }
            // The authority passed must match a FileProvider declared for the app.
            uri = FileProvider.getUriForFile(
                context,
                BuildConfig.APPLICATION_ID + "",
                file
            )
        }
        // Null reaches here only on API 29 and later, when insert returns null or no output stream
        // opens.
        return uri ?: throw Exception("No se pudo generar el QR.")
    }

    /** Guarda el valor en el editor de preferencias bajo la clave indicada. */
    fun storeValue(editor: StoreEditor, key: NamedKey<Long>, value: Long) {
        editor.put(key, value)
    }
}
