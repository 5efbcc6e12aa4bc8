/*
 * Extends the material toolbar by reading two private Toolbar fields through reflection. One hides
 * the navigation button when its icon is null, the other turns the title into an endlessly
 * repeating marquee. Marquee setup runs at most once, on a setTitle that finds the title view, and
 * is skipped entirely when the textoFijo attribute is true. Selection, which starts the marquee,
 * is applied at once only to a title view that is already laid out.
 */
package net.gardaro.samfpagomovil.comun.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import net.gardaro.samfpagomovil.R
import ui.LayoutChangeListener
import com.google.android.material.appbar.MaterialToolbar
import java.lang.reflect.Field

class FixedToolbar(
    context: Context, attrs: AttributeSet?
) : MaterialToolbar(context, attrs) {

    private var fixedText = false
    private var titleView: TextView? = null
    
    init {
        context.obtainStyledAttributes(attrs, R.styleable.FixedToolbar).apply {
            fixedText = getBoolean(
                R.styleable.FixedToolbar_textoFijo, 
                false
            )
            recycle()
        }
    }
    
    override fun setNavigationIcon(icon: Drawable?) {
        super.setNavigationIcon(icon)
        // The field stays null until the toolbar creates its navigation button, so the safe cast
        // leaves such a call doing nothing.
        navButtonField.get(this).let {
            (it as? View)?.visibility = if (icon == null) GONE else VISIBLE 
        }
    }
    
    override fun setTitle(title: CharSequence?) {
        // fixedText doubles as a done flag. The title view may exist only after super.setTitle has
        // run, so the setup can fall to a later call.
        if (!fixedText) {
            (titleField.get(this) as? TextView)?.let {
                titleView = it
                it.ellipsize = TextUtils.TruncateAt.MARQUEE
                // -1 repeats the marquee indefinitely.
                it.marqueeRepeatLimit = -1
                fixedText = true
            }
        }
        super.setTitle(title)
        titleView?.let {
            // A view that is not laid out, or awaiting layout, gets a new LayoutChangeListener
            // instead of being selected now, and each such call adds another listener.
            if (!it.isLaidOut || it.isLayoutRequested) {
                it.addOnLayoutChangeListener(LayoutChangeListener())
            } else {
                it.isSelected = true
            }
        }
    }

    companion object {
        // Campos privados de Toolbar: botón de navegación y vista del título
        private val navButtonField: Field =
            Toolbar::class.java.getDeclaredField("mNavButtonView").apply { isAccessible = true }
        /**
         * Both lookups run once per class and are shared by all instances. If Toolbar lacks a
         * field of that name, getDeclaredField throws when the class initializes.
         */
        private val titleField: Field =
            Toolbar::class.java.getDeclaredField("mTitleTextView").apply { isAccessible = true }
    }
}
