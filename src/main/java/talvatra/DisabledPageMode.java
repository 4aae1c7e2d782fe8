/*
 * Page mode without a page: loading only sets the depth mode to EMPTY, and saving leaves the
 * settings untouched.
 */
package talvatra;

final class DisabledPageMode
        implements PageMode {
    public DisabledPageMode() {
    }

    @Override
    public PanelDescriptor getPage() {
        return null;
    }

    public void loadState(PageSettings settings) {
        settings.setMode(Depth3.EMPTY);
    }

    public void saveState(PageSettings settings) {
        // ignore
    }
}
