/*
 * On confirmation, refreshes the commit options through the page's context and hides the skip
 * link.
 */
package talvatra;

class SkipConfirmAction extends OkCancelHandler {
    final SkipLinkListener listener;

    SkipConfirmAction(SkipLinkListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAffirm() {
        listener.page.context.getOptions2().refresh();
        listener.link.setVisible(false);
    }
}
