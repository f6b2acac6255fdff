/* Stand-in for the installation's stored entry, written for this app's callers (ActionRunnable):
   the installation id and its registration status. */
package storage;

public interface StoredEntry {
    String getFid();

    PersistedInstallation.RegistrationStatus getRegistrationStatus();

    default boolean isNotGenerated() {
        return getRegistrationStatus() == PersistedInstallation.RegistrationStatus.NOT_GENERATED;
    }

    default boolean isRegistered() {
        return getRegistrationStatus() == PersistedInstallation.RegistrationStatus.REGISTERED;
    }

    StoredEntryImpl.Builder toBuilder();
}
