/*
 * Wraps a ConstraintBinding in a ViewHolder and uses the binding's root, cast to ConstraintLayout,
 * as the item view.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.ConstraintBinding;

public final class ConstraintViewHolder extends BaseViewHolder
{
	public final ConstraintBinding binding;

	public ConstraintViewHolder( ConstraintBinding binding )
	{
		// The cast throws ClassCastException if the binding's root is not a ConstraintLayout.
		super( ( ConstraintLayout ) binding.root );
		this.binding = binding;
	}
}
