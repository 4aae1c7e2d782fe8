/*
 * Holds SSH password settings as a policy from a provider, fetched lazily on the first
 * getCredentials call and cached. It reports itself enabled when the policy is locked or enabled,
 * and persists the policy under the single key "password".
 */
package com.miratra.talvatra.repository.ssh;

import org.jetbrains.annotations.NotNull;

import talvatra.ConfigException;
import talvatra.ConfigReader;
import talvatra.ConfigWriter;
import talvatra.FileMonitorBackend;
import talvatra.FileStatusUtils;
import talvatra.MasterPasswordPolicy;
import talvatra.PasswordPrompt;

public final class PasswordCredentials implements SshSettings {

  private final FileMonitorBackend provider;
  private MasterPasswordPolicy credentials;

  public PasswordCredentials(FileMonitorBackend provider) {
    this.provider = provider;
  }

  @Override
  public void setEnabled(boolean enabled) {
    FileStatusUtils.refreshIfNeeded(credentials, enabled);
  }

  @Override
  public boolean isEnabled() {
    return getCredentials().isLocked() || getCredentials().isEnabled();
  }

  @Override
  public boolean accepts(PasswordPrompt passwordPrompt) {
    return getCredentials().canChange(passwordPrompt);
  }

  /**
   * Fetches the store from the provider only while the field is null, then returns the cached
   * instance.
   */
  public MasterPasswordPolicy getCredentials() {
    if (credentials == null) {
      credentials = provider.getStore();
    }
    return credentials;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) {
    provider.storeValue(writer, "password", credentials);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    // Replaces the cached policy; if the load yields null, the next getCredentials call fetches a
    // fresh store.
    credentials = provider.loadValue(reader, "password");
  }
}
