package talvatra;

/**
 * Reports and queries whether a prompt target has changed.
 */
interface FileChangeListener {
    void onChanged(PasswordPrompt target, boolean status, Callback4 callback);

    boolean hasChanged(PasswordPrompt target);
}
