/*
 * Tests how the editor's document provider moves text between the document and a temporary netlist
 * on disk: saving, reloading after outside changes, refusing to overwrite them, and writing a
 * deleted file again. open fills the three fields that each test and close share. rewrite changes
 * the file as another program would. The provider learns of outside changes asynchronously, so
 * tests either poll with Workbench.waitUntil or pause with waitForWatcher before they assert.
 */
package com.dalrono.source.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalrono.source.Workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProviderExtension;
import org.eclipse.ui.texteditor.IDocumentProviderExtension3;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

public class FilestoreDocumentProviderIT {

	private Path file;
	private ITextEditor editor;
	private IDocument document;

	@After
	public void close() throws Exception {
		// Editors are closed without saving before the file is deleted; deleteIfExists also copes
		// with tests that have already deleted the file.
		Workbench.page().closeAllEditors(false);
		Files.deleteIfExists(file);
	}

	private void open(String text) throws Exception {
		file = Workbench.netlist(text);
		editor = Workbench.open(file);
		// The document comes from the editor's own provider, so setting its text makes the editor
		// dirty just as typing would.
		document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	/** Rewrites the file with a later stamp, as another program would. */
	private void rewrite(String text) throws Exception {
		FileTime stamp = Files.getLastModifiedTime(file);
		Files.writeString(file, text);
		// The stamp is moved two seconds past the old one, so a file system with coarse timestamps
		// still sees a newer modification time after a write made within the same second.
		Files.setLastModifiedTime(file, FileTime.fromMillis(stamp.toMillis() + 2000));
	}

	/** Gives the watcher time to report, and the display to run what it posted. */
	private void waitForWatcher() {
		// When a test expects nothing to change there is no condition to poll for, so this only
		// runs the event loop for 1.5 seconds.
		long end = System.currentTimeMillis() + 1500;
		Workbench.waitUntil("a while has passed", () -> System.currentTimeMillis() > end);
	}

	@Test
	public void savesEditedText() throws Exception {
		open("R1 1 0 1k\n");
		document.set("R1 1 0 2k\n");
		assertTrue(editor.isDirty());

		editor.doSave(new NullProgressMonitor());

		assertEquals("R1 1 0 2k\n", Files.readString(file));
		assertFalse(editor.isDirty());
	}

	@Test
	public void cleanEditorFollowsFileOnDisk() throws Exception {
		open("R1 1 0 1k\n");

		rewrite("R1 1 0 3k\n");
		Workbench.waitUntil("the new text shows", () -> document.get().equals("R1 1 0 3k\n"));
		// Once the text has been reloaded it matches the disk, so the editor stays clean.
		assertFalse(editor.isDirty());

		// A refresh restarts the watcher, and watching goes on.
		((IDocumentProviderExtension) editor.getDocumentProvider()).synchronize(editor.getEditorInput());
		rewrite("R1 1 0 4k\n");
		Workbench.waitUntil("the newer text shows", () -> document.get().equals("R1 1 0 4k\n"));

		Files.delete(file);
		// Deleting the file of a clean editor closes that editor, so the page is left with no
		// editor references.
		Workbench.waitUntil("the editor closes", () -> Workbench.page().getEditorReferences().length == 0);
	}

	@Test
	public void dirtyEditorKeepsItsTextAndSaveIsOutOfSync() throws Exception {
		open("R1 1 0 1k\n");
		document.set("R1 1 0 5k\n");

		rewrite("R1 1 0 3k\n");
		waitForWatcher();
		// With unsaved edits, the change on disk must not replace the document's text.
		assertEquals("R1 1 0 5k\n", document.get());

		IDocumentProvider provider = editor.getDocumentProvider();
		assertFalse(((IDocumentProviderExtension3) provider).isSynchronized(editor.getEditorInput()));
		try {
			// The provider knows the file is newer than its text, so a save without overwrite is
			// refused with OUT_OF_SYNC_LOCAL, and the file keeps the outside text.
			provider.saveDocument(new NullProgressMonitor(), editor.getEditorInput(), document, false);
			fail("saved over a file changed on disk");
		} catch (CoreException e) {
			assertEquals(IResourceStatus.OUT_OF_SYNC_LOCAL, e.getStatus().getCode());
		}
		assertEquals("R1 1 0 3k\n", Files.readString(file));
	}

	@Test
	public void savesWhereNoFileIsYet() throws Exception {
		open("R1 1 0 1k\n");
		document.set("R1 1 0 5k\n");

		// A dirty editor stays open when its file is deleted, and saving writes the file again.
		Files.delete(file);
		waitForWatcher();
		assertEquals(1, Workbench.page().getEditorReferences().length);
		IDocumentProvider provider = editor.getDocumentProvider();
		provider.saveDocument(new NullProgressMonitor(), editor.getEditorInput(), document, false);
		document.set("R1 1 0 6k\n");
		// The second save, also without overwrite, succeeds only if the first one left the
		// provider in step with the file it created again.
		provider.saveDocument(new NullProgressMonitor(), editor.getEditorInput(), document, false);
		assertEquals("R1 1 0 6k\n", Files.readString(file));

		// The parent folder does not exist, so this save must fail with a CoreException rather
		// than create folders.
		IEditorInput missing = new FileStoreEditorInput(EFS.getLocalFileSystem().getStore(file.resolveSibling("no-such-folder/new.cir").toUri()));
		try {
			provider.saveDocument(new NullProgressMonitor(), missing, document, false);
			fail("saved into a missing folder");
		} catch (CoreException expected) {
		}
	}
}
