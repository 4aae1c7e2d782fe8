/*
 * Wraps an SWT Link so it can be handled as a ControlBearer. getControl returns the link, and the
 * builder is only stored.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

class LinkHandle implements ControlBearer {

  final Link link;
  final StatusBarBuilder builder;

  LinkHandle(final StatusBarBuilder builder, final Link link) {
    this.builder = builder;
    this.link = link;
  }

  @Override
  public Control getControl() {
    return this.link;
  }
}
