package talvatra;

/**
 * Stores the fetched value on the dialog and resumes its OK action.
 */
class ValueConsumer
implements ValueCallback {
    final ValuePicker dialog;

    ValueConsumer(ValuePicker valuePicker) {
        this.dialog = valuePicker;
    }

    @Override
    public void consume(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A value set before loading must be the same instance that fetchValue returns.
        Log2.assertTrue(this.dialog.value == null || object == this.dialog.value);
        this.dialog.value = object;
        this.dialog.onValueLoaded();
    }
}
