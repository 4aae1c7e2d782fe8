/*
 * Runnable that, when affirmed, passes its stored dialog page and source entry to the outer
 * action's performMerge.
 */
package talvatra;

class MergeCallback extends AbstractRunnable {
    final MergePage page;
    final AbstractEntry source;
    final MergeTwoSourcesAction outer;

    MergeCallback(MergeTwoSourcesAction _outer, MergePage page, AbstractEntry selection) {
        this.outer = _outer;
        this.page = page;
        this.source = selection;
    }

    @Override
    protected void onAffirm() {
        outer.performMerge(page, source);
    }
}
