/*
 * Builds configured SWT controls through static methods, applying platform insets, key handling
 * and debug outlines when each control is created. Two flags, read from Settings at class load,
 * drive optional behaviour: one adds red outlines to composites, and the other adds insets to
 * buttons, combos and links. Text creation goes through newTextControl, which attaches a
 * select-all key listener, while multi-line and styled texts also get a traverse filter through
 * installKeyFilter. Styled texts also receive key bindings and focus-driven selection colors
 * through configureStyledText.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import talvatra.ControlTheme;
import talvatra.SystemInfo;
import talvatra.Settings;

public final class WidgetFactory {

    /**
     * Read once when the class loads; it defaults to false, so outlines appear only when the debug
     * setting is on.
     */
    private static final boolean paintOutline = Settings.getBoolean("debug.panel.paintOutline", false);
    /**
     * Defaults to whether the system is macOS but can be overridden by the setting; newTextControl
     * checks the platform directly, so this flag does not affect text insets.
     */
    private static final boolean osxInsets = Settings.getBoolean("controlInsets.osx", SystemInfo.isMac());

    /**
     * A toggle value of true gives a toggle button, and false gives a push button.
     */
    @NotNull
    public static Button createToggleButton(boolean toggle, @NotNull Composite parent) {
        Button button = new Button(parent, toggle ? SWT.TOGGLE : SWT.PUSH);

        if (osxInsets) {
            InsetsUtils.setInsets(button, new Insets(6, 4));
        }

        return button;
    }

    @NotNull
    public static Button createCheckButton(@NotNull String text, @NotNull Composite parent) {
        Button button = new Button(parent, SWT.CHECK);

        button.setText(text);

        return button;
    }

    /**
     * Only the editable combo gets the select-all key adapter; the read-only combo below does not.
     */
    @NotNull
    public static Combo createEditableCombo(@NotNull Composite parent) {
        Combo combo = new Combo(parent, SWT.BORDER);

        if (osxInsets) {
            InsetsUtils.setInsets(combo, new Insets(0, 1, 3, 0));
        }

        combo.addKeyListener(new ComboSelectAllKeyAdapter(combo));

        return combo;
    }

    @NotNull
    public static Combo createReadOnlyCombo(@NotNull Composite parent) {
        Combo combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);

        if (osxInsets) {
            InsetsUtils.setInsets(combo, new Insets(0, 0, 3, 0));
        }

        return combo;
    }

    @NotNull
    public static Label createLabel(@NotNull Composite parent) {
        return new Label(parent, SWT.NONE);
    }

    @NotNull
    public static Label createImageLabel(@NotNull Image image, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.NONE);

        label.setImage(image);

        return label;
    }

    /**
     * Delegates with LEFT | WRAP so that long text breaks across lines when the layout limits the
     * width.
     */
    @NotNull
    public static Label createWrappedLabel(@NotNull String text, @NotNull Composite parent) {
        return createLabelWithStyle(text, SWT.LEFT | SWT.WRAP, parent);
    }

    @NotNull
    public static Label createLabelWithStyle(@NotNull String text, int style, @NotNull Composite parent) {
        Label label = new Label(parent, style);

        label.setText(text);

        return label;
    }

    /**
     * The foreground is initialized before the text is set, and the listener receives the
     * Selection events that a link sends when an anchor is clicked.
     */
    @NotNull
    public static Link createLink(@NotNull String text, @NotNull Listener listener, @NotNull Composite parent) {
        Link link = new Link(parent, SWT.NONE);

        SwtUtils.initLinkForeground(link);

        if (osxInsets) {
            InsetsUtils.setInsets(link, new Insets(0, 0, 0, 3));
        }

        link.setText(text);
        link.addListener(SWT.Selection, listener);

        return link;
    }

    /**
     * Tab pages are built here too, so the debug outline covers them as well.
     */
    @NotNull
    public static Composite createCompositeWithOutline(@NotNull Composite parent) {
        Composite composite = new Composite(parent, SWT.NO_RADIO_GROUP);

        if (paintOutline) {
            composite.addPaintListener(new OutlinePaintListener(composite));
        }

        return composite;
    }

    @NotNull
    public static ProgressBar createProgressBar(int min, int max, @NotNull Composite parent) {
        ProgressBar bar = new ProgressBar(parent, SWT.SMOOTH);

        bar.setMinimum(min);
        bar.setMaximum(max);

        return bar;
    }

    /**
     * The styler is applied last, after the button already has its text.
     */
    @NotNull
    public static Button createRadioButton(@NotNull String text, @NotNull ButtonStyler styler, @NotNull Composite parent) {
        Button resultButton = new Button(parent, SWT.RADIO);

        resultButton.setText(text);
        styler.apply(resultButton);

        return resultButton;
    }

    /**
     * Uses horizontal scrolling; createBorderedPanel differs only in using vertical scrolling.
     */
    @NotNull
    public static FlatPanel createPanel(@NotNull Composite parent) {
        return new FlatPanel(parent, SWT.SMOOTH | SWT.H_SCROLL);
    }

    @NotNull
    public static FlatPanel createBorderedPanel(@NotNull Composite parent) {
        return new FlatPanel(parent, SWT.SMOOTH | SWT.V_SCROLL);
    }

    /**
     * On Linux, a one-shot TabFolderRefreshListener reselects the current tab at the first paint.
     */
    @NotNull
    public static TabFolder createTabFolder(@NotNull Composite parent) {
        TabFolder tabFolder = new TabFolder(parent, SWT.TOP);

        if (SystemInfo.isLinux()) {
            tabFolder.addListener(SWT.Paint, new TabFolderRefreshListener(tabFolder));
        }

        return tabFolder;
    }

    /**
     * The page composite is created before the TabItem and bound as its control, so selecting the
     * tab shows that page.
     */
    @NotNull
    public static Composite addTab(@NotNull TabFolder tabFolder, String text) {
        Composite resultTab = createTabPage(tabFolder);

        TabItem item = new TabItem(tabFolder, 0);

        item.setText(text);
        item.setControl(resultTab);

        return resultTab;
    }

    @NotNull
    public static Composite createTabPage(@NotNull TabFolder tabFolder) {
        Composite resultTab = createCompositeWithOutline(tabFolder);

        // The margin is 6 times the factor from SwtUtils.getDpiFactorOf, for example 12 when the
        // factor is 2.
        resultTab.setLayout(new MarginLayout(6 * SwtUtils.getDpiFactorOf(resultTab)));

        return resultTab;
    }

    /**
     * Passes true for custom colors, and tags the widget with a skin class for theming.
     */
    @NotNull
    public static StyledText createStyledText(@NotNull Composite parent, int style) {
        StyledText text = new StyledText(parent, style);

        configureStyledText(text, true);
        ControlTheme.setSkinClass("no-selection", text);

        return text;
    }

    public static void configureStyledText(StyledText text, boolean customColors) {
        // The order is the traverse filter, then the key bindings, then, when customColors is
        // true, selection colors that hide the selection while the widget is unfocused.
        installKeyFilter(text);
        bindStyledTextKeys(text);

        if (customColors) {
            applySelectionColors(text);
        }
    }

    public static void bindStyledTextKeys(@NotNull StyledText text) {
        // These three bindings apply on every platform and the rest only on macOS, where SWT.CTRL
        // is the Control key and MOD1 is Command, so Ctrl+A does not clash with MOD1+A.
        text.setKeyBinding('A' | SWT.MOD1, ST.SELECT_ALL);
        text.setKeyBinding(SWT.CTRL | SWT.BS, ST.DELETE_WORD_PREVIOUS);
        text.setKeyBinding(SWT.CTRL | SWT.DEL, ST.DELETE_WORD_NEXT);

        if (!SystemInfo.isMac()) {
            return;
        }

        // Emacs-style Ctrl bindings on macOS
        bindPlatformKeys('A', ST.LINE_START, ST.SELECT_LINE_START, text);
        bindPlatformKeys('B', ST.COLUMN_PREVIOUS, ST.SELECT_COLUMN_PREVIOUS, text);
        bindPlatformKeys('E', ST.LINE_END, ST.SELECT_LINE_END, text);
        bindPlatformKeys('F', ST.COLUMN_NEXT, ST.SELECT_COLUMN_NEXT, text);
        bindPlatformKeys('N', ST.LINE_DOWN, ST.SELECT_LINE_DOWN, text);
        bindPlatformKeys('P', ST.LINE_UP, ST.SELECT_LINE_UP, text);

        text.setKeyBinding(SWT.CTRL | 'D', ST.DELETE_NEXT);
        text.setKeyBinding(SWT.CTRL | 'H', ST.DELETE_PREVIOUS);
        text.setKeyBinding(SWT.CTRL | 'W', ST.DELETE_WORD_PREVIOUS);
    }

    /**
     * The key is an uppercase letter: for 'E', Ctrl+E is bound to action and Ctrl+Shift+E to
     * selectionAction.
     */
    private static void bindPlatformKeys(char key, int action, int selectionAction, StyledText text) {
        text.setKeyBinding(key | SWT.CTRL, action);
        text.setKeyBinding(key | SWT.SHIFT | SWT.CTRL, selectionAction);
    }

    /**
     * Sets the unfocused look up front; the focus listener then swaps between the default and the
     * hidden selection colors.
     */
    public static void applySelectionColors(@NotNull StyledText text) {
        text.setSelectionBackground(text.getBackground());
        text.setSelectionForeground(text.getForeground());
        text.addFocusListener(new StyledTextFocusListener(text));
    }

    @NotNull
    public static Text createText(boolean wrap, boolean border, @NotNull Composite parent) {
        // Scrollbars are always included; for example, wrap true and border false yield V_SCROLL |
        // H_SCROLL | WRAP, and createTextWithStyle then adds MULTI.
        int style = SWT.V_SCROLL | SWT.H_SCROLL;

        if (wrap) {
            style |= SWT.WRAP;
        }

        if (border) {
            style |= SWT.BORDER;
        }

        return createTextWithStyle(parent, style);
    }

    @NotNull
    public static Text createTextWithStyle(@NotNull Composite parent, int style) {
        // Multi-line texts built through this path get the traverse filter; single-line texts from
        // the other factories do not.
        Text text = newTextControl(parent, SWT.MULTI | style);

        installKeyFilter(text);

        return text;
    }

    /**
     * Produces a single-line bordered Text through createTextWithFlags.
     */
    @NotNull
    public static Text createReadOnlyText(@NotNull Composite parent) {
        return createTextWithFlags(parent, SWT.BORDER);
    }

    @NotNull
    public static Text createTextWithFlags(@NotNull Composite parent, int flag) {
        return newTextControl(parent, SWT.SINGLE | flag);
    }

    @NotNull
    public static Text createSearchText(boolean rightAligned, @NotNull Composite parent)
    {
        int style = rightAligned ? SWT.RIGHT : SWT.LEFT;

        return newTextControl(parent, SWT.BORDER | SWT.SINGLE | style);
    }

    @NotNull
    public static ToolBar createToolBar(@NotNull Composite parent) {
        // NO_FOCUS keeps the toolbar from taking keyboard focus.
        ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);

        return bar;
    }

    @NotNull
    public static ToolBar getOrCreateToolBar(@NotNull Shell shell) {
        // Reuses the shell's own toolbar when it has one; only a newly built toolbar reads the
        // text placement setting, while the skin class is applied in both cases.
        ToolBar toolBar = shell.getToolBar();

        if (toolBar == null) {
            int style = SWT.FLAT;

            boolean textRightBesideImage = Settings.getBoolean("ui.toolbar.textRightBesideImage", false);
            if (textRightBesideImage) {
                style |= SWT.RIGHT;
            }

            toolBar = new ToolBar(shell, style);
        }

        ControlTheme.setSkinClass("shell", toolBar);

        return toolBar;
    }

    @NotNull
    public static ToolBar createFlatToolBar(@NotNull Composite parent) {
        ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.VERTICAL);

        return bar;
    }

    private static void installKeyFilter(Control text) {
        // Each control gets a new KeyFilterListener, which holds no state, registered for Traverse
        // events so that Return and Tab handling is decided before traversal happens.
        text.addListener(SWT.Traverse, new KeyFilterListener());
    }

    private static Text newTextControl(@NotNull Composite parent, int style) {
        Text text = new Text(parent, style);

        // Only single-line texts on macOS get extra insets, while every Text, single-line or
        // multi-line, gets the select-all listener.
        if ((style & SWT.SINGLE) > 0 && SystemInfo.isMac()) {
            InsetsUtils.setInsets(text, new Insets(0, 1, 0, 0));
        }

        text.addListener(SWT.KeyDown, new TextSelectAllListener(text));

        return text;
    }
}
