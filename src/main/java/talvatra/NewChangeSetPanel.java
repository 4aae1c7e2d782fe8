/*
 * Builds the "New Change Set" choice: a selectable button, a message editor with history for the
 * new set's name, and the delete-empty and drop-uncommittable checkboxes. updateEnabled ties the
 * editor's and checkboxes' enablement to the button's selection, and reports whether a valid name
 * is present. getChangeSet turns the current state into a descriptor. It returns null when the
 * option is not selected or the editor text is null.
 */
package talvatra;

import java.util.Set;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

final class NewChangeSetPanel
{
	private final HasTarget context;
	private final ChooserContext changeSetResolver;
	private final SpellCheckerSource store;
	private final Set files;
	private final RepoUrl url;
	private final DialogDisplayer owner;
	/**
	 * When true, the drop-uncommittable checkbox starts cleared and is never enabled, so a new set
	 * created in this mode never drops uncommittable files.
	 */
	private final boolean removeFromCurrent;

	private ButtonBinding newPanel;
	private MessageHistoryPanel nameEditor;
	private CheckBoxField keepFilesCheckbox;
	private CheckBoxField keepRemoteCheckbox;

	public NewChangeSetPanel( HasTarget context_, ChooserContext changeSetResolver_, SpellCheckerSource store3,
							  Set files4, RepoUrl url5, DialogDisplayer owner_, boolean allowRemoveFromCurrentChangeSet )
	{
		context = context_;
		changeSetResolver = changeSetResolver_;
		store = store3;
		files = files4;
		url = url5;
		owner = owner_;
		removeFromCurrent = allowRemoveFromCurrentChangeSet;
	}

	@Nullable
	public ChangeSetDescriptor getChangeSet()
	{
		// The editor is read only when this option is selected, so a stale name from an unselected
		// panel is never returned.
		String value = isNewSelected() ? nameEditor.getText() : null;
		if ( value == null )
		{
			return null;
		}
		boolean keepFiles = keepFilesCheckbox.isSelected();
		boolean keepRemote = keepRemoteCheckbox.isSelected();

		return new ChangeSetDescriptor( value, keepFiles, keepRemote );
	}

	public Control createControl( ButtonStyler buttonStyler, Composite parent )
	{
		Composite composite = WidgetFactory.createCompositeWithOutline( parent );

		newPanel = new ButtonBinding( "New Change Set", buttonStyler, composite );
		Composite editorComposite = WidgetFactory.createCompositeWithOutline( composite );

		nameEditor = MessageHistoryPanel.create( files, url, context, changeSetResolver, store, owner, editorComposite );
		// Starts from an empty message rather than an existing one.
		nameEditor.updateHistory( "", null );
		nameEditor.layoutContents();

		keepFilesCheckbox = new CheckBoxField( ChangeSetStrings.deleteEmptyHint(), composite );
		// Delete-when-empty starts checked for a new change set.
		keepFilesCheckbox.setSelected( true );

		keepRemoteCheckbox = new CheckBoxField( ChangeSetStrings.dropUncommittableHint(), composite );
		keepRemoteCheckbox.setSelected( !removeFromCurrent );

		// Called once here so the editor and checkboxes start disabled unless the option is
		// already selected.
		updateEnabled();

		FormBuilder layout = FormBuilder.create( composite );
		layout.addIndentColumn();
		layout.addFillColumn();
		layout.addPrefRow();
		layout.addGapRow();
		layout.addFillRow();
		layout.addGapRow();
		layout.addPrefRow();
		layout.addGapRow();
		layout.addPrefRow();
		// The button takes row 0 across the layout. The editor and the checkboxes are indented
		// beneath it on rows 2, 4 and 6, and the editor's row is the one that fills.
		layout.add( newPanel, 0, 0, 1, 2 );
		layout.add( editorComposite, 2, 1 );
		layout.add( keepFilesCheckbox, 4, 1 );
		layout.add( keepRemoteCheckbox, 6, 1 );

		return composite;
	}

	public void focusNewPanel()
	{
		newPanel.select();
	}

	public void addEditorListener( EditorValueListener listener )
	{
		// The listener is registered on both the button and the name editor, so the dialog reacts
		// to selection changes and to typing.
		newPanel.addEditorListener( listener );
		nameEditor.setListener( listener );
	}

	public void bindContext( MnemonicBuilder mnemonics )
	{
		newPanel.registerMnemonics( mnemonics );
		nameEditor.setStyle( mnemonics );
		keepFilesCheckbox.setValue( mnemonics );
		keepRemoteCheckbox.setValue( mnemonics );
	}

	public void setFocus()
	{
		if ( !newPanel.isSelected() )
		{
			return;
		}
		Control control = nameEditor.getControl();
		// The editor's control is null-checked before focusing.
		if ( control != null )
		{
			control.setFocus();
		}
	}

	public boolean updateEnabled()
	{
		boolean selected = isNewSelected();
		nameEditor.setEnabled( selected );

		keepFilesCheckbox.setEnabled( selected );
		keepRemoteCheckbox.setEnabled( ( !removeFromCurrent ) && selected );

		// The panel is valid only when selected with non-null text, which matches the condition
		// under which getChangeSet returns a descriptor.
		return selected && ( nameEditor.getText() != null );
	}

	private boolean isNewSelected()
	{
		return newPanel.isSelected();
	}
}
