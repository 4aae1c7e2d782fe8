/*
 * MOD1+Up and MOD1+Down scroll the text up or down by one font-height step, even when it is
 * read-only.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

final class ScrollByLine extends TextEditAction {
  private final int direction;

  public static void install(final @NotNull QStyledText text) {
    text.bindAction(SWT.MOD1 | SWT.ARROW_UP, new ScrollByLine(-1));
    text.bindAction(SWT.MOD1 | SWT.ARROW_DOWN, new ScrollByLine(1));
  }

  private ScrollByLine(final int direction) {// -1 means up, 1 means down
    this.direction = direction;
  }

  @Override
  protected boolean requiresEditable() {
    return false;
  }

  @Override
  protected void execute(final StyledText text) {
    // The step is the first FontData's height, in points, applied as pixels; with height 10,
    // moving down raises the top pixel by 10.
    final int height = text.getFont().getFontData()[0].getHeight();
    text.setTopPixel(text.getTopPixel() + height * direction);
  }

}
