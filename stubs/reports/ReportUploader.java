/* Stand-in for the crash reporter's uploader, written for this app's callers (MultiTaskRunner
   kind 8 deletes a sent session's files from fileStore). */
package reports;

import persistence.ReportStore;

public final class ReportUploader {
    public final ReportStore fileStore;

    public ReportUploader(ReportStore fileStore) {
        this.fileStore = fileStore;
    }
}
