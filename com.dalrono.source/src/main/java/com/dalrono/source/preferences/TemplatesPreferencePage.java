/*
 * Embeds the workbench template editor for this plugin, wired to the plugin's preference store,
 * template store and context-type registry, with the formatter option hidden. On OK the superclass
 * saves the templates, then the plugin's instance-scope preferences are flushed so the change
 * reaches the backing store at once.
 */
package com.dalrono.source.preferences;

import com.dalrono.source.SourcePlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The preference page to edit the DalroNo templates.
 */
public class TemplatesPreferencePage extends TemplatePreferencePage {

	public TemplatesPreferencePage() {
		setPreferenceStore(SourcePlugin.getDefault().getPreferenceStore());
        setTemplateStore(SourcePlugin.getDefault().getTemplateStore());
        setContextTypeRegistry(SourcePlugin.getDefault().getContextTypeRegistry());
	}
	
        @Override
	protected boolean isShowFormatterSetting() {
		return false;
	}
	
	@Override
	public boolean performOk() {
		// The superclass result is kept before flushing, so a failed flush is only logged and the
		// value returned is still the superclass's verdict.
		boolean ok= super.performOk();
        try {
			InstanceScope.INSTANCE.getNode(SourcePlugin.PLUGIN_ID).flush();
		} catch (BackingStoreException e) {
            // The message is empty; the details of the failure travel in the attached exception.
            SourcePlugin.getDefault().getLog().log(new Status(IStatus.ERROR, SourcePlugin.PLUGIN_ID, IStatus.OK, "", e));
        }
        return ok;
	}

}
