/*
 * Builds a text editor on a QStyledText widget framed by left and right gutter bars, and keeps a
 * list of per-line data objects index-aligned with the widget's lines. setContent replaces text
 * and line data together, resets undo history, bumps a version counter and notifies line and
 * modify listeners; other edits go straight to the widget through replaceLines, replaceTextRange
 * and insertText. Editing is allowed only when the enabled flag, CHARACTERS selection mode and the
 * writable flag all hold, and those three values also pick the background colors. Scrolling
 * through revealRange, scrollBy or setTopPixel records lastTopPixel, keeps the left bar's visible
 * range current and fires scroll listeners.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Most view and edit operations delegate to textWidget. The rest manage gutter bars, line
 * backgrounds and the listener lists declared below.
 */
public abstract class SyntaxTextEditor extends AbstractGutter implements StyleInfo, TextView, EditableTextView, com.miratra.app.gui.DisposeCheck {
	/**
	 * Read once when the class loads. When it is false, setSyntaxName never creates a highlighter.
	 */
	public static final boolean syntaxHighlighting = Settings.getBoolean("textEditors.syntaxHighlighting", true);

	/**
	 * One data entry per widget line, possibly null. refresh asserts that its size equals the
	 * widget's line count, and getLineCount reports its size.
	 */
	final List lines = new ArrayList();

	private final List lineListeners = new ArrayList();
	private final List stateListeners = new ArrayList();
	final List lineDecorators = new ArrayList();
	private final List scrollListeners = new ArrayList();
	final List modifyListeners = new ArrayList(1);
	/**
	 * Built over the widget in the constructor and cleared by setContent, so undo cannot step back
	 * past a full content replacement.
	 */
	private final com.miratra.app.gui.UndoHistory editHistory;
	final List painters = new ArrayList(5);
	private final TextEditOptions viewport;
	private final TextViewColors theme;
	QStyledText textWidget;
	EditorCallbacks style;
	SyntaxHighlighter highlighter;
	/**
	 * Counter bumped on every setContent. It is boxed as a Long to make the tokens that isStale
	 * compares.
	 */
	private long version;
	/**
	 * Stays -1 until the first scrollBy or setTopPixel. After that it holds the widget's actual
	 * top pixel, read back after scrolling.
	 */
	int lastTopPixel = -1;
	private int marginWidth;
	/**
	 * Normally true. setContent sets it to false only while it pushes text into the widget, and
	 * restores it in a finally block.
	 */
	boolean settingText = true;
	private String statusText = "";
	private boolean enabled = true;
	/**
	 * CHARACTERS is the only mode in which the widget is editable. NONE blocks undo and redo and
	 * passes an inactive flag to the style's background colors.
	 */
	private BlockKind selectionMode = BlockKind.CHARACTERS;
	private boolean writable = true;
	private boolean active = true;
	/**
	 * One-shot snapshot set by saveViewPosition and cleared by restoreSavedPosition.
	 */
	private LinePosition savedViewState;
	StyledTextCallbacks lineLayout;
	boolean dirty;

	/**
	 * Validates every argument before it touches the widget. The body uses textWidget right after
	 * initialize(), so the widget from createBody must exist by then.
	 */
	protected SyntaxTextEditor(Composite composite, EditorCallbacks style, TextEditOptions viewport, TextViewColors theme) {
		super(composite, theme);
		if(composite == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if(style == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if(viewport == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if(theme == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		this.style = style;
		this.viewport = viewport;
		this.theme = theme;
		this.initialize();
		// An empty StyledText still reports one line, so the data list starts with one null entry
		// to match it.
		this.lines.add((Object)null);
		// A single dispatcher handles resize, focus-in, focus-out and dispose events from the
		// widget.
		StyledTextEventDispatcher dispatcher = new StyledTextEventDispatcher(this, style);
		this.textWidget.addListener(SWT.Resize, dispatcher);
		this.textWidget.addListener(SWT.FocusIn, dispatcher);
		this.textWidget.addListener(SWT.FocusOut, dispatcher);
		this.textWidget.addListener(SWT.Dispose, dispatcher);
		// The history wraps the widget, so it can only be created once the widget exists.
		this.editHistory = new TextReplaceHandler(this, this.textWidget);
		// SWT styles the caret's line as soon as a line style listener is added, and the renderer's
		// listener asks the edit history, so it is installed once the history exists.
		WhitespaceRenderer.install(this, theme);
		this.textWidget.getHorizontalBar().addSelectionListener(new ScrollRedrawAdapter(this));
		this.textWidget.setForeground(theme.getTextForeground());
		GutterIndicator rightBar = this.getRightBar();
		rightBar.setForeground(style.getGutterForeground());
		rightBar.setBackground(style.getGutterBackground());
		// One RedrawingListener instance is registered for scroll, line and state events, so any
		// of the three triggers its redraw.
		RedrawingListener redrawingListener = new RedrawingListener(this);
		this.addScrollListener(redrawingListener);
		this.addLinesListener(redrawingListener);
		this.addStateListener(redrawingListener);
		this.addModifyListener(new RefreshListener(this));
		this.attachContentListener();
		this.attachListeners();
		this.attachMenu();
		this.attachKeyListener();
	}

	@Override
	protected final Control createBody(Composite parent) {
		if(parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Stores the widget in the field before the key bindings, traverse filter, edit
			// actions and skin class are applied to it.
			this.textWidget = new QStyledText(parent, 768);
			com.miratra.app.gui.Keys.bindStyledTextKeys(this.textWidget);
			this.textWidget.addListener(SWT.Traverse, new ReadOnlyKeyFilter(this));
			TextEditAction.install(this.textWidget, this.viewport);
			ControlTheme.setSkinClass("own", this.textWidget);
			QStyledText widget = this.textWidget;
			if(widget == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
			} else {
				return widget;
			}
		}
	}

	@Override
	public final String getLine(int index) {
		String line = this.textWidget.getLine(index);
		if(line == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return line;
		}
	}

	@Override
	public final Object getLineData(int index) {
		// An out-of-range index gives null, the same result as a line that has no data.
		return index >= 0 && index < this.lines.size()?this.lines.get(index):null;
	}

	@Override
	public final int getLineCount() {
		// Counts the data list rather than the widget; the two are kept the same length.
		return this.lines.size();
	}

	/**
	 * Synchronized together with incrementVersion so a read never races a bump.
	 */
	public final synchronized long getVersion() {
		return this.version;
	}

	@Override
	public final void addModifyListener(RefreshableListener listener) {
		if(listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.modifyListeners.add(listener);
		}
	}

	@Override
	public final void removeModifyListener(RefreshableListener listener) {
		this.modifyListeners.remove(listener);
	}

	/**
	 * A token from getVersionValue goes stale as soon as setContent bumps the counter. For
	 * example, token 3 against version 4 gives true. Any non-Long token fails the assertion and
	 * never equals the current value.
	 */
	@Override
	public final boolean isStale(Object versionValue) {
		if(versionValue == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			Log2.assertTrue(versionValue instanceof Long);
			return !versionValue.equals(Long.valueOf(this.version));
		}
	}

	@Override
	public final Object getVersionValue() {
		Long versionValue = Long.valueOf(this.version);
		if(versionValue == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return versionValue;
		}
	}

	@Override
	public final void undo() {
		// Throws BugException in NONE mode, so callers are expected to check canUndo first.
		if(this.selectionMode == BlockKind.NONE) {
			throw new BugException();
		} else {
			this.editHistory.undo();
		}
	}

	@Override
	public final void redo() {
		if(this.selectionMode == BlockKind.NONE) {
			throw new BugException();
		} else {
			this.editHistory.redo();
		}
	}

	@Override
	public final boolean canUndo() {
		return this.editHistory.canUndo() && this.selectionMode != BlockKind.NONE;
	}

	/**
	 * Returns true only when the history can redo and the mode is not NONE.
	 */
	@Override
	public final boolean isDirty() {
		return this.editHistory.canRedo() && this.selectionMode != BlockKind.NONE;
	}

	// invokes ST.CUT
	@Override
	public final void cut() {
		this.textWidget.invokeAction(131199);
	}

	// invokes ST.COPY
	@Override
	public final void copy() {
		this.textWidget.invokeAction(17039369);
	}

	// invokes ST.PASTE
	@Override
	public final void paste() {
		this.textWidget.invokeAction(16908297);
	}

	@Override
	public final int getLineAtOffset(int offset) {
		// Turns the widget's exception for a bad offset into -1.
		try {
			return this.textWidget.getLineAtOffset(offset);
		} catch (IllegalArgumentException ex) {
			return -1;
		}
	}

	@Override
	public final int getOffsetAtLine(int line) {
		// A line equal to the line count maps to the end-of-text offset. For example, 3 lines
		// holding 20 chars give 20. Any other invalid line gives -1.
		if(line == this.textWidget.getLineCount()) {
			return this.textWidget.getCharCount();
		} else {
			try {
				return this.textWidget.getOffsetAtLine(line);
			} catch (IllegalArgumentException ex) {
				return -1;
			}
		}
	}

	@Override
	public final void gotoLine(int line) {
		// An invalid line is ignored silently, and the caret and view stay as they were.
		try {
			int offset = this.textWidget.getOffsetAtLine(line);
			this.textWidget.setSelection(offset);
			this.revealRange(offset, offset);
		} catch (IllegalArgumentException ex) {
			;
		}

	}

	@Override
	public final String getSelectionText() {
		String selectionText = this.textWidget.getSelectionText();
		if(selectionText == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return selectionText;
		}
	}

	@Override
	public final int getLength() {
		return this.textWidget.getCharCount();
	}

	@Override
	public final Point getSelection() {
		Point selection = this.textWidget.getSelection();
		if(selection == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return selection;
		}
	}

	@Override
	public final void select(int start, int end) {
		try {
			// Converts the end offset into a length for the widget. If the widget rejects the
			// range, nothing is selected or revealed.
			this.textWidget.setSelectionRange(start, end - start);
			this.revealRange(start, end);
		} catch (IllegalArgumentException ex) {
			;
		}

	}

	@Override
	public final void insertText(String text) {
		if(text == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.textWidget.insert(text);
		}
	}

	@Override
	public final BlockKind getSelectionMode() {
		BlockKind mode = this.selectionMode;
		if(mode == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return mode;
		}
	}

	@Override
	public final void setBarVisible(boolean active) {
		// Recomputes only on a change. The bar is shown only while the editor is both enabled and
		// active.
		if(active != this.active) {
			this.active = active;
			this.updateActive();
		}
	}

	public final void focus() {
		this.textWidget.setFocus();
	}

	public final void setFont(Font font) {
		// Redraw is off while the font changes and the line layout adapts, so no half-updated
		// frame is painted. refreshStyle then resizes the gutter for the new font.
		this.textWidget.setRedraw(false);
		this.textWidget.setFont(font);
		if(this.lineLayout != null) {
			this.lineLayout.fontChanged();
		}

		this.textWidget.setRedraw(true);
		this.refreshStyle();
	}

	public final Font getFont() {
		Font font = this.textWidget.getFont();
		if(font == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return font;
		}
	}

	/**
	 * Does nothing on a disposed widget. Otherwise it re-attaches the highlighter so it restyles,
	 * repaints every line background, resets the gutter height and passes the flag to state
	 * listeners.
	 */
	public final void refresh(boolean changed) {
		if(!this.textWidget.isDisposed()) {
			if(this.highlighter != null) {
				this.highlighter.detach(this);
				this.highlighter.attach(this);
			}

			int lineCount = this.lines.size();
			Log2.assertEquals(lineCount, this.textWidget.getLineCount());

			for(int line = 0; line < lineCount; ++line) {
				this.paintLine(line);
			}

			this.textWidget.redraw();
			this.updateVerticalScroll();
			this.fireStateChanged(changed);
		}
	}

	public String getSyntaxName() {
		return this.highlighter != null?this.highlighter.getSyntaxName():null;
	}

	public void setSyntaxName(String syntaxName) {
		// A null name, or highlighting turned off in settings, leaves no highlighter and so
		// removes highlighting.
		this.highlighter = syntaxName != null && syntaxHighlighting?new SyntaxHighlighter(syntaxName):null;
		if(this.highlighter != null) {
			this.highlighter.detach(this);
			this.highlighter.attach(this);
		}

	}

	public void collectControls(Set controls) {
		controls.add(this.textWidget);
	}

	public final Collection getVisibleLines() {
		int firstLine = Math.max(this.textWidget.getTopIndex() - 1, 0);
		int clientHeight = this.textWidget.getClientArea().height;
		int lastLine = this.textWidget.getLineIndex(clientHeight);
		int count = lastLine - firstLine + 1;
		// A negative span gives an empty list.
		if(count < 0) {
			ArrayList empty = new ArrayList(0);
			if(empty == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
			} else {
				return empty;
			}
		} else {
			ArrayList visible = new ArrayList(count);

			for(int line = firstLine; line <= lastLine; ++line) {
				// Null entries are skipped, so the result can hold fewer than count items.
				Object data = this.lines.get(line);
				if(data != null) {
					visible.add(data);
				}
			}

			if(visible == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
			} else {
				return visible;
			}
		}
	}

	/**
	 * Re-setting the current mode does nothing. A real change recomputes editability from all
	 * three flags and repaints the backgrounds.
	 */
	public final void setSelectionMode(BlockKind mode) {
		if(mode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(this.selectionMode != mode) {
			this.selectionMode = mode;
			this.textWidget.setEditable(this.enabled && mode == BlockKind.CHARACTERS && this.writable);
			this.updateBackground();
		}
	}

	/**
	 * Reports the enabled flag. The writable flag is read by isModifiable.
	 */
	public final boolean isWritable() {
		return this.enabled;
	}

	/**
	 * Changing the flag updates widget enablement, editability, background, bar visibility and
	 * every line background together.
	 */
	public final void setEnabled(boolean enabled) {
		if(this.enabled != enabled) {
			this.enabled = enabled;
			this.textWidget.setEnabled(enabled);
			this.textWidget.setEditable(enabled && this.selectionMode == BlockKind.CHARACTERS && this.writable);
			this.textWidget.setBackground(this.style.getBackground(enabled && this.selectionMode != BlockKind.NONE));
			this.updateActive();
			this.paintAllLines();
		}
	}

	public final boolean isModifiable() {
		return this.writable;
	}

	/**
	 * Has no change check, so it always pushes editability to the widget.
	 */
	public void setEditable(boolean editable) {
		this.writable = editable;
		this.textWidget.setEditable(this.enabled && this.selectionMode == BlockKind.CHARACTERS && editable);
	}

	public final QStyledText getTextWidget() {
		QStyledText widget = this.textWidget;
		if(widget == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return widget;
		}
	}

	public final void setTabs(int tabs) {
		this.textWidget.setTabs(tabs);
	}

	public final int getTabs() {
		return this.textWidget.getTabs();
	}

	/**
	 * texts and lineData must have the same size. The old widget lines are copied first so the
	 * LineChange can carry both the before and after state.
	 */
	public final void setContent(List texts, List lineData, StyledTextCallbacks layout) {
		if(texts == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(lineData == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			Log2.assertTrue(texts.size() == lineData.size());
			int oldLineCount = this.getLineCount();
			String[] oldLines = new String[oldLineCount];

			int index;
			for(index = 0; index < oldLineCount; ++index) {
				oldLines[index] = this.textWidget.getLine(index);
			}

			// The data list is swapped before setText, so it already holds the new entries while
			// the widget's change events run.
			this.lines.clear();
			this.lines.addAll(lineData);
			StringBuilder builder = new StringBuilder();

			// Joins with '\n' and adds no trailing delimiter, so n texts make n widget lines. For
			// example, ["a","b"] becomes "a\nb", which is 2 lines.
			for(index = 0; index < texts.size(); ++index) {
				builder.append((String)texts.get(index));
				if(index < texts.size() - 1) {
					builder.append('\n');
				}
			}

			this.settingText = false;

			try {
				if(this.highlighter != null) {
					// The highlighter is suspended during setText, then re-attached and resumed to
					// restyle the new text in one pass.
					this.highlighter.setSuspended(true);
				}

				this.textWidget.setText(builder.toString());
				if(this.highlighter != null) {
					this.highlighter.detach(this);
					this.highlighter.attach(this);
					this.highlighter.setSuspended(false);
				}

				this.applyLayout(layout);
			} finally {
				this.settingText = true;
			}

			// Reset history, new version, then notification: listeners see a fresh version and
			// cannot undo into the old content.
			this.editHistory.reset();
			this.incrementVersion();
			int newLineCount = this.getLineCount();
			int[] lineIndices = new int[newLineCount];
			String[] newLines = new String[newLineCount];

			for(int line = 0; line < newLineCount; ++line) {
				newLines[line] = this.textWidget.getLine(line);
				// Every line index is listed, because the whole content counts as changed.
				lineIndices[line] = line;
			}

			this.updateScrollBars();
			this.fireLinesChanged(new LineChange(oldLines, lineIndices, newLines, true));
			Log2.assertTrue(this.getLineCount() == texts.size());
			Iterator iterator = this.modifyListeners.iterator();

			while(iterator.hasNext()) {
				RefreshableListener listener = (RefreshableListener)iterator.next();
				listener.contentReplaced();
			}

		}
	}

	public final void centerRange(int startLine, int endLine) {
		int middleLine = (startLine + endLine) / 2;
		int offset = this.textWidget.getOffsetAtLine(Math.min(this.textWidget.getLineCount() - 1, middleLine));
		this.textWidget.setCaretOffset(offset);
	}

	public final void scrollBy(int lineDelta) {
		int topIndex = this.textWidget.getTopIndex() + lineDelta;
		this.textWidget.setTopIndex(topIndex);
		// The top pixel is read back from the widget, because setTopIndex may clamp the requested
		// index.
		this.lastTopPixel = this.getTopPixel();
		this.fireScrolled();
	}

	/**
	 * Resizes the right bar and tells state listeners whether its size changed, then reapplies the
	 * gutter colors.
	 */
	public final void refreshStyle() {
		GutterIndicator rightBar = this.getRightBar();
		rightBar.updateSize();
		this.fireStateChanged(rightBar.sizeChanged());
		rightBar.redraw();
		rightBar.setForeground(this.style.getGutterForeground());
		rightBar.setBackground(this.style.getGutterBackground());
		rightBar.update();
	}

	public int getMarginWidth() {
		return this.marginWidth;
	}

	/**
	 * Redraws only when the width actually changes.
	 */
	public void setMarginWidth(int marginWidth) {
		if(this.marginWidth != marginWidth) {
			this.marginWidth = marginWidth;
			this.textWidget.redraw();
		}
	}

	public final void applyTheme() {
		this.textWidget.setForeground(this.theme.getTextForeground());
		this.refreshStyle();
		this.updateBackground();
		this.textWidget.redraw();
	}

	public final void setVerticalBarVisible(boolean visible) {
		this.textWidget.getVerticalBar().setVisible(visible);
	}

	public final int getFirstVisibleLine() {
		int topIndex = this.textWidget.getTopIndex();
		// A positive pixel means the top-index line starts below the top edge, so the partly shown
		// line above it is counted as the first visible line.
		if(this.textWidget.getLinePixel(topIndex) > 0) {
			--topIndex;
		}

		return Math.max(0, topIndex);
	}

	public final int getLastVisibleLine() {
		// The bottom pixel row is height - 1, and the line drawn there is the last visible one.
		int bottomPixel = this.textWidget.getClientArea().height - 1;
		return this.textWidget.getLineIndex(bottomPixel);
	}

	public final int getTopPixel() {
		return this.textWidget.getTopPixel();
	}

	public final int getCaretOffset() {
		return this.textWidget.getCaretOffset();
	}

	public final int getLinePixel(int line) {
		return this.textWidget.getLinePixel(line);
	}

	public final int getLineHeightAt(int line, boolean visual) {
		return this.textWidget.getLinePixelHeight(line, visual);
	}

	public final int getPixelOffset(int line, boolean relativeToTop) {
		if(this.lineLayout == null) {
			int pixel = line > 0?line * this.getLineHeightAt(0, true):0;
			if(relativeToTop) {
				pixel -= this.textWidget.getTopPixel();
			}

			return pixel;
		} else if(relativeToTop) {
			// Past the last line, the result is the bottom edge of the last line.
			if(line >= this.textWidget.getLineCount()) {
				int lastLineOffset = this.textWidget.getOffsetAtLine(this.textWidget.getLineCount() - 1);
				return this.textWidget.getLocationAtOffset(lastLineOffset).y + this.textWidget.getLineHeight(lastLineOffset);
			} else {
				return this.textWidget.getLocationAtOffset(this.textWidget.getOffsetAtLine(line)).y;
			}
		} else {
			// Absolute offsets with a layout sum each line's own height, which takes time
			// proportional to the line number.
			int pixel = 0;

			for(int index = 0; index < line; ++index) {
				pixel += this.getLineHeightAt(index, true);
			}

			return pixel;
		}
	}

	/**
	 * Records the pixel the widget actually accepted, then brings the right bar, left-bar range
	 * and container up to date.
	 */
	public final void setTopPixel(int topPixel) {
		this.textWidget.setTopPixel(topPixel);
		this.lastTopPixel = this.getTopPixel();
		this.getRightBar().redraw();
		this.updateScrollBars();
		this.updateContainer();
	}

	/**
	 * Relative lookup asks the widget and gives null past the last line. Absolute lookup walks the
	 * line heights and returns the first line whose bottom reaches the pixel.
	 */
	public final Integer lineAtPixel(int pixel, boolean relativeToTop) {
		int lineCount = this.getLineCount();
		if(relativeToTop) {
			int lineIndex = this.textWidget.getLineIndex(pixel);
			return lineIndex >= lineCount?null:Integer.valueOf(lineIndex);
		} else {
			int total = 0;

			for(int line = 0; line < lineCount; ++line) {
				int lineHeight = this.textWidget.getLinePixelHeight(line);
				if(total + lineHeight >= pixel) {
					return Integer.valueOf(line);
				}

				total += lineHeight;
			}

			return null;
		}
	}

	public final int getLineStartOffset(int line) {
		Log2.assertTrue(line >= 0);
		int lineCount = this.textWidget.getLineCount();
		Log2.assertTrue(line <= lineCount);
		// Line count itself is allowed and maps to the end of the text.
		return line == lineCount?this.textWidget.getCharCount():this.textWidget.getOffsetAtLine(line);
	}

	public final Integer getOffsetAt(Point location) {
		if(location == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			try {
				return Integer.valueOf(this.textWidget.getOffsetAtLocation(location));
			} catch (IllegalArgumentException ex) {
				return null;
			}
		}
	}

	public final int getMaxTopPixel() {
		// The largest top pixel that still fills the view. It is 0 when the content fits.
		return Math.max(0, this.textWidget.getContentHeight() - this.textWidget.getClientArea().height);
	}

	public final void addLinesListener(LineListener listener) {
		if(listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.lineListeners.add(listener);
		}
	}

	public final void addStateListener(RedrawListener listener) {
		if(listener == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.stateListeners.add(listener);
		}
	}

	public void removeStateListener(RedrawListener listener) {
		this.stateListeners.remove(listener);
	}

	public final void addScrollListener(EditorListener listener) {
		this.scrollListeners.add(listener);
	}

	public final void addLineDecorator(CaretListener decorator) {
		this.lineDecorators.add(decorator);
	}

	public final EditorCallbacks getStyle() {
		EditorCallbacks currentStyle = this.style;
		if(currentStyle == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return currentStyle;
		}
	}

	public final void setStyle(EditorCallbacks style) {
		if(style == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.style = style;
			this.applyTheme();
		}
	}

	public final Rectangle getClientArea() {
		Rectangle clientArea = this.textWidget.getClientArea();
		if(clientArea == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return clientArea;
		}
	}

	public final void addAnnotations(Iterable annotations, AnnotationRenderer renderer) {
		// The left bar is given the current line count along with the annotations.
		this.getLeftBar().setAnnotations(this.lines.size(), annotations, renderer);
	}

	/**
	 * Despite the name, this stores only the status text and leaves the selection mode unchanged.
	 */
	public final void setSelectionMode(String statusText) {
		if(statusText == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.statusText = statusText;
		}
	}

	/**
	 * endLine is exclusive. On an empty widget the lines are inserted as they are. An empty array
	 * deletes the range. An empty range inserts before startLine.
	 */
	public final void replaceLines(int startLine, int endLine, String[] newLines) {
		if(newLines == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if(this.textWidget.getCharCount() == 0) {
			if(newLines.length != 0) {
				this.textWidget.replaceTextRange(0, 0, joinLines(newLines));
			}

		} else if(newLines.length == 0) {
			deleteLines(this.textWidget, startLine, endLine);
		} else if(startLine == endLine) {
			insertLines(this.textWidget, startLine, newLines);
		} else {
			int startOffset = this.textWidget.getOffsetAtLine(startLine);
			int endOffset = this.textWidget.getOffsetAtLine(endLine - 1) + this.textWidget.getLine(endLine - 1).length();
			this.textWidget.replaceTextRange(startOffset, endOffset - startOffset, joinLines(newLines));
		}
	}

	public final String[] getLines(int startLine, int endLine) {
		// Half-open range, so startLine equal to endLine gives an empty array.
		Log2.assertTrue(startLine >= 0 && endLine <= this.textWidget.getLineCount() && startLine <= endLine);
		String[] result = new String[endLine - startLine];

		for(int line = startLine; line < endLine; ++line) {
			result[line - startLine] = this.textWidget.getLine(line);
		}

		if(result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return result;
		}
	}

	public final void addPainter(MenuContributor painter) {
		if(painter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.painters.add(painter);
		}
	}

	public final String getTextRange(int start, int length) {
		String textRange = this.textWidget.getTextRange(start, length);
		if(textRange == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
		} else {
			return textRange;
		}
	}

	public final void replaceTextRange(int start, int length, String text) {
		if(text == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			this.textWidget.replaceTextRange(start, length, text);
		}
	}

	public final int getCaretLine() {
		return this.textWidget.getLineAtOffset(this.textWidget.getCaretOffset());
	}

	protected final void setCaretOffset(int offset) {
		this.textWidget.setCaretOffset(offset);
	}

	public final void selectItem(Object item, boolean moveCaret) {
		if(item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// indexOf finds the first equal entry. An item that is not in the list changes
			// nothing.
			int line = this.lines.indexOf(item);
			if(line >= 0) {
				int offset = this.textWidget.getOffsetAtLine(line);
				this.revealRange(offset, offset);
				if(moveCaret) {
					this.setCaretOffset(offset);
				}

			}
		}
	}

	public final void gotoLineIndex(int line, Integer caretLine) {
		// The caret moves before the line is range-checked, so it keeps its new place even when
		// the check then throws.
		if(caretLine != null) {
			this.setCaretOffset(this.textWidget.getOffsetAtLine(caretLine.intValue()));
		}

		if(line < 0) {
			throw new LayoutConflictException(String.valueOf(line));
		} else {
			int lineCount = this.textWidget.getLineCount();
			if(line >= lineCount) {
				throw new LayoutConflictException(line + " >= " + lineCount);
			} else {
				int offset = this.textWidget.getOffsetAtLine(line);
				this.revealRange(offset, offset);
			}
		}
	}

	public LinePosition saveViewState() {
		// LinePosition's line field holds the top pixel here, and its column field holds the caret
		// offset; restoreViewState reads them the same way.
		return new LinePosition(this.getTopPixel(), this.getCaretOffset());
	}

	public final void saveViewPosition() {
		this.savedViewState = this.saveViewState();
	}

	public void restoreViewState(LinePosition position, boolean restoreCaret) {
		this.textWidget.setTopPixel(position.line);
		if(restoreCaret) {
			// The caret offset is clamped, because the text may have shrunk since it was saved.
			this.textWidget.setCaretOffset(Math.min(position.column, this.textWidget.getCharCount()));
		}

	}

	public final boolean restoreSavedPosition() {
		if(this.savedViewState == null) {
			return false;
		} else {
			// The saved position is consumed, so a second call returns false until it is saved
			// again.
			this.restoreViewState(this.savedViewState, true);
			this.savedViewState = null;
			return true;
		}
	}

	protected final void revealRange(int start, int end) {
		Log2.assertTrue(start <= end);
		// Does nothing if start or end lies outside the text.
		if(start >= 0 && start <= this.textWidget.getCharCount()) {
			if(end > this.textWidget.getCharCount()) {
				return;
			}

			boolean scrolled = false;
			Point topLeft = this.textWidget.getLocationAtOffset(start);
			Point bottomRight = this.textWidget.getLocationAtOffset(end);
			// The box reaches from start's location to end's location plus one line height and one
			// average character width. Widget locations are relative to the current view.
			bottomRight.y += this.textWidget.getLineHeight(end);
			// The GC holds a native resource, so it is disposed in the finally block even if a
			// font call throws.
			GC gc = new GC(this.textWidget.getDisplay());

			try {
				gc.setFont(this.textWidget.getFont());
				bottomRight.x += gc.getFontMetrics().getAverageCharWidth();
			} finally {
				gc.dispose();
			}

			// keep a margin of 50 pixels around the revealed range
			topLeft.x += -50;
			bottomRight.x += 50;
			topLeft.y += -50;
			bottomRight.y += 50;
			Rectangle clientArea = this.textWidget.getClientArea();
			int rangeWidth = bottomRight.x - topLeft.x;
			int rangeHeight = bottomRight.y - topLeft.y;
			int deltaY = 0;
			this.textWidget.setRedraw(false);
			// A box taller than the view has its top aligned to the view's top. Otherwise the box
			// is centered. For example, y from 300 to 366 in a 200-pixel view gives 333 - 100 =
			// 233 pixels down.
			if(rangeHeight >= clientArea.height) {
				deltaY = topLeft.y;
			} else {
				deltaY = (topLeft.y + bottomRight.y) / 2 - clientArea.height / 2;
			}

			if(deltaY != 0) {
				int topPixel = this.textWidget.getTopPixel();
				// Goes through this.setTopPixel so the gutter ranges and lastTopPixel follow.
				// Scrolling counts only if the widget's top pixel really moved.
				this.setTopPixel(topPixel + deltaY);
				if(this.textWidget.getTopPixel() != topPixel) {
					scrolled = true;
				}
			}

			int deltaX = 0;
			// A box wider than the view is aligned to the left edge. Otherwise the shift is the
			// amount by which the right edge lies past the view width, which is negative when that
			// edge is already inside the view.
			if(rangeWidth >= clientArea.width) {
				deltaX = topLeft.x;
			} else {
				deltaX = bottomRight.x - clientArea.width;
			}

			if(deltaX != 0) {
				int horizontalPixel = this.textWidget.getHorizontalPixel();
				this.textWidget.setHorizontalPixel(horizontalPixel + deltaX);
				if(this.textWidget.getHorizontalPixel() != horizontalPixel) {
					scrolled = true;
				}
			}

			// Scroll listeners fire only when a real vertical or horizontal move happened. Redraw
			// is then turned back on.
			if(scrolled) {
				this.fireScrolled();
			}

			this.textWidget.setRedraw(true);
		}
	}

	public void applyRenderer(Action2 action, com.miratra.app.gui.KeyStroke keyStroke) {
		// Binds the key stroke to the action on this widget only.
		com.miratra.app.gui.KeyDispatcher.bindKey(action, keyStroke, this.textWidget);
	}

	SyntaxHighlighter getHighlighter() {
		return this.highlighter;
	}

	public int getDefaultLineHeight() {
		return this.textWidget.getLineHeight();
	}

	public Color getSelectionBackground() {
		return this.textWidget.getSelectionBackground();
	}

	public final String getLineTextOrEmpty(int line) {
		// An out-of-range line gives an empty string instead of an exception.
		if(line < 0 || line >= this.textWidget.getLineCount()) {
			String empty = "";
			if("" == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
			}

			return empty;
		} else {
			String text = this.textWidget.getLine(line);
			if(text == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
			} else {
				return text;
			}
		}
	}

	public boolean isDirty2() {
		return this.dirty;
	}

	private void updateBackground() {
		// The background counts as active only when the editor is enabled and the mode is not
		// NONE. Every line background is then repainted to match.
		this.textWidget.setBackground(this.style.getBackground(this.enabled && this.selectionMode != BlockKind.NONE));
		this.paintAllLines();
	}

	private void updateActive() {
		super.setBarVisible(this.enabled && this.active);
	}

	final void updateScrollBars() {
		// When all content fits, the left bar gets the range 0 to 0. Otherwise it gets the first
		// and last visible lines.
		if(this.textWidget.getContentHeight() <= this.textWidget.getClientArea().height) {
			this.getLeftBar().setVisibleRange(0, 0);
		} else {
			this.getLeftBar().setVisibleRange(this.getFirstVisibleLine(), this.getLastVisibleLine());
		}

	}

	private void attachContentListener() {
		// Listens on the widget's content, so it sees every text change, including those from
		// setContent and replaceLines.
		this.textWidget.getContent().addTextChangeListener(new TextChangeHandler(this));
	}

	private void attachListeners() {
		// The top-pixel listener follows mouse, resize and scrollbar events; key events go to the
		// scroll-update listener. Each scrollbar is null-checked because the widget may not have
		// it.
		TopPixelListener topPixelListener = new TopPixelListener(this);
		ScrollUpdateListener scrollUpdateListener = new ScrollUpdateListener(this);
		this.textWidget.addListener(SWT.MouseDown, topPixelListener);
		this.textWidget.addListener(SWT.MouseMove, topPixelListener);
		this.textWidget.addListener(SWT.MouseUp, topPixelListener);
		this.textWidget.addListener(SWT.KeyDown, scrollUpdateListener);
		this.textWidget.addListener(SWT.KeyUp, scrollUpdateListener);
		this.textWidget.addListener(SWT.Resize, topPixelListener);
		ScrollBar scrollBar = this.textWidget.getHorizontalBar();
		if(scrollBar != null) {
			scrollBar.addListener(SWT.Selection, topPixelListener);
		}

		scrollBar = this.textWidget.getVerticalBar();
		if(scrollBar != null) {
			scrollBar.addListener(SWT.Selection, topPixelListener);
		}

	}

	private void attachMenu() {
		ContextMenuHandler menuHandler = new ContextMenuHandler(this);
		this.textWidget.setMenu((new com.miratra.app.gui.MenuOwner(this.textWidget.getShell(), menuHandler)).createMenu());
	}

	private void attachKeyListener() {
		// Caret moves and focus-in both lead to the tracker.
		CaretTracker caretTracker = new CaretTracker(this);
		this.textWidget.addListener(ST.CaretMoved, caretTracker);
		this.textWidget.addListener(SWT.FocusIn, caretTracker);
	}

	final synchronized void incrementVersion() {
		++this.version;
	}

	final void paintLine(int line) {
		if(!this.textWidget.isDisposed()) {
			// Caret-line and focus state are read from the widget at paint time, so the style can
			// mark the current line.
			boolean caretLine = line == this.textWidget.getLineAtOffset(this.textWidget.getCaretOffset());
			this.updateLineBackground(line, caretLine, this.textWidget.isFocusControl());
		}
	}

	final void updateLineBackground(int line, boolean caretLine, boolean focused) {
		// The style picks the color from the line index, the active flag, caret-line and focus.
		// Exactly one line is recolored.
		Color color = this.style.getLineBackground(line, this, this.enabled && this.selectionMode != BlockKind.NONE, caretLine, focused);
		this.textWidget.setLineBackground(line, 1, color);
	}

	final void paintAllLines() {
		for(int line = 0; line < this.textWidget.getLineCount(); ++line) {
			this.paintLine(line);
		}

	}

	final void fireLinesChanged(LineChange change) {
		// Iterates the live list, so it assumes no line listener changes the list during dispatch.
		Iterator iterator = this.lineListeners.iterator();

		while(iterator.hasNext()) {
			LineListener listener = (LineListener)iterator.next();
			listener.linesChanged(change);
		}

	}

	private void fireStateChanged(boolean changed) {
		// Iterates a copy, so a state listener may add or remove listeners while it is being
		// notified.
		Iterator iterator = (new ArrayList(this.stateListeners)).iterator();

		while(iterator.hasNext()) {
			RedrawListener listener = (RedrawListener)iterator.next();
			listener.stateChanged(this, changed);
		}

	}

	final void fireScrolled() {
		Iterator iterator = this.scrollListeners.iterator();

		while(iterator.hasNext()) {
			EditorListener listener = (EditorListener)iterator.next();
			listener.onEditor(this);
		}

	}

	final void updateVerticalScroll() {
		// The top height never exceeds the client area, even when the content is taller.
		this.setTopHeight(Math.min(this.textWidget.getContentHeight(), this.textWidget.getClientArea().height));
	}

	final void updateViewport() {
		// The row height always equals the current client-area height.
		this.setRowHeight(this.textWidget.getClientArea().height);
	}

	/**
	 * The old layout is detached before the new one is attached, so at most one layout is hooked
	 * to the widget.
	 */
	private void applyLayout(StyledTextCallbacks layout) {
		if(this.lineLayout != null) {
			this.lineLayout.detach();
		}

		this.lineLayout = layout;
		if(layout != null) {
			layout.attach(this.textWidget, this.theme);
		}

		boolean hasCustomHeights = false;
		if(layout != null) {
			for(int line = 0; line < this.textWidget.getLineCount(); ++line) {
				// A null height sets 0 for that line. If no line has a custom height, or the
				// layout is null, all custom heights are cleared.
				Integer lineHeight = layout.getLineData(line);
				if(lineHeight != null) {
					this.textWidget.setOwnLineHeight(line, lineHeight.intValue());
					hasCustomHeights = true;
				} else {
					this.textWidget.setOwnLineHeight(line, 0);
				}
			}
		}

		if(!hasCustomHeights) {
			this.textWidget.clearOwnLineHeights();
		}

		this.updateScrollBars();
	}

	/**
	 * Half-open range, clamped to the text. The line contents are removed plus one delimiter: the
	 * one before them if a previous line exists, otherwise the one after.
	 */
	private static void deleteLines(StyledText text, int startLine, int endLine) {
		if(text == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			Log2.assertTrue(startLine <= endLine);
			if(startLine != endLine) {
				if(text.getCharCount() != 0) {
					startLine = Math.max(0, startLine);
					endLine = Math.min(endLine, text.getLineCount());
					int startOffset = text.getOffsetAtLine(startLine);
					int endOffset = text.getOffsetAtLine(endLine - 1) + text.getLine(endLine - 1).length();
					boolean hasPrevious = startLine > 0;
					boolean hasNext = endLine < text.getLineCount();
					// also remove the line delimiter (\n or \r\n) before or after the deleted lines
					if(hasPrevious) {
						--startOffset;
						// Text "a\nb\nc" with [1,2) gives offsets 2 to 3, widened to 1 to 3, which
						// leaves "a\nc". The offset > 0 check guards the look-back for '\r'.
						if(text.getTextRange(startOffset, 1).charAt(0) == 10 && startOffset > 0 && text.getTextRange(startOffset - 1, 1).charAt(0) == 13) {
							--startOffset;
						}
					} else if(hasNext) {
						++endOffset;
						// The endOffset bound keeps the look-ahead for the '\n' of a "\r\n" pair
						// inside the text.
						if(text.getTextRange(endOffset - 1, 1).charAt(0) == 13 && endOffset < text.getCharCount() && text.getTextRange(endOffset, 1).charAt(0) == 10) {
							++endOffset;
						}
					}

					text.replaceTextRange(startOffset, endOffset - startOffset, "");
				}
			}
		}
	}

	private static void insertLines(StyledText text, int line, String[] newLines) {
		if(text == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if(newLines != null && newLines.length != 0) {
			if(line <= 0) {
				text.replaceTextRange(0, 0, joinLines(newLines) + "\n");
			} else if(line >= text.getLineCount()) {
				text.replaceTextRange(text.getCharCount(), 0, "\n" + joinLines(newLines));
			} else {
				text.replaceTextRange(text.getOffsetAtLine(line), 0, joinLines(newLines) + "\n");
			}

		}
	}

	/**
	 * Separates parts with '\n' only and adds no trailing delimiter. An empty array gives an empty
	 * string.
	 */
	private static String joinLines(String[] parts) {
		if(parts == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			String[] array = parts;
			int length = parts.length;

			for(int index = 0; index < length; ++index) {
				String part = array[index];
				if(first) {
					first = false;
				} else {
					builder.append("\n");
				}

				builder.append(part);
			}

			return builder.toString();
		}
	}
}
