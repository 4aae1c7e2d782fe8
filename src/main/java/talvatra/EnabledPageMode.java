/*
 * Page mode without a page: loading sets the depth to INFINITY and turns auto-commit on; saving
 * changes nothing.
 */
package talvatra;

final class EnabledPageMode implements PageMode {
    public EnabledPageMode() {
    }

    @Override
    public PanelDescriptor getPage() {
        return null;
    }

    public void loadState(PageSettings settings) {
        settings.setMode(Depth3.INFINITY);
        settings.setAutoCommit(true);
    }

    public void saveState(PageSettings settings) {
        // ignore
    }
}
