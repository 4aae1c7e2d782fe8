/*
 * Callback told whether the preview now shows content that has changes.
 */
package talvatra;

public interface PreviewStateListener {
    void onStateChanged(boolean hasChanges);
}
