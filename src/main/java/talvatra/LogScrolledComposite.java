/*
 * A scrolled composite whose preferred size ignores its content: an unset width hint (-1) becomes
 * 200 and an unset height hint becomes 100, so hints of (-1, 40) give 200 by 40.
 */
package talvatra;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class LogScrolledComposite extends ScrolledComposite {
  final LogPanel owner;

  LogScrolledComposite(LogPanel owner, Composite parent, int style) {
    super(parent, style);
    this.owner = owner;
  }

  @Override
  public Point computeSize(int widthHint, int heightHint, boolean changed) {
    int width = widthHint == -1 ? 200 : widthHint;
    int height = heightHint == -1 ? 100 : heightHint;
    return new Point(width, height);
  }
}
