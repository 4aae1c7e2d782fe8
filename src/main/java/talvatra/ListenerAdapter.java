/*
 * Forwards each of the six UpdateListener callbacks unchanged to the wrapped listener, including
 * the boolean result of onTimestamp. A subclass overrides one callback to alter its arguments or
 * to skip the super call, and every other callback keeps passing through. The wrapped listener
 * therefore sees exactly what the adapter lets through.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Passes every update notification on to the given listener; extend it to change or drop single
 * notifications.
 */
public class ListenerAdapter implements UpdateListener {
    @NotNull
    private final UpdateListener listener;

    public ListenerAdapter(@NotNull UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTimestamp(@NotNull String mode, Date now) {
        // The wrapped listener's answer is returned as it is, so the adapter never changes what
        // the caller gets back.
        return listener.onTimestamp(mode, now);
    }

    @Override
    public void onNumber(@NotNull String name, int installedNumber) {
        listener.onNumber(name, installedNumber);
    }

    @Override
    public void onVersionRange(@NotNull String name, int sourceBuild, int targetBuild) {
        listener.onVersionRange(name, sourceBuild, targetBuild);
    }

    @Override
    public void onInstall(@NotNull String name, @NotNull String version, int build, boolean success) {
        listener.onInstall(name, version, build, success);
    }

    @Override
    public void onError(@NotNull UpdateFailure error, String message, String details) {
        listener.onError(error, message, details);
    }

    @Override
    public void onOpen(@NotNull String version, @NotNull String major, int buildNumber) {
        listener.onOpen(version, major, buildNumber);
    }
}
