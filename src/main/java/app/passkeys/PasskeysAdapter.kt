package app.passkeys

import android.view.LayoutInflater
import android.view.ViewGroup
import app.actions.PasskeyListener
import app.extensions.setOnClick
import app.ui.binding.ViewholderPasskeyBinding
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.model.PasskeyViewHolder
import androidx.recyclerview.widget.RecyclerView

/**
 * Adaptador del RecyclerView que muestra el listado de passkeys. Por cada
 * una presenta el ícono de su plataforma y la fecha de último uso, y avisa
 * al [listener] cuando se pulsa.
 */
class PasskeysAdapter(val listener: PasskeyListener) :
    RecyclerView.Adapter<PasskeyViewHolder>() {

    /**
     * A plain field: assigning a new list does not by itself redraw the rows.
     */
    var passkeys: List<Passkey> = emptyList()

    override fun getItemCount(): Int {
        return passkeys.size
    }

    /**
     * Item ids come from the hash of the passkey id, so ids with equal hash codes share an item
     * id.
     */
    override fun getItemId(position: Int): Long {
        return passkeys[position].id.hashCode().toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PasskeyViewHolder {
        val binding = ViewholderPasskeyBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PasskeyViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: PasskeyViewHolder,
        position: Int
    ) {
        val passkey = passkeys[position]
        val binding = holder.binding

        with(binding) {
            passkeyIconoPlataforma.setImageResource(passkey.plataforma.iconoRes)
            passkeyUltimoUso.text = passkey.getFechaUltimoUsoFormateada(true)

            // The click handler is set on every bind, so a recycled row always reports the passkey
            // now shown at this position.
            passkeyLayout.setOnClick {
                listener.onVerDetallePasskey(passkey)
            }
        }
    }
}
