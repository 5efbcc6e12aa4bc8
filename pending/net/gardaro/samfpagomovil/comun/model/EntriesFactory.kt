/*
 * Builds new lists of Identificacion.Tipo entries in declaration order, filtered by isHabilitado;
 * getTiposDisponibles also keeps the given type even when it is disabled.
 */
package net.gardaro.samfpagomovil.comun.model

import net.gardaro.samfpagomovil.comun.model.Identificacion.Tipo

object EntriesFactory {

	fun getTiposDisponibles(incluyendo: Tipo) = arrayListOf<Tipo>().apply {
		Tipo.entries.forEach {
			if (it.isHabilitado || it == incluyendo) add(it)
		}
	}

	fun getTiposHabilitados() = arrayListOf<Tipo>().apply {
		Tipo.entries.forEach {
			if (it.isHabilitado) add(it)
		}
	}
}
