/*
 * Stand-in for com.rilixtech.numberprogressbar.NumberProgressBar, a progress-bar view library that
 * no registry serves. Written from the app's calls only (setMax, setScale, setProgress): a
 * horizontal bar that also prints its progress in the scale's unit, so a bar of max 30000 (ms)
 * and scale 30 (s) at progress 12000 shows "12".
 */
package com.rilixtech.numberprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

class NumberProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_Material_ProgressBar_Horizontal) {

    private var scale = 1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * resources.displayMetrics.density
        textAlign = Paint.Align.RIGHT
    }

    fun setScale(scale: Int) {
        this.scale = scale
        invalidate()
    }

    /** The progress in the scale's unit. */
    val scaledProgress: Int
        get() = if (max == 0) 0 else (progress.toLong() * scale / max).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawText(scaledProgress.toString(), (width - paddingRight).toFloat(),
            height / 2f - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
