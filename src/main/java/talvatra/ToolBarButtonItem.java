/*
 * Toolbar structure element for one action button, holding its ActionId. When visited it calls
 * visitButton, and it saves and loads the id under the key "id". An item made through create has a
 * null id until accept(ConfigReader) sets it.
 */
package talvatra;

final class ToolBarButtonItem implements EventHandler
{
    private ActionId itemId;

    /**
     * Used by ToolBarButtonFactory to make a blank instance for loading.
     */
    static Visitable create()
    {
        return new ToolBarButtonItem();
    }

    private ToolBarButtonItem()
    {
    }

    public ToolBarButtonItem(final ActionId itemId) {
        if (itemId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.itemId = itemId;
    }

    @Override
    public void handle(final ToolBarVisitor visitor) {
        visitor.visitButton(this.itemId);
    }

    @Override
    public String toString() {
        // On a blank item whose id is still null, this throws NullPointerException.
        return this.itemId.toString();
    }

    @Override
    public void accept(final ConfigWriter writer)
    {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.itemId.save("id", writer);
    }

    @Override
    public void accept(final ConfigReader reader) throws MissingValueException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Replaces any existing id with the one loaded from the reader.
        this.itemId = ActionId.load("id", reader);
    }
}
