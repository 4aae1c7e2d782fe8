/*
 * Action that, when run, copies its URL to the clipboard through the display of the given control,
 * without opening the link.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.SwtUtils;

class LinkAction extends Action2 {
  final String url;
  final Control control;
  final DefaultLinkHandler owner;

  LinkAction(DefaultLinkHandler owner, String title, String url, Control control) {
    super(title);
    this.owner = owner;
    this.url = url;
    this.control = control;
  }

  @Override
  protected void execute() {
    SwtUtils.copyToClipboard(url, control.getDisplay());
  }
}
