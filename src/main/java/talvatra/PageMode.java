package talvatra;

/**
 * Supplies a page, which may be null, and moves state between that page and PageSettings.
 */
public interface PageMode {
    PanelDescriptor getPage();

    void loadState(PageSettings settings);

    void saveState(PageSettings settings);
}
