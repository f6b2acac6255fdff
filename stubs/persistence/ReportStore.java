/* Stand-in for the crash reporter's file store, written for this app's callers: three report
   directories under a root, listing and joining their files. */
package persistence;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ReportStore {
    public final File reportsDirectory;
    public final File nativeReportsDirectory;
    public final File priorityReportsDirectory;

    public ReportStore(File root) {
        reportsDirectory = directory(root, "reports");
        nativeReportsDirectory = directory(root, "native-reports");
        priorityReportsDirectory = directory(root, "priority-reports");
    }

    private static File directory(File root, String name) {
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    /** The files in dir that filter accepts; empty when dir can't be listed. */
    public static List<File> listFiles(File dir, FilenameFilter filter) {
        File[] files = dir.listFiles(filter);
        return files == null ? Collections.emptyList() : Arrays.asList(files);
    }

    @SafeVarargs
    public static ArrayList<File> combine(List<File>... lists) {
        ArrayList<File> all = new ArrayList<>();
        for (List<File> list : lists) {
            all.addAll(list);
        }
        return all;
    }
}
