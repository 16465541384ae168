package com.dalrono.markers;

import java.util.Map;

import org.eclipse.core.resources.IMarker;

/**
 * Stand-in for the listener interface of the product's markers plug-in, which this repository does
 * not hold.
 */
public interface IMarkerListener {

	void onMarkerAdded(IMarker marker);

	void onMarkerRemoved(IMarker marker, Map<String, Object> attributes);
}
