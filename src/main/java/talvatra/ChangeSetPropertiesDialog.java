/*
 * Edits a change set's commit message and two boolean options in a sheet dialog. The constructor
 * stores the initial values, and createContent builds a message editor with history plus two
 * checkboxes from them. The OK button stays enabled only while the editor reports non-null text.
 * ChangeSetEditorListener calls updateButtonState on every edit to keep this current. performOk
 * copies the widget state back into the fields, which SaveChangeSetTask then reads through the
 * getters.
 */
package talvatra;

import java.util.Set;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ChangeSetPropertiesDialog extends MessageDialog
{
	private final RepoUrl repositoryUrl;
	private final HasTarget context5;
	private final ChooserContext changeSetResolver;
	private final SpellCheckerSource changeSetStore;

	private final Set files;
	private boolean keepFiles;
	private boolean keepRemote;

	private String message;

	private MessageHistoryPanel nameEditor;
	private CheckBoxField keepFilesCheckbox;
	private CheckBoxField keepRemoteCheckbox;

	public ChangeSetPropertiesDialog( Set files_, String msg, boolean deleteWhenEmpty, boolean dropUncommittable,
									  RepoUrl repoUrl, HasTarget locator3, ChooserContext resolver5,
									  SpellCheckerSource changeSetStore6, @NotNull DialogDisplayer r )
	{
		super( SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE,
					  "Edit change set properties",
					  "The message will be used as default when eventually committing the change set. Other options define " +
					  "which files should be kept in the change set.",
					  r );
		// The edited values are kept in fields and updated from the widgets in performOk, so
		// the getters still work after the widgets are disposed.
		files = files_;
		message = msg;
		// The change set's delete-when-empty flag is kept as keepFiles and drives the first
		// checkbox. The drop-uncommittable flag is kept as keepRemote and drives the second.
		keepFiles = deleteWhenEmpty;
		keepRemote = dropUncommittable;
		repositoryUrl = repoUrl;
		context5 = locator3;
		changeSetResolver = resolver5;
		changeSetStore = changeSetStore6;
		setTitle( "Change Set Properties" );
	}

	@Override
	@NotNull
	protected Control createContent( @NotNull Composite parent )
	{
		Composite composite = WidgetFactory.createCompositeWithOutline( parent );
		Composite editorComposite = WidgetFactory.createCompositeWithOutline( composite );

		nameEditor = MessageHistoryPanel.create( files, repositoryUrl, context5, changeSetResolver, changeSetStore, getDisplayer(), editorComposite );
		// Seeds the editor with the current message, so the dialog opens showing the existing
		// text.
		nameEditor.updateHistory( message, null );
		nameEditor.layoutContents();

		keepFilesCheckbox = new CheckBoxField( ChangeSetStrings.deleteEmptyHint(), composite );
		keepFilesCheckbox.setSelected( keepFiles );

		keepRemoteCheckbox = new CheckBoxField( ChangeSetStrings.dropUncommittableHint(), composite );
		keepRemoteCheckbox.setSelected( keepRemote );

		// The listener is attached only after the editor exists, because updateButtonState
		// dereferences nameEditor. The direct call that follows sets the initial OK state before
		// any edit has happened.
		nameEditor.setListener( new ChangeSetEditorListener(this) );
		updateButtonState();

		// All three widgets register with one builder before apply, so their mnemonics are
		// assigned together from a single pool.
		MnemonicBuilder mnemonics = MnemonicBuilder.create();
		nameEditor.setStyle( mnemonics );
		keepFilesCheckbox.setValue( mnemonics );
		keepRemoteCheckbox.setValue( mnemonics );
		mnemonics.apply();

		// The rows are fill, gap, pref, gap, pref. The editor therefore sits on row 0 and takes
		// the extra height, and the checkboxes sit on rows 2 and 4 with gaps between.
		FormBuilder layout = FormBuilder.create( composite );
		layout.addFillColumn();
		layout.addFillRow();
		layout.addGapRow();
		layout.addPrefRow();
		layout.addGapRow();
		layout.addPrefRow();
		layout.add( editorComposite, 0, 0 );
		layout.add( keepFilesCheckbox, 2, 0 );
		layout.add( keepRemoteCheckbox, 4, 0 );

		return composite;
	}

	@Override
	protected void focusFirstControl()
	{
		nameEditor.getControl().setFocus();
	}

    @Override
    protected void performOk() {
        // The values are read before super.performOk, while the widgets can still be queried.
        this.message = nameEditor.getText();
        this.keepFiles = keepFilesCheckbox.isSelected();
        this.keepRemote = keepRemoteCheckbox.isSelected();

        super.performOk();
    }

    /**
     * Returns the edited message text, which SaveChangeSetTask passes on as the commit message.
     */
    public String getPath()
	{
		return message;
	}

	public boolean isKeepFiles()
	{
		return keepFiles;
	}

	public boolean isKeepRemote()
	{
		return keepRemote;
	}

    final void updateButtonState()
	{
		// Null text disables OK. Any non-null value enables it, and that includes an empty string,
		// since only the null case is checked.
		getOkAction().setEnabled( nameEditor.getText() != null );
	}
}
