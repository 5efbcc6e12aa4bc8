/*
 * Stand-in for the dotLottie player view (com.lottiefiles.dotlottie.core.widget), which no
 * registry here serves: a plain view that shows its background where the animation would play.
 */
package com.lottiefiles.dotlottie.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class DotLottieAnimation(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
