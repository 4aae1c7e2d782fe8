/*
 * Edits the light and dark diff color schemes of a TextEditorSettings through a Light/Dark
 * selector, a single-column list of color rows and a current-line highlight checkbox. showColors
 * turns a scheme into ColorEntry rows in a fixed order, and readColors walks the rows in that same
 * order to copy the colors back, so the two methods must list the same entries in the same order.
 * Switching the theme saves the shown rows into the scheme of the previous theme before the other
 * scheme is shown. updateScheme writes the selected theme and its colors into the settings, and
 * like setScheme it needs createControl to have run.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class DiffColorsPanel implements PageContent {
	/**
	 * Adds the comment background row in both showColors and readColors, which shifts the position
	 * of every later row, so this flag must not change between the two calls.
	 */
	private final boolean showCommentBackground;

	BooleanInput themeSelector;
	RevisionTable colorList;
	private CheckBoxField lineHighlightBox;
	private Button resetButton;
	/**
	 * Set while setScheme changes the theme selector, so the selector's listener skips saving and
	 * reloading colors for that change made by code.
	 */
	private boolean updatingTheme;

	/**
	 * The settings shown by the panel; updateScheme asserts it is handed this same object back.
	 */
	private TextEditorSettings scheme;

	public DiffColorsPanel(boolean showCommentBackground) {
		this.showCommentBackground = showCommentBackground;
	}

	/**
	 * Must run after createControl, since it uses themeSelector and colorList.
	 */
	public void setScheme(TextEditorSettings newScheme) {
		scheme = newScheme;
		boolean darkTheme = scheme.isDarkTheme();
		updatingTheme = true;
		try {
			themeSelector.setBoolean(darkTheme);
		} finally {
			updatingTheme = false;
		}
		showColors(selectScheme(scheme, darkTheme));
	}

	public void updateScheme(TextEditorSettings target) {
		Log2.assertTrue(scheme == target);
		// The selector's current choice picks the scheme that receives the edited rows and is also
		// stored as the settings' theme.
		boolean darkTheme = themeSelector.findSelectedButton();
		target.setUseDark(darkTheme);
		readColors(selectScheme(target, darkTheme));
	}

	@Override
	public String getTitle() {
		return "Text Colors";
	}

	@Override
	public Composite createControl(Composite parent) {
		Composite group = WidgetFactory.createCompositeWithOutline(parent);
		themeSelector = BooleanInput.create("Theme", "Light", "Dark", false, group);
		colorList = new RevisionTable(false, group);
		colorList.setSingleColumn();
		colorList.setHeaderVisible(false);
		colorList.setSingleSelect();
		colorList.addColumn(new ColorSwatchRenderer(group));
		colorList.setVisibleSize(7, 150);
		ChooseColorAction chooseColor = new ChooseColorAction(this, group);
		// Activating a row and the popup menu share one ChooseColorAction.
		colorList.addActivateAction(chooseColor);
		colorList.setPopupMenuHandler(new ColorActionBinder(this, chooseColor));
		lineHighlightBox = new CheckBoxField("Highlight current line in text content", group);
		themeSelector.addListener((EditorValueListener) value -> {
			if (updatingTheme) {
				return;
			}
			// Save the pre-switch colors under the other theme, then show the colors of the newly chosen theme.
			boolean wasDark = themeSelector.findSelectedButton();
			// The listener runs after the selector has changed, so the variable holds the new
			// choice: switching to Dark stores the rows into the light scheme, then shows the dark
			// one.
			readColors(selectScheme(scheme, !wasDark));
			showColors(selectScheme(scheme, wasDark));
		});
		resetButton = ButtonFactory.create(new ResetColorsAction(this, "Reset to Defaults"), group);

		FormBuilder rootLayout = new FormBuilder(group);
		rootLayout.beginRow();
		rootLayout.addGap();
		rootLayout.beginRow();
		rootLayout.leftEdge();
		rootLayout.place(themeSelector, 0, 0);
		FormBuilder gridLayout = FormBuilder.create(group);
		gridLayout.beginLayout();
		gridLayout.attach(rootLayout, gridLayout.leftEdge(), 0);
		gridLayout.endLine();
		gridLayout.attach(colorList.getControl(), gridLayout.rightEdge(), 0);
		gridLayout.newLine();
		gridLayout.place(lineHighlightBox, gridLayout.leftEdge(), 0);
		gridLayout.endLine();
		gridLayout.newLine();
		gridLayout.placeFully(resetButton, gridLayout.leftEdge(), 0, true, true, true, false);
		return group;
	}

	@Override
	public void prepare(MnemonicBuilder collection) {
		lineHighlightBox.setValue(collection);
		collection.addButton(resetButton);
	}

	private DiffColorScheme2 selectScheme(TextEditorSettings scheme, boolean isDark) {
		return isDark ? scheme.getDarkColors() : scheme.getLightColors();
	}

	@SuppressWarnings("rawtypes")
	void showColors(DiffColorScheme2 theme) {
		List entries = new ArrayList();
		entries.add(new ColorEntry("Foreground - Text", theme.getForegroundText()));
		entries.add(new ColorEntry("Foreground - Gutter", theme.getForegroundGutter()));
		entries.add(new ColorEntry("Foreground - Whitespace", theme.getForegroundWhitespace()));
		entries.add(new ColorEntry("Foreground - Trailing Whitespace", theme.getForegroundTrailingWhitespace()));
		entries.add(new ColorEntry("Background - Editable", theme.getBackgroundEditable()));
		entries.add(new ColorEntry("Background - Read-Only", theme.getBackgroundReadOnly()));
		entries.add(new ColorEntry("Background - Gutter", theme.getBackgroundGutter()));
		entries.add(new ColorEntry("Background - Current Line", theme.getBackgroundCurrentLine()));
		entries.add(new ColorEntry("Background - Modified", theme.getModifiedColor()));
		entries.add(new ColorEntry("Background - Added", theme.getAddedColor()));
		entries.add(new ColorEntry("Background - Removed", theme.getRemovedColor()));
		entries.add(new ColorEntry("Background - Conflict", theme.getBackgroundConflict()));
		if (showCommentBackground) {
			entries.add(new ColorEntry("Background - Comment", theme.getBackgroundComment()));
		}
		entries.add(new ColorEntry("Ruler - Modified", theme.getModifiedCsColor()));
		entries.add(new ColorEntry("Ruler - Added", theme.getAddedCsColor()));
		entries.add(new ColorEntry("Ruler - Removed", theme.getRemovedCsColor()));
		for (SyntaxStyle kind : (List<SyntaxStyle>) SyntaxStyle.ALL) {
			entries.add(new ColorEntry("Syntax - " + SyntaxKindNames.displayName(kind), theme.getColor(kind)));
		}
		colorList.setRows(entries);
		// Keeps a selection the table still holds, otherwise selects the first row so the
		// choose-color action has a target.
		if (colorList.getSelectedRow() == null) {
			colorList.selectFirst();
		}
		lineHighlightBox.setSelected(theme.isHighlightCurrentLine());
	}

	/**
	 * Reads the rows by position with no label checks, so each next() must match the entry added
	 * at the same place in showColors; otherwise colors land on the wrong setting, or next()
	 * throws NoSuchElementException when the rows run out.
	 */
	private void readColors(DiffColorScheme2 theme) {
		@SuppressWarnings("rawtypes")
		Iterator entries = colorList.getRows().iterator();
		theme.setForegroundText(((ColorEntry)entries.next()).color);
		theme.setForegroundGutter(((ColorEntry)entries.next()).color);
		theme.setForegroundWhitespace(((ColorEntry)entries.next()).color);
		theme.setForegroundTrailingWhitespace(((ColorEntry)entries.next()).color);
		theme.setBackgroundEditable(((ColorEntry)entries.next()).color);
		theme.setBackgroundReadOnly(((ColorEntry)entries.next()).color);
		theme.setBackgroundGutter(((ColorEntry)entries.next()).color);
		theme.setBackgroundCurrentLine(((ColorEntry)entries.next()).color);
		theme.setModifiedColor(((ColorEntry)entries.next()).color);
		theme.setAddedColor(((ColorEntry)entries.next()).color);
		theme.setRemovedColor(((ColorEntry)entries.next()).color);
		theme.setBackgroundConflict(((ColorEntry)entries.next()).color);
		if (showCommentBackground) {
			theme.setBackgroundComment(((ColorEntry)entries.next()).color);
		}
		theme.setModifiedCsColor(((ColorEntry)entries.next()).color);
		theme.setAddedCsColor(((ColorEntry)entries.next()).color);
		theme.setRemovedCsColor(((ColorEntry)entries.next()).color);
		for (SyntaxStyle kind : (List<SyntaxStyle>) SyntaxStyle.ALL) {
			theme.setColor(kind, ((ColorEntry)entries.next()).color);
		}
		// The checkbox value goes into whichever scheme is being read, light or dark.
		theme.setHighlightCurrentLine(lineHighlightBox.isSelected());
	}
}
