/*
 * Skin that colors every kind of control from string entries it fetches through a Converter, or
 * from a Properties table. Each hook picks a base key such as "table" or "checkbox".
 * skinForeground and skinBackground then look up that key plus ".foreground" or ".background",
 * first with the control's skin class appended after '#', and apply the parsed color. Every lookup
 * tries a platform-suffixed key before the plain one and follows one level of indirection. While
 * attached, the skin also registers itself with SkinUtil as the display's color theme, which
 * getColor serves.
 */
package talvatra;

import java.util.Objects;
import java.util.Properties;

import com.miratra.app.gui.SelectionColors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;

public final class ThemeSkin extends AbstractSkin implements ColorLookup {

    /**
     * Turns a key into a value string or null; every lookup goes through it, including the second,
     * indirect step.
     */
    private final Converter converter;
    /**
     * One of "_osx", "_win" or "_linux", fixed when the skin is built.
     */
    private final String platformSuffix;

    public ThemeSkin(final Properties properties) {
        this(key -> {
            // The null check runs inside the lambda, so a null Properties is rejected only at the
            // first lookup, not at construction.
            if (properties == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            return properties.getProperty((String) key);
        });
    }

    public ThemeSkin(Converter converter) {
        if (converter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.converter = converter;

        // On Windows, for example, "table.background" is first tried as "table.background_win".
        platformSuffix = '_' + (SystemInfo.isMac() ? "osx" : SystemInfo.isWindows() ? "win" : "linux");
    }

    @Override
    public void attach(Display display) {
        if (display == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        super.attach(display);

        // The theme stays registered until release removes it.
        SkinUtil.setColorTheme(display, this);
    }

    @Override
    public void release() {
        // This must come before super.release, which sets display to null.
        SkinUtil.setColorTheme(display, null);

        super.release();
    }

    @Override
    protected void skinComposite(CustomTabFolder composite) {
        if (composite == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // The tab folder first gets ordinary "composite" colors, and the "qTabFolder" tab colors
        // are applied on top of them.
        skinAs(composite, "composite");
        // When disabled, the tab colors are reset to null as well as the composite colors that
        // skinAs restored.
        if (disabled) {
            composite.setTabForeground((Color) null);
            composite.setTabBackground((Color) null);
            return;
        }

        String skinClass = SkinUtil.getSkinClass(composite);
        // The nearest parent that is not a TabFolder supplies the color used for "inherit". A null
        // result leaves that tab color unchanged.
        Color color = resolveColor("qTabFolder.foreground", skinClass, nonTabParent(composite).getForeground());
        if (color != null) {
            composite.setTabForeground(color);
        }

        color = resolveColor("qTabFolder.background", skinClass, nonTabParent(composite).getBackground());
        if (color != null) {
            composite.setTabBackground(color);
        }
    }

    @Override
    protected void skinTabFolder(TabFolder control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "tabFolder");
    }

    @Override
    protected void skinTable(Table control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "table");
    }

    @Override
    protected void skinTree(Tree control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "tree");
    }

    @Override
    protected void skinCombo(Combo control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "combo");
    }

    @Override
    protected void skinToolBar(ToolBar control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "toolBar");
    }

    @Override
    protected void skinStyledText(StyledText control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "styledText");

        // Controls of this class get normal colors but no focus-dependent selection colors.
        if (Objects.equals(SkinUtil.getSkinClass(control), "no-selection")) {
            return;
        }

        Listener listener = SkinUtil.getThemeListener(control);
        // When disabled, the stored focus listener is removed and forgotten, so a later attach
        // installs a fresh one.
        if (disabled) {
            if (listener != null) {
                control.removeListener(SWT.FocusIn, listener);
                control.removeListener(SWT.FocusOut, listener);
                SkinUtil.setThemeListener(control, null);
            }
            return;
        }

        // The stored listener stops a second pair of focus listeners from being added when the
        // same control is reskinned.
        if (listener == null) {
            // selection colors depend on whether the text has the focus
            listener = event -> {
                if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
                if (event.type == SWT.FocusIn) {
                    updateSelection(control, true);
                } else if (event.type == SWT.FocusOut) {
                    updateSelection(control, false);
                }
            };
            control.addListener(SWT.FocusIn, listener);
            control.addListener(SWT.FocusOut, listener);
            SkinUtil.setThemeListener(control, listener);
        }
        // Applies the colors for the current focus state right away, since no focus event may
        // follow.
        updateSelection(control, control.isFocusControl());
    }

    @Override
    protected void skinComposite(Composite control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "composite");
    }

    @Override
    protected void skinShell(Shell control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "shell");
    }

    @Override
    protected void skinText(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "text");
    }

    @Override
    protected void skinButton(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        String type;
        // The style bits choose the key. SWT.CHECK wins over SWT.RADIO, and any other button, such
        // as a push or toggle button, uses "button".
        int style = control.getStyle();
        if ((style & SWT.CHECK) != 0) {
            type = "checkbox";
        } else if ((style & SWT.RADIO) != 0) {
            type = "radiobutton";
        } else {
            type = "button";
        }
        skinAs(control, type);
    }

    @Override
    protected void skinSash(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "sash");
    }

    @Override
    protected void skinLink(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "link");
    }

    @Override
    protected void skinLabel(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "label");
    }

    @Override
    protected void skinScale(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        skinAs(control, "scale");
    }

    @Override
    public Color getColor(String key) {
        String value = lookup(key);
        return value != null ? parseColor(value, null) : null;
    }

    private void updateSelection(StyledText control, boolean focus) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // SelectionColors picks the key for a focused or unfocused selection; a missing entry
        // passes null to the setter.
        control.setSelectionBackground(getColor(SelectionColors.selectionBackgroundKey(focus)));
        control.setSelectionForeground(getColor(SelectionColors.selectionForegroundKey(focus)));
    }

    private void skinAs(Control control, String baseKey) {
        // The skin class is read once here, so the foreground and background passes resolve
        // against the same class.
        skinWithState(control, baseKey, SkinUtil.getSkinClass(control));
    }

    private void skinWithState(Control control, String baseKey, String skinClassKey) {
        skinForeground(control, baseKey, skinClassKey);
        skinBackground(control, baseKey, skinClassKey);
    }

    private void skinBackground(Control control, String baseKey, String skinClassKey) {
        // A disabled skin restores the background SkinUtil saved instead of resolving a new one.
        if (disabled) {
            SkinUtil.restoreBackground(control);
            return;
        }

        // Skin class "own" means the control keeps its own colors: nothing is set or restored.
        if (Objects.equals(skinClassKey, "own")) {
            return;
        }

        Composite parent = nonTabParent(control);
        // The parent's current background, skipping TabFolders, is what "inherit" resolves to. A
        // control with no parent falls back to the system widget background.
        Color requested = parent != null ? parent.getBackground() : systemColor(SWT.COLOR_WIDGET_BACKGROUND);
        Color color = resolveColor(baseKey + ".background", skinClassKey, requested);
        // Null means no usable entry, so the control keeps its current background.
        if (color != null) {
            SkinUtil.setBackgroundSaved(color, control);
        }
    }

    private void skinForeground(Control control, String baseKey, String skinClassKey) {
        if (disabled) {
            SkinUtil.restoreForeground(control);
            return;
        }

        if (Objects.equals(skinClassKey, "own")) {
            return;
        }

        Composite parent = nonTabParent(control);
        // The foreground follows the same rules, using the parent's foreground or the system
        // widget foreground.
        Color requested = parent != null ? parent.getForeground() : systemColor(SWT.COLOR_WIDGET_FOREGROUND);
        Color color = resolveColor(baseKey + ".foreground", skinClassKey, requested);
        if (color != null) {
            SkinUtil.setForegroundSaved(color, control);
        }
    }

    private Color resolveColor(String key, String skinClassKey, Color requested) {
        // The skin class "inherit" returns requested without any lookup. Otherwise "key#class" is
        // tried first, e.g. "label.foreground#error", and then the plain key. If the
        // class-specific entry exists but parses to null, as "default" does, the result is null
        // and the plain key is never tried.
        if (skinClassKey != null) {
            if (Objects.equals(skinClassKey, "inherit")) {
                return requested;
            }

            String resource = lookup(key + '#' + skinClassKey);
            if (resource != null) {
                return parseColor(resource, requested);
            }
        }

        String resource = lookup(key);
        if (resource != null) {
            return parseColor(resource, requested);
        }

        return null;
    }

    private Color parseColor(String resource, Color requested) {
        // "#336699" parses to 0x336699 and goes through colorFor. parseUnsignedInt also takes up
        // to eight hex digits, and colorFor drops the top byte of those from the channels. Hex
        // that fails to parse is logged as an error with its exception.
        if (resource.startsWith("#")) {
            try {
                int rgb = Integer.parseUnsignedInt(resource.substring(1), 16);
                return colorFor(rgb);
            } catch (NumberFormatException e) {
                themeLog.error("Could not parse color " + resource, e);
                return null;
            }
        } else if (resource.equals("inherit")) {
            return requested;
        } else if (!resource.equals("default")) {
            themeLog.warn("Could not parse color " + resource);
        }
        return null;
    }

    // platform-specific key first; a found value may itself be a key of another entry
    private String lookup(String key) {
        String value = (String) converter.convert(key + platformSuffix);
        if (value == null) {
            value = (String) converter.convert(key);
        }

        // If "table.background" holds "panel.bg" and "panel.bg" holds "#eeeeee", the result is
        // "#eeeeee". The indirect step runs once and without the platform suffix, and a value that
        // is not itself a key, such as a hex color, is returned as it is.
        if (value != null) {
            String reference = (String) converter.convert(value);
            if (reference != null) {
                return reference;
            }
        }

        return value;
    }

    /**
     * Returns the first ancestor that is not a TabFolder, or null when the chain ends, as for a
     * top-level shell.
     */
    private Composite nonTabParent(Control control) {
        for (; ; ) {
            Composite parent = control.getParent();
            if (!(parent instanceof TabFolder)) {
                return parent;
            }
            control = parent;
        }
    }
}
