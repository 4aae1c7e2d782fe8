/*
 * Dialog page for transaction settings with two tabs: a display tab holding a display panel beside
 * a display-range editor, and a refresh tab holding a settings panel. createContents builds the
 * base contents and then calls start with the given settings and a fresh default set. doLoad and
 * doSave cast the Visitable to TransactionSettings and spread it over the three editors.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

import com.miratra.app.gui.WidgetFactory;

final class TransactionSettingsPage
	extends AbstractSavePage {

	private final DisplayRangeEditor displayRangeEditor;
	private final TransactionSettings transactionSettings;

	/**
	 * Both panels are null until createContent runs, so loadSettings and saveSettings must come
	 * after it.
	 */
	private SettingsPanel transactionPanel;
	private TransactionDisplayPanel uiPanel;
	private final ComponentFactory componentFactory;

	public TransactionSettingsPage(TransactionSettings transactionSettings, 
                                   DialogDisplayer displayer,
                                   ComponentFactory componentFactory) {
		super(268437600, displayer);
		if (displayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		this.displayRangeEditor = new DisplayRangeEditor();
		this.transactionSettings = transactionSettings;
		this.componentFactory = componentFactory;

		setTitle("Transaction Settings");
	}

	@Override
	protected void doLoad(Visitable visitor) {
		loadSettings((TransactionSettings) visitor);
	}

	@Override
	protected void doSave(Visitable visitor)
		throws ProxyConfigException {
		saveSettings((TransactionSettings) visitor);
	}

	protected void saveSettings(TransactionSettings settings)
		throws ProxyConfigException{
		// Steps run in order and a ProxyConfigException from any of them skips the rest; the panel
		// takes the whole object, the other two only their sub-parts.
		transactionPanel.save(settings);
		uiPanel.saveTo(settings.getDisplaySettings());
		displayRangeEditor.readValues(settings.getDisplayRange());
	}

	protected void loadSettings(TransactionSettings settings) {
		transactionPanel.load(settings);
		uiPanel.loadFrom(settings.getDisplaySettings());
		displayRangeEditor.setValues(settings.getDisplayRange());
	}

	@Override
	protected Control createContent(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		TabFolder tabFolder = WidgetFactory.createTabFolder(parent);

		transactionPanel = new SettingsPanel(componentFactory);
		uiPanel = new TransactionDisplayPanel(componentFactory);

		// The display tab is added before the refresh tab, and its panels are laid out by
		// layoutPanels.
		layoutPanels(uiPanel, displayRangeEditor, WidgetFactory.addTab(tabFolder, WatchedUrlsTexts.getDisplayLabel()));

		transactionPanel.createControl(WidgetFactory.addTab(tabFolder, WatchedUrlsTexts.getRefreshLabel()));

		TabFolder result = tabFolder;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return result;
	}

	@Override
	protected void createContents(Shell shell) {
		if (shell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// start runs only after the base class has built the page contents.
		super.createContents(shell);

		this.start(transactionSettings, TransactionSettings.createDefault());
	}

	/**
	 * Places both editors in one outlined composite, at columns 0 and 2 with a gap column between,
	 * the last column filling the width.
	 */
	private static void layoutPanels(TransactionDisplayPanel panel, DisplayRangeEditor editor, Composite composite) {
		Composite parent = WidgetFactory.createCompositeWithOutline(composite);
		Control settings = panel.createControl(parent);
		Control bookmarks = editor.createControl(parent);

		MnemonicBuilder mnemonics = MnemonicBuilder.create();
		panel.applyStyle(mnemonics);
		editor.applyStyle(mnemonics);
		// Applied after both applyStyle calls, so mnemonics are assigned across both editors
		// together.
		mnemonics.apply();

		FormBuilder builder = FormBuilder.create(parent);
		builder.addColumn();
		builder.addGap();
		builder.addFillColumn();
		builder.addRow();

		builder.add(settings, 0, 0);
		builder.add(bookmarks, 2, 0);
	}

}
