/*
 * Answers the directory question asked by GraphLoadCallback: OK sends a URL-less result with flag
 * false, cancel sends one with flag true.
 */
package talvatra;

class GraphConfirmCallback extends OptionCallbackAdapter {
    final GraphLoadCallback owner;

    GraphConfirmCallback(GraphLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    protected void onOk() {
        owner.consumer.consume(new AuthnResult(null, false));
    }

    @Override
    protected void onCancel() {
        owner.consumer.consume(new AuthnResult(null, true));
    }
}
