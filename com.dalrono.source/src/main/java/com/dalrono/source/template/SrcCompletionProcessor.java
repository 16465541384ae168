/*
 * Supplies Eclipse template content assist for the plugin's source editor. The base
 * TemplateCompletionProcessor calls these hooks to get the templates from the plugin's shared
 * store, the fixed context type they are evaluated in, and one icon shared by every proposal.
 */
package com.dalrono.source.template;

import com.dalrono.source.SourcePlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;

public class SrcCompletionProcessor extends TemplateCompletionProcessor {

	private static final String DEFAULT_IMAGE = "$nl$/icons/template.png";

	@Override
	protected Template[] getTemplates(String contextTypeId) {
		// contextTypeId is ignored, so every stored template is offered whatever the context.
		return SourcePlugin.getDefault().getTemplateStore().getTemplates();
	}

	@Override
	protected TemplateContextType getContextType(ITextViewer viewer,
			IRegion region) {
		// The viewer and region are unused, so every position gets the same context type.
		return SourcePlugin.getDefault().getContextTypeRegistry().getContextType("com.dalrono.source.contentType");
	}

	@Override
	protected Image getImage(Template template) {
		ImageRegistry reg = SourcePlugin.getDefault().getImageRegistry();
		// On the first call the icon is missing, so its bundled descriptor is registered. Later
		// calls reuse the cached image.
		Image img = reg.get(DEFAULT_IMAGE);
		if (img == null) {
			ImageDescriptor desc = SourcePlugin.getBundledImageDescriptor(DEFAULT_IMAGE);
			reg.put(DEFAULT_IMAGE, desc);
			// put stores only a descriptor, so the image is read back from the registry rather
			// than taken from desc.
			img = reg.get(DEFAULT_IMAGE);
		}
		return img;
	}


}
