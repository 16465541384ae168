/*
 * Static helpers for the integration tests. netlist writes text to a temporary .cir file, and open
 * shows that file in an editor on the active page as a local file store. viewer reaches the
 * editor's text viewer. waitUntil keeps the SWT event loop running so that asynchronous work can
 * finish before a test checks its result.
 */
package com.dalrono.source;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Opens netlists in the workbench and waits on the display, for the tests.
 */
public class Workbench {

	/**
	 * The lookup goes through the active window, so callers must be on the UI thread while a
	 * workbench window is active.
	 */
	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static Path netlist(String text) throws Exception {
		Path file = Files.createTempFile("netlist", ".cir");
		Files.writeString(file, text);
		return file;
	}

	public static ITextEditor open(Path file) throws Exception {
		// The cast holds only if the editor chosen for the file is a text editor; the .cir suffix
		// from netlist is what gets these tests the netlist editor.
		return (ITextEditor) IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().getStore(file.toUri()));
	}

	public static ITextViewer viewer(ITextEditor editor) {
		return (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
	}

	/** Runs the event loop until the condition holds, failing after ten seconds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// Display.getCurrent is only set on the UI thread, so waitUntil must be called from there.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			// When no event is pending, an empty 20 ms timer makes sleep return, so the condition
			// and the ten-second deadline are checked again even if nothing else happens.
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}
}
