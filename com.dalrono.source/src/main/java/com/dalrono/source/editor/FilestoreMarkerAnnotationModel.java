/*
 * Annotation model tied to one file store. The document provider builds one per URI input from
 * that input's store, and after a save it casts the model back to refresh markers. Change notices
 * come from the shared marker registry, not from workspace resources.
 */
package com.dalrono.source.editor;

import com.dalrono.markers.IMarkerListener;
import com.dalrono.markers.MarkerRegistry;

import java.util.Map;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;

public class FilestoreMarkerAnnotationModel extends AbstractMarkerAnnotationModel implements IMarkerListener {
	
	private final IFileStore store;

	public FilestoreMarkerAnnotationModel(IFileStore filestore) {
		this.store = filestore;
	}
	
	@Override
	protected IMarker[] retrieveMarkers() throws CoreException {
		return null;
	}

	@Override
	protected void deleteMarkers(IMarker[] markers) throws CoreException {
	}

	/**
	 * The registry keeps this model as a listener only from a true call until the next false call.
	 */
	@Override
	protected void listenToMarkerChanges(boolean listen) {
		if(listen) {
			MarkerRegistry.getInstance().addMarkerListener(this);
		} else {
			MarkerRegistry.getInstance().removeMarkerListener(this);
		}
	}

	@Override
	protected boolean isAcceptable(IMarker marker) {
		return false;
	}
	
	public IFileStore getStore() {
		return this.store;
	}

	@Override
	public void onMarkerAdded(IMarker marker) {
		
	}

	@Override
	public void onMarkerRemoved(IMarker marker, Map<String, Object> attributes) {
		
	}
}
