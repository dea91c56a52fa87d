/*
 * A read-only view of a synced item: deletion flag, timestamps, name and version.
 */
package app.crm;

public interface SyncRecord {
    public abstract boolean isDeleted();

    public abstract long getCreated();

    public abstract long getModified();

    public abstract String getName();

    public abstract int getVersion();
}
