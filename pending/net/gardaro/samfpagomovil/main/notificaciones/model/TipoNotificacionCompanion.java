/*
 * Gives access to Notificacion.Tipo helpers. getActiveTipos walks every entry in declaration order
 * and keeps those whose isActivo is true. It builds a new list on each call and returns an empty
 * list when none are active. serializer returns the codec held in the enum's cached delegate.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model;

import app.proto.Codec;

import collections.EnumEntriesList;

import enums.EnumEntries;

import iterators.EntryIterator;

import java.util.ArrayList;

public final class TipoNotificacionCompanion {

	public static ArrayList getActiveTipos() {
		EnumEntries entries = Notificacion.Tipo.getEntries();
		ArrayList arrayList = new ArrayList();
		EnumEntriesList this_$iv = (EnumEntriesList) entries;
		EntryIterator it$iv = new EntryIterator(8, this_$iv);
		while (it$iv.hasNext()) {
			Object element$iv = it$iv.next();
			if (((Notificacion.Tipo) element$iv).isActivo()) {
				arrayList.add(element$iv);
			}
		}
		return arrayList;
	}

	public final Codec serializer() {
		// getValue on the delegate supplies the cached instance instead of building a new codec
		// per call.
		return (Codec) Notificacion.Tipo.$cachedSerializer$delegate.getValue();
	}
}
