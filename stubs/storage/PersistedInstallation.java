/* Stand-in for the installation's persisted entry, written for this app's callers: the id and
   status kept in a properties file. */
package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class PersistedInstallation {
    private final File file;

    public PersistedInstallation(File file) {
        this.file = file;
    }

    public enum RegistrationStatus { NOT_GENERATED, UNREGISTERED, PENDING, REGISTERED }

    /** The stored entry; NOT_GENERATED without an id when nothing is stored. */
    public synchronized StoredEntry read() {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Could not read " + file, e);
            }
        }
        String status = properties.getProperty("status", RegistrationStatus.NOT_GENERATED.name());
        return new StoredEntryImpl(properties.getProperty("fid"), RegistrationStatus.valueOf(status));
    }

    /** Reads the entry; an UNREGISTERED one is stored and returned as PENDING (registration under way). */
    public synchronized StoredEntry readAndUpdateStatusToPending() {
        StoredEntry entry = read();
        if (entry.getRegistrationStatus() != RegistrationStatus.UNREGISTERED) {
            return entry;
        }
        return insertOrUpdatePersistedInstallationEntry(entry.toBuilder().setRegistrationStatus(RegistrationStatus.PENDING).build());
    }

    /** Replaces the stored entry (written to a temporary file, then renamed). */
    public synchronized StoredEntry insertOrUpdatePersistedInstallationEntry(StoredEntry entry) {
        Properties properties = new Properties();
        if (entry.getFid() != null) {
            properties.setProperty("fid", entry.getFid());
        }
        properties.setProperty("status", entry.getRegistrationStatus().name());
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
        if (!temp.renameTo(file)) {
            throw new IllegalStateException("Could not replace " + file);
        }
        return entry;
    }
}
