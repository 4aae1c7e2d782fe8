/*
 * Tracks and reports changes for a PasswordPrompt target.
 */
package talvatra;

interface FileChangeListener {
    void onChanged(PasswordPrompt target, boolean status, ConfirmationCallback callback);

    boolean hasChanged(PasswordPrompt target);
}
