/*
 * Receives a dialog's outcome: finished, cancelled, or accepted with a callbacks context.
 */
package talvatra;

public interface ActionCallback {
    void onFinished(DialogDisplayer dialogContext);

    void onCancelled();

    void onAccepted(Callbacks context, DialogDisplayer dialogContext);
}
