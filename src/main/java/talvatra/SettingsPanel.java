/*
 * Three check boxes that edit the refresh options of TransactionSettings. createControl must be
 * called before load or save, because they use its fields without checks. load copies the settings
 * into the boxes, and save copies them back.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;

final class SettingsPanel
{
  private final ComponentFactory zone;
  private CheckBoxField showTagsControl;
  private CheckBoxField showLocationsControl;
  private CheckBoxField refreshControl;

  public SettingsPanel( ComponentFactory zone )
  {
    this.zone = zone;
  }

  public void createControl( Composite parent )
  {
    Composite container = WidgetFactory.createCompositeWithOutline( parent );
    // Whatever their field names say, these boxes edit automatic refresh, refresh after loading,
    // and refresh after change, in that order, as load and save show.
    showTagsControl = new CheckBoxField( WatchedUrlsTexts.getRepeatedRefreshLabel(), container );
    showLocationsControl = new CheckBoxField( WatchedUrlsTexts.getRefreshAfterLoadingLabel(), container );
    refreshControl = zone.createCheckBox( WatchedUrlsTexts.getRefreshAfterCommandLabel(), container );

    // One mnemonic builder is shared across all three boxes, so apply assigns their mnemonics
    // together.
    MnemonicBuilder group = MnemonicBuilder.create();
    showTagsControl.setValue( group );
    showLocationsControl.setValue( group );
    refreshControl.setValue( group );
    group.apply();

    LayoutHelper layout = LayoutHelper.create( container );
    layout.startRow();
    layout.nextRow();
    layout.addGap();
    layout.nextRow();
    layout.addGap();
    layout.nextRow();
    layout.place( showTagsControl, 0, 0 );
    layout.place( showLocationsControl, 2, 0 );
    layout.place( refreshControl, 4, 0 );
  }

  public void load( TransactionSettings p )
  {
    showTagsControl.setSelected( p.isAutomaticRefresh() );
    showLocationsControl.setSelected( p.isRefreshAfterLoadingProject() );
    refreshControl.setSelected( p.isRefreshAfterChange() );
  }

  public void save( TransactionSettings p )
  {
    p.setAutomaticRefresh( showTagsControl.isSelected() );
    p.setRefreshAfterLoadingProject( showLocationsControl.isSelected() );
    // A disabled refresh-after-change box leaves the stored value unchanged.
    if( refreshControl.isEnabled() ) {
      p.setRefreshAfterChange( refreshControl.isSelected() );
    }
  }
}
