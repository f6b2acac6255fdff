/*
 * Runnable that carries one of two unrelated jobs, picked by kind from the constructor used, with
 * the inputs held in four Object fields. Kind 0 copies a downloaded video to a target path on a
 * worker thread, asks the media scanner to index the copy, and posts a UiUpdateTask to the given
 * handler to report success with action 2 or failure with action 3. Kind 1 looks up the transport
 * backend named by an event context, decorates the event, runs a PersistTask under the scheduler's
 * guard and reports the outcome to a callback.
 */
package app.download.ui;

import android.media.MediaScannerConnection;
import android.os.Handler;

import backends.Backend;
import app.download.PairedCallback;
import files.FileUtils;
import runtime.Event;
import runtime.EventContext;
import scheduler.EventScheduler;
import scheduler.PersistTask;

import java.io.File;
import java.io.IOException;

public final class FileCopyTask implements Runnable {
    // Selects which of the bundled tasks this instance performs
    public final int kind;
    /**
     * Each constructor fixes what these slots hold for its kind, and run casts them back using the
     * same mapping.
     */
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final void run() {
        IllegalArgumentException error = null;
        switch (kind) {
            case 0: {
                DownloadsFragment fragment = (DownloadsFragment) this.owner;
                File sourceFile = (File) this.first;
                File targetFile = (File) this.second;
                Handler handler = (Handler) this.third;

                try {
                    FileUtils.copy(sourceFile, targetFile);
                    String[] paths = new String[]{targetFile.getAbsolutePath()};
                    // The scan is started but not waited on; the success toast is posted as soon
                    // as the copy returns, possibly before indexing ends.
                    MediaScannerConnection.scanFile(fragment.context, paths, null, NoOpScanListener.INSTANCE);
                } catch (IOException exception) {
                    exception.printStackTrace();
                    // The user is told that the copy failed.
                    handler.post(new UiUpdateTask(fragment, 3));
                    return;
                }

                handler.post(new UiUpdateTask(fragment, 2));
                return;
            }
            default: {
                EventScheduler scheduler = (EventScheduler) this.owner;
                EventContext transportContext = (EventContext) this.first;
                PairedCallback callback = (PairedCallback) this.second;
                Event event = (Event) this.third;

                try {
                    Backend backend = scheduler.backendRegistry.get(transportContext.getBackendName());
                    // An unregistered backend is not thrown; the error is logged and later passed
                    // to the callback as an ordinary result.
                    if (backend == null) {
                        String message = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                        EventScheduler.LOGGER.warning(message);
                        error = new IllegalArgumentException(message);
                    } else {
                        Event decoratedEvent = backend.decorate(event);
                        scheduler.guard.runCritical(new PersistTask(scheduler, transportContext, decoratedEvent));
                    }
                    // Receives null when the backend was found and the guarded persist returned
                    // without throwing.
                    callback.onComplete(error);
                } catch (Exception exception) {
                    EventScheduler.LOGGER.warning("Error scheduling event " + exception.getMessage());
                    callback.onComplete(exception);
                }
                return;
            }
        }
    }

    public FileCopyTask(DownloadsFragment fragment, File sourceFile, File targetFile, Handler handler) {
        this.kind = 0;
        this.owner = fragment;
        this.first = sourceFile;
        this.second = targetFile;
        this.third = handler;
    }

    public FileCopyTask(EventScheduler scheduler, EventContext transportContext, PairedCallback callback, Event event) {
        this.kind = 1;
        this.owner = scheduler;
        this.first = transportContext;
        this.second = callback;
        this.third = event;
    }
}
