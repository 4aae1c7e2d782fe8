/*
 * Hook run by EnablementManager after a control's enabled state has changed.
 */
package talvatra;

public interface EnablementListener {
    void onEnabledChanged();
}
