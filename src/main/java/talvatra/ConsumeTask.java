package talvatra;

/**
 * On confirmation passes the dialog's current value, possibly null, to the consumer.
 */
class ConsumeTask
extends OptionHandler4 {
    final FileConsumer2 consumer;
    final ValuePicker dialog;

    ConsumeTask(ValuePicker valuePicker, FileConsumer2 consumer) {
        this.dialog = valuePicker;
        this.consumer = consumer;
    }

    @Override
    protected void onAffirm() {
        this.consumer.consume(this.dialog.value);
    }
}
