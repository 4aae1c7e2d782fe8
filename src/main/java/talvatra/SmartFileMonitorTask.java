/*
 * An AuthenticationPrompt that reads and stores its password through a MasterPasswordPolicy.
 * Reading checks access with the prompt built from the dialog displayer and throws
 * ProxyAuthException when access is refused. promptThen stores the new password and runs the
 * follow-up either through the policy or at once.
 */
package talvatra;

public final class SmartFileMonitorTask implements AuthenticationPrompt {
    private final MasterPasswordPolicy store;
    private final PasswordPrompt storeId;

    public SmartFileMonitorTask(MasterPasswordPolicy masterPasswordPolicy, DialogDisplayer dialogDisplayer) {
        if (masterPasswordPolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.store = masterPasswordPolicy;
        // The dialog displayer is not null-checked here; it is only passed on to build the prompt.
        this.storeId = PasswordDialogs.promptFor(dialogDisplayer);
    }

    @Override
    public boolean isPromptRequired() {
        // A prompt is needed only while the policy is enabled.
        return this.store.isEnabled();
    }

    @Override
    public boolean isSavePassword() {
        // Always true, whatever the policy's state.
        return true;
    }

    @Override
    public String getPassword() throws ProxyAuthException {
        if (!this.store.canAccess(this.storeId)) {
            throw new ProxyAuthException();
        }
        String password = this.store.getPassword();
        // A null password from an accessible policy is an IllegalStateException, not a null
        // return.
        if (password == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return password;
    }

    @Override
    public void promptThen(String string, Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The normalized value is stored even when string is null.
        this.store.setPassword(StringUtils.normalize(string));
        if (string != null) {
            // With a password, the follow-up goes through the policy, wrapped as an
            // ActivationRunnable; without one it runs directly on this thread.
            this.store.runWithPassword(this.storeId, new ActivationRunnable(this, runnable));
        } else {
            runnable.run();
        }
    }
}
