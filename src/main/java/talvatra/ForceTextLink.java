/*
 * Creates a "Force Text" link that is hidden until the preview reports binary content. Clicking it
 * hides the link and asks the owning preview to force text display. createControl must run before
 * the listener methods, since they use the link it creates.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetStyler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

public final class ForceTextLink implements Listener, PreviewStateListener {
  private Link link;
  final ComparePreview owner;

  public ForceTextLink(ComparePreview comparePreview) {
    this.owner = comparePreview;
  }

  public Control createControl(Composite parent) {
    link = new Link(parent, SWT.NONE);
    SwtUtils.initLinkForeground(link);
    link.setText("<a>Force Text</a>");
    WidgetStyler.applyStyle(link);
    link.setVisible(false);
    // The link handles its own selection events through handleEvent.
    link.addListener(SWT.Selection, this);
    return link;
  }

  @Override
  public void onStateChanged(boolean binary) {
    link.setVisible(binary);
  }

  @Override
  public void handleEvent(Event event) {
    link.setVisible(false);
    owner.forceText();
  }
}
