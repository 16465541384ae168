/*
 * Lets the user edit, as one comma-separated text, the keyword list the source scanner highlights,
 * kept under a single key in the plugin preference store. The static KEYWORDS list joined with ",
 * " is the default; initDefaults registers it, and both this page and the scanner call it when the
 * stored string is empty. createContents builds a description, a label and a wrapping text field
 * and fills the field from the store; performDefaults shows the default text again and performOk
 * writes the field text back unchanged.
 */
package com.dalrono.source.preferences;

import com.dalrono.source.PreferenceConstants;
import com.dalrono.source.SourcePlugin;
import com.dalrono.source.i10n.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * <code>PreferencePage</code> for the keywords highlighted in the source editor.
 */
public class SourceKeywordsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Arrays.asList returns a fixed-size list, so add or remove on it throws; entries are upper
	 * case, and the scanner matches them regardless of case.
	 */
	public static final List<String> KEYWORDS = Arrays.asList(
			".AC", ".CONTROL", ".CSPARAM",
			".DC", ".DISTO", ".ELSE",
			".ELSEIF", ".END", ".ENDC",
			".ENDIF", ".ENDS", ".FOUR",
			".FUNC", ".GLOBAL", ".IC",
			".IF", ".INCLUDE", ".LIB",
			".MEAS", ".MODEL", ".NODESET",
			".NOISE", ".OP", ".OPTIONS",
			".PARAM", ".PLOT", ".PRINT",
			".PROBE", ".PSS", ".PZ",
			".SAVE", ".SENS", ".SP",
			".SUBCKT", ".TEMP", ".TF",
			".TITLE", ".TRAN", ".WIDTH"
			);

	/**
	 * Created in createContents; initializeContents, performDefaults and performOk all call it, so
	 * they depend on the contents having been built first.
	 */
	private Text txtKeywords;

	/**
	 * Creates a new preference page.
	 */
	public SourceKeywordsPreferencePage() {
		super();
		setPreferenceStore(SourcePlugin.getDefault().getPreferenceStore());
		setTitle(Messages.SourceKeywordsPreferencePage_title);

	}

	protected void initHelp() {

	}

	/*
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);

		container.setFont(parent.getFont());
		// A single column, so the two labels and the text field stack vertically in creation
		// order.
		container.setLayout(new GridLayout(1, false));

		Label descriptionLabel = new Label(container, SWT.LEFT);

		GridData labelData = new GridData(GridData.FILL_BOTH);
		labelData.grabExcessHorizontalSpace = true;
		labelData.grabExcessVerticalSpace = false;
		descriptionLabel.setLayoutData(labelData);
		descriptionLabel.setText(Messages.SourceKeywordsPreferencePage_mainDescription);

		Label keywordsLabel = new Label(container, SWT.LEFT);
		GridData keywordsLabelData = new GridData(GridData.FILL_BOTH);
		keywordsLabelData.grabExcessHorizontalSpace = true;
		keywordsLabelData.grabExcessVerticalSpace = false;
		keywordsLabelData.verticalIndent = 20;
		keywordsLabel.setLayoutData(keywordsLabelData);
		keywordsLabel.setText(Messages.SourceKeywordsPreferencePage_availableKeywords);

		txtKeywords = new Text(container, SWT.WRAP | SWT.BORDER);

		GridData keywordsTextData = new GridData(GridData.FILL_BOTH);
		keywordsTextData.grabExcessHorizontalSpace = true;
		keywordsTextData.grabExcessVerticalSpace = true;
		// getLineHeight needs the widget, so the hint is set only after the Text exists; the
		// result is a preferred height of seven text lines.
		keywordsTextData.heightHint = txtKeywords.getLineHeight() * 7;
		keywordsTextData.widthHint = 332;
		txtKeywords.setLayoutData(keywordsTextData);

		// Must follow the creation of txtKeywords, because it writes the stored keywords into that
		// field.
		initializeContents();

		// Called after every child exists so all of them take the dialog font.
		applyDialogFont(container);

		return container;
	}

	/**
	 * Registers the default keyword list in the given store.
	 */

	public static void initDefaults(IPreferenceStore store) {
		String defaultString = getDefaultString();
		// Only the default layer changes; a value the user has saved stays in place and getString
		// still returns it ahead of this default.
		store.setDefault(PreferenceConstants.SOURCE_KEYWORDS, defaultString);
	}

	private static String getDefaultString() {
		// Yields ".AC, .CONTROL, .CSPARAM, ... , .WIDTH", the same form the scanner later splits
		// on commas and trims.
		return String.join(", ", KEYWORDS);
	}

	private void initializeContents() {

		setMessage(null);
		String keywords = getPreferenceStore().getString(PreferenceConstants.SOURCE_KEYWORDS);
		// An empty result means neither a saved value nor a default is present yet, so the default
		// is registered and the key read again.
		if (keywords == null || keywords.length() == 0) {
			initDefaults(getPreferenceStore());
			keywords = getPreferenceStore().getString(PreferenceConstants.SOURCE_KEYWORDS);
		}
		if(keywords != null) { txtKeywords.setText(keywords); }
	}

	// Override the abstract method to do nothing
	@Override
	public void init(IWorkbench workbench) {

	}

	/*
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {

		initDefaults(getPreferenceStore());
		// Reads the default layer rather than the current value, so the field shows the built-in
		// list while any saved value stays in the store until OK is pressed.
		txtKeywords.setText(getPreferenceStore().getDefaultString(PreferenceConstants.SOURCE_KEYWORDS));
		super.performDefaults();
	}

	/*
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {

		// store the value in the owner text field
		IPreferenceStore store = getPreferenceStore();
		// The text is stored as typed, with no splitting or checking; trimming of each
		// comma-separated item happens only in the scanner.
		store.setValue(PreferenceConstants.SOURCE_KEYWORDS, txtKeywords.getText());

		// Always true, so the dialog never rejects the entered keywords.
		return true;
	}
}
