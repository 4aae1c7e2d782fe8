/*
 * Rejects the username field of its dialog with a request to enter a username when getValue
 * returns null; any other editor passes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class UsernameValidator implements EditorHandler {
    final UsernameDialog dialog;

    UsernameValidator(UsernameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        if (editor == this.dialog.usernameField && this.dialog.usernameField.getValue() == null) {
            throw new AppException("Please enter a username.");
        }
    }
}
