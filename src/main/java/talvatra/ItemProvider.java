/*
 * Supplies the observable item list behind an ActionPanel, and loads or applies single items on
 * its behalf.
 */
package talvatra;

interface ItemProvider {
    public ObservableList getItems();

    public void loadItem(ActionPanel panel, Object item, ValueCallback consumer);

    public void applyItem(Object item, ActionPanel panel, Runnable callback);
}
