/*
 * When the picker dialog is affirmed, runs the given action; the picker's value is not read here.
 */
package talvatra;

class RunTask2
extends OkCancelHandler {
    final Runnable action;
    final ValuePicker dialog;

    RunTask2(ValuePicker valuePicker, Runnable runnable) {
        this.dialog = valuePicker;
        this.action = runnable;
    }

    @Override
    protected void onAffirm() {
        this.action.run();
    }
}
