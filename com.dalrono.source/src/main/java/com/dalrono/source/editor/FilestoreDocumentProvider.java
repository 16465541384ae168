package com.dalrono.source.editor;

import com.dalrono.source.i10n.Messages;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnmappableCharacterException;
import java.nio.charset.UnsupportedCharsetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.util.Arrays;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.StorageDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;

/**
 * A document provider by default works with text files that are part of your
 * current workspace. It is possible to edit files located outside the workspace
 * by hooking up an input element with a filesystem URI to the editor. To make
 * the editor load and save documents using that URI, the editor's document
 * provider must support this kind of input element.
 * 
 * This class could be used to support files on local/remote filesystem
 * readable and writeable through java.io.File(URI).
 */
public class FilestoreDocumentProvider extends StorageDocumentProvider {

	/**
	 * Watches the file of an input element and reports its modification
	 * and deletion to this provider.
	 */
	protected class FileSynchronizer implements FileWatcher.IFileChangeListener {

		/** The uri editor input. */
		private IURIEditorInput input;
		/**
		 * Stays null when the watcher could not be created; install and uninstall then do nothing.
		 */
		private FileWatcher watcher;

		/**
		 * Creates a new file synchronizer operating on the given input
		 * element.
		 */
		public FileSynchronizer(IURIEditorInput input) {
			this.input = input;
			try {
				Path path = Paths.get(input.getURI());
				watcher = new FileWatcher(path);
			} catch (IOException e) {
			}
		}

		/**
		 * Stops watching the file.
		 */
		public void uninstall() {
			// The watcher is stopped before this listener is detached.
			if(watcher != null) {
				watcher.stop();
				watcher.removeFileChangeListener(this);
			}
		}

		/**
		 * Starts watching the file.
		 */
		public void install() {
			// The listener is registered before the watcher starts, so events reported right after
			// start reach this synchronizer.
			if(watcher != null) {
				watcher.addFileChangeListener(this);
				watcher.start();
			}
		}

		/**
		 * Reloads only while the editor holds no unsaved changes (fCanBeSaved false), so outside
		 * modifications never replace unsaved edits. Events for an element that is no longer
		 * connected are dropped.
		 */
		@Override
		public void onModified(WatchEvent<?> event) {
			
			FileInfo info= (FileInfo) getElementInfo(input);
			if (info == null || info.fCanBeSaved)
				return;
			
			Runnable runnable = new SafeChange(input) {
				@Override
				protected void execute(IURIEditorInput input) throws Exception {
					handleElementContentChanged(input);
				}
			};

			update(runnable);			
		}

		/**
		 * Deletion is reported only while the editor holds no unsaved changes. A dirty editor stays
		 * open with its edits, and the editor asks about the missing file when it is activated.
		 */
		@Override
		public void onDeleted(WatchEvent<?> event) {
			
			FileInfo info= (FileInfo) getElementInfo(input);
			if (info == null || info.fCanBeSaved)
				return;

			Runnable runnable = new SafeChange(input) {
				@Override
				protected void execute(IURIEditorInput input) throws Exception {
					handleElementDeleted(input);
				}
			};
			
			update(runnable);
		}
		
		/**
		 * The state-changing event fired here is always answered later by the runnable: by a
		 * content or deletion event, or by fireElementStateChangeFailed. The runnable is posted to
		 * the display of the first workbench window. With no window open it runs on the calling
		 * thread.
		 */
		protected void update(Runnable runnable) {
			
			if (runnable instanceof SafeChange)
				fireElementStateChanging(input);

			IWorkbench workbench= PlatformUI.getWorkbench();
			IWorkbenchWindow[] windows= workbench.getWorkbenchWindows();
			if (windows != null && windows.length > 0) {
				Display display= windows[0].getShell().getDisplay();
				display.asyncExec(runnable);
			} else {
				runnable.run();
			}
		}
	}

	/**
	 * Runnable operating on a file input element. It ensures that
	 * changes are properly reported.
	 */
	protected class SafeChange implements Runnable {

		private IURIEditorInput fInput;

		public SafeChange(IURIEditorInput input) {
			fInput= input;
		}

		/**
		 * Executes the operation on this runnable's input element.
		 *
		 * @param input the input element
		 */
		protected void execute(IURIEditorInput input) throws Exception { }

		/*
		 * @see Runnable#run
		 */
		public void run() {

			// The element may have been disconnected between scheduling and running. Reporting
			// failure keeps the earlier state-changing event paired.
			if (getElementInfo(fInput) == null) {
				fireElementStateChangeFailed(fInput);
				return;
			}

			try {
				execute(fInput);
			} catch (Exception x) {
				fireElementStateChangeFailed(fInput);
			}
		}
	}

	/**
	 * Returns the line delimiter preference value of the <code>Platform</code> plug-in.
	 *
	 * @return the platform line delimiter preference value
	 * @see org.eclipse.core.runtime.Platform#PREF_LINE_SEPARATOR
	 */
	private String getLineDelimiterPreference() {
		// Only the instance scope is consulted, so this returns null when the preference is not
		// set there.
		IScopeContext[] scopeContext;
		scopeContext= new IScopeContext[] {InstanceScope.INSTANCE};
		return Platform.getPreferencesService().getString(Platform.PI_RUNTIME, Platform.PREF_LINE_SEPARATOR, null, scopeContext);
	}
	
	/**
	 * Per-element state for URI inputs: the file watcher, the stamp of the last load or save, and
	 * the file's UTF-8 byte order mark.
	 */
	protected class FileInfo extends StorageInfo {

		public FileSynchronizer fFileSynchronizer;
		/**
		 * 파일이 마지막에 세이브된 날짜, 뒤에 수정되었는지에 따라 업데이트되야한다.
		 * (doSynchronize 모듈에서 디스크에 수정된 것에 대해 확인함)
		 */
		public long fModificationStamp= -1;
		/**
		 * The UTF-8 byte order mark when the file starts with one, as read by getBOM, else null.
		 * Refreshed by cacheEncodingState.
		 */
		private byte[] fBOM ;
		
		
		/*
		 * @see org.eclipse.ui.editors.text.StorageDocumentProvider.StorageInfo#StorageInfo(IDocument, IAnnotationModel)
		 */
		public FileInfo(IDocument document, IAnnotationModel model, FileSynchronizer fileSynchronizer) {
			super(document, model);
			fFileSynchronizer= fileSynchronizer;
		}
		
		
	}

	/**
	 * Reads the content of a URI input from its file store, skipping the
	 * UTF-8 byte order mark if one is known.
	 */
	@Override
	protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding) throws CoreException {
		if(editorInput instanceof IURIEditorInput) {
			IURIEditorInput uriinput= (IURIEditorInput) editorInput;
			IFileStore store = EFS.getStore(uriinput.getURI());
			// Files are saved as UTF-8, so they are read as UTF-8 unless another encoding is given.
			if (encoding == null)
				encoding = getCharsetForNewFile(store, document, null);
			try (InputStream contentStream = store.openInputStream(EFS.CACHE, new NullProgressMonitor())) {
				FileInfo info= (FileInfo) getElementInfo(editorInput);
				// For UTF-8 the byte order mark is skipped when the file starts with one. An element
				// that is not yet connected has no info, so the file is read directly.
				boolean removeBOM = false;
				if (StandardCharsets.UTF_8.name().equals(encoding)) {
					if (info != null)
						removeBOM = info.fBOM != null;
					else
						removeBOM = getBOM(editorInput) != null;
				}
				// Consumes BOM_UTF_8.length bytes (3) before decoding. Reaching end of stream
				// first fails the read.
				if (removeBOM) {
					int n = 0;
					do {
						int bytes = contentStream.read(new byte[IContentDescription.BOM_UTF_8.length]);
						if (bytes == -1)
							throw new IOException();
						n += bytes;
					} while (n < IContentDescription.BOM_UTF_8.length);
				}
				setDocumentContent(document, contentStream, encoding);
				return true;
			} catch (IOException ex) {
				// Read failures are reported as an error status, as the inherited reader does.
				IStatus s= new Status(IStatus.ERROR, "org.eclipse.ui.editors", IStatus.OK, ex.getMessage(), ex); //$NON-NLS-1$
				throw new CoreException(s);
			}
		}
		return super.setDocumentContent(document, editorInput, encoding);
	}

	/*
	 * @see DefaultDocumentProvider#doSaveDocument(IProgressMonitor, Object, IDocument, boolean)
	 */
	/**
	 * Saves the file.
	 */
	@Override
	protected void doSaveDocument(IProgressMonitor monitor, Object element,
			IDocument document, boolean overwrite) throws CoreException {
		// For URI inputs the document is encoded in memory and written straight to the file behind
		// the URI. Other inputs go to the inherited implementation.
		if(element instanceof IURIEditorInput) {
			String encoding= null;
			IURIEditorInput uriinput= (IURIEditorInput)element;
			FileInfo info= (FileInfo)getElementInfo(element);
			
			// ================================
			// get encoding
			// ================================
			IFileStore targetFile= EFS.getStore(uriinput.getURI());
			
			// getCharsetForNewFile returns UTF-8, so the UTF-16 adjustment below applies only if
			// that method yields UTF-16.
			encoding = getCharsetForNewFile(targetFile, document, info);
			if (info != null && info.fBOM == IContentDescription.BOM_UTF_16LE && StandardCharsets.UTF_16.name().equals(encoding))
				encoding= StandardCharsets.UTF_16LE.name(); // avoid BOM mark when saving
			
			
			// ================================
			// do save
			// ================================
			
			Charset charset;
			// Charset lookup failures become CoreExceptions, so the save is aborted before the
			// file is touched.
			try {
				charset= Charset.forName(encoding);
			} catch (UnsupportedCharsetException ex) {
				String message= NLS.bind(Messages.DocumentProvider_error_unsupported_encoding_message_arg, encoding);
				IStatus s= new Status(IStatus.ERROR, "org.eclipse.ui.editors", IStatus.OK, message, ex); //$NON-NLS-1$
				throw new CoreException(s);
			} catch (IllegalCharsetNameException ex) {
				String message= NLS.bind(Messages.DocumentProvider_error_illegal_encoding_message_arg, encoding);
				IStatus s= new Status(IStatus.ERROR, "org.eclipse.ui.editors", IStatus.OK, message, ex); //$NON-NLS-1$
				throw new CoreException(s);
			}

			// Malformed input is replaced, but unmappable characters abort the save through the
			// catch below.
			CharsetEncoder encoder= charset.newEncoder();
			encoder.onMalformedInput(CodingErrorAction.REPLACE);
			encoder.onUnmappableCharacter(CodingErrorAction.REPORT);
			InputStream stream;
			try {
				ByteBuffer byteBuffer= encoder.encode(CharBuffer.wrap(document.get()));
				byte[] bytes;
				// The backing array can be longer than the encoded text, so the stream is bounded
				// by limit(). For example, "abc" has a limit of 3, and only 3 bytes are written
				// whatever the array length.
				if (byteBuffer.hasArray())
					bytes= byteBuffer.array();
				else {
					bytes= new byte[byteBuffer.limit()];
					byteBuffer.get(bytes);
				}
				stream= new ByteArrayInputStream(bytes, 0, byteBuffer.limit());
			} catch (CharacterCodingException ex) {
				// Because malformed input is replaced, only an unmappable character can end up
				// here.
				Assert.isTrue(ex instanceof UnmappableCharacterException);
				String message= NLS.bind(Messages.DocumentProvider_error_charset_mapping_failed_message_arg, encoding);
				IStatus s= new Status(IStatus.ERROR, "org.eclipse.ui.editors", EditorsUI.CHARSET_MAPPING_FAILED, message, null); //$NON-NLS-1$
				throw new CoreException(s);
			}


			// The BOM is written ahead of the text only when fBOM is that BOM and the chosen
			// encoding matches it.
			if (info != null && info.fBOM == IContentDescription.BOM_UTF_8 && StandardCharsets.UTF_8.name().equals(encoding))
				stream= new SequenceInputStream(new ByteArrayInputStream(IContentDescription.BOM_UTF_8), stream);
			if (info != null && info.fBOM == IContentDescription.BOM_UTF_16LE && StandardCharsets.UTF_16LE.name().equals(encoding))
				stream= new SequenceInputStream(new ByteArrayInputStream(IContentDescription.BOM_UTF_16LE), stream);
			

			// An existing file is checked against the stamp of the last load or save, unless
			// overwrite was requested. The write is then bracketed by state-change events.
			if(targetFile.fetchInfo().exists()) {
				
				if (info != null && !overwrite)
					checkSynchronizationState(info.fModificationStamp, targetFile);

				fireElementStateChanging(element);
								
				try {
					File file = new File(targetFile.toURI());
					// FileOutputStream truncates the file, so the new bytes replace all old
					// content.
					try (FileOutputStream out = new FileOutputStream(file)) {
						stream.transferTo(out);
					}
					
				} catch (Exception x) {
					fireElementStateChangeFailed(element);
					IStatus s= new Status(IStatus.ERROR, "org.eclipse.ui.editors", 1, x.getMessage(), null); //$NON-NLS-1$
					throw new CoreException(s);
				}
				
				// Recording the stamp after writing keeps the next checkSynchronizationState from
				// treating this save as an outside change.
				if (info != null) {
					
					// refresh marker
					FilestoreMarkerAnnotationModel model = (FilestoreMarkerAnnotationModel)info.fModel;
					if(model != null) {
						model.updateMarkers(info.fDocument);
					}

					info.fModificationStamp = computeModificationStamp(targetFile);
				}
			} else {
				// A file that does not exist yet gets no sync check and no state events. Write errors
				// fail the save, and the stamp is recorded as above.
				try {
					File file = new File(targetFile.toURI());
					
					try (FileOutputStream out = new FileOutputStream(file)) {
						stream.transferTo(out);
					}
				} catch (Exception x) {
					IStatus s= new Status(IStatus.ERROR, "org.eclipse.ui.editors", 1, x.getMessage(), null); //$NON-NLS-1$
					throw new CoreException(s);
				}
				if (info != null)
					info.fModificationStamp = computeModificationStamp(targetFile);
			}
		
		} else {
			super.doSaveDocument(monitor, element, document, overwrite);
		}
	}

	/**
	 * The arguments are not used; every URI input is saved as UTF-8.
	 */
	private String getCharsetForNewFile(IFileStore targetFile, IDocument document, FileInfo info) {
		// files are always written as UTF-8
		return StandardCharsets.UTF_8.name();
	}
	
	/**
	 * Creates the annotation model for a URI input element.
	 *
	 * @param element the input element for which to create an annotation model
	 * @return an annotation model for the given element
	 */
	protected IAnnotationModel createAnnotationModel(Object element) throws CoreException {
		if(element instanceof IURIEditorInput) {
			IURIEditorInput uriinput= (IURIEditorInput) element;
			IFileStore file = EFS.getStore(uriinput.getURI());
			
			return new FilestoreMarkerAnnotationModel(file);
		}
		return super.createAnnotationModel(element);
	}
	
	/**
	 * Fails with an out-of-sync error if the file changed since the given stamp.
	 */
	protected void checkSynchronizationState(long modificationStamp, IFileStore fileStore) throws CoreException {
		// Stamps are last-modified times of the file store. Any difference counts as out of sync
		// and fails with an error status.
		if (modificationStamp == computeModificationStamp(fileStore))
			return;
		IStatus status= new Status(IStatus.ERROR, "org.eclipse.ui", IResourceStatus.OUT_OF_SYNC_LOCAL, Messages.FilestoreDocumentProvider_error_out_of_sync, null);
		throw new CoreException(status);
	}
	
	
	protected long computeModificationStamp(IFileStore file) {
		IFileInfo fileInfo = file.fetchInfo();
		return fileInfo.getLastModified();
	}
	
	/*
	 * @see org.eclipse.ui.editors.text.FileDocumentProvider#getModificationStamp(java.lang.Object)
	 */
	@Override
	public long getModificationStamp(Object element) {
		// Reports the current time on disk. When no store can be obtained, the inherited stamp is
		// used.
		if(element instanceof IURIEditorInput) {
			IURIEditorInput input = (IURIEditorInput) element;
			IFileStore filestore;
			try {
				filestore = EFS.getStore(input.getURI());
				
				return computeModificationStamp(filestore);
			} catch (CoreException e) { }
		}
		return super.getModificationStamp(element);
	}
	
	/*
	 * @see org.eclipse.ui.editors.text.FileDocumentProvider#getSynchronizationStamp(java.lang.Object)
	 */
	@Override
	public long getSynchronizationStamp(Object element) {
		// Returns the stamp recorded at the last load or save, unlike getModificationStamp, which
		// reads the disk.
		if(element instanceof IURIEditorInput) {
			FileInfo info= (FileInfo)getElementInfo(element);
			if (info != null)
				return info.fModificationStamp;
		}
		return super.getSynchronizationStamp(element);
	}

	/**
	 * The editor asks this before it offers to reload a file changed on disk, or to overwrite it on
	 * save.
	 */
	@Override
	public boolean isSynchronized(Object element) {
		if(element instanceof IURIEditorInput)
			return getSynchronizationStamp(element) == getModificationStamp(element);
		return super.isSynchronized(element);
	}
	
	/*
	 * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#doSynchronize(java.lang.Object, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected void doSynchronize(Object element, IProgressMonitor monitor)
			throws CoreException {
		// The watcher is restarted, and then the document is reloaded from disk, which clears the
		// dirty state.
		if(element instanceof IURIEditorInput) {
			FileInfo info= (FileInfo)getElementInfo(element);
			if (info != null) {
				// synchronize thread off 을 위해 uninstall을 같이 설정함.
				if (info.fFileSynchronizer != null) {
					info.fFileSynchronizer.uninstall();
					info.fFileSynchronizer.install();
				}
				handleElementContentChanged((IURIEditorInput) element);
			}
		} else {
			super.doSynchronize(element, monitor);
		}
	}
	
	/*
	 * @see org.eclipse.ui.editors.text.FileDocumentProvider#isDeleted(java.lang.Object)
	 */
	@Override
	public boolean isDeleted(Object element) {
		if(element instanceof IURIEditorInput) {
			IURIEditorInput uriinput= (IURIEditorInput) element;
			IFileStore filestore;
			try {
				filestore = EFS.getStore(uriinput.getURI());
				
				IFileInfo fileinfo = filestore.fetchInfo();
				return !fileinfo.exists();
			} catch (CoreException ignore) { }
		}
		return super.isDeleted(element);
	}
	
	
	/**
	 * {@inheritDoc}
	 * 
	 * 마지막에는 {@link IDocument} 를 생성하고 세팅한다. {@link FileInfo#fBOM} 에 정보를 저장한다.
	 */
	@Override
	protected ElementInfo createElementInfo(Object element) throws CoreException {
		if(element instanceof IURIEditorInput) {
			IURIEditorInput input = (IURIEditorInput) element;
			IFileStore filestore = EFS.getStore(input.getURI());
			
			IDocument d= null;
			IStatus s= null;
			
			try {
				// A document that cannot be created is replaced by an empty one. The failure
				// status is kept in the info.
				d= createDocument(element);
			} catch (CoreException x) {
				handleCoreException(x, Messages.FilestoreDocumentProvider_createElementInfo);
				s= x.getStatus();
				d= createEmptyDocument();
			}
			
			// The initial line delimiter is set only when the platform preference has a value.
			if (d instanceof IDocumentExtension4) {
				String initalLineDelimiter = getLineDelimiterPreference();
				if(initalLineDelimiter != null) {
					IDocumentExtension4 extension = (IDocumentExtension4)d;
					extension.setInitialLineDelimiter(initalLineDelimiter);
				}
			}
			
			IAnnotationModel m = createAnnotationModel(element);
			// The watcher starts before this info is registered. Events arriving before then find
			// no info and are dropped.
			FileSynchronizer f = new FileSynchronizer(input);
			f.install();
			
			FileInfo info= new FileInfo(d, m, f);
			// This stamp is the baseline for checkSynchronizationState on the first save.
			info.fModificationStamp = computeModificationStamp(filestore);
			info.fStatus= s;
			info.fEncoding= getPersistedEncoding(element);
			info.fBOM = getBOM(element);
			
			cacheEncodingState(element);
	
			return info;		
		}
		return super.createElementInfo(element);
	}
	
	@Override
	protected void disposeElementInfo(Object element, ElementInfo info) {
		// Stops the file watcher before the inherited cleanup runs.
		if(info instanceof FileInfo) {
			FileInfo fileInfo = (FileInfo) info;
			if(fileInfo.fFileSynchronizer != null)
				fileInfo.fFileSynchronizer.uninstall();
		}
		super.disposeElementInfo(element, info);
	}

	/**
	 * Reloads from disk into a scratch document, so the open document changes only when the text
	 * differs. Reload errors end up in fStatus instead of being thrown.
	 */
	protected void handleElementContentChanged(IURIEditorInput fileEditorInput) {
		
		FileInfo info= (FileInfo) getElementInfo(fileEditorInput);
		if (info == null)
			return;

		IDocument document = createEmptyDocument();
		
		IStatus status= null;
		IFileStore filestore = null;
		
		try {
			filestore = EFS.getStore(fileEditorInput.getURI());
		} catch (CoreException e1) { }
		
		try {
			cacheEncodingState(fileEditorInput);
			setDocumentContent(document, fileEditorInput, info.fEncoding);
		} catch (CoreException x) {
			status= x.getStatus();
		}

		if (!document.get().equals(info.fDocument.get())) {
			fireElementContentAboutToBeReplaced(fileEditorInput);
			// The info is detached as a document listener while the text is replaced, so the
			// reload does not mark the element dirty. addUnchangedElementListeners attaches it
			// again.
			removeUnchangedElementListeners(fileEditorInput, info);
			
			info.fDocument.removeDocumentListener(info);
			info.fDocument.set(document.get());
			info.fCanBeSaved= false;
			info.fModificationStamp = computeModificationStamp(filestore);
			info.fStatus= status;
			
			addUnchangedElementListeners(fileEditorInput, info);
			fireElementContentReplaced(fileEditorInput);
			
		} else {
			removeUnchangedElementListeners(fileEditorInput, info);
			info.fCanBeSaved= false;
			info.fModificationStamp = computeModificationStamp(filestore);
			info.fStatus= status;
			addUnchangedElementListeners(fileEditorInput, info);
			fireElementDirtyStateChanged(fileEditorInput, false);
		}
	}

	/**
	 * Informs about a file being moved. Fires
	 * notification about the file being moved.
	 * Subclasses may reimplement.
	 *
	 * @param fileEditorInput the <code>IURIEditorInput</code> of the moved file.
	 * @param newLocation the new location of the file
	 */
	protected void handleElementMoved(IURIEditorInput fileEditorInput, File newLocation) {
		IFileStore newFileStore;
		try {
			newFileStore = EFS.getStore(newLocation.toURI());
			
			fireElementMoved(fileEditorInput, new FileStoreEditorInput(newFileStore));
		} catch (CoreException e) { }
		
	}

	/**
	 * Informs about a file being deleted. Fires
	 * notification about file to be deleted.
	 * Subclasses may reimplement.
	 *
	 * @param fileEditorInput the <code>IURIEditorInput</code> of the deleted file.
	 */
	protected void handleElementDeleted(IURIEditorInput fileEditorInput) {
		fireElementDeleted(fileEditorInput);
	}
	
	/*
	 * @see org.eclipse.ui.editors.text.FileDocumentProvider#getElementInfo(java.lang.Object)
	 */
	@Override
	protected ElementInfo getElementInfo(Object element) {
		return super.getElementInfo(element);
	}
			
	
	/**
	 * Checks before the underlying file is updated whether 
	 * the given element is in sync with the file system.
	 */
	protected void doValidateState(Object element, Object computationContext) throws CoreException {
		
		// Read-only files get a warning status. Validation continues in the inherited method
		// either way.
		if (element instanceof IURIEditorInput) {
			FileInfo info= (FileInfo) getElementInfo(element);
			if (info != null) {
				IFileStore fileStore = EFS.getStore(((IURIEditorInput)element).getURI());
				File file= fileStore.toLocalFile(EFS.CACHE, getProgressMonitor());
				if (!file.canWrite()) {
					IStatus status= new Status(IStatus.WARNING, "org.eclipse.ui.editors", EditorsUI.STATE_VALIDATION_FAILED, Messages.FileDocumentProvider_warning_fileIsReadonly, null);
					info.fStatus= status;
				}
			}
		}
		super.doValidateState(element, computationContext);
	}
	

	
	/*
			 * @see StorageDocumentProvider#doUpdateStateCache(java.lang.Object)
			 */
			@Override
			protected void doUpdateStateCache(Object element) throws CoreException {
				// The read-only and modifiable flags are only marked stale here. They are
				// recomputed by the next isModifiable or isReadOnly call.
				if (element instanceof IURIEditorInput) {
					FileInfo info= (FileInfo) getElementInfo(element);
					if (info != null)
						info.fUpdateCache = true; // lazy
				}
				super.doUpdateStateCache(element);
			}
	
			/**
			 * Stale flags are refreshed first. If the refresh fails, the previous values are
			 * returned.
			 */
			public boolean isModifiable(Object element) {
				if (element instanceof IURIEditorInput) {
					FileInfo info= (FileInfo) getElementInfo(element);
					if(info != null) {
						
						if(info.fUpdateCache)
							try {
								updateCache((IURIEditorInput) element);
							} catch (CoreException ignore) { }

						return info.fIsModifiable;
					}
				}
				return super.isModifiable(element);
			}
			
			public boolean isReadOnly(Object element) {
				if (element instanceof IURIEditorInput) {
					FileInfo info= (FileInfo) getElementInfo(element);
					if(info != null) {
						
						if(info.fUpdateCache)
							try {
								updateCache((IURIEditorInput) element);
							} catch (CoreException ignore) { }

						return info.fIsReadOnly;
					}
				}
				return super.isReadOnly(element);
			}

			/**
			 * Updates the cache.
			 * 
			 * @param element the element
			 * @throws CoreException in case updating the state cache fails
			 */
			protected void updateCache(IURIEditorInput element) throws CoreException {
				
				FileInfo info= (FileInfo) getElementInfo(element);
				if (info != null) {
					// java.io.File accepts only file: URIs and throws IllegalArgumentException for
					// other schemes.
					File file = new File(element.getURI());
					boolean readOnly = !file.canWrite();
					info.fIsReadOnly= readOnly;
					info.fIsModifiable= !readOnly;
					info.fUpdateCache= false;
				}
			}
			
			
			/*
			 * @see org.eclipse.ui.editors.text.StorageDocumentProvider#doResetDocument(java.lang.Object, org.eclipse.core.runtime.IProgressMonitor)
			 */
			@Override
			protected void doResetDocument(Object element, IProgressMonitor monitor) throws CoreException {
				
				// The encoding, read-only state and byte order mark are re-read before the inherited
				// reset reloads the text, so setDocumentContent sees the current fBOM. Markers are
				// reset afterwards.
				if (element instanceof IURIEditorInput) {
					
					try {
						cacheEncodingState(element);
					} catch (CoreException x) {
						handleCoreException(x, Messages.FilestoreDocumentProvider_resetDocument);
					}
					
				}
				super.doResetDocument(element, monitor);
				
				IAnnotationModel model = getAnnotationModel(element);
				if (model instanceof AbstractMarkerAnnotationModel) {
		            AbstractMarkerAnnotationModel markerModel = (AbstractMarkerAnnotationModel) model;
		            markerModel.resetMarkers();
		        }
			}
	
			
	
			/**
			 * Stores the encoding in the info.
			 *
			 * @param element the element
			 * @throws CoreException in case updating the encoding state cache fails
			 */
			protected void cacheEncodingState(Object element) throws CoreException {
				if(element instanceof IURIEditorInput) {
					IURIEditorInput uriinput = (IURIEditorInput) element;
					URI uri = uriinput.getURI();
					// A null URI leaves the cached state untouched.
					if(uri == null)
						return;
					
					ElementInfo elementInfo = getElementInfo(element);
					File file = new File(uriinput.getURI());
					boolean readOnly = !file.canWrite();

					if (elementInfo instanceof StorageInfo) {
						((StorageInfo) elementInfo).fEncoding = getPersistedEncoding(element);
						((StorageInfo) elementInfo).fIsReadOnly = readOnly;
						((StorageInfo) elementInfo).fIsModifiable = !readOnly;
					}
					if (elementInfo instanceof FileInfo) {
						((FileInfo)elementInfo).fBOM = getBOM(element);
					}
					
				}
			}
			
			/**
			 * Reads the first bytes of this file input element, where a
			 * byte order marker would be.
			 *
			 * @param element the file input element
			 * @return {@link IContentDescription#BOM_UTF_8} if the file starts with it, else <code>null</code>
			 */
			private byte[] getBOM(Object element) {
				// A single read may fill fewer than three bytes, and then no mark is found. Any
				// failure yields null.
				if(element instanceof IURIEditorInput) {
					URI uri = ((IURIEditorInput) element).getURI();
					try {
						IFileStore file = EFS.getStore(uri);
						if(file == null)
							return null;
						
						try (InputStream stream = file.openInputStream(EFS.CACHE, new NullProgressMonitor())) {
							byte[] bom = new byte[IContentDescription.BOM_UTF_8.length];
							stream.read(bom, 0, bom.length);
							return Arrays.equals(bom, IContentDescription.BOM_UTF_8) ? IContentDescription.BOM_UTF_8 : null;
						}
					} catch (Exception ignore) { }
				}

				return null;
			}
}
