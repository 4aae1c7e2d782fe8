/*
 * Adapts one TextEditorSettings object to the diff and merge views. It hands out the action
 * settings, syntax highlighting, active colors and path aliases, and it pushes font settings to
 * registered panes. The constructor registers the observer as a SettingsListener with the given
 * CacheHolder. Each settingsChanged call reapplies the current font settings to every pane in
 * registration order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.common.gui.SettingsListener;

import org.eclipse.swt.widgets.Display;

public class SettingsObserver implements MergeSourceProvider, SettingsListener {

    /**
     * Raw list of AnnotationPaneApi panes; a pane added twice receives each update twice, and
     * removeChangeListener drops one entry per call.
     */
    private final List listeners = new ArrayList();
    private final Callbacks context;
    private final TextEditorSettings settings;
    private final PathAliases pathAliases = PathAliases.createDefault();

    public SettingsObserver(Callbacks context, TextEditorSettings settings, CacheHolder registry) {
        this.context = context;
        this.settings = settings;
        registry.register(this);
    }

    @Override
    public Callbacks getCommandSink() {
        return this.context;
    }

    @Override
    public ColorProvider getSource() {
        // getSource and getColorSettings return the same action-settings object under two
        // interfaces.
        return this.settings.getActionSettings();
    }

    @Override
    public TextEditOptions getColorSettings() {
        return this.settings.getActionSettings();
    }

    @Override
    public ResourceCache createResourceCache(Display display) {
        // Each call builds a new cache for that display from the active colors; createContext and
        // createToolkit both come through here, so they never share a cache.
        return ColorScheme.create(this.settings.getActiveColors(), display);
    }

    /**
     * The context for a display is its color cache.
     */
    @Override
    public ContextHandle createContext(Display display) {
        return createResourceCache(display);
    }

    @Override
    public Toolkit createToolkit(Display display) {
        return new DiffViewColors(createResourceCache(display), this.settings.getActiveColors());
    }

    /**
     * The titles of the diff views show paths through the default aliases, the home directory as
     * "~".
     */
    @Override
    public HostSettings getHostSettings() {
        return this.pathAliases;
    }

    @Override
    public HighlightProvider getHighlightProvider() {
        HighlightProvider syntaxSettings = this.settings.getSyntaxSettings();
        if (syntaxSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return syntaxSettings;
    }

    @Override
    public void addChangeListener(AnnotationPaneApi listener) {
        // A new pane gets the current font at once, before any change notification arrives.
        listener.applySettings(this.settings.getFontSettings());
        this.listeners.add(listener);
    }

    @Override
    public void removeChangeListener(AnnotationPaneApi listener) {
        this.listeners.remove(listener);
    }

    @Override
    public SearchSettings getModel() {
        return this.settings.getActionSettings().getModel();
    }

    @Override
    public int getLineCount() {
        return this.settings.getActionSettings().getLineCount();
    }

    @Override
    public void settingsChanged() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((AnnotationPaneApi) it.next()).applySettings(this.settings.getFontSettings());
        }
    }
}
