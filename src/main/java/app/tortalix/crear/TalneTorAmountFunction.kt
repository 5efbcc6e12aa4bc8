package app.tortalix.crear

import java.io.Serializable
import java.math.BigDecimal
import net.gardaro.samfpagomovil.main.talnetor.view.TalneTorFragment

/**
 * Function reference to [TalneTorFragment.validateMonto] with `true` as its second argument.
 */
class TalneTorAmountFunction(
    private val fragment: TalneTorFragment
) : (BigDecimal) -> Boolean, Serializable {

    /**
     * Always passes true, so callers of this function cannot pick the other mode.
     */
    override fun invoke(amount: BigDecimal): Boolean {
        return fragment.validateMonto(amount, true)
    }
}
