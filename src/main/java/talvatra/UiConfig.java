/*
 * Persists the popup menus and tool bar layout as an XML document in one file. load parses the
 * file with a type registry whose factory builds instances bound to the same file and registry. On
 * a corrupt or missing file it returns an empty instance instead. Each structure is null until it
 * is loaded or first requested, at which point a getter builds its default from ActionBarManager.
 * applyVersion resets the structures whenever the stored flag differs from an Expirable's state,
 * and save writes all four structures and the flag back to the file.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UiConfig implements Visitable {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.settings");
    @NotNull
    private final File file;
    @NotNull
    private final ObjectCodec registry;
    /**
     * The last seen isExpired state; null until applyVersion runs or a stored value is read.
     */
    @Nullable
    private Boolean version;
    @Nullable
    private MenuStructure directoryPopupMenu;
    @Nullable
    private MenuStructure changeSetPopupMenu;
    @Nullable
    private MenuStructure filePopupMenu;
    @Nullable
    private ToolBarStructure toolBar;

    @NotNull
    public static UiConfig load(@NotNull File file, @NotNull Set affectedSettings) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (affectedSettings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            ObjectCodec registry = createRegistry(file);

            try {
                return (UiConfig) XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(file), registry, XmlDescriptionErrorHandler.getInstance());
            } catch (ConfigException | XmlLookupException e) {
                // Parse and lookup failures go to ExceptionReporter together with
                // affectedSettings, while a missing file is only logged.
                ExceptionReporter.backupCorruptFileAndRecord(e, file, LOG, affectedSettings);
            } catch (FileNotFoundException e) {
                ExceptionReporter.logMissingFile(e, file, LOG);
            }

            // Reached after either failure. The empty instance still saves to the same file, and
            // every structure falls back to its default.
            return new UiConfig(file, registry);
        }
    }

    private UiConfig(@NotNull File file, @NotNull ObjectCodec registry) {
        this.file = file;
        this.registry = registry;
    }

    @NotNull
    public UiConfig createDefaults() {
        // The result shares only the file and codec; menus, tool bar and flag start empty and fall
        // back to defaults on access.
        return new UiConfig(this.file, this.registry);
    }

    /**
     * Each of the four getters follows this pattern: a null field is replaced by the
     * ActionBarManager default on first access and kept afterwards.
     */
    @NotNull
    public MenuStructure getDirectoryPopupMenu() {
        if (this.directoryPopupMenu == null) {
            this.directoryPopupMenu = ActionBarManager.createDirectoryMenu();
        }

        return this.directoryPopupMenu;
    }

    @NotNull
    public MenuStructure getChangeSetPopupMenu() {
        if (this.changeSetPopupMenu == null) {
            this.changeSetPopupMenu = ActionBarManager.createChangeSetMenu();
        }

        return this.changeSetPopupMenu;
    }

    @NotNull
    public MenuStructure getFilePopupMenu() {
        if (this.filePopupMenu == null) {
            this.filePopupMenu = ActionBarManager.createFileMenu();
        }

        return this.filePopupMenu;
    }

    @NotNull
    public ToolBarStructure getToolBar() {
        if (this.toolBar == null) {
            this.toolBar = ActionBarManager.createToolBarModel();
        }

        return this.toolBar;
    }

    @NotNull
    public CloneRunner createStore() {
        CloneRunner store = new CloneRunner(this, this.registry);
        if (store == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return store;
        }
    }

    /**
     * Writes UTF-8 XML under the type name UiConfig. A ConfigException is logged and swallowed, so
     * only I/O errors reach the caller.
     */
    public void save() throws IOException {
        try {
            XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this, "UiConfig", this.registry), this.file, "UTF-8");
        } catch (ConfigException e) {
            Log2.logException(e);
        }

    }

    /**
     * Example: a stored false followed by an expired Expirable clears all four structures and
     * stores true. A second call with the same state keeps them.
     */
    public void applyVersion(@NotNull Expirable expirable) {
        if (expirable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // menus and tool bar fall back to their defaults when the flag changes
            if (this.version == null || this.version != expirable.isExpired()) {
                this.directoryPopupMenu = null;
                this.changeSetPopupMenu = null;
                this.filePopupMenu = null;
                this.toolBar = null;
            }

            this.version = expirable.isExpired();
        }
    }

    private static ObjectCodec createRegistry(File file) {
        TypeRegistry registry = new TypeRegistry();
        // The factory captures this file and registry, so an instance created while reading saves
        // back to the file it came from.
        registry.register("UiConfig", UiConfig.class, () -> {
            return new UiConfig(file, registry);
        });
        MenuStructure.registerTypes(registry);
        ToolBarStructure.registerTypes(registry);
        return registry;
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Calling the getters here means defaults are built and written even for structures
            // that were never touched.
            writer.setNode("directoryPopupMenu", this.getDirectoryPopupMenu());
            writer.setNode("changeSetPopupMenu", this.getChangeSetPopupMenu());
            writer.setNode("filePopupMenu", this.getFilePopupMenu());
            // The tool bar is stored under the key toolBar2 both here and when reading, so the two
            // keys must stay the same.
            writer.setNode("toolBar2", this.getToolBar());
            writer.setBoolean("version", this.version);
        }
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Absent nodes become null and the getters rebuild them as defaults. A missing version
            // stays null, so the next applyVersion resets the structures.
            this.version = reader.getBoolean("version", (Boolean) null);
            this.directoryPopupMenu = (MenuStructure) reader.getNode("directoryPopupMenu", (Visitable) null);
            this.changeSetPopupMenu = (MenuStructure) reader.getNode("changeSetPopupMenu", (Visitable) null);
            this.filePopupMenu = (MenuStructure) reader.getNode("filePopupMenu", (Visitable) null);
            this.toolBar = (ToolBarStructure) reader.getNode("toolBar2", (Visitable) null);
        }
    }
}
