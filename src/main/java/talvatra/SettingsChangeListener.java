/*
 * Refreshes the diff view of its DiffPanelController's preview whenever settings change. Each
 * getChangeListener call creates a new instance.
 */
package talvatra;

import com.miratra.common.gui.SettingsListener;

class SettingsChangeListener
   implements SettingsListener
{
   final DiffPanelController owner;

   SettingsChangeListener( DiffPanelController controller )
   {
      this.owner = controller;
   }

   @Override
   public void settingsChanged()
   {
      this.owner.contentView.getDiffView().refresh();
   }
}
