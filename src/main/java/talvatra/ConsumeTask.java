/*
 * When the picker dialog is affirmed, passes the picker's stored value to the consumer callback.
 */
package talvatra;

class ConsumeTask
extends OkCancelHandler {
    final ValueCallback consumer;
    final ValuePicker dialog;

    ConsumeTask(ValuePicker valuePicker, ValueCallback consumer) {
        this.dialog = valuePicker;
        this.consumer = consumer;
    }

    @Override
    protected void onAffirm() {
        this.consumer.consume(this.dialog.value);
    }
}
