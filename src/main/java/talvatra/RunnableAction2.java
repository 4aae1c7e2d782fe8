/*
 * Confirmation handler that runs the held Runnable when the dialog is affirmed.
 */
package talvatra;

class RunnableAction2 extends OkCancelHandler {

    final Runnable runnable;
    final CheckOutPage page;


    RunnableAction2(CheckOutPage page, Runnable runnable) {
        this.page = page;
        this.runnable = runnable;
    }

    @Override
    protected void onAffirm() {
        runnable.run();
    }
}
