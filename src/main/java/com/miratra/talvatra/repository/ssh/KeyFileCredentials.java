/*
 * Holds SSH key-file settings: the private key file and a passphrase policy obtained from a
 * provider. The policy is fetched lazily and cached, so the first getCredentials call creates it.
 * Settings are written under the keys "privateKeyFile" and "passphrase", and read back the same
 * way; the current key file is the default when the file entry is missing.
 */
package com.miratra.talvatra.repository.ssh;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.FileMonitorBackend;
import talvatra.FileStatusUtils;
import talvatra.MasterPasswordPolicy;
import talvatra.PasswordPrompt;
import talvatra.SettingsCodec;

public final class KeyFileCredentials implements SshSettings {

  private final FileMonitorBackend provider;
  private File keyFile;
  private MasterPasswordPolicy credentials;

  public KeyFileCredentials(FileMonitorBackend provider) {
    this.provider = provider;
  }

  @Override
  public void setEnabled(boolean enabled) {
    FileStatusUtils.refreshIfNeeded(credentials, enabled);
  }

  @Override
  public boolean isEnabled() {
    // Counts as enabled when the policy is either locked or enabled.
    return getCredentials().isLocked() || getCredentials().isEnabled();
  }

  @Override
  public boolean accepts(PasswordPrompt passwordPrompt) {
    return getCredentials().canChange(passwordPrompt);
  }

  public File getKeyFile() {
    return keyFile;
  }

  public void setKeyFile(File keyFile) {
    this.keyFile = keyFile;
  }

  /**
   * Fetches the store from the provider only while the field is null. If a later load sets the
   * field back to null, the next call fetches a fresh store.
   */
  public MasterPasswordPolicy getCredentials() {
    if (credentials == null) {
      credentials = provider.getStore();
    }
    return credentials;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) {
    SettingsCodec.putFile(writer, "privateKeyFile", getKeyFile());
    provider.storeValue(writer, "passphrase", credentials);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    setKeyFile(SettingsCodec.getFile(reader, "privateKeyFile", getKeyFile()));
    // Replaces any cached policy with whatever the provider loads.
    credentials = provider.loadValue(reader, "passphrase");
  }
}
