/*
 * Argument-free callback that ChangesPreview runs when shown content is refreshed.
 */
package talvatra;

public interface ReloadCallback {
    void run();
}
