/*
 * Welcome dialog for choosing between checking out, opening a working copy, importing and opening
 * projects. Projects already shown in a ProjectFrame are marked in the tree and keep OK disabled
 * while they are selected. The three listener classes call back into updateNextEnabled and
 * openProjectOption. disposeShell copies the choices into fields before the widgets go away, so
 * the getters are only meaningful after the dialog closes.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.PageLocator;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

public final class WelcomePage extends MessageDialog
{
  private final ProjectList projects;
  /**
   * Projects shown by a ProjectFrame among the locator's items, found once at construction.
   */
  private final Set matchingProjects;
  private ProjectTreeView projectChooser;
  private ButtonBinding checkoutOption;
  private ButtonBinding openOption;
  /**
   * Package-visible because the listener classes notify it directly.
   */
  ButtonBinding openProjectOption;
  private boolean checkoutSelected;
  private boolean openSelected;
  private List selectedProjects;

  public WelcomePage( @NotNull ProjectList projects, @NotNull PageLocator pageLocator,
                      LocatorConfig locatorConfig, @NotNull DialogDisplayer parent )
  {
    super( 2160, WelcomeTexts.getQuestionText(),
           WelcomeTexts.getDescription(), AppIcons.getSymbol48(), parent );
    this.projects = projects;
    matchingProjects = findProjects( projects, locatorConfig );
    setTitle( WelcomeTexts.getWelcomeTitle() );
    loadSizeState( "welcome", pageLocator );
    getCancelAction().setText( DialogMessages.getClose() );
  }


  @NotNull
  @Override
  protected Control createContent( @NotNull Composite parent )
  {
    Composite panel = WidgetFactory.createCompositeWithOutline( parent );
    ButtonStyler style = new ButtonStyler();
    checkoutOption = new ButtonBinding( WelcomeTexts.getCheckoutLabel(), style, panel );
    openOption = new ButtonBinding( WelcomeTexts.getOpenExistingLabel(), style, panel );
    ButtonBinding importOption = new ButtonBinding( WelcomeTexts.getImportLabel(), style, panel );
    openProjectOption = new ButtonBinding( WelcomeTexts.getOpenProjectLabel(), style, panel );
    ProjectTreeLabelProvider labelProvider = new ProjectTreeLabelProvider( SwtUtils.getDpiFactorOf( panel ) );
    labelProvider.setMarked( matchingProjects );
    projectChooser = new ProjectTreeView( labelProvider, false );
    Control tree = projectChooser.createControl( new Point( 420, 200 ), panel );
    EditorValueListener listener = new WelcomeEditorListener( this );
    checkoutOption.setChangeListener( listener );
    openOption.setChangeListener( listener );
    importOption.setChangeListener( listener );
    openProjectOption.setChangeListener( listener );
    SingleColumnTable table = projectChooser.getTree();
    table.addChangeListener( new WelcomeSelectionListener( this ) );
    table.setDoubleClickCommand( getOkAction() );
    table.getTable().addListener( SWT.FocusIn, new WelcomeEventListener( this, table ) );
    checkoutOption.attachTo( dialogState );
    openOption.attachTo( dialogState );
    importOption.attachTo( dialogState );
    openProjectOption.attachTo( dialogState );
    projectChooser.setProject( projects );
    // With no projects, checkout is the starting option and the project choice and tree are
    // disabled; otherwise the project option starts and the tree is usable.
    if( projects.getProjects().isEmpty() )
    {
      checkoutOption.notifyChanged();
      openProjectOption.setEnabled2( false );
      projectChooser.getTree().setEnabled( false );
    }
    else
    {
      openProjectOption.notifyChanged();
      openProjectOption.setEnabled2( true );
      projectChooser.getTree().setEnabled( true );
    }
    // Called after the starting option is set, so OK reflects that option from the start.
    updateNextEnabled();
    FormBuilder builder = FormBuilder.on( panel );
    builder.margin();
    builder.fillColumn();
    builder.gap();
    builder.wrap();
    builder.gap();
    builder.wrap();
    builder.gap();
    builder.wrap();
    builder.gap();
    builder.wrap();
    builder.endRow();
    builder.place( checkoutOption, 0, 0, 1, 2 );
    builder.place( openOption, 2, 0, 1, 2 );
    builder.place( importOption, 4, 0, 1, 2 );
    builder.place( openProjectOption, 6, 0, 1, 2 );
    builder.place( tree, 8, 1 );
    return panel;
  }

  @Override
  protected void disposeShell( int option )
  {
    // Read before super.disposeShell, since the buttons and tree are queried here.
    checkoutSelected = checkoutOption.isSelected();
    openSelected = openOption.isSelected();
    // Selected projects are kept only when the open-project option was chosen; otherwise an empty
    // list is stored.
    selectedProjects = openProjectOption.isSelected()
        ? projectChooser.getProjects( true )
        : Collections.emptyList();
    super.disposeShell( option );
  }

  @NotNull
  public List getSelectedProjects()
  {
    // Null until disposeShell has run.
    return selectedProjects;
  }

  public boolean isCheckoutSelected()
  {
    return checkoutSelected;
  }

  public boolean isOpenSelected()
  {
    return openSelected;
  }

  final void updateNextEnabled()
  {
    getOkButton().setEnabled( hasOpenableProjects() );
  }

  private boolean hasOpenableProjects()
  {
    // Every other option allows OK regardless of the tree.
    if( !openProjectOption.isSelected() )
      return true;

    List projects = this.projectChooser.getProjects( true );
    if( projects.isEmpty() )
      return false;

    Iterator iterator = projects.iterator();
    while( iterator.hasNext() )
    {
      Project project = (Project)iterator.next();
      // Any selected project that is already open blocks OK. For example, selecting A and B where
      // B is already open returns false.
      if( matchingProjects.contains( project ) )
        return false;
    }

    return true;
  }

  private static Set findProjects( ProjectList projects, LocatorConfig locatorConfig )
  {
    Set result = new HashSet();
    Iterator iterator = projects.getProjects().iterator();
    while( iterator.hasNext() )
    {
      Project project = (Project)iterator.next();
      if( containsProject( locatorConfig, project ) )
        result.add( project );
    }
    return result;
  }

  private static boolean containsProject( LocatorConfig locatorConfig, Project project )
  {
    Iterator iterator = locatorConfig.getItems().iterator();
    while( iterator.hasNext() )
    {
      ActionSource item = (ActionSource)iterator.next();
      // Matches by identity against each ProjectFrame's project; items of any other type are
      // skipped.
      if( item instanceof ProjectFrame && ((ProjectFrame)item).getProject() == project )
        return true;
    }
    return false;
  }
}
