/*
 * Fills the certificate table's context menu with the single action it is given, which is the
 * panel's remove action.
 */
package talvatra;

import com.miratra.app.gui.ContextMenuContributor;
import com.miratra.app.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;

class CertificateActionListener
    extends ContextMenuContributor {

  final Action2 table;
  final CertificateSettingsPanel owner;

  CertificateActionListener(CertificateSettingsPanel owner, Action2 table) {
    this.owner = owner;
    this.table = table;
  }

  @Override
  protected void populate(@NotNull final MenuBuilder menuBuilder) {
    menuBuilder.addItem(table);
  }

}
