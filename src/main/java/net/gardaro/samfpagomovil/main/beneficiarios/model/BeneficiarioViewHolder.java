/*
 * Holds the row binding for a beneficiary list item. bindIdentificacion picks a label resource
 * from the identification type and formats it as HTML with the styled identification value as
 * argument. VENEZOLANO and EXTRANJERO share the cedula label. Any type without its own case, such
 * as FIRMA_PERSONAL or COMUNA, throws NoWhenBranchMatchedException.
 */
package net.gardaro.samfpagomovil.main.beneficiarios.model;

import kotlin.NoWhenBranchMatchedException;

import app.resources2.StringResources;

import app.extensions.ExtensionesKtKt;

import app.ui.binding.BeneficiarioBinding;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import net.gardaro.samfpagomovil.comun.model.Identificacion;

public final class BeneficiarioViewHolder extends ViewHolder {

	public final BeneficiarioBinding binding;

	public BeneficiarioViewHolder(BeneficiarioBinding binding) {
		super(binding.root);
		this.binding = binding;
	}

	public static CharSequence bindIdentificacion(Identificacion identificacion, Resources resources) {
		int textoId;
		switch (identificacion.getTipo()) {
			case VENEZOLANO:
			case EXTRANJERO:
				textoId = StringResources.beneficiarios_item_identificacion_cedula;
				break;
			case PASAPORTE:
				textoId = StringResources.beneficiarios_item_identificacion_pasaporte;
				break;
			case JURIDICO:
				textoId = StringResources.beneficiarios_item_identificacion_rif;
				break;
			case GOBIERNO:
				textoId = StringResources.beneficiarios_item_identificacion_gobierno;
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}
		// The chosen resource is filled with getEstilizado and rendered as HTML through the shown
		// resources.
		return ExtensionesKtKt.formatHtmlResource(resources, textoId, identificacion.getEstilizado());
	}
}
