package talvatra;

import com.miratra.app.gui.SizeUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides functions for selecting text. As a focus-out listener it saves the last
 * selection state of a {@link Text} control and then selects its content.
 */
public final class TextSelectionHelper implements Listener {
	/**
	 * On Linux focusing puts the caret at the end instead of selecting everything.
	 */
	private static final boolean selectAllOnFocus = !SystemInfo.isLinux();

  /**
   * If the text has a selection, does nothing. Otherwise calls {@link #selectAll(Text)}.
   *
   * @param control a text control
   */
  public static void selectAllIfEmpty(final Text control) {
		final Point pt = control.getSelection();
		// x != y means a non-empty selection exists.
		if (pt.x != pt.y) {
			return;
		}

		selectAll(control);
	}

	public static void selectAll(final Text control) {
		if (selectAllOnFocus) {
			control.selectAll();
		} else {
			// Caret placed after the last character, nothing selected.
			control.setSelection(control.getCharCount());
		}
	}

	public static void selectAllIfEditable(final StyledText control) {
		// Read-only styled text keeps its selection.
		if (!control.getEditable()) {
			return;
		}

		if (selectAllOnFocus) {
			control.selectAll();
		} else {
			control.setSelection(control.getCharCount());
		}
	}

	public static void selectComboText(final Combo control) {
		final int length = control.getText().length();

		if (SystemInfo.isWindows()) {
			// give a combo without a size its preferred size before selecting
			if (control.getSize().x == 0) {
				control.setSize(SizeUtils.computePreferredSize(control));
			}
		}

		// Start 0 selects the whole text; start equal to the length only places the caret at the
		// end.
		control.setSelection(new Point(selectAllOnFocus ? 0 : length, length));
	}

  public static void addFocusListener(final Control control) {
    // All controls share one stateless listener instance.
    control.addListener(SWT.FocusOut, instance);
  }

  /**
   * Convenience routine for calling {@link Text#setText(String)} and then {@link #selectAll(Text)}.
   *
   * @param text    a text
   * @param control an editable text control
   */
  public static void setTextAndSelect(@Nullable String text, @NotNull final Text control) {
    if (text == null) {
      text = "";
    }

    // Identical text is not set again, which avoids a redundant modify event.
    if (!control.getText().equals(text)) {
      control.setText(text);
    }

    selectAll(control);
  }

  /**
   * Convenience routine for calling {@link StyledText#setText(String)} and then {@link #selectAllIfEditable(StyledText)}.
   *
   * @param text    a text
   * @param control an editable text control
   */
  public static void setStyledTextAndSelect(@Nullable String text, @NotNull final StyledText control) {
    if (text == null) {
      text = "";
    }

    if (!control.getText().equals(text)) {
      control.setText(text);
    }

    selectAllIfEditable(control);
  }

  public static void setComboTextAndSelect(@Nullable String text, final Combo control) {
    if (text == null) {
      text = "";
    }

    if (!control.getText().equals(text)) {
      control.setText(text);
    }

    selectComboText(control);
  }

  private final Logger2 log = Loggers.getLogger("q.text.selection");

  private TextSelectionHelper() {
  }

  @Override
  public void handleEvent(final Event e) {
    final Widget widget = e.widget;
    // Only Text widgets are handled; other controls are ignored.
    if (!(widget instanceof Text)) {
      return;
    }

    final Text control = (Text)widget;

    final TextSelectionState lastState = (TextSelectionState)control.getData("focusLost.lastState");
    // The state is saved before selectAll, so it holds the user's selection, not the one made
    // here.
    if (lastState != null) {
      lastState.saveState();
    }

    log.debug("selecting text");
    TextSelectionHelper.selectAll(control);
  }

  private static final Listener instance = new TextSelectionHelper();
}
