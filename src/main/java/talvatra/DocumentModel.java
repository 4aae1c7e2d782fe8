/*
 * Holds a diff view's compare settings as observable properties plus a nested
 * TextComponentViewSettings node, and moves them between the config and a view. Registering with a
 * TypeRegistry lets the config create the model and its nested settings by type name. The
 * ConfigWriter and ConfigReader visits store and restore the four entries, and the ViewControl
 * visit pushes the derived ViewSettings into a view.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The compare settings of a diff view: whether whitespace and case are ignored, whether the panes
 * scroll together, and the text view settings. Stored in the config.
 */
public final class DocumentModel implements Visitable, Callback2 {
    /**
     * Whitespace and case start off and scrolling starts on; these values hold until a config read
     * changes them.
     */
    private final BooleanProperty ignoreWhitespace = new BooleanProperty(false);
    private final BooleanProperty ignoreCase = new BooleanProperty(false);
    private final BooleanProperty syncScrolling = new BooleanProperty(true);
    private TextComponentViewSettings textComponentViewSettings = new TextComponentViewSettings();

    public static void registerTypes(@NotNull TypeRegistry registry) {
        // The nested settings type is registered as well, because the model's config node contains
        // one.
        TextComponentViewSettings.registerSettings(registry);
        registry.register("DocumentModel", DocumentModel.class, DocumentModel::new);
    }

    /**
     * Does exactly the same registration as registerTypes.
     */
    public static void register(@NotNull TypeRegistry registry) {
        registerTypes(registry);
    }

    /**
     * A runner over the given settings with a registry limited to the types they hold.
     */
    public static @NotNull CloneRunner createCloneRunner(@NotNull DocumentModel model) {
        TypeRegistry registry = new TypeRegistry();
        registerTypes(registry);
        return new CloneRunner(model, registry);
    }

    /**
     * Returns the same object as getIgnoreWhitespace; getCaseProperty and getIgnoreCase share one
     * object in the same way.
     */
    public @NotNull BooleanProperty getWhitespaceProperty() {
        return ignoreWhitespace;
    }

    public @NotNull BooleanProperty getCaseProperty() {
        return ignoreCase;
    }

    public @NotNull BooleanProperty getScrollProperty() {
        return syncScrolling;
    }

    public @NotNull BooleanProperty getIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    public @NotNull BooleanProperty getIgnoreCase() {
        return ignoreCase;
    }

    public @NotNull TextComponentViewSettings getTextComponentViewSettings() {
        return textComponentViewSettings;
    }

    /**
     * The options a comparison runs with; the current line and word mode keep their defaults.
     */
    public @NotNull ViewSettings getViewSettings() {
        // Only the two ignore flags come from this model. The other two arguments are read from
        // ViewSettings.DEFAULT, and syncScrolling has no part in the result.
        return new ViewSettings(ignoreWhitespace.getValue(), ignoreCase.getValue(),
                ViewSettings.DEFAULT.isShowCurrentLine(), ViewSettings.DEFAULT.getColorScheme());
    }

    /**
     * Applies the comparison options to a view, which then recomputes its differences.
     */
    @Override
    public void accept(ViewControl view) {
        view.setViewMode(getViewSettings());
    }

    @Override
    public void accept(ConfigWriter writer) throws ConfigException {
        writer.setBoolean("ignoreWhitespace", ignoreWhitespace.getValue());
        writer.setBoolean("ignoreCase", ignoreCase.getValue());
        writer.setBoolean("syncScrolling", syncScrolling.getValue());
        writer.setNode("textComponentViewSettings", textComponentViewSettings);
    }

    @Override
    public void accept(ConfigReader reader) throws ConfigException {
        // Each read falls back to the current value, so a config that lacks a key leaves that
        // setting unchanged.
        ignoreWhitespace.setValue(reader.getBoolean("ignoreWhitespace", ignoreWhitespace.getValue()));
        ignoreCase.setValue(reader.getBoolean("ignoreCase", ignoreCase.getValue()));
        syncScrolling.setValue(reader.getBoolean("syncScrolling", syncScrolling.getValue()));
        // The nested settings object is replaced only when the config holds one; otherwise the
        // existing instance is kept.
        TextComponentViewSettings settings = (TextComponentViewSettings) reader.getNode("textComponentViewSettings", null);
        if (settings != null) {
            textComponentViewSettings = settings;
        }
    }
}
