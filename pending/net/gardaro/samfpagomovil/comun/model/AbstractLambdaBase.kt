/*
 * Abstract base that passes three nulls to kotlin.jvm.internal.l_2; ZERO holds 0.
 */
package net.gardaro.samfpagomovil.comun.model

abstract class AbstractLambdaBase protected constructor() : kotlin.jvm.internal.l_2(null, null, null) {
    companion object {
        @JvmField val ZERO: Int = 0
    }
}
