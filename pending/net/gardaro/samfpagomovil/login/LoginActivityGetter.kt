/*
 * Wraps a LoginActivity call as a zero-argument function: selectors 0, 3 and 6 call e, 1, 4 and 7
 * call i, and any other selector calls f.
 */
package net.gardaro.samfpagomovil.login

import kotlin.jvm.internal.Lambda

class LoginActivityGetter(
    val activity: LoginActivity,
    val selector: Int
) :
    Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any =
        when (selector) {
            0 -> activity.e()

            3 -> activity.e()

            4 -> activity.i()

            6 -> activity.e()

            7 -> activity.i()

            1 -> activity.i()

            else -> activity.f()
        }
}
