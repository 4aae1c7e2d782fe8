/*
 * An SWT typed event for tab items that carries the item, a doit flag and the item's drawn bounds.
 */
package talvatra;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * Instances of this class pass information about selection and defaultSelection
 * event sources.
 *
 * @see TabItemListener
 */
public class ItemEvent extends TypedEvent {
  /** The item that received the event */
  public Widget item;
  /**
   * A flag indicating whether the operation should be allowed.
   * The default is false.
   */
  public boolean doit;

  /** Minimum location in pixels of the drawn item */
  public int x;
  /** Minimum location in pixels of the drawn item */
  public int y;

  /** Graphical Width of the drawn item */
  public int width;
  /** Graphical Height of the drawn item */
  public int height;

  /**
   * Constructs a new instance of this class.
   *
   * @param source UI element that received the event
   */
  ItemEvent(Widget source) {
    super(source);
  }

  /**
   * Returns a string containing a concise, human-readable
   * description of the receiver.
   *
   * @return a string representation of the event
   */
  @Override
  public String toString() {
    String string = super.toString();
    // Drops the closing brace from TypedEvent's string and appends this event's fields before a
    // new brace, giving a string ending in "item=... doit=false x=0 y=0 width=0 height=0}".
    return string.substring(0, string.length() - 1) +
           " item=" + item +
           " doit=" + doit +
           " x=" + x +
           " y=" + y +
           " width=" + width +
           " height=" + height
           + "}";
  }
}
