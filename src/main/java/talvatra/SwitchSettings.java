/*
 * Keeps the last switch sources as a list of SwitchLastSource entries and copies that list to or
 * from the config under "lastSources".
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Persisted switch settings: the sources last switched to, newest first.
 */
public final class SwitchSettings implements Visitable {
    /**
     * Starts empty; only accept(ConfigReader) fills it, and nothing here limits its length.
     */
    @NotNull
    private final List<SwitchLastSource> lastSources = new ArrayList<>();

    @Override
    public void accept(@NotNull ConfigWriter configWriter) throws ConfigException {
        configWriter.setCollectionElements("lastSources", this.lastSources);
    }

    @Override
    public void accept(@NotNull ConfigReader configReader) throws ConfigException {
        // Reads into the list in place, since the field is final.
        configReader.getCollectionStrict("lastSources", this.lastSources);
    }
}
