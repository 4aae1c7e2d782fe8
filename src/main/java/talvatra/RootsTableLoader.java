/*
 * A dispose callback whose run refreshes the warning of the roots page it was given. It holds that
 * page and nothing else.
 */
package talvatra;

/**
 * Updates the roots page's warning and check box whenever the roots table changes.
 */
class RootsTableLoader implements DisposeCallback {
    final RootsPage page;

    RootsTableLoader(RootsPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.updateWarning();
    }
}
