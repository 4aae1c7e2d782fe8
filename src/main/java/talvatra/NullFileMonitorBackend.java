/*
 * The backend behind FileMonitorBackend.NONE. It reports nothing as stored, writes nothing and
 * always hands back NoMasterPassword.INSTANCE. The null checks still apply, so callers must pass a
 * writer or reader and a key even though they are not used.
 */
package talvatra;

final class NullFileMonitorBackend implements FileMonitorBackend {
    @Override
    public MasterPasswordPolicy getStore() {
        return NoMasterPassword.INSTANCE;
    }

    @Override
    public boolean isStored(PasswordPrompt passwordPrompt) {
        return false;
    }

    @Override
    public void storeValue(ConfigWriter configWriter, String string, MasterPasswordPolicy masterPasswordPolicy) {
        if (configWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (string == null) {
            // Only validates; no value is written for the key.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
    }

    @Override
    public MasterPasswordPolicy loadValue(ConfigReader configReader, String string) {
        if (configReader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (string == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Ignores whatever the reader holds under the key.
        return NoMasterPassword.INSTANCE;
    }
}
