/*
 * Backend that supplies a policy store and saves and loads policies by key.
 */
package talvatra;

public interface FileMonitorBackend {
    /**
     * A shared null-object backend that stores nothing and returns NoMasterPassword.
     */
    FileMonitorBackend NONE = new NullFileMonitorBackend();

    MasterPasswordPolicy getStore();

    boolean isStored(PasswordPrompt passwordPrompt);

    void storeValue(ConfigWriter configWriter, String string, MasterPasswordPolicy masterPasswordPolicy);

    MasterPasswordPolicy loadValue(ConfigReader configReader, String string) throws ConfigException;
}
