package com.dalrono.source.editor;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches one file through a WatchService on its folder, on a background thread, and reports a
 * modification or a deletion of that file to its listeners. A file replaced under the same name
 * counts as modified. stop() then start() resumes watching.
 */
public class FileWatcher {

	public interface IFileChangeListener {

		void onModified(WatchEvent<?> event);

		void onDeleted(WatchEvent<?> event);
	}

	private final Path file;
	private final CopyOnWriteArrayList<IFileChangeListener> listeners = new CopyOnWriteArrayList<IFileChangeListener>();
	private WatchService service;
	private Thread thread;

	/**
	 * The folder is registered here, so a file whose folder cannot be watched fails at once.
	 */
	public FileWatcher(Path file) throws IOException {
		this.file = file.toAbsolutePath();
		service = register();
	}

	private WatchService register() throws IOException {
		WatchService watchService = file.getFileSystem().newWatchService();
		try {
			file.getParent().register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
					StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
		} catch (IOException e) {
			watchService.close();
			throw e;
		}
		return watchService;
	}

	public void addFileChangeListener(IFileChangeListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeFileChangeListener(IFileChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts the background thread. Does nothing while one is running or the folder is gone.
	 */
	public synchronized void start() {
		if (thread != null)
			return;
		if (service == null) {
			try {
				service = register();
			} catch (IOException e) {
				return;
			}
		}
		WatchService watchService = service;
		thread = new Thread(() -> watch(watchService), "FileWatcher " + file); //$NON-NLS-1$
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Closes the watch service, which ends the background thread.
	 */
	public synchronized void stop() {
		if (service == null)
			return;
		try {
			service.close();
		} catch (IOException ignore) { }
		service = null;
		thread = null;
	}

	private void watch(WatchService watchService) {
		try {
			while (true) {
				WatchKey key = watchService.take();
				for (WatchEvent<?> event : key.pollEvents()) {
					if (!file.getFileName().equals(event.context()))
						continue;
					for (IFileChangeListener listener : listeners) {
						if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE)
							listener.onDeleted(event);
						else
							listener.onModified(event);
					}
				}
				key.reset();
			}
		} catch (ClosedWatchServiceException | InterruptedException e) {
			// stopped
		}
	}
}
