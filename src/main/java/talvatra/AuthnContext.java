/*
 * Hands out password prompts on demand, but once refresh has set the shared flag, load returns
 * null instead of a prompt.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class AuthnContext implements SvnPresenter {
    private final @Nullable SyncFlag flag;

    public AuthnContext(@Nullable SyncFlag flag) {
        this.flag = flag;
    }

    @Override
    public @Nullable PasswordPrompt load(@Nullable DialogDisplayer displayer) {
        // A null flag means load always builds a prompt.
        if (flag != null && flag.isSet()) {
            return null;
        }

        return PasswordDialogs.promptFor(displayer);
    }

    @Override
    public void refresh() {
        if (this.flag != null) {
            this.flag.set();
        }
    }
}
