/*
 * Base dialog for picking a value, opened in one of two ways. fetch and fetchWithDefault show the
 * dialog empty or prefilled with a default, and hand the confirmed value to a consumer.
 * setValueThen shows it for an existing value and runs a follow-up. Subclasses fill their controls
 * in populate and applyValue, and produce the result in fetchValue. Pressing OK calls fetchValue,
 * and the base OK handling continues only after ValueConsumer stores the value and calls
 * onValueLoaded.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

public abstract class ValuePicker
extends ValidatedDialog {
    /**
     * Package-visible so that ValueConsumer can store the fetched value and ConsumeTask can read
     * it. setValueThen sets it directly.
     */
    Object value;
    private Object pendingValue;

    protected abstract void applyValue(Object value);

    protected abstract void populate();

    protected abstract void fetchValue(Object value, ValueCallback consumer);

    protected ValuePicker(String title, String message, String windowTitle, DialogDisplayer dialogDisplayer) {
        super(268437616, title, message, dialogDisplayer);
        if (dialogDisplayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // The title goes to the message panel; this one ("Add", "Edit", ...) is the shell's.
        this.setTitle(windowTitle);
    }

    @Override
    protected void createContents(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        super.createContents(shell);
        // An existing value takes precedence over a pending default; if both are null, applyValue
        // is not called.
        if (this.value != null) {
            this.applyValue(this.value);
        } else if (this.pendingValue != null) {
            this.applyValue(this.pendingValue);
        }
    }

    @Override
    protected void focusFirstControl() {
        this.populate();
    }

    @Override
    protected void performOk() {
        // The OK action is deferred: onValueLoaded resumes it once fetchValue delivers a
        // value.
        this.fetchValue(this.value, new ValueConsumer(this));
    }

    protected void onValueLoaded() {
        super.performOk();
    }

    /**
     * Same as fetchWithDefault with no default, so the dialog opens without a prefilled value.
     */
    public final void fetch(ValueCallback consumer) {
        this.fetchWithDefault(null, consumer);
    }

    public final void fetchWithDefault(Object object, ValueCallback consumer) {
        this.pendingValue = object;
        this.show(new ConsumeTask(this, consumer));
    }

    /**
     * The value is stored before the dialog is shown, so createContents applies it to the
     * controls.
     */
    public final void setValueThen(Object object, Runnable runnable) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.value = object;
        this.show(new RunTask2(this, runnable));
    }
}
