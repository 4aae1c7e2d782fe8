/*
 * Extends the SWT styled text with a table of per-key actions that is consulted before the
 * widget's own key handling, and with per-line heights realised through a line spacing provider.
 * Binding and lookup both fold a key into one int, the lower-cased key code OR'd with the modifier
 * bits, so the two sides match. Own heights live in a map; the first non-empty map installs a
 * spacing provider that reads the extra space from it, and clearing removes the provider again.
 * The class sits in SWT's own package because the handleKey it overrides has no access modifier,
 * so it is visible only within that package.
 */
package org.eclipse.swt.custom;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The program's styled text: besides the key bindings of {@link StyledText} it runs own {@link Action}s bound to
 * keys with modifiers, and lines can be given own heights.
 */
public class QStyledText extends StyledText {
    /**
     * Keys with modifiers (key code | modifier mask) to the actions bound to them.
     */
    private final Map<Integer, Action> actions = new HashMap<>();
    /**
     * Lines with own heights, see {@link #setOwnLineHeight(int, int)}.
     */
    private final Map<Integer, Integer> lineHeights = new HashMap<>();
    /**
     * Whether the spacing provider has been set on the widget; it keeps setOwnLineHeight from
     * installing the provider more than once.
     */
    private boolean spacingInstalled;

    public QStyledText(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Binds an action to a key with modifiers, such as {@code 'd' | SWT.MOD1}; it runs before the key binding of
     * the styled text and replaces an action bound before to the same key.
     */
    public void bindAction(int key, Action action) {
        // Since & binds tighter than |, only the key part is lower-cased and only the modifier
        // bits survive from the rest, so 'D' | SWT.MOD1 and 'd' | SWT.MOD1 land on the same entry.
        actions.put(normalize(key & SWT.KEY_MASK) | key & SWT.MODIFIER_MASK, action);
    }

    /**
     * The height of the whole content in pixels, margins included, also of the part scrolled out of view.
     */
    public int getContentHeight() {
        // getLinePixel of the line count is the y just below the last line in the current scrolled
        // coordinates; adding getTopPixel undoes the scroll, so the result stays the same wherever
        // the view is scrolled.
        return getTopPixel() + getLinePixel(getLineCount()) + getBottomMargin();
    }

    /**
     * The extra space below the given line that its own height (see {@link #setOwnLineHeight(int, int)}) asks for, in pixels; 0
     * for a line without own height.
     */
    public int getExtraLineSpace(int lineIndex) {
        final Integer height = lineHeights.get(lineIndex);
        if (height == null) {
            return 0;
        }
        // Example: an own height of 30 over a text height of 18 gives 12 extra pixels, and an own
        // height below the text height gives 0, never a negative spacing.
        return Math.max(0, height - textHeight(lineIndex));
    }

    /**
     * Gives the line its own height in pixels: the space up to that height is left free below its text. 0 takes the
     * own height away.
     */
    public void setOwnLineHeight(int lineIndex, int height) {
        if (height > 0) {
            lineHeights.put(lineIndex, height);
        } else {
            lineHeights.remove(lineIndex);
        }
        // The provider is installed once, on the first own height; if later calls empty the map it
        // stays installed and simply reports no extra space for any line.
        if (!lineHeights.isEmpty() && !spacingInstalled) {
            spacingInstalled = true;
            setLineSpacingProvider(line -> {
                final int extra = getExtraLineSpace(line);
                // Null rather than 0 leaves a line without extra space at the widget's default
                // spacing.
                return extra > 0 ? extra : null;
            });
        }
        redraw();
    }

    /**
     * Takes the own heights away from all lines.
     */
    public void clearOwnLineHeights() {
        lineHeights.clear();
        // Resetting the flag lets the next setOwnLineHeight install the provider again.
        spacingInstalled = false;
        setLineSpacingProvider(null);
        redraw();
    }

    /**
     * The height of the line as shown, its own height included.
     */
    public int getLinePixelHeight(int lineIndex) {
        return getLinePixelHeight(lineIndex, true);
    }

    /**
     * The height of the line: as shown, its own height included, or, not visual, only the height of its text.
     */
    public int getLinePixelHeight(int lineIndex, boolean visual) {
        final int text = textHeight(lineIndex);
        return visual ? text + getExtraLineSpace(lineIndex) : text;
    }

    /**
     * The height of the text of a line; the widget's line height, as lines share one font.
     */
    private int textHeight(int lineIndex) {
        return getLineHeight();
    }

    @Override
    void handleKey(Event event) {
        // Both an action that declines the key by returning false and a key with no bound action
        // fall through to the styled text's own handling.
        final Action action = actions.get(keyOf(event));
        if (action != null && action.perform(this, event)) {
            return;
        }
        super.handleKey(event);
    }

    private static int keyOf(Event event) {
        // The enter key of the keypad works as the return key.
        int key = event.keyCode == SWT.KEYPAD_CR ? SWT.CR : event.keyCode == 0 ? event.character : event.keyCode;
        // A key code of 0 marks a character-only event, so the character stands in for it; for
        // example, keypad Enter with MOD1 held is looked up as SWT.CR | SWT.MOD1 and finds an
        // action bound to Return with MOD1.
        return normalize(key) | event.stateMask & SWT.MODIFIER_MASK;
    }

    /**
     * Letters are bound and looked up in lower case, as key codes of letters are.
     */
    private static int normalize(int key) {
        // Only 'A' to 'Z' are folded to lower case; every other character and key code passes
        // through unchanged.
        return key >= 'A' && key <= 'Z' ? Character.toLowerCase((char) key) : key;
    }

    /**
     * Run for the key it is bound to; answers whether it took the key, so the styled text's own binding does not
     * run.
     */
    public interface Action {
        boolean perform(StyledText text, Event event);
    }
}
