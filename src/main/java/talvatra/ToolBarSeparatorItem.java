/*
 * Toolbar structure element for a separator, storing only whether it stretches. When visited it
 * calls visitSeparator, toString prints "<-->" or "|", and the flag is saved and loaded under the
 * key "stretching".
 */
package talvatra;

final class ToolBarSeparatorItem implements EventHandler
{
    /**
     * False for blank instances made by create, until they are loaded.
     */
    private boolean stretching;

    static Visitable create()
    {
        return new ToolBarSeparatorItem();
    }

    private ToolBarSeparatorItem()
    {
    }

    public ToolBarSeparatorItem(final boolean stretching) {
        this.stretching = stretching;
    }

    @Override
    public void handle(final ToolBarVisitor visitor) {
        visitor.visitSeparator(this.stretching);
    }

    @Override
    public String toString() {
        return this.stretching ? "<-->" : "|";
    }

    @Override
    public void accept(final ConfigWriter writer)
    {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        writer.setBoolean("stretching", this.stretching);
    }

    @Override
    public void accept(final ConfigReader reader) throws ConfigException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A missing key loads as a fixed separator.
        this.stretching = reader.getBoolean("stretching", false);
    }
}
