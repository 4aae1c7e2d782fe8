/*
 * Callback pair notified when a MenuEventListener is added or removed.
 */
package talvatra;

public interface RefreshListener11 {
    void onAdded(MenuEventListener listener);

    void onRemoved(MenuEventListener listener);
}
