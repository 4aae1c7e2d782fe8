/*
 * Base class for skins that restyle SWT widgets. skin(Widget) sorts a widget by its concrete type
 * and calls one protected hook per kind; each hook does nothing here, so a subclass overrides only
 * the ones it needs. attach binds a skin to one Display and release unbinds it, while disable sets
 * a flag that subclasses check so they revert their styling instead of applying it. Colors built
 * from RGB ints are cached per skin, owned by it, and all disposed together in release.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

public abstract class AbstractSkin {
    /**
     * Logger for the "theme" category, shared by every subclass; ThemeSkin writes color values it
     * cannot parse here.
     */
    protected static final Logger2 themeLog = Loggers.getLogger("theme");
    /**
     * Maps a packed 0xRRGGBB Integer to the Color that colorFor built from it; release disposes
     * each of these colors and then clears the map.
     */
    private final Map colorCache = new HashMap();
    /**
     * Set by attach and set back to null by release; systemColor dereferences it, so it may only
     * be called between those two calls.
     */
    protected Display display;
    /**
     * True from disable until the next attach or release; the hooks here ignore it, and subclasses
     * check it to undo their styling.
     */
    protected boolean disabled;

    protected AbstractSkin() {
    }

    /**
     * A null display is rejected with IllegalArgumentException before any state changes; otherwise
     * the disabled flag is cleared as well.
     */
    public void attach(Display display) {
        if (display == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.display = display;
        disabled = false;
    }

    /**
     * Only raises the flag; no widget changes until it is skinned again.
     */
    public void disable() {
        disabled = true;
    }

    /**
     * Leaves the skin empty and unbound so it can be attached again; both subclasses here free
     * their own state first and call this last.
     */
    public void release() {
        disabled = false;
        for (Map.Entry<Integer, Color> colorEntry : ((Set<Map.Entry<Integer, Color>>) colorCache.entrySet())) {
            Color color = colorEntry.getValue();
            color.dispose();
        }
        colorCache.clear();
        display = null;
    }

    /**
     * Handles only this one widget, never its children. Items and any widget that is not a Control
     * return at once, and a Control of a type not tested below, such as a ProgressBar, reaches no
     * hook.
     */
    public void skin(Widget widget) {
        if (widget == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if (widget instanceof Item) {
            return;
        }

        if (!(widget instanceof Control)) {
            return;
        }

        Control control = (Control) widget;
        if (control instanceof Composite) {
            Composite composite = (Composite) control;
            // The order matters: CustomTabFolder, TabFolder, Table, Tree, Combo, ToolBar, StyledText
            // and Shell are all Composites, so each must be tested before the generic composite
            // case.
            if (control instanceof CustomTabFolder) {
                CustomTabFolder tabFolder2 = (CustomTabFolder) control;
                // The static type selects the skinComposite(CustomTabFolder) overload here, and by
                // default that overload forwards to skinComposite(Composite).
                skinComposite(tabFolder2);
            } else if (control instanceof TabFolder) {
                TabFolder tabFolder = (TabFolder) control;
                skinTabFolder(tabFolder);
            } else if (control instanceof Table) {
                Table table = (Table) control;
                skinTable(table);
            } else if (control instanceof Tree) {
                Tree tree = (Tree) control;
                skinTree(tree);
            } else if (control instanceof Combo) {
                Combo combo = (Combo) control;
                skinCombo(combo);
            } else if (control instanceof ToolBar) {
                ToolBar toolBar = (ToolBar) control;
                skinToolBar(toolBar);
            } else if (control instanceof StyledText) {
                StyledText styledText = (StyledText) control;
                skinStyledText(styledText);
            } else if (control instanceof Shell) {
                Shell shell = (Shell) control;
                skinShell(shell);
            } else {
                skinComposite(composite);
            }
        } else if (control instanceof Button) {
            Button button = (Button) control;
            skinButton(button);
        } else if (control instanceof Label) {
            Label label = (Label) control;
            skinLabel(label);
        } else if (control instanceof Text) {
            Text text = (Text) control;
            skinText(text);
        } else if (control instanceof Sash) {
            Sash sash = (Sash) control;
            skinSash(sash);
        } else if (control instanceof Link) {
            Link link = (Link) control;
            skinLink(link);
        } else if (control instanceof Scale) {
            Scale scale = (Scale) control;
            skinScale(scale);
        }
    }

    /**
     * This hook and skinTabFolder forward to skinComposite(Composite), so a subclass that
     * overrides only that method also styles both kinds of tab folder.
     */
    protected void skinComposite(CustomTabFolder control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinComposite((Composite) control);
    }

    protected void skinTabFolder(TabFolder control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinComposite((Composite) control);
    }

    /**
     * This hook and the ones that follow only reject null; override one to style that kind of
     * control.
     */
    protected void skinTable(Table control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinTree(Tree control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinCombo(Combo control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinToolBar(ToolBar control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinStyledText(StyledText control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinShell(Shell control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinComposite(Composite control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinLabel(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinText(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinButton(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinSash(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinLink(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    protected void skinScale(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    /**
     * Returns one shared Color for each packed RGB value and creates it on the first request. For
     * example, 0x336699 becomes red 0x33 (51), green 0x66 (102) and blue 0x99 (153). Bits above
     * the low 24 are masked out of the channels but still form part of the cache key. The skin
     * owns the result, so callers must not dispose it.
     */
    protected Color colorFor(int rgb) {
        Integer key = new Integer(rgb);
        Color color = (Color) colorCache.get(key);
        if (color == null) {
            color = new Color(display, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
            colorCache.put(key, color);
        }
        return color;
    }

    /**
     * System colors belong to the display, so they are neither cached nor disposed by release.
     */
    protected Color systemColor(int id) {
        return display.getSystemColor(id);
    }
}
