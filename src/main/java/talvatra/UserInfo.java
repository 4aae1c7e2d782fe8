/*
 * Holds the user's log start settings and saves and loads them as the "startSettings" config node.
 * getStartSettings creates reset defaults on first use, so it never returns null. Writing stores
 * the field as it is, which is null until it has been accessed or read.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class UserInfo implements Visitable {
    private LogStartSettings startSettings;

    public LogStartSettings getStartSettings() {
        if (startSettings == null) {
            startSettings = new LogStartSettings();
            startSettings.resetType();
        }

        return startSettings;
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        writer.setNode("startSettings", startSettings);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        startSettings = (LogStartSettings) reader.getNode("startSettings", startSettings);
    }
}
