package com.dalrono.source;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the source editor plug-in. It holds the template store and the context types
 * that the editor and the templates preference page share.
 */
public class SourcePlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.dalrono.source"; //$NON-NLS-1$

	private static SourcePlugin plugin;

	private ContributionTemplateStore templateStore;
	private ContextTypeRegistry contextTypeRegistry;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static SourcePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the registry with the one context type, which SrcCompletionProcessor asks for.
	 */
	public ContextTypeRegistry getContextTypeRegistry() {
		if (contextTypeRegistry == null) {
			contextTypeRegistry = new ContextTypeRegistry();
			contextTypeRegistry.addContextType(new TemplateContextType("com.dalrono.source.contentType", "SPICE")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return contextTypeRegistry;
	}

	/**
	 * Returns the template store, read from the preference SOURCE_TEMPLATES on first use.
	 */
	public TemplateStore getTemplateStore() {
		if (templateStore == null) {
			templateStore = new ContributionTemplateStore(getContextTypeRegistry(), getPreferenceStore(), PreferenceConstants.SOURCE_TEMPLATES);
			try {
				templateStore.load();
			} catch (IOException e) {
				getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, "", e)); //$NON-NLS-1$
			}
		}
		return templateStore;
	}

	/**
	 * Returns the descriptor of an image in this bundle, such as "$nl$/icons/template.png".
	 */
	public static ImageDescriptor getBundledImageDescriptor(String path) {
		return ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, path).orElse(null);
	}
}
