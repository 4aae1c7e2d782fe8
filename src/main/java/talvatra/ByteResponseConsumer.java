/*
 * Takes the value from the generic consume callback as a byte array, stores it as the wizard's
 * data and then runs the supplied callback; a null value is rejected before anything is stored.
 */
package talvatra;

class ByteResponseConsumer implements ValueCallback {
    final Runnable callback;
    final LicensePage owner;

    ByteResponseConsumer(LicensePage owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void handleBytes(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            ((TagBranchLayoutPage) this.owner.getWizard()).setData(bytes);
            this.callback.run();
        }
    }

    @Override
    public void consume(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        this.handleBytes((byte[]) value);
    }
}
