/*
 * Carries a target and an argument to run later on a handler or executor. Kind 0 closes
 * InstagramFragment's progress dialog and runs a DownloadTask, and 1 reports a scheduled job as
 * finished. Kind 2 hands a provider to a waiting DeferredProvider, 3 adds a provider or its value
 * to a DeferredSet, and 4 delivers an Event to the subscriber held as a map entry's key. run()
 * casts target and argument by kind, so each constructor's pairing is what keeps those casts
 * valid.
 */
package app.download.ui;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import components.DeferredProvider;
import components.DeferredSet;
import components.UninitializedSentinel;
import events.Event;
import events.Subscriber;
import app.download.DownloadTask;
import deferred.DeferredValue;
import deferred.ValueProvider;

import java.util.Map;
import java.util.Set;

/** Runs one of several deferred actions, chosen by the constructor that was used. */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                InstagramFragment instagramFragment = (InstagramFragment) target;
                DownloadTask task = (DownloadTask) argument;
                // Closes the dialog shown by InstagramFragment.startDownload, then runs the task
                // on this same thread, the one the posting handler delivers to.
                instagramFragment.progressDialog.dismiss();
                task.run();
            }
            case 1 -> {
                JobService service = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) argument;
                // false tells the job scheduler that this job does not need to be rescheduled.
                service.jobFinished(params, false);
            }
            case 2 -> {
                DeferredProvider deferredProvider = (DeferredProvider) target;
                ValueProvider provider = (ValueProvider) argument;
                // Once a provider has been set, delegate no longer holds the sentinel, so a repeat
                // call throws here.
                if (deferredProvider.delegate != UninitializedSentinel.VALUE) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DeferredValue.Handler handler;
                // Taking the pending handler and setting delegate happen in one synchronized
                // block; the handler itself is invoked after the lock is released.
                synchronized (deferredProvider) {
                    handler = deferredProvider.handler;
                    deferredProvider.handler = null;
                    deferredProvider.delegate = provider;
                }
                handler.handle(provider);
            }
            case 3 -> {
                DeferredSet deferredSet = (DeferredSet) target;
                ValueProvider provider = (ValueProvider) argument;
                Object value = provider;
                synchronized (deferredSet) {
                    Set set;
                    // Until the values are resolved, the provider itself is kept.
                    if (deferredSet.values == null) {
                        set = deferredSet.providers;
                    } else {
                        set = deferredSet.values;
                        // Once values exist, the provider is resolved at once with get(), while
                        // the lock is still held.
                        value = provider.get();
                    }
                    set.add(value);
                }
            }
            default -> {
                Map.Entry entry = (Map.Entry) target;
                // Only the entry's key is used, as the subscriber; its value is not read here.
                Event event = (Event) argument;
                ((Subscriber) entry.getKey()).handle(event);
            }
        }
    }

    public DispatchTask(JobInfoSchedulerService service, JobParameters params) {
        kind = 1;
        this.target = service;
        this.argument = params;
    }

    public DispatchTask(DeferredSet deferredSet, ValueProvider provider) {
        kind = 3;
        this.target = deferredSet;
        this.argument = provider;
    }

    public DispatchTask(DeferredProvider deferredProvider, ValueProvider provider) {
        kind = 2;
        this.target = deferredProvider;
        this.argument = provider;
    }

    public DispatchTask(Map.Entry entry, Event event) {
        kind = 4;
        this.target = entry;
        this.argument = event;
    }

    public DispatchTask(InstagramFragment instagramFragment, DownloadTask task) {
        kind = 0;
        this.target = instagramFragment;
        this.argument = task;
    }
}
