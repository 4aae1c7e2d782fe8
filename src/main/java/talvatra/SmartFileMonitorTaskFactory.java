/*
 * Creates a SmartFileMonitorTask for each dialog displayer, all sharing the one policy given at
 * construction.
 */
package talvatra;

public final class SmartFileMonitorTaskFactory implements AuthenticationPromptFactory {
    private final MasterPasswordPolicy store;

    public SmartFileMonitorTaskFactory(MasterPasswordPolicy masterPasswordPolicy) {
        if (masterPasswordPolicy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.store = masterPasswordPolicy;
    }

    @Override
    public AuthenticationPrompt createPrompt(DialogDisplayer dialogDisplayer) {
        // Each call makes a new task, so each gets its own prompt.
        return new SmartFileMonitorTask(this.store, dialogDisplayer);
    }
}
