/*
 * Contract between AutoCompleter and one kind of text control: it reads the caret context, finds
 * the popup position and writes a completion back.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

interface CompletionTarget {

    Control getControl();

    Token getCaretContext();

    Point locateCaret(int from);

    void insertCompletion(String key, int commonPrefix, int endAt, int from);
}
