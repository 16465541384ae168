/*
 * Builds each preference page on a plain shell, drives its widgets and checks what performDefaults
 * and performOk write to the source and common preference stores and to the template store. show
 * creates a page's controls, and find gets a widget from the resulting tree. After each test the
 * shell is disposed, editors are closed and the two preferences the tests change are reset, so no
 * setting carries over to the next test.
 */
package com.dalrono.source.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalrono.common.CommonPlugin;
import com.dalrono.source.PreferenceConstants;
import com.dalrono.source.SourcePlugin;
import com.dalrono.source.Workbench;
import com.dalrono.source.editor.ISrcColorConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.editors.text.templates.ContributionTemplateStore;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PreferencePagesIT {

	/**
	 * Both stores are fetched when the test instance is created, so both plug-ins must already be
	 * started, or getDefault returns null.
	 */
	private final IPreferenceStore sourceStore = SourcePlugin.getDefault().getPreferenceStore();
	private final IPreferenceStore commonStore = CommonPlugin.getDefault().getPreferenceStore();
	private Shell shell;

	@Before
	public void openShell() {
		shell = new Shell();
	}

	@After
	public void close() {
		shell.dispose();
		Workbench.page().closeAllEditors(false);
		sourceStore.setToDefault(PreferenceConstants.SOURCE_KEYWORDS);
		commonStore.setToDefault("com.dalrono.preference.auto.generate.off");
	}

	private <P extends PreferencePage> P show(P page) {
		// createControl builds the page's widgets on the test shell with no preference dialog
		// around them.
		page.createControl(shell);
		return page;
	}

	@SuppressWarnings("unchecked")
	private static <C extends Control> C find(Control control, Class<C> type) {
		if (type.isInstance(control))
			return (C) control;
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				C found = find(child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	public void keywordsPageStoresTheListThatNewEditorsDraw() throws Exception {
		SourceKeywordsPreferencePage page = show(new SourceKeywordsPreferencePage());
		Text field = find(page.getControl(), Text.class);
		// The field is cleared first so the test can see performDefaults fill it with KEYWORDS
		// joined by ", ".
		field.setText("");

		page.performDefaults();
		assertEquals(String.join(", ", SourceKeywordsPreferencePage.KEYWORDS), field.getText());

		field.setText(".FOO, .BAR");
		page.performOk();
		assertEquals(".FOO, .BAR", sourceStore.getString(PreferenceConstants.SOURCE_KEYWORDS));

		String text = ".FOO 1\n.AC 2\n";
		ITextEditor editor = Workbench.open(Workbench.netlist(text));
		StyledText widget = Workbench.viewer(editor).getTextWidget();
		// Offset 0 is the start of .FOO. It is drawn bold in the keyword colour while .AC, which
		// is not in the stored list, is not, so a newly opened editor takes its keywords from the
		// preference.
		StyleRange foo = widget.getStyleRangeAtOffset(0);
		assertEquals(ISrcColorConstants.KEYWORD, foo.foreground.getRGB());
		assertEquals(SWT.BOLD, foo.fontStyle & SWT.BOLD);
		assertEquals(0, widget.getStyleRangeAtOffset(text.indexOf(".AC")).fontStyle & SWT.BOLD);
	}

	@Test
	public void sourcePageStoresTheFlagInCommonStore() {
		SourcePreferencePage page = show(new SourcePreferencePage());
		// The page's first button is used as the flag's checkbox.
		find(page.getControl(), Button.class).setSelection(true);

		page.performOk();

		// The flag is written to the common plug-in's store, not to the source plug-in's store.
		assertTrue(commonStore.getBoolean("com.dalrono.preference.auto.generate.off"));
	}

	@Test
	public void templatesPageKeepsAddedTemplate() throws Exception {
		TemplatesPreferencePage page = show(new TemplatesPreferencePage());
		TemplateStore store = SourcePlugin.getDefault().getTemplateStore();
		TemplatePersistenceData data = new TemplatePersistenceData(new Template("op", "operating point", "com.dalrono.source.contentType", ".OP", true), true);
		store.add(data);

		try {
			page.performOk();

			// A new store over the same preference reads back what performOk saved, which shows
			// the template was stored and not only held in memory.
			ContributionTemplateStore reread = new ContributionTemplateStore(SourcePlugin.getDefault().getContextTypeRegistry(), sourceStore, PreferenceConstants.SOURCE_TEMPLATES);
			reread.load();
			assertNotNull(reread.findTemplate("op"));
		} finally {
			// The template is removed and the store saved again, so later tests and runs do not
			// see it.
			store.delete(data);
			store.save();
		}
	}
}
