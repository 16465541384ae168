/*
 * Shows one check box whose boolean is kept in the common plugin's preference store rather than
 * the source plugin's; the FieldEditorPreferencePage base loads and saves the field itself, and
 * FLAT lays editors out without grouping.
 */
package com.dalrono.source.preferences;

import com.dalrono.common.CommonPlugin;
import com.dalrono.source.i10n.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SourcePreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public SourcePreferencePage() {

		super(Messages.SourcePreferencePage_title, FieldEditorPreferencePage.FLAT);
		setPreferenceStore(CommonPlugin.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {

		// The key is a string literal here, so any code that reads this setting must use exactly
		// the same string.
		addField(new BooleanFieldEditor("com.dalrono.preference.auto.generate.off", Messages.SourcePreferencePage_autoGenerateOff, getFieldEditorParent()));
	}

	@Override
	public void init(IWorkbench workbench) {
	}

}
