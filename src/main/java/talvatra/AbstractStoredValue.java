/*
 * Provides stored values with a FileMonitorBackend that they must be given and that does their
 * saving and loading. The save and load methods pass the writer or reader, key and policy straight
 * to that backend. valueOrDefault fills in the backend's own store when the caller has no policy.
 */
package talvatra;

public abstract class AbstractStoredValue implements Visitable {
    /**
     * Set once in the constructor and never null, so every delegating method below can call it
     * without checks.
     */
    private final FileMonitorBackend backend;

    protected AbstractStoredValue(FileMonitorBackend fileMonitorBackend) {
        if (fileMonitorBackend == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.backend = fileMonitorBackend;
    }

    /**
     * Final so subclasses cannot get around the backend; the backend decides what is written under
     * the key.
     */
    protected final void save(ConfigWriter configWriter, String string, MasterPasswordPolicy masterPasswordPolicy) {
        this.backend.storeValue(configWriter, string, masterPasswordPolicy);
    }

    protected final MasterPasswordPolicy load(ConfigReader configReader, String string) throws ConfigException {
        return this.backend.loadValue(configReader, string);
    }

    /**
     * Returns the given policy if it is not null, otherwise the backend's store; if both are null
     * it throws IllegalStateException rather than returning null.
     */
    protected final MasterPasswordPolicy valueOrDefault(MasterPasswordPolicy masterPasswordPolicy) {
        MasterPasswordPolicy masterPasswordPolicy2 = masterPasswordPolicy;
        if (masterPasswordPolicy2 == null) {
            masterPasswordPolicy2 = this.backend.getStore();
        }
        MasterPasswordPolicy masterPasswordPolicy3 = masterPasswordPolicy2;
        if (masterPasswordPolicy3 == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return masterPasswordPolicy3;
    }
}
