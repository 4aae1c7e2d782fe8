/*
 * Dialog that shows two repository directories, lets the user swap them, and collects a depth and
 * a recursive flag for CompareTask. The constructor stores both nodes and builds the depth panel.
 * createContent then creates the two text fields, the swap button and the checkbox, and places
 * them in a form grid. performOk copies the checkbox state and the depth into fields before
 * delegating, so isRecursive and getDepth return false and null until OK has been pressed. left
 * and right are package-visible so SwapAction can exchange them and then call refreshFields.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.LayoutMetrics;
import com.miratra.app.gui.WidgetFactory;

final class CompareDirectoriesDialog extends ValidatedDialog
{
  private final DepthPanel configPanel;
  private LabeledTextField leftField;
  private LabeledTextField rightField;
  private CheckBoxField optionsPanel;
  RepositoryNode left;
  RepositoryNode right;
  private boolean recursive;
  private Depth3 options;

  public CompareDirectoriesDialog( @NotNull RepositoryNode left,
                                   @NotNull RepositoryNode right,
                                   @NotNull CheckableProvider checkableProvider,
                                   @NotNull DialogDisplayer context )
  {
    super( 0x870,
           "Compare directories",
           "Configure how directories should be compared",
           context );
    this.left = left;
    this.right = right;
    this.configPanel = new DepthPanel( checkableProvider );
    this.setTitle( CompareDirectoriesTexts.getTitle() );
    this.getMessagePanel().setText( CompareDirectoriesTexts.getInfoText() );
  }

  @NotNull
  @Override
  protected Control createContent( @NotNull Composite parent )
  {
    Composite composite = WidgetFactory.createPanel( parent );
    ControlGroupList groups = new ControlGroupList();
    this.leftField = LabeledTextField.create( "Left Directory", composite );
    this.leftField.setPlaceholderWidth( 30 );
    this.rightField = LabeledTextField.create( "Right Directory", composite );
    this.rightField.setPlaceholderWidth( 30 );
    // Must run after both text fields exist, because refreshFields writes into them and would fail
    // on null fields.
    this.refreshFields();

    Button swap = ButtonFactory.create( this.createSwapAction(), composite );
    Control recursivePanel = this.configPanel.createControl( groups, composite );

    this.optionsPanel = new CheckBoxField( CompareDirectoriesTexts.getRecursiveLabel(),
                                           composite );
    this.leftField.setValue( this.dialogState );
    this.rightField.setValue( this.dialogState );
    this.dialogState.addButton( swap );
    this.optionsPanel.setValue( this.dialogState );
    this.configPanel.applyStyle( this.dialogState );

    // Columns are indexed 0 to 4: column 0 is sized by groups, 1 and 3 are gaps, 2 fills, and 4
    // takes its preferred width. Rows are 0 to 6, with rows 1, 3 and 5 acting as spacers.
    FormBuilder builder = FormBuilder.create( composite );
    builder.addColumn( 0, groups );
    builder.addGapColumn();

    builder.addFillColumn();
    builder.addGapColumn();
    builder.addPreferredColumn();
    builder.addRow();
    builder.addRow( LayoutMetrics.getInstance().getGap() );
    builder.addRow();
    builder.addGapRow();
    builder.addRow();
    builder.addWideGapRow();
    builder.addRow();
    builder.add( this.leftField, 0, 0 );
    builder.add( this.rightField, 2, 0 );
    // The swap button starts at row 0 of column 4 and spans 3 rows. It therefore reaches across
    // the left field at row 0 and the right field at row 2.
    builder.add( swap, 0, 4, 3, 1, false, true, false, true );
    // The depth panel at row 4 and the checkbox at row 6 each span all 5 columns.
    builder.add( recursivePanel, 4, 0, 1, 5 );
    builder.add( this.optionsPanel, 6, 0, 1, 5 );
    return composite;
  }

  @Override
  protected void performOk()
  {
    // The choices are read here, before delegating, so the getters return the confirmed values
    // instead of reading widgets later.
    this.recursive = this.optionsPanel.isSelected();
    this.options = this.configPanel.getDepth();
    super.performOk();
  }

  public boolean isRecursive()
  {
    return this.recursive;
  }

  public Depth3 getDepth()
  {
    return this.options;
  }

  public RepositoryNode getLeft()
  {
    return this.left;
  }

  public RepositoryNode getRight()
  {
    return this.right;
  }

  private Action2 createSwapAction()
  {
    Action2 action = new SwapAction( this );
    action.setText( "Swap" );
    return action;
  }

  final void refreshFields()
  {
    // Shows the current node names. It runs when the content is built and after each swap, so the
    // fields always follow left and right.
    this.leftField.setText( this.left.getName() );
    this.rightField.setText( this.right.getName() );
  }
}
