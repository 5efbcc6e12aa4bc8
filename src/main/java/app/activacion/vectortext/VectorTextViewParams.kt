/*
 * Groups the settings for a text view's compound drawables: a resource id or a Drawable per side,
 * plus padding, icon size, tint and dimension resources.
 */
package app.activacion.vectortext

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/**
 * tintColor alone has no default, so every caller must pass it, though null is allowed.
 */
data class VectorTextViewParams(
    @DrawableRes val drawableStartRes: Int? = null,
    @DrawableRes val drawableEndRes: Int? = null,
    @DrawableRes val drawableBottomRes: Int? = null,
    @DrawableRes val drawableTopRes: Int? = null,
    val drawableStart: Drawable? = null,
    val drawableEnd: Drawable? = null,
    val drawableBottom: Drawable? = null,
    val drawableTop: Drawable? = null,
    var isRtlLayout: Boolean = false,
    val compoundDrawablePadding: Int? = null,
    val iconWidth: Int? = null,
    val iconHeight: Int? = null,
    @DimenRes val compoundDrawablePaddingRes: Int? = null,
    @ColorRes val tintColor: Int?,
    @DimenRes val widthRes: Int? = null,
    @DimenRes val heightRes: Int? = null,
    @DimenRes val squareSizeRes: Int? = null,
)
