/*
 * The final accept methods route through write and read, so a subclass that overrides those is
 * still reached through accept.
 */
package talvatra;

/**
 * File compare settings whose subclasses add values of their own: they override
 * {@link #write(ConfigWriter)} and {@link #read(ConfigReader)} and call the super method there,
 * which handles the file comparators.
 */
public abstract class ConfigSettingsBase extends FileCompareSettings2 {
    @Override
    public final void accept(final ConfigWriter configWriter) throws ConfigException {
        write(configWriter);
    }

    @Override
    public final void accept(final ConfigReader configReader) throws ConfigException {
        read(configReader);
    }

    public void write(final ConfigWriter writer) throws ConfigException {
        // Calls FileCompareSettings2's accept directly, not this class's final one, which would
        // loop back into write.
        super.accept(writer);
    }

    public void read(final ConfigReader reader) throws ConfigException {
        super.accept(reader);
    }
}
