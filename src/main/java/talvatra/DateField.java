/*
 * Read-only labelled text showing one fixed date. It re-renders the date whenever a
 * DateFormatListener notification supplies a new format, or shows the fallback text when the
 * format is null.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;

import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.TextSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DateField extends LabeledTextField implements DateFormatListener
{
  private final Date date;
  private final String fallbackText;

  public DateField( String labelText, Date _date, String _fallbackText, boolean timeFormat, Composite parent ) {
    super(labelText, parent);
    if (_date == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      fallbackText = _fallbackText;
      date = _date;
      // Puts in the fallback text first and records its scroll position, so both positions can go
      // to SwtUtils.maxPoint once the formatted text replaces it.
      onFormatChanged((DateFormat)null);
      Text text;
      Point point = TextSupport.getScrollPosition(text = getTextWidget());
      // Style 1 is DateFormat.LONG, so the first real text is the long time or long date form of
      // the date.
      onFormatChanged(timeFormat ? DateFormat.getTimeInstance(1) : DateFormat.getDateInstance(1));
      TextSupport.setScrollPosition(text, SwtUtils.maxPoint(point, TextSupport.getScrollPosition(text)));
    }
  }

  @Override
  public void onFormatChanged( DateFormat dateFormat ) {
    String value;
    // A null format shows fallbackText, which may itself be null; DateFormatChooser sends null
    // when its pattern is invalid.
    if (dateFormat != null) {
      value = dateFormat.format(date);
    } else {
      value = fallbackText;
    }
    setText(value);
  }
}
