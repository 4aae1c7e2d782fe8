/*
 * TrayIcon that does nothing, used when no tray or task bar item is available. setClickAction
 * still rejects null, so callers meet the same argument check as in TaskBarHandle.
 */
package talvatra;

final class NoopTrayHandle implements TrayIcon {
    @Override
    public void setClickAction(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void setAttention(boolean attention) {
    }

    @Override
    public void setTooltip(String text) {
    }

    @Override
    public void dispose() {
    }
}
