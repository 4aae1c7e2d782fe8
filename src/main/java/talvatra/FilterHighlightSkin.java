/*
 * Skin that tints tables, text fields, tab folders, styled text and composites according to the
 * SWT.SKIN_CLASS value stored on each control. attach derives three tint colors from the system
 * list background, and release disposes them before the base class frees its cache, so the tints
 * are valid only between those two calls. In the table, composite, styled-text and tab-folder
 * hooks, an unknown skin class resets the control to default or restored colors. skinText instead
 * leaves such a control as it is.
 */
package talvatra;

import com.miratra.app.gui.GuiColors;
import com.miratra.app.gui.SwtThreads;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

public class FilterHighlightSkin extends AbstractSkin {

    /**
     * Mix of the list background and system red, used for tables whose skin class is
     * "filter.warning".
     */
    private Color warningBackground;
    /**
     * Mix of the list background and system yellow, used for tables whose skin class is
     * "filter.searchHidden".
     */
    private Color filterBackground;
    /**
     * The list background moved 20% toward pure red by blend, shown on text fields whose skin
     * class is "speedSearch.notFound".
     */
    private Color notFoundBackground;

    @Override
    public void attach(Display display) {
        if (display == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        super.attach(display);

        // The first two tints come from SwtThreads.blendColors with a ratio of 0.1; the third uses
        // this class's own blend.
        Color listBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        Color red = display.getSystemColor(SWT.COLOR_RED);
        Color yellow = display.getSystemColor(SWT.COLOR_YELLOW);
        warningBackground = new Color(display, SwtThreads.blendColors(listBackground, red, 0.1D));
        filterBackground = new Color(display, SwtThreads.blendColors(listBackground, yellow, 0.1D));

        Color background = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        // With a white list background, blending (255,255,255) with (255,0,0) at 0.2 gives
        // (255,204,204), because each channel is 0.8 of the background plus 0.2 of red.
        notFoundBackground = new Color(display, blend(background.getRGB(), new RGB(255, 0, 0), 0.2D));
    }

    @Override
    public void release() {
        // The tint fields are dereferenced without checks, so this may only follow a matching
        // attach.
        warningBackground.dispose();
        warningBackground = null;

        filterBackground.dispose();
        filterBackground = null;

        notFoundBackground.dispose();
        notFoundBackground = null;

        super.release();
    }

    @Override
    protected void skinComposite(Composite composite) {
        if (composite == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // "instructions" and "list" get the list background. The two disabled classes get only a
        // dark gray foreground. "border" gets GuiColors.BORDER_COLOR. Anything else, including no
        // skin class at all, has its background restored.
        Object skinClass = composite.getData(SWT.SKIN_CLASS);
        if ("instructions".equals(skinClass) || "list".equals(skinClass)) {
            SkinUtil.setBackgroundSaved(composite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND), composite);
        } else if ("disabled".equals(skinClass) || "wizard.step.disabled".equals(skinClass)) {
            SkinUtil.setForegroundSaved(composite.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY), composite);
        } else if ("border".equals(skinClass)) {
            SkinUtil.setBackgroundSaved(composite.getDisplay().getSystemColor(GuiColors.BORDER_COLOR), composite);
        } else {
            SkinUtil.restoreBackground(composite);
        }
    }

    @Override
    protected void skinStyledText(StyledText control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        Object skinClass = control.getData(SWT.SKIN_CLASS);
        if ("disabled".equals(skinClass)) {
            SkinUtil.setBackgroundSaved(control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), control);
        } else if ("inherit".equals(skinClass)) {
            // "inherit" copies the parent's colors as they are at this moment; a later change to
            // the parent is picked up only at the next reskin.
            SkinUtil.setForegroundSaved(control.getParent().getForeground(), control);
            SkinUtil.setBackgroundSaved(control.getParent().getBackground(), control);
        } else {
            SkinUtil.restoreBackground(control);
        }
    }

    @Override
    protected void skinTable(Table control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // When disabled, every table goes back to the SWT default background whatever its skin
        // class.
        if (disabled) {
            control.setBackground(null);
            return;
        }
        Object skinClass = control.getData(SWT.SKIN_CLASS);
        if ("filter.searchHidden".equals(skinClass)) {
            control.setBackground(filterBackground);
        } else if ("filter.warning".equals(skinClass)) {
            control.setBackground(warningBackground);
        } else {
            control.setBackground(null);
        }
    }

    @Override
    protected void skinComposite(CustomTabFolder control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        if ("selected".equals(control.getData(SWT.SKIN_CLASS))) {
            control.setTabBackground(control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
            control.setTabForeground(control.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
        } else {
            control.setTabBackground((Color) null);
            control.setTabForeground((Color) null);
        }
    }

    @Override
    protected void skinText(Control control) {
        if (control == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        // Only the two speed-search classes are handled, and the disabled flag is not consulted.
        Object skinClass = control.getData(SWT.SKIN_CLASS);
        if ("speedSearch".equals(skinClass)) {
            control.setBackground(null);
        } else if ("speedSearch.notFound".equals(skinClass)) {
            control.setBackground(notFoundBackground);
        }
    }

    private RGB blend(RGB a, RGB b, double ratio) {
        return new RGB(
                blendChannel(a.red, b.red, ratio),
                blendChannel(a.green, b.green, ratio),
                blendChannel(a.blue, b.blue, ratio)
        );
    }

    /**
     * Rounds the weighted mean, so a=255, b=0 and ratio 0.2 give 204. The clamp keeps the result
     * in 0..255 if a ratio outside 0..1 pushes the mean out of range.
     */
    private int blendChannel(int a, int b, double ratio) {
        int channel = (int) Math.round(a * (1D - ratio) + b * ratio);
        return Ranges.clampInt(0, channel, 255);
    }

}
