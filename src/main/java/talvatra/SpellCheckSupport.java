/*
 * Hooks a handler onto the highlighted text's menu-detect event. On each request the handler gets
 * the current checker from the source, maps the event to a text offset, and asks the highlighter
 * for a misspelling at that offset. Only when all three succeed does it suppress the widget's own
 * menu and build, fill and show a pop-up. Otherwise it returns and the default menu opens. The
 * items receive the text widget, the highlighter, the settings and the host, so they can replace
 * the word, change the dictionary or switch the mode.
 */
package talvatra;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * The spelling context menu of a highlighted text: opened over a misspelled word it offers the
 * suggestions for it, adding the word to the dictionary, and the dictionary and suggestion
 * settings. Anywhere else the text's own context menu opens as usual.
 */
final class SpellCheckSupport {
    private final SpellCheckerSource checkerSource;
    private final SpellCheckHighlighter highlighter;
    private final DialogDisplayer host;

    public static void install(@NotNull SpellCheckerSource checkerSource, @NotNull SpellCheckHighlighter highlighter, @NotNull DialogDisplayer host) {
        final SpellCheckSupport support = new SpellCheckSupport(checkerSource, highlighter, host);
        // Only the listener refers to the support object it creates.
        highlighter.getTextWidget().addListener(SWT.MenuDetect, support::onMenuDetect);
    }

    private SpellCheckSupport(SpellCheckerSource checkerSource, SpellCheckHighlighter highlighter, DialogDisplayer host) {
        this.checkerSource = checkerSource;
        this.highlighter = highlighter;
        this.host = host;
    }

    private void onMenuDetect(Event event) {
        final SpellCheckDictionarySource checker = checkerSource.getChecker();
        // No checker means spell checking is off, so the default menu is left alone.
        if (checker == null) {
            return;
        }

        final StyledText text = highlighter.getTextWidget();
        final int offset = offsetOf(event, text);
        // A negative offset means the mouse is not over any character.
        if (offset < 0) {
            return;
        }
        final WordSpan span = highlighter.findMisspellingAt(offset);
        // A null span means the offset is not inside a highlighted misspelling, so the default
        // menu opens.
        if (span == null) {
            return;
        }

        // The spelling menu replaces the text's own menu for this opening.
        event.doit = false;
        final Menu menu = new Menu(text.getShell(), SWT.POP_UP);
        fill(menu, checker.getDictionary(), span, text);
        // The menu and its items go away once it is closed; the chosen item has run by then.
        menu.addListener(SWT.Hide, e -> text.getDisplay().asyncExec(menu::dispose));
        // For MenuDetect, event.x and event.y are display coordinates, which is what
        // Menu.setLocation takes.
        menu.setLocation(event.x, event.y);
        menu.setVisible(true);
    }

    private void fill(Menu menu, DictionarySpellChecker dictionary, WordSpan span, StyledText text) {
        // The active and the default dictionary may suggest the same word; it is offered once.
        final Set suggestions = new LinkedHashSet(dictionary.suggest(span.getWord()));
        // The set keeps the order in which suggest returned the words.
        for (Iterator it = suggestions.iterator(); it.hasNext(); ) {
            final String suggestion = (String) it.next();
            // Each suggestion becomes an item that replaces the span from its offset to its end
            // with that word.
            ButtonFactory.createMenuItem(new ReplaceTextRangeItem(text, span.getOffset(), span.getEnd(), suggestion), menu);
        }
        // The separator follows only a non-empty group of suggestions, so the menu never starts
        // with one.
        if (!suggestions.isEmpty()) {
            new MenuItem(menu, SWT.SEPARATOR);
        }

        // Adding the word is offered on every spelling menu, even when there are no suggestions.
        ButtonFactory.createMenuItem(new AddToDictionaryItem(dictionary, highlighter, span.getWord(), host), menu);

        final SpellCheckSettings settings = dictionary.getSettings();
        final List entries = settings.getEntries();
        // Choosing among dictionaries only makes sense when there is more than one.
        if (entries.size() > 1) {
            new MenuItem(menu, SWT.SEPARATOR);
            for (Iterator it = entries.iterator(); it.hasNext(); ) {
                // One item per entry, in the settings' stored order.
                ButtonFactory.createMenuItem(new IgnoreWordItem((SpellCheckSettingsEntry) it.next(), settings, highlighter), menu);
            }
        }

        // The two mode items appear on every spelling menu, including with a single dictionary.
        new MenuItem(menu, SWT.SEPARATOR);
        ButtonFactory.createMenuItem(new UseBestMatchingItem(settings, highlighter), menu);
        ButtonFactory.createMenuItem(new UseAllSuggestionsItem(settings, highlighter), menu);
    }

    /**
     * The text offset the menu was opened for: the word under the mouse, or the caret when the
     * menu was opened from the keyboard. -1 when the mouse is not over any text.
     */
    private static int offsetOf(Event event, StyledText text) {
        // SWT sets detail to MENU_MOUSE only for menus opened by the mouse. Any other opening uses
        // the caret.
        if (event.detail != SWT.MENU_MOUSE) {
            return text.getCaretOffset();
        }
        // The event gives display coordinates, so they are converted to the widget's own before
        // the offset lookup.
        final Point point = text.toControl(event.x, event.y);
        return text.getOffsetAtPoint(point);
    }
}
