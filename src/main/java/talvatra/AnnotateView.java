/*
 * Dialog that collects the inputs for an annotate: a file tab hosting a LogQueryPanel bound to the
 * repository URL, and a revision tab with two checkboxes. On OK, performOk loads the query and
 * copies both checkbox states into fields. The getters therefore return plain stored values rather
 * than reading the widgets.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;
import lombok.SneakyThrows;

public final class AnnotateView extends ValidatedDialog
{
	private final UserInfoProvider source;
	private final LogQueryPanel annotator;
	private CheckBoxField forceCheckBox;
	private CheckBoxField allRevisionsCheckBox;
	private LogQuery blameResult;
	private boolean forceText;
	private boolean blameAllRevisions;
	
	@SneakyThrows
	public AnnotateView(final RepoUrl url, final UserInfoProvider source, final ChooserContext context, @NotNull final DialogDisplayer displayer, final boolean blameAll)
	{
		super(268437616, AnnotateStrings.getShowViewLabel(), AnnotateStrings.getRangeTooltip(), AppIcons.getAnnotate(), displayer);
		this.source = source;
		this.initialize();
		// The panel's context starts at the repository URL with a null revision.
		final WorkingCopyContext e = new WorkingCopyContext(context);
		e.setRevision(RepositoryTarget.ofRevision(url, null));
		this.annotator = new LogQueryPanel(false, e, context, displayer);
		this.setTitle(AnnotateStrings.getCommandName());
	}
	
	@NotNull
	@Override
	protected Control createContent(@NotNull final Composite parent)
	{
		final TabFolder tabs = WidgetFactory.createTabFolder(parent);
		this.createFileTab(WidgetFactory.addTab(tabs, AnnotateStrings.getFileTabLabel()));
		this.createRevisionTab(WidgetFactory.addTab(tabs, AnnotateStrings.getRevisionTabLabel()));
		return tabs;
	}
	
	@Override
	protected void performOk()
	{
		try
		{
			final UserInfo userInfo = this.source.getUserInfo();
			// Loads with a null first argument and -1; a checked AppException is rethrown as the
			// unchecked BugException.
			this.blameResult = this.annotator.load(null, -1L, userInfo.getStartSettings());
		}
		catch (AppException ex)
		{
			throw new BugException(ex);
		}
		// Read before super.performOk, so the values are already stored when the base confirmation
		// runs.
		this.forceText = this.forceCheckBox.isSelected();
		this.blameAllRevisions = this.allRevisionsCheckBox.isSelected();
		super.performOk();
	}
	
	public LogQuery getPath()
	{
		// Stays null until performOk assigns it.
		return this.blameResult;
	}
	
	public boolean isForceText()
	{
		return this.forceText;
	}
	
	public boolean isBlameAllRevisions()
	{
		return this.blameAllRevisions;
	}
	
	private void createFileTab(final Composite parent)
	{
		this.annotator.createIn(parent);
		// The initial settings come from the same user-info source that performOk reads at confirm
		// time.
		this.annotator.initialize(this.source.getUserInfo().getStartSettings(), null, null);
		this.annotator.setHandler(this.getHandler());
		final MnemonicBuilder mnemonics = MnemonicBuilder.create();
		this.annotator.registerMnemonics(mnemonics);
		// Each tab gets its own mnemonic builder, which is applied after all of that tab's fields
		// have registered.
		mnemonics.apply();
	}
	
	private void createRevisionTab(final Composite tab)
	{
		final Composite parent = WidgetFactory.createCompositeWithOutline(tab);
		this.forceCheckBox = new CheckBoxField(AnnotateStrings.getForceTextLabel(), parent);
		this.allRevisionsCheckBox = new CheckBoxField(AnnotateStrings.getAllRevisionsLabel(), parent);
		final MnemonicBuilder mnemonics = MnemonicBuilder.create();
		this.forceCheckBox.setValue(mnemonics);
		this.allRevisionsCheckBox.setValue(mnemonics);
		mnemonics.apply();
		// The force checkbox is added inside an explicit begin/end row; the second checkbox is
		// added after that row is closed.
		final FormBuilder formBuilder = FormBuilder.create(parent);
		formBuilder.beginRow();
		formBuilder.add(this.forceCheckBox.getEditorControl(), formBuilder.getColumn(), 0);
		formBuilder.endRow();
		formBuilder.add(this.allRevisionsCheckBox.getEditorControl(), formBuilder.getColumn(), 0);
	}
}
