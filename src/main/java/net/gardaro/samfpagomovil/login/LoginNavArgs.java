/*
 * Marker interface that adds no members to BaseFragmentInteractionListener.
 */
package net.gardaro.samfpagomovil.login;

import timeout.BaseFragmentInteractionListener;

public interface LoginNavArgs extends BaseFragmentInteractionListener {}
