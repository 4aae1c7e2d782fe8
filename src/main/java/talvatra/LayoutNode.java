/*
 * A NodeStyle extended with a paint position, a wrapped flag, a StyleProvider and the SWT Display.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public final class LayoutNode extends NodeStyle {
  public final int xPos;
  public final int yPos;
  public final boolean wrapped;
  public final StyleProvider styleProvider;
  public final Display display;


  /**
   * The parameters map in order onto selected, focused, dashed, foreground, background and marker.
   */
  public LayoutNode(int x, int y, boolean drop, boolean pressed, boolean drag, boolean wrapped, Color light, Color dark, ColorProvider3 isSel, StyleProvider font, Display cb) {
    super(drop, pressed, drag, light, dark, isSel);
    this.xPos = x;
    this.yPos = y;
    this.wrapped = wrapped;
    this.styleProvider = font;
    this.display = cb;
  }
}
