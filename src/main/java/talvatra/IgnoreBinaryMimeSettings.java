/*
 * Settings bean that adds an ignore-binary flag, persisted under "ignoreBinaryMIMEType" after the
 * base class's own values.
 */
package talvatra;

public final class IgnoreBinaryMimeSettings extends ConfigSettingsBase {
  private boolean ignoreBinary;

  public boolean isIgnoreBinary() {
    return this.ignoreBinary;
  }

  public void setIgnoreBinary(final boolean ignoreBinary) {
    this.ignoreBinary = ignoreBinary;
  }

  @Override
  public void write(final ConfigWriter writer) throws ConfigException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    super.write(writer);
    writer.setBoolean("ignoreBinaryMIMEType", this.ignoreBinary);
  }

  @Override
  public void read(final ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    super.read(reader);
    // The current value is the default, so a file without this key leaves the flag unchanged
    // (false on a new bean).
    this.ignoreBinary = reader.getBoolean("ignoreBinaryMIMEType", this.ignoreBinary);
  }
}
