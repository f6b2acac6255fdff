/* Stand-in for the installation's stored entry value and its builder, written for this app's
   callers (ActionRunnable sets fid and status, then builds). */
package storage;

public final class StoredEntryImpl implements StoredEntry {
    private final String fid;
    private final PersistedInstallation.RegistrationStatus status;

    public StoredEntryImpl(String fid, PersistedInstallation.RegistrationStatus status) {
        this.fid = fid;
        this.status = status;
    }

    @Override
    public String getFid() {
        return fid;
    }

    @Override
    public PersistedInstallation.RegistrationStatus getRegistrationStatus() {
        return status;
    }

    @Override
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.fid = fid;
        return builder.setRegistrationStatus(status);
    }

    public static final class Builder {
        public String fid;
        private PersistedInstallation.RegistrationStatus status = PersistedInstallation.RegistrationStatus.NOT_GENERATED;

        public Builder setRegistrationStatus(PersistedInstallation.RegistrationStatus status) {
            this.status = status;
            return this;
        }

        public StoredEntry build() {
            return new StoredEntryImpl(fid, status);
        }
    }
}
