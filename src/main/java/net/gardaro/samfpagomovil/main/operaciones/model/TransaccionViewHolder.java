/*
 * Keeps a TransaccionBinding for later view access and uses its root view as the holder's item
 * view.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

import app.ui.binding.TransaccionBinding;

public final class TransaccionViewHolder extends BaseViewHolder
{
	public final TransaccionBinding binding;

	public TransaccionViewHolder( TransaccionBinding binding )
	{
		super( binding.root );
		this.binding = binding;
	}
}
