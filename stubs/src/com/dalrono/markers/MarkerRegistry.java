package com.dalrono.markers;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the registry of the product's markers plug-in, which this repository does not hold.
 * It keeps the listeners that follow marker changes.
 */
public class MarkerRegistry {

	private static final MarkerRegistry INSTANCE = new MarkerRegistry();

	private final CopyOnWriteArrayList<IMarkerListener> listeners = new CopyOnWriteArrayList<IMarkerListener>();

	public static MarkerRegistry getInstance() {
		return INSTANCE;
	}

	public void addMarkerListener(IMarkerListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeMarkerListener(IMarkerListener listener) {
		listeners.remove(listener);
	}
}
