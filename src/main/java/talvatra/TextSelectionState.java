/*
 * Saves and reapplies a text widget's selection, and registers itself under the data key that
 * TextSelectionHelper reads on focus loss.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

public final class TextSelectionState {
  public TextSelectionState(final Text text) {
    this.text = text;
    text.setData("focusLost.lastState", this);
  }

  public void saveState() {
    lastCharCount = text.getCharCount();
    lastSelection = text.getSelection();
  }

  public void restoreState() {
    // Restores only if a state was saved and the length is unchanged: a state saved at 10
    // characters is skipped after an edit to 12.
    if (lastSelection != null && text.getCharCount() == lastCharCount) {
      text.setSelection(lastSelection);
    }
  }

  private final Text text;
  private int lastCharCount;
  private Point lastSelection;
}
