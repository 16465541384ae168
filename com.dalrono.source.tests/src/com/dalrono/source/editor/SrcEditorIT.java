/*
 * Opens netlists in the workbench and checks that SrcEditor is used, that text is read unchanged
 * as UTF-8, and how keywords and comments are styled. open keeps the editor in a field, so styleAt
 * can read styles from that editor's text widget. Offsets into the test text equal offsets in the
 * widget because the widget shows the whole document.
 */
package com.dalrono.source.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrono.source.Workbench;

import java.nio.file.Path;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

public class SrcEditorIT {

	private ITextEditor editor;

	@After
	public void close() {
		Workbench.page().closeAllEditors(false);
	}

	private IDocument open(String text) throws Exception {
		Path file = Workbench.netlist(text);
		editor = Workbench.open(file);
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	private StyleRange styleAt(String text, String part) {
		// The style is taken at the first occurrence of part, so part must appear in text and be
		// unique enough to land on the intended token.
		return Workbench.viewer(editor).getTextWidget().getStyleRangeAtOffset(text.indexOf(part));
	}

	@Test
	public void opensCirFileInSrcEditor() throws Exception {
		String text = "* divider\nR1 1 0 1k\n.end\n";
		IDocument document = open(text);

		assertTrue("opened with " + editor, editor instanceof SrcEditor);
		assertEquals(SrcEditor.ID, editor.getSite().getId());
		assertEquals(text, document.get());
	}

	@Test
	public void readsNetlistAsUtf8WhateverTheWorkspaceEncoding() throws Exception {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// The explicitly set workspace charset is saved here and restored in finally, so a changed
		// default does not leak into other tests.
		String charset = root.getDefaultCharset(false);
		root.setDefaultCharset("ISO-8859-1", null);
		try {
			// Saves write UTF-8, and the first bytes are text, not a byte order mark.
			String text = "* 1 \u00b5F coupling\nC1 a b 1u\n";
			// Under ISO-8859-1 the UTF-8 bytes of the micro sign would read as two characters, so
			// getting the text back unchanged shows the file was read as UTF-8.
			assertEquals(text, open(text).get());
		} finally {
			root.setDefaultCharset(charset, null);
		}
	}

	@Test
	public void coloursKeywordsAndComments() throws Exception {
		String text = "* divider\n.model dmod D\n/* block\ncomment */\nR1 1 0 1k\n";
		IDocument document = open(text);

		StyleRange keyword = styleAt(text, ".model");
		// .model gets the keyword colour and is bold, which proves the default partition was
		// scanned by SrcScanner.
		assertEquals(ISrcColorConstants.KEYWORD, keyword.foreground.getRGB());
		assertEquals(SWT.BOLD, keyword.fontStyle & SWT.BOLD);
		RGB comment = styleAt(text, "divider").foreground.getRGB();
		assertEquals(ISrcColorConstants.SINGLE_LINE_COMMENT, comment);
		assertEquals(SrcPartitionScanner.CIR_MULTILINE_COMMENT, document.getPartition(text.indexOf("comment */")).getType());
		assertEquals(comment, styleAt(text, "comment */").foreground.getRGB());
		// R1 is ordinary text and is not bold.
		assertEquals(0, styleAt(text, "R1").fontStyle & SWT.BOLD);
	}
}
