/*
 * Persisted settings for Mac integration: a flag for the update-plugin link and the last times
 * overlay icons, shell queries and shell commands were used. The touch methods stamp the current
 * wall-clock time in epoch milliseconds. accept(ConfigWriter) writes all four values, and
 * accept(ConfigReader) reads them back, passing each field's current value as the default.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class MacIntegrationSettings implements Visitable {
  /**
   * This static check does not depend on any instance; it is true only on a Mac older than Snow
   * Leopard, as reported by SystemInfo.
   */
  public static boolean isMacUpdatePluginEnabled() {
    return SystemInfo.isMac() && !SystemInfo.isMacSnowLeopardOrLater();
  }
  
  private boolean macUpdatePluginLink = true;

  /**
   * Each timestamp is 0 until it is first touched or read, since long fields start at zero.
   */
  private long lastOverlayIconUsage;
  private long lastShellQueryUsage;
  private long lastShellCommandUsage;

  public boolean isMacUpdatePluginLinkEnabled() {
    return this.macUpdatePluginLink;
  }

  public void setMacUpdatePluginLinkEnabled(boolean enabled) {
    this.macUpdatePluginLink = enabled;
  }

  public long getLastOverlayIconUsage() {
    return this.lastOverlayIconUsage;
  }
  
  public void touchOverlayIconUsage() {
    this.lastOverlayIconUsage = System.currentTimeMillis();
  }
  
  public long getLastShellQueryUsage() {
    return this.lastShellQueryUsage;
  }
  
  public void touchShellQueryUsage() {
    this.lastShellQueryUsage = System.currentTimeMillis();
  }
  
  public long getLastShellCommandUsage() {
    return this.lastShellCommandUsage;
  }

  public void touchShellCommandUsage() {
    this.lastShellCommandUsage = System.currentTimeMillis();
  }
  
  @Override
  public void accept(@NotNull ConfigWriter writer) {
    writer.setBoolean("macUpdatePluginLink", this.macUpdatePluginLink);

    writer.setLong("lastOverlayIconUsage", this.lastOverlayIconUsage);    
    // The shell timestamps are stored under keys containing "Integration", which differ from the
    // field names. Renaming a field must keep its key, or stored values will no longer be read
    // back.
    writer.setLong("lastShellIntegrationQueryUsage", this.lastShellQueryUsage);
    writer.setLong("lastShellIntegrationCommandUsage", this.lastShellCommandUsage);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) throws ConfigException {
    this.macUpdatePluginLink = reader.getBoolean("macUpdatePluginLink", this.macUpdatePluginLink);

    this.lastOverlayIconUsage = reader.getLong("lastOverlayIconUsage", this.lastOverlayIconUsage);
    this.lastShellQueryUsage = reader.getLong("lastShellIntegrationQueryUsage", this.lastShellQueryUsage);
    this.lastShellCommandUsage = reader.getLong("lastShellIntegrationCommandUsage", this.lastShellCommandUsage);
  }
}
