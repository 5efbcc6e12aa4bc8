/*
 * Builds a PNG image of a payment receipt from a ResultadoTalneTor. It inflates the receipt layout
 * and fills its status icon, title and text fields, taking the issuing bank name from the captured
 * Banco. It then measures the layout to a fixed width, draws it into a Bitmap and writes the PNG
 * either to a cache file or to the public Pictures collection, depending on isConciliado. The
 * result is the Uri and the flag wrapped in c5.i. h copies the captured fields into a fresh
 * instance and stores its value argument in L$0, and invoke calls h and then l on that new
 * instance. Any throwable raised in l, including the checked IOException, leaves through
 * sneakyThrow unchanged.
 */
package app.coroutines2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.gms.internal.measurement.K1_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.extensions.ExtensionesKt;
import app.keys.KeyBuilder;
import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResources;
import app.util.CoreHelpers;
import net.gardaro.samfpagomovil.comun.model.Banco;
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor;

public final class ReciboImageGenerator extends i5.i implements p5.p_2 {
    public final Context $context;
    public final Banco $it;
    /**
     * Chooses where the image goes: true writes images/image.png under the cache directory, false
     * writes a named file into the public Pictures folder. The same value is returned next to the
     * Uri.
     */
    public final boolean $isConciliado;
    public final ResultadoTalneTor $this_createMessageReceipt;
    /**
     * Set by h from its value argument, so each instance built through h carries the object that
     * invoke passed as coroutineScope.
     */
    public Object L$0;

    public ReciboImageGenerator(boolean $isConciliado, Context $context, ResultadoTalneTor $this_createMessageReceipt, Banco $it, g5.c_2 continuation) {
        super(2, continuation);
        this.$it = $it;
        this.$this_createMessageReceipt = $this_createMessageReceipt;
        this.$isConciliado = $isConciliado;
        this.$context = $context;
    }

    @Override
    public final g5.c_2 h(g5.c_2 continuation, Object value) {
        // Builds a new instance instead of reusing this one, so invoke never runs l on a shared
        // object and two calls cannot see each other's L$0.
        ReciboImageGenerator lambda = new ReciboImageGenerator(this.$isConciliado, this.$context, this.$this_createMessageReceipt, this.$it, continuation);
        lambda.L$0 = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ReciboImageGenerator) h((g5.c_2) continuation, coroutineScope)).l(c5.x_2.a);
    }

    @Override
    public final Object l(Object $result) {
        try {
            A5.w_2 $this$withContext = (A5.w_2) this.L$0;
            h5.a_2 coroutineSuspended = h5.a_2.COROUTINE_SUSPENDED;
            K1_2.w($result);
            Context context = this.$context;
            // Inflated with a null parent and attachToRoot false, so the view is never attached to
            // a window. That is why it has to be measured and laid out by hand before it can be
            // drawn.
            View inflate = LayoutInflater.from(context).inflate(LayoutIds.compartir_recibo_pago_movil, null, false);
            // viewId is reassigned before each check below. If any check finds null, the code
            // falls through to the exception after the nested block with viewId still holding the
            // id that failed.
            int viewId = ResourceIds.circulo_blanco_recibo_pago_movil;
            // This result is only tested for null and not kept. The layout still has to contain
            // this id, or the receipt is rejected.
            if (((ImageView) Z6.d_2.X(inflate, viewId)) != null) {
                viewId = ResourceIds.imageViewReciboCompartirStatus;
                ImageView imageViewReciboCompartirStatus = (ImageView) Z6.d_2.X(inflate, viewId);
                if (imageViewReciboCompartirStatus != null) {
                    viewId = ResourceIds.reciboCompartirBancoEmisor;
                    TextView reciboCompartirBancoEmisor = (TextView) Z6.d_2.X(inflate, viewId);
                    if (reciboCompartirBancoEmisor != null) {
                        viewId = ResourceIds.reciboCompartirBancoReceptor;
                        TextView reciboCompartirBancoReceptor = (TextView) Z6.d_2.X(inflate, viewId);
                        if (reciboCompartirBancoReceptor != null) {
                            viewId = ResourceIds.reciboCompartirConcepto;
                            TextView reciboCompartirConcepto = (TextView) Z6.d_2.X(inflate, viewId);
                            if (reciboCompartirConcepto != null) {
                                viewId = ResourceIds.reciboCompartirFechaHora;
                                TextView reciboCompartirFechaHora = (TextView) Z6.d_2.X(inflate, viewId);
                                if (reciboCompartirFechaHora != null) {
                                    viewId = ResourceIds.reciboCompartirIdentificacionDestino;
                                    TextView reciboCompartirIdentificacionDestino = (TextView) Z6.d_2.X(inflate, viewId);
                                    if (reciboCompartirIdentificacionDestino != null) {
                                        viewId = ResourceIds.reciboCompartirMonto;
                                        TextView reciboCompartirMonto = (TextView) Z6.d_2.X(inflate, viewId);
                                        if (reciboCompartirMonto != null) {
                                            viewId = ResourceIds.reciboCompartirNumeroReferencia;
                                            TextView reciboCompartirNumeroReferencia = (TextView) Z6.d_2.X(inflate, viewId);
                                            if (reciboCompartirNumeroReferencia != null) {
                                                viewId = ResourceIds.reciboCompartirTelefonoDestino;
                                                TextView reciboCompartirTelefonoDestino = (TextView) Z6.d_2.X(inflate, viewId);
                                                if (reciboCompartirTelefonoDestino != null) {
                                                    viewId = ResourceIds.reciboCompartirTelefonoOrigen;
                                                    TextView reciboCompartirTelefonoOrigen = (TextView) Z6.d_2.X(inflate, viewId);
                                                    if (reciboCompartirTelefonoOrigen != null) {
                                                        viewId = ResourceIds.reciboCompartirTitulo;
                                                        TextView reciboCompartirTitulo = (TextView) Z6.d_2.X(inflate, viewId);
                                                        if (reciboCompartirTitulo != null) {
                                                            // Past all the checks, the inflated root is cast to
                                                            // ConstraintLayout. A layout whose root is another
                                                            // type throws ClassCastException here.
                                                            final ConstraintLayout binding = (ConstraintLayout) inflate;
                                                            ResultadoTalneTor resultadoTalneTor = this.$this_createMessageReceipt;
                                                            int[] statusMapping = WhenMappings.$SwitchMap$net$gardaro$samfpagomovil$main$operaciones$model$ResultadoOperacion$Status;
                                                            // The status ordinal is mapped through the switch
                                                            // table to 1, 2 or 3, which select the success,
                                                            // in-progress and failure icons. Any other mapped
                                                            // value throws A5.q_2, so an added status without a
                                                            // table entry aborts the receipt.
                                                            int iconIndex = statusMapping[resultadoTalneTor.getStatus().ordinal()];
                                                            int iconResource;
                                                            if (iconIndex == 1) {
                                                                iconResource = DrawableIds.ic_banesco_pago_exitoso;
                                                            } else if (iconIndex == 2) {
                                                                iconResource = DrawableIds.ic_banesco_pago_en_proceso;
                                                            } else if (iconIndex == 3) {
                                                                iconResource = DrawableIds.ic_banesco_pago_fallido;
                                                            } else {
                                                                throw new A5.q_2(0);
                                                            }
                                                            imageViewReciboCompartirStatus.setBackground(context.getDrawable(iconResource));
                                                            // The same table lookup is repeated for the title,
                                                            // so the icon and the title text and colour always
                                                            // follow one status. Both chains must be kept in
                                                            // step if a status is added.
                                                            int textResource = statusMapping[resultadoTalneTor.getStatus().ordinal()];
                                                            if (textResource == 1) {
                                                                reciboCompartirTitulo.setText(context.getString(StringResources.recibo_pago_movil_titulo_status_exitosa));
                                                                reciboCompartirTitulo.setTextColor(context.getColor(ColorRes.verdeDayNight));
                                                            } else if (textResource == 2) {
                                                                reciboCompartirTitulo.setText(context.getString(StringResources.recibo_pago_movil_titulo_status_en_proceso));
                                                                reciboCompartirTitulo.setTextColor(context.getColor(ColorRes.banescoAmarilloSec));
                                                            } else if (textResource == 3) {
                                                                reciboCompartirTitulo.setText(context.getString(StringResources.recibo_pago_movil_titulo_status_fallida));
                                                                reciboCompartirTitulo.setTextColor(context.getColor(ColorRes.rojoDayNight));
                                                            } else {
                                                                throw new A5.q_2(0);
                                                            }
                                                            reciboCompartirNumeroReferencia.setText(resultadoTalneTor.getNumeroReferencia());
                                                            reciboCompartirFechaHora.setText(resultadoTalneTor.getFechaHora());
                                                            // The origin phone goes through maskAccount, while
                                                            // the destination phone at the next line goes
                                                            // through formatPhone, so the two numbers are shown
                                                            // differently on the receipt.
                                                            reciboCompartirTelefonoOrigen.setText(ExtensionesKt.maskAccount(resultadoTalneTor.getTalneTor().getTelefonoOrigen()));
                                                            reciboCompartirTelefonoDestino.setText(ExtensionesKt.formatPhone(resultadoTalneTor.getTalneTor().getTelefonoDestino()));
                                                            reciboCompartirIdentificacionDestino.setText(resultadoTalneTor.getTalneTor().getIdentificacion().getEstilizado());
                                                            // The issuing bank comes from the captured Banco,
                                                            // not from the payment result. The receiving bank
                                                            // comes from the TalneTor.
                                                            reciboCompartirBancoEmisor.setText(this.$it.getNombre());
                                                            // The receiving bank, amount and concept all come
                                                            // from the nested TalneTor. A null TalneTor or a
                                                            // null bank there throws NullPointerException before
                                                            // any image is made.
                                                            reciboCompartirBancoReceptor.setText(resultadoTalneTor.getTalneTor().getBancoReceptor().getNombre());
                                                            reciboCompartirMonto.setText(resultadoTalneTor.getTalneTor().getMonto().formateadoConMoneda());
                                                            reciboCompartirConcepto.setText(resultadoTalneTor.getTalneTor().getConcepto());
                                                            // The receipt width is a dimension resource
                                                            // converted to whole pixels, so the image has the
                                                            // same pixel width for every receipt on a given
                                                            // device.
                                                            int w = context.getResources().getDimensionPixelSize(DimenRes.recibo_ancho);
                                                            // 1073741824 is the value of MeasureSpec.EXACTLY,
                                                            // which forces the width to w. The height spec is 0
                                                            // with mode UNSPECIFIED, so the layout grows to
                                                            // whatever height its content needs.
                                                            binding.measure(View.MeasureSpec.makeMeasureSpec(w, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                                                            // Layout must follow measure. Without it the
                                                            // children keep empty bounds and draw would paint
                                                            // nothing useful.
                                                            binding.layout(0, 0, w, binding.getMeasuredHeight());
                                                            // Read only after measure, so h is the content
                                                            // height. For example, a layout that measures 1800
                                                            // px tall at width 1080 gives a 1080 x 1800 bitmap.
                                                            int h = binding.getMeasuredHeight();
                                                            Bitmap bitmap;
                                                            try {
                                                                // ARGB_8888 takes 4 bytes per pixel, so 1080 x 1800
                                                                // needs 7,776,000 bytes. The RGB_565 fallback takes
                                                                // 2 bytes per pixel (3,888,000 bytes) and has no
                                                                // alpha channel. A zero width or height fails in
                                                                // both calls, and the second failure escapes l.
                                                                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                                                Log.v("K", "Bitmap: ARGB_8888");
                                                            } catch (Exception | OutOfMemoryError e) {
                                                                // Fall back to a lighter pixel format
                                                                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                                                                Log.v("K", "Bitmap: RGB_565");
                                                            }
                                                            // Renders the laid-out view tree onto the bitmap.
                                                            // The view is never shown, so this is the only place
                                                            // its pixels are produced.
                                                            binding.draw(new Canvas(bitmap));
                                                            boolean isConciliado = this.$isConciliado;
                                                            Uri uri;
                                                            // True takes the cache path with a fixed file name,
                                                            // so each call overwrites the previous receipt
                                                            // image.
                                                            if (isConciliado) {
                                                                // Temporary copy in the cache directory
                                                                File imagesDir = new File(context.getCacheDir(), "images");
                                                                // The mkdirs result is ignored. If the folder can't
                                                                // be created, the FileOutputStream constructor on
                                                                // the next lines throws FileNotFoundException.
                                                                imagesDir.mkdirs();
                                                                File imageFile = new File(imagesDir, "image.png");
                                                                FileOutputStream fOut = new FileOutputStream(imageFile);
                                                                try {
                                                                    // PNG is lossless, so Android ignores the quality
                                                                    // argument of 100 for this format.
                                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                                                    fOut.flush();
                                                                } catch (Throwable th) {
                                                                    a.a_2.k(fOut, th);
                                                                    throw th;
                                                                }
                                                                fOut.close();
                                                                // The returned Uri comes from FileProvider.d for the
                                                                // cache file, not from a raw file path.
                                                                uri = FileProvider.d(context, imageFile);
                                                            } else {
                                                                // Copy in the public pictures folder
                                                                String displayName = CoreHelpers.concat5("Pago M\u00f3vil Nortebanca nro. ", resultadoTalneTor.getNumeroReferencia(), ". ", x5.u_2.L(resultadoTalneTor.getFechaHora(), "/", "-"), ".png");
                                                                // From API 29 the file is written through MediaStore
                                                                // into a relative folder. Older versions write
                                                                // directly to the public Pictures directory and then
                                                                // request a media scan.
                                                                if (Build.VERSION.SDK_INT >= 29) {
                                                                    // Gives a relative path of the form
                                                                    // "Pictures/Nortebanca Móvil", since
                                                                    // DIRECTORY_PICTURES is "Pictures" and the separator
                                                                    // is "/".
                                                                    String path = KeyBuilder.join(Environment.DIRECTORY_PICTURES, File.separator, "Nortebanca M\u00f3vil");
                                                                    ContentValues contentValues = new ContentValues();
                                                                    contentValues.put("_display_name", displayName);
                                                                    contentValues.put("mime_type", "image/png");
                                                                    contentValues.put("relative_path", path);
                                                                    // is_pending = 1 keeps the new entry hidden from
                                                                    // other apps while the bytes are written. It is
                                                                    // cleared once the stream is closed.
                                                                    contentValues.put("is_pending", Integer.valueOf(1));
                                                                    ContentResolver resolver = context.getContentResolver();
                                                                    // insert can return null, for example when the
                                                                    // provider refuses the row. In that case uri stays
                                                                    // null and the IOException further down is thrown.
                                                                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                                                    if (uri != null) {
                                                                        // openOutputStream can return null for a Uri that
                                                                        // was created. The else branch then deletes the
                                                                        // pending row, so no empty hidden entry is left in
                                                                        // the collection.
                                                                        OutputStream imageOut = resolver.openOutputStream(uri);
                                                                        if (imageOut != null) {
                                                                            try {
                                                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
                                                                                imageOut.flush();
                                                                            } catch (Throwable th) {
                                                                                a.a_2.k(imageOut, th);
                                                                                throw th;
                                                                            }
                                                                            imageOut.close();
                                                                            // Cleared so that the update changes only is_pending
                                                                            // and does not resend the name, type and path.
                                                                            contentValues.clear();
                                                                            contentValues.put("is_pending", Integer.valueOf(0));
                                                                            // Publishing the entry happens only after a
                                                                            // successful close. If a write fails, the throwable
                                                                            // leaves the row marked pending.
                                                                            resolver.update(uri, contentValues, null, null);
                                                                        } else {
                                                                            resolver.delete(uri, null, null);
                                                                            uri = null;
                                                                        }
                                                                    } else {
                                                                        uri = null;
                                                                    }
                                                                } else {
                                                                    // The legacy branch builds the path under the
                                                                    // external public Pictures directory. mkdirs is
                                                                    // again unchecked, so a missing folder surfaces as
                                                                    // an exception from FileOutputStream.
                                                                    File albumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Nortebanca M\u00f3vil");
                                                                    albumDir.mkdirs();
                                                                    // The display name is used as the file name, so a
                                                                    // second receipt with the same reference and
                                                                    // fechaHora replaces the first file.
                                                                    File imageFile = new File(albumDir, displayName);
                                                                    FileOutputStream fOut2 = new FileOutputStream(imageFile);
                                                                    try {
                                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut2);
                                                                        fOut2.flush();
                                                                    } catch (Throwable th) {
                                                                        a.a_2.k(fOut2, th);
                                                                        throw th;
                                                                    }
                                                                    fOut2.close();
                                                                    // Asks the media scanner to index the new file so it
                                                                    // appears in gallery apps. The listener with mode 1
                                                                    // only logs the path and the Uri.
                                                                    MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, new ScanCompletedListener(1));
                                                                    uri = FileProvider.d(context, imageFile);
                                                                }
                                                            }
                                                            // Null arrives here when the MediaStore insert or
                                                            // openOutputStream failed. The caller then gets an
                                                            // IOException instead of a receipt without a
                                                            // location.
                                                            if (uri == null) {
                                                                throw new IOException("No se pudo generar el recibo.");
                                                            }
                                                            // Returns the Uri together with isConciliado, so the
                                                            // caller can tell a temporary cache copy from a
                                                            // saved gallery copy.
                                                            return new c5.i(uri, isConciliado);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // viewId still holds the id of the first check that failed, and getResourceName turns
            // it into a readable resource name for the exception message.
            String missingId = inflate.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } catch (Throwable thrown) {
            // Catches everything, including the NullPointerException just above and any
            // IOException from the writes, and rethrows it with its original type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unwrapped. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
