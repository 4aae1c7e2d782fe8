/*
 * Callback with no arguments that ChangeNotifier2.fireChanged invokes on each registered listener.
 */
package talvatra;

public interface ChangeListener6 {
    void onChanged();
}
