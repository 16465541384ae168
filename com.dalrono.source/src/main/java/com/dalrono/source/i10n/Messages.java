/*
 * Holds the plugin's user-visible strings in public static fields that NLS fills from a resource
 * bundle when the class is first loaded.
 */
package com.dalrono.source.i10n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * A base name, not a file path: NLS resolves it to a messages properties file in this package,
	 * with locale-specific variants looked up by suffix.
	 */
	private static final String BUNDLE_NAME = "com.dalrono.source.i10n.messages"; //$NON-NLS-1$

	/**
	 * These fields stay non-final because NLS assigns them by reflection; it matches each field to
	 * the bundle key with exactly the same name, so renaming a field means renaming its key too.
	 */
	public static String FilestoreDocumentProvider_error_out_of_sync;
	public static String FilestoreDocumentProvider_task_saving;
	public static String FilestoreDocumentProvider_createElementInfo;
	public static String FileDocumentProvider_warning_fileIsReadonly;
	public static String FilestoreDocumentProvider_warning_fileIsDerived;
	public static String FilestoreDocumentProvider_stateValidationFailed;
	public static String FilestoreDocumentProvider_resetDocument;
	public static String DocumentProvider_error_unsupported_encoding_message_arg;
	public static String DocumentProvider_error_illegal_encoding_message_arg;
	public static String DocumentProvider_error_charset_mapping_failed_message_arg;
	public static String EditorTemplateProposalsActionLabel;
	public static String EditorTemplateProposalsActionTooltip;
	public static String EditorTemplateProposalsActionDesc;
	public static String SourcePreferencePage_title;
	public static String SourceKeywordsPreferencePage_title;
	public static String SourceKeywordsPreferencePage_mainDescription;
	public static String SourceKeywordsPreferencePage_availableKeywords;
	public static String SourceKeywordsPreferencePage_newKeyword;
	public static String SourceKeywordsPreferencePage_removeKeyword;
	public static String KeywordDialog_title;
	public static String KeywordDialog_desc;
	public static String SourcePreferencePage_autoGenerateOff;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
