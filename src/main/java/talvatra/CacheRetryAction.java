/*
 * Confirmation handler: affirming the prompt makes the cache dialog start its apply load.
 */
package talvatra;

class CacheRetryAction extends OkCancelHandler {
    final CacheDialog dialog;

    CacheRetryAction(CacheDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onAffirm() {
        this.dialog.startLoading();
    }
}
