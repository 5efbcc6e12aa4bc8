/*
 * Abstract RecyclerView ViewHolder base for TransaccionViewHolder and ConstraintViewHolder; it
 * only passes the item view to the superclass.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import android.view.View;

public abstract class BaseViewHolder extends ViewHolder
{
	public BaseViewHolder( View itemView )
	{
		super( itemView );
	}
}
