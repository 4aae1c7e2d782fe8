/*
 * Presents one side of a diff or merge as a text pane and answers block and line questions from
 * the line data the editor holds. A lines listener registered in the constructor drops the cached
 * block ranges on every change of the lines. The next query rebuilds them once from the line data,
 * so ranges and navigation always follow the current text. Most public methods are thin aliases
 * over editor calls, so several interfaces share one behaviour. setModel stores the shown changes
 * and highlighter, then repaints. Navigation walks the blocks through their own previous and next
 * links, so blocks with no lines in this pane still count.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One text pane of a diff or merge view. Besides the editor it knows the diff state of the pane
 * (the selection kind, the current change, the line marks) and it is the line model of its own
 * text: the block a line belongs to is read from the line's data.
 */
public abstract class BasePane extends SyntaxTextEditor implements LineModel, DiffDocument, DiffEditor, PaneView, Dx, TextDocument {
    /**
     * Kept only so getPartnerLookup can hand it out.
     */
    @NotNull
    private final PartnerLookup partnerLookup;
    /**
     * First and end line of each block, built on demand from the line data and dropped whenever
     * the lines change.
     */
    private Map blockRanges;
    /**
     * Starts as NONE; setDiffFlag also passes the kind on as the selection mode, and getDiffFlag,
     * getFlag, getKind and getBlockKind all return this one field.
     */
    private BlockKind diffFlag = BlockKind.NONE;
    /**
     * Null until setLineMarks is called; setting it repaints the style.
     */
    private Set lineMarks;
    private String name;
    private String title;
    /**
     * The widget is editable only when editable is true and readOnly is false; both setters
     * recompute the widget state from the two fields together.
     */
    private boolean editable = true;
    private boolean modifiable = true;
    private boolean readOnly;
    /**
     * A standalone pane hides its bar and never counts as active.
     */
    private boolean standalone;
    /**
     * Starts true, so a pane counts as attached until told its side is absent.
     */
    private boolean contentPresent = true;
    /**
     * Stored and passed on as the margin width; setContextLines writes the same value through
     * setColumnWidth.
     */
    private int columnWidth;
    /**
     * The changes of this pane's side and the highlighter of the selected one, as last set.
     */
    private ChainedList changes;
    private Highlighter highlighter;

    protected BasePane(@NotNull Composite parent, @NotNull EditorCallbacks callbacks, @NotNull TextEditOptions options,
                       @NotNull PartnerLookup partnerLookup, @NotNull TextViewColors lineModel) {
        // The colours argument is passed to the editor as its line model.
        super(parent, callbacks, options, lineModel);
        this.partnerLookup = partnerLookup;
        // Without this the cached ranges would keep describing lines that have since been
        // inserted, removed or retagged, and every range query would go wrong after an edit.
        addLinesListener(change -> invalidate());
    }

    @Override
    protected Control createHeader(@NotNull Composite parent) {
        // The header hook defers to createControl, so a subclass may override either name; the
        // default null means no header is built.
        return createControl(parent);
    }

    /**
     * The header above the text, under the name the merge panes use; no header unless a subclass
     * supplies one.
     */
    protected Control createControl(@NotNull Composite parent) {
        return null;
    }

    /**
     * Whether a change may be applied into this pane.
     */
    protected boolean isEditable() {
        // Matches the widget's editability, since both setters push the same combination to the
        // widget.
        return editable && !readOnly;
    }

    /**
     * Whether the pane may take the focus when a change moves into it.
     */
    protected boolean isFocusable() {
        // Follows the enabled state of the text widget.
        return getTextWidget().isEnabled();
    }

    @NotNull
    public final PartnerLookup getPartnerLookup() {
        return partnerLookup;
    }

    // ---- listeners

    /**
     * Registers the listener with every kind of event it listens to.
     */
    public final void addListener(@NotNull Object listener) {
        // The checks are independent, so a listener that implements several kinds is added once
        // per kind. A listener that implements none is ignored without error.
        if (listener instanceof LineListener) {
            addLinesListener((LineListener) listener);
        }
        if (listener instanceof RedrawListener) {
            addStateListener((RedrawListener) listener);
        }
        if (listener instanceof EditorListener) {
            addScrollListener((EditorListener) listener);
        }
        if (listener instanceof CaretListener) {
            // Caret listeners are kept among the line decorators.
            addLineDecorator((CaretListener) listener);
        }
        if (listener instanceof MenuContributor) {
            // Menu contributors are kept among the painters.
            addPainter((MenuContributor) listener);
        }
        if (listener instanceof RefreshableListener) {
            addModifyListener((RefreshableListener) listener);
        }
    }

    /**
     * As a document: registers the listener like {@link #addListener(Object)}.
     */
    @Override
    public final void addListener(@NotNull RefreshableListener listener) {
        // The cast selects the Object overload; without it this call would resolve to this method
        // again and never return.
        addListener((Object) listener);
    }

    @Override
    public final void removeListener(@NotNull RefreshableListener listener) {
        // Only the modify registration is undone; registrations the same object got under other
        // kinds through addListener stay in place.
        removeModifyListener(listener);
    }

    /**
     * The modification stamp of the current text.
     */
    @NotNull
    @Override
    public final Object getState() {
        // The boxed version is the state token that hasChangedSince compares.
        return Long.valueOf(getModificationStamp());
    }

    @Override
    public final boolean hasChangedSince(Object state) {
        // Compares with equals, so a null or foreign token always counts as changed, and an equal
        // version from an earlier call counts as unchanged.
        return !getState().equals(state);
    }

    @NotNull
    @Override
    public final LineText getLines() {
        return LineText.of(this);
    }

    public final void addCaretListener(@NotNull CaretListener listener) {
        addLineDecorator(listener);
    }

    public final void addLineChangeHandler(@NotNull LineChangeHandler handler) {
        addLinesListener(handler);
    }

    public final void addLineListener(@NotNull LineListener listener) {
        addLinesListener(listener);
    }

    public final void addAction(@NotNull AbstractAction action, @NotNull com.miratra.app.gui.KeyStroke shortcut) {
        applyRenderer(action, shortcut);
    }

    // ---- state of the pane

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setLabel(@Nullable String label) {
        setTitle(label);
    }

    public final String getTitle() {
        return title;
    }

    public final void setDiffFlag(@NotNull BlockKind flag) {
        this.diffFlag = flag;
        // The selection mode is kept in step with the stored kind, so the two never differ after
        // this call.
        setSelectionMode(flag);
    }

    @NotNull
    public final BlockKind getDiffFlag() {
        return diffFlag;
    }

    @NotNull
    public final BlockKind getFlag() {
        return diffFlag;
    }

    @NotNull
    public final BlockKind getKind() {
        return diffFlag;
    }

    @NotNull
    public final BlockKind getBlockKind() {
        return diffFlag;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
        // Example: setReadOnly(true) followed by setEditable(true) still leaves the widget
        // uneditable, because both flags are checked here.
        getTextWidget().setEditable(editable && !readOnly);
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        getTextWidget().setEditable(editable && !readOnly);
    }

    /**
     * Only records the flag: whether typing reaches the text is left to the side's block kind, so a
     * side with an updater stays editable and a read-only one still scrolls and selects.
     */
    public final void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
    }

    public final void setStandalone(boolean standalone) {
        this.standalone = standalone;
        // The bar is hidden exactly while the pane is standalone.
        setBarVisible(!standalone);
    }

    public final boolean isStandalone() {
        return standalone;
    }

    public final void setContentPresent(boolean present) {
        this.contentPresent = present;
        // Repaints so the change between present and absent shows at once.
        refreshStyle();
    }

    public final void setPresent(boolean present) {
        setContentPresent(present);
    }

    public final boolean isContentPresent() {
        return contentPresent;
    }

    public final void setColumnWidth(int width) {
        this.columnWidth = width;
        setMarginWidth(width);
    }

    public final void setContextLines(int count) {
        setColumnWidth(count);
    }

    /**
     * Repaints every line and the gutters from the current state.
     */
    public final void refresh() {
        refresh(false);
    }

    /**
     * Sets the changes shown in this pane and the highlighter that marks the selected one, then
     * repaints the pane from them. The state listeners are not told: they call this while they
     * handle a redraw.
     */
    public final void setModel(@NotNull ChainedList changes, @NotNull Highlighter highlighter) {
        // The fields are stored before the repaint, so the painting reads the new changes and
        // highlighter.
        this.changes = changes;
        this.highlighter = highlighter;
        // The block ranges are dropped before the lines are painted, so the paint does not use
        // ranges built from older line data.
        invalidate();
        paintAllLines();
        // Redraws the widget after the line backgrounds are updated so the new marks appear right
        // away.
        getTextWidget().redraw();
    }

    public final void setHighlights(@NotNull ChainedList changes, @NotNull Highlighter highlighter) {
        setModel(changes, highlighter);
    }

    /**
     * Shows the pane anew after its layout changed.
     */
    public final void reload() {
        refresh();
    }

    /**
     * The pane's outer control, which its view lays out.
     */
    @NotNull
    public final Control getWidget() {
        return getContainer();
    }

    public final void setTabSize(int size) {
        setTabs(size);
    }

    public final void setPreferredSize(@NotNull Point size) {
        setContainerSize(size);
    }

    public final void setWrapped(boolean wrapped) {
        getTextWidget().setWordWrap(wrapped);
    }

    /**
     * A collapsed pane is laid out compact, without its bottom border.
     */
    public final void setCollapsed(boolean collapsed) {
        setCompact(collapsed);
    }

    /**
     * Height taken above the text: the header and, when there is one, the gap below it.
     */
    public final int getWeight() {
        // Example: a header 20 pixels high with a small gap of 4 gives 24; without a header only
        // the header height is returned.
        return hasHeader() ? getHeaderHeight() + getSmallGap() : getHeaderHeight();
    }

    public final void setLineMarks(Set marks) {
        this.lineMarks = marks;
        refreshStyle();
    }

    public final Set getLineMarks() {
        return lineMarks;
    }

    public final Control getControl() {
        return getContainer();
    }

    public final EditorCallbacks getCallbacks() {
        return getStyle();
    }

    public final boolean isShown() {
        // A disposed pane never counts as shown, whatever its container reported last.
        return !isDisposed() && isContainerVisible();
    }

    /**
     * Whether the pane is enabled and shown beside its partner, as its bar shows; the menu entries
     * that copy into a pane ask this of the target pane.
     */
    public final boolean isActive() {
        // Needs the pane undisposed, writable and not standalone, all three.
        return !isDisposed() && isWritable() && !standalone;
    }

    public final boolean hasFocus() {
        // The disposed check comes first so the widget is not queried after disposal.
        return !isDisposed() && getTextWidget().isFocusControl();
    }

    public final void requestFocus() {
        focus();
    }

    // ---- text

    public final String getText() {
        return getTextWidget().getText();
    }

    public final String getText(int start, int length) {
        return getTextWidget().getTextRange(start, length);
    }

    public final void setText(String text) {
        List texts = new ArrayList();
        List data = new ArrayList();
        // The limit of -1 keeps trailing empty parts: "a\nb\n" becomes three lines, "a", "b" and
        // "". A null text becomes one empty line.
        String[] parts = (text == null ? "" : text).split("\n", -1);
        for (String part : parts) {
            texts.add(part);
            // Each line gets null data, so itemOf finds no block for any line the plain text sets.
            data.add(null);
        }
        // No layout callbacks are passed when the pane is loaded from plain text.
        setContent(texts, data, null);
    }

    public final void setLines(List texts, List lineData, StyledTextCallbacks layout) {
        setContent(texts, lineData, layout);
    }

    public final void update(List texts, List lineData, StyledTextCallbacks layout) {
        setContent(texts, lineData, layout);
    }

    /**
     * Replaces the lines from startLine up to, not including, endLine.
     */
    public final void setLines(int startLine, int endLine, String[] newLines) {
        replaceLines(startLine, endLine, newLines);
    }

    public final void clearContent() {
        // Leaves one empty line with null data, the exact shape isEmpty counts as empty besides
        // zero lines.
        List texts = new ArrayList();
        texts.add("");
        List data = new ArrayList();
        data.add(null);
        setContent(texts, data, null);
    }

    /**
     * True once content has been loaded into the pane.
     */
    public final boolean isInitialized() {
        // A version above zero is taken to mean that content has been loaded at least once.
        return !isDisposed() && getVersion() > 0;
    }

    /**
     * True while the side the pane shows exists.
     */
    public final boolean isAttached() {
        return contentPresent;
    }

    /**
     * True while the whole text is being replaced.
     */
    public final boolean isBusy() {
        return !settingText;
    }

    /**
     * The block the line belongs to, or null.
     */
    @Nullable
    public final ContainedItem getPositionAt(int line) {
        // The line's data decides the block, as itemOf resolves it.
        return itemOf(getLineData(line));
    }

    @Nullable
    public final ContainedItem getRecordAt(int line) {
        return getPositionAt(line);
    }

    /**
     * The changes of the first and the last of the given lines, or null when either line belongs
     * to none.
     */
    @Nullable
    public final ChangeBatch getChangeRange(int firstLine, int lastLine) {
        final ContainedItem first = getPositionAt(firstLine);
        final ContainedItem last = getPositionAt(lastLine);
        // Both ends must lie in blocks; the two ends may name the same block.
        return first != null && last != null ? new ChangeBatch(first, last) : null;
    }

    @Nullable
    public final AuthnResult getLinePositions(int firstLine, int lastLine) {
        final ContainedItem first = getPositionAt(firstLine);
        final ContainedItem last = getPositionAt(lastLine);
        return first != null && last != null ? new AuthnResult(first, last) : null;
    }

    /**
     * Moves the caret to the first line of the node; null does nothing.
     */
    protected final void gotoNode(@Nullable ContainedItem node) {
        // A null node is ignored rather than passed on.
        if (node != null) {
            setActiveItem(node);
        }
    }

    protected final void fireStateChanged() {
        refreshStyle();
    }

    // ---- pixels, for aligning the panes

    @NotNull
    public final org.eclipse.swt.graphics.Rectangle getSize() {
        return getClientArea();
    }

    public final int getYOffset() {
        return getTopPixel();
    }

    public final void setYOffset(int offset) {
        setTopPixel(offset);
    }

    public final int getPaneOffset() {
        return getTopPixel();
    }

    /**
     * The largest top pixel, where the last line shows at the bottom.
     */
    public final int getContentHeight() {
        // The largest top pixel the pane can scroll to.
        return getMaxTopPixel();
    }

    /**
     * Pixel at which the line starts.
     */
    public final int getLineOffset(int line, boolean relativeToTop) {
        return getPixelOffset(line, relativeToTop);
    }

    /**
     * Height of the line in pixels.
     */
    public final int getLineSpan(int line, boolean visual) {
        return getLineHeightAt(line, visual);
    }

    public final int getCharCount() {
        return getLength();
    }

    public final long getModificationStamp() {
        return getVersion();
    }

    public final long getStamp() {
        return getVersion();
    }

    public final int getLineOffset(int line) {
        return getOffsetAtLine(line);
    }

    public final int getOffsetOfLine(int line) {
        return getOffsetAtLine(line);
    }

    public final int lineStartOffset(int line) {
        return getLineStartOffset(line);
    }

    public final int toLine(int offset) {
        return getLineAtOffset(offset);
    }

    public final void replaceText(int start, int length, String text) {
        replaceTextRange(start, length, text);
    }

    public final void replaceRange(int start, int length, String text) {
        replaceTextRange(start, length, text);
    }

    @NotNull
    public final Point getSelectionRange() {
        return getSelection();
    }

    public final boolean hasSelection() {
        Point selection = getSelection();
        // Start and end offsets are equal when nothing is selected.
        return selection.x != selection.y;
    }

    public final void selectRange(int startLine, int endLine) {
        int start = getOffsetAtLine(startLine);
        int end = endLine >= getLineCount() ? getLength() : getOffsetAtLine(endLine);
        select(start, end);
    }

    public final int getCurrentLine() {
        return getCaretLine();
    }

    public final int getCaretLineIndex() {
        return getCaretLine();
    }

    public final int getTopLine() {
        return getFirstVisibleLine();
    }

    // ---- changes

    /**
     * The block of the line where the selection starts, or null when the line has none. Without a
     * selection that is the caret line; a selected change leaves the caret after its last line.
     */
    @Nullable
    public final ContainedItem getCurrentChange() {
        // Uses the selection start, so a selected change counts from its first line rather than
        // from the caret after it.
        return itemOf(getLineData(getLineAtOffset(getSelection().x)));
    }

    /**
     * The block of the line at the pane's vertical center, which BlockAligner lines up with the
     * other panes; null when that line has none.
     */
    @Nullable
    public final ContainedItem getCurrentItem() {
        // The middle pixel is half the client height, for example pixel 200 of 400; null means no
        // line lies there, such as below a short text.
        Integer line = lineAtPixel(getSize().height / 2, true);
        return line == null ? null : getPositionAt(line.intValue());
    }

    @Nullable
    public final ContainedItem getNextChange() {
        return findChange(true);
    }

    @Nullable
    public final ContainedItem getPreviousChange() {
        return findChange(false);
    }

    public final boolean hasNext() {
        // Each call runs the whole search from the current change.
        return getNextChange() != null;
    }

    public final boolean hasPrevious() {
        return getPreviousChange() != null;
    }

    public final boolean hasNextHunk() {
        return hasNext();
    }

    public final boolean hasPreviousHunk() {
        return hasPrevious();
    }

    @Nullable
    public final ContainedItem getCurrentNode() {
        return getCurrentChange();
    }

    /**
     * The next change as a line node; null when there is none or it is no line node.
     */
    @Nullable
    public final LineNode getNextNode() {
        ContainedItem item = getNextChange();
        // Only LineNode blocks are returned; any other kind of change reads as none.
        return item instanceof LineNode ? (LineNode) item : null;
    }

    @Nullable
    public final LineNode getPreviousNode() {
        ContainedItem item = getPreviousChange();
        return item instanceof LineNode ? (LineNode) item : null;
    }

    /**
     * Moves the caret to the first line of the node; null does nothing.
     */
    public final void setCurrentNode(@Nullable ContainedItem node) {
        gotoNode(node);
    }

    /**
     * The number of line entries, one per line.
     */
    public final int getNodeCount() {
        return getLineCount();
    }

    /**
     * The entry kept for the line (its line data), or null.
     */
    @Nullable
    public final Object getNodeAt(int index) {
        return getLineData(index);
    }

    /**
     * Repaints the line backgrounds, among them the caret line's, and scrolls the caret into view.
     */
    public final void updateView() {
        // Line backgrounds are repainted before the selection is scrolled into view and the state
        // listeners are told.
        paintAllLines();
        getTextWidget().showSelection();
        fireStateChanged();
    }

    /**
     * Scrolls the lines from start to end into the middle of the pane.
     */
    public final void scrollTo(@NotNull Integer start, @NotNull Integer end) {
        centerRange(start.intValue(), end.intValue());
    }

    /**
     * Selects the lines of the block and moves the caret to its first line.
     */
    public final void selectChange(@NotNull ContainedItem change) {
        // startOf and endOf fall back to a neighbour's position, so a block without lines here
        // still gets an empty range. Only a chain with no lines at all in this pane returns early.
        Integer start = startOf(change);
        Integer end = endOf(change);
        if (start == null || end == null) {
            return;
        }
        // The caret moves to the first line before the selection is set, so the selection is not
        // replaced by the caret move.
        gotoLineIndex(start.intValue(), start);
        // The block's end is exclusive, so the selection stops at the start of the line after the
        // block.
        selectRange(start.intValue(), end.intValue());
    }

    public final void setActiveItem(@NotNull ContainedItem item) {
        Integer start = startOf(item);
        // Does nothing only when no block in the chain has lines here; otherwise a block without
        // lines puts the caret at its neighbour's position.
        if (start != null) {
            gotoLineIndex(start.intValue(), start);
        }
    }

    /**
     * The block of this pane that holds the given block, or null when no line of this pane
     * belongs to it.
     */
    @Nullable
    public final ContainedItem findItemFor(@NotNull ContainedItem item) {
        // Returns the given block itself only when some line of this pane names it by identity.
        return contains(item) ? item : null;
    }

    /**
     * Walks the blocks from the caret's block in their list, so a block without lines in this
     * pane (text only the other side has) is found too. Going back, such a block at the caret's
     * own line is passed over while the caret stands at that line's start: it is the one the caret
     * stands for once it is selected, and the caret's block is the one after it.
     */
    private ContainedItem findChange(boolean forward) {
        // A caret on a line without a block gives null here, so no change is found either way.
        ContainedItem item = getCurrentChange();
        int caret = getSelection().x;
        int line = getLineAtOffset(caret);
        boolean lineStart = caret == getOffsetAtLine(line);
        while (item != null) {
            item = forward ? item.getNext() : item.getPrevious();
            if (item != null && isChange(item) && (forward || !lineStart || firstLineOf(item) < line)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The indices of the lines that belong to a change, in order.
     */
    @NotNull
    public final int[] getChangedLines() {
        List lines = new ArrayList();
        for (int i = 0, count = getLineCount(); i < count; i++) {
            ContainedItem item = itemOf(getLineData(i));
            if (item != null && isChange(item)) {
                lines.add(i);
            }
        }
        int[] result = new int[lines.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Integer) lines.get(i);
        }
        return result;
    }

    private static boolean isChange(ContainedItem item) {
        // A LineKind is a change unless it is equal; a LineType answers for itself; any other
        // content never counts as a change.
        ItemContent content = item.getContent();
        if (content instanceof LineKind) {
            return !((LineKind) content).isEqual();
        }
        if (content instanceof LineType) {
            return ((LineType) content).isChange();
        }
        return false;
    }

    // ---- LineModel

    @NotNull
    public final LineModel getLineModel() {
        return this;
    }

    @NotNull
    public final LineModel getModel() {
        return this;
    }

    @Override
    @NotNull
    public final String getLineText(int index) {
        return getLineTextOrEmpty(index);
    }

    @Override
    public final boolean isEmpty() {
        // A single empty line that carries data is not empty, so a pane showing one empty changed
        // line still counts as content.
        return getLineCount() == 0 || getLineCount() == 1 && getLine(0).isEmpty() && getLineData(0) == null;
    }

    @Override
    public final boolean contains(Object item) {
        // Null is never contained; the lookup is by identity, and it builds the ranges if they are
        // not cached.
        return item != null && ranges().containsKey(item);
    }

    @Override
    public final void invalidate() {
        blockRanges = null;
    }

    @Override
    public final void update() {
        // Rebuilds at once instead of waiting for the next query.
        invalidate();
        ranges();
    }

    @Override
    public final void clear() {
        // Only drops the cached ranges; the text and the line data stay as they are.
        invalidate();
    }

    @Override
    public final int blockOf(@NotNull ContainedItem item) {
        // Counts by identity through the block's container. It gives -1 when there is no container
        // or the block is not found in it. This is the block's place in its list, not a line
        // number.
        ChainedList list = item.getContainer();
        if (list == null) {
            return -1;
        }
        int index = 0;
        for (Object other : list) {
            if (other == item) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public final int startLineOf(@NotNull ContainedItem item) {
        // Unlike startOf, this gives -1 for a block with no lines in this pane instead of a
        // neighbour's position.
        return getStartLine(item);
    }

    @Override
    public final int indexOf(@NotNull ContainedItem item) {
        // Same lookup as getStartLine: the first line, or -1 when the block has no lines here.
        int[] range = (int[]) ranges().get(item);
        return range == null ? -1 : range[0];
    }

    @Override
    @Nullable
    public final Integer startOf(@NotNull ContainedItem item) {
        // Falls back through rangeOf, so only a chain with no lines here gives null.
        int[] range = rangeOf(item);
        return range == null ? null : Integer.valueOf(range[0]);
    }

    @Override
    @Nullable
    public final Integer endOf(@NotNull ContainedItem item) {
        int[] range = rangeOf(item);
        return range == null ? null : Integer.valueOf(range[1]);
    }

    /**
     * The lines of the block; a block without lines in this pane starts and ends where the block
     * before it ends, or where the block after it starts.
     */
    @Nullable
    private int[] rangeOf(@NotNull ContainedItem item) {
        // Example: A on lines [0,3), B without lines, C on [3,5). B gets [3,3] from A's end; with
        // no earlier block holding lines it would take C's start instead.
        int[] range = (int[]) ranges().get(item);
        for (ContainedItem other = item.getPrevious(); range == null && other != null; other = other.getPrevious()) {
            int[] before = (int[]) ranges().get(other);
            // A fresh array is made, so later shifts of the cache never change a range already
            // handed out.
            range = before == null ? null : new int[] {before[1], before[1]};
        }
        // The forward search runs only when no earlier block has lines here.
        for (ContainedItem other = item.getNext(); range == null && other != null; other = other.getNext()) {
            int[] after = (int[]) ranges().get(other);
            range = after == null ? null : new int[] {after[0], after[0]};
        }
        return range;
    }

    @Override
    public final int getStartLine(@NotNull ContainedItem item) {
        // Only the block's own lines count; -1 when it has none here.
        int[] range = (int[]) ranges().get(item);
        return range == null ? -1 : range[0];
    }

    @Override
    public final int getEndLine(@NotNull ContainedItem item) {
        // The end is exclusive, one past the block's last line.
        int[] range = (int[]) ranges().get(item);
        return range == null ? -1 : range[1];
    }

    @Override
    public final int firstLineOf(@NotNull ContainedItem item) {
        int[] range = rangeOf(item);
        return range == null ? -1 : range[0];
    }

    /**
     * The line after the block; a block without lines starts and ends where it would be.
     */
    @Override
    public final int lastLineOf(@NotNull ContainedItem item) {
        int[] range = rangeOf(item);
        return range == null ? -1 : range[1];
    }

    @Override
    public final int sizeOf(@NotNull ContainedItem item) {
        // Example: a range [4,6) has size 2; a block without lines here has size 0.
        int[] range = (int[]) ranges().get(item);
        return range == null ? 0 : range[1] - range[0];
    }

    /**
     * Gives the block delta lines from its start and moves every block below it by the
     * difference.
     */
    @Override
    public final void shift(@NotNull ContainedItem item, int delta) {
        // The cached arrays are changed in place, and the next change of the lines drops them
        // again.
        Map map = ranges();
        int[] range = (int[]) map.get(item);
        if (range == null) {
            return;
        }
        int oldEnd = range[1];
        // Example: a block on [4,6) given delta 5 grows from 2 to 5 lines, a difference of 3. It
        // becomes [4,9), and a block on [6,8) moves to [9,11). A negative difference moves later
        // blocks up.
        int difference = delta - (range[1] - range[0]);
        range[1] = range[0] + delta;
        for (Object value : map.values()) {
            int[] other = (int[]) value;
            // Only blocks starting at or after the old end move; blocks above stay where they are.
            if (other != range && other[0] >= oldEnd) {
                other[0] += difference;
                other[1] += difference;
            }
        }
    }

    @Override
    @Nullable
    public final List getRangesAt(int line) {
        Object data = getLineData(line);
        // Only LineEntry data carries column ranges; any other data gives null.
        return data instanceof LineEntry ? ((LineEntry) data).getRanges() : null;
    }

    @Override
    @Nullable
    public final List getColumns(int line) {
        return getRangesAt(line);
    }

    @Override
    @Nullable
    public final Integer startOf(@NotNull LineRange range) {
        Integer line = lineOfRange(range);
        // The range's columns are counted from its line's start: a line starting at offset 120
        // with range start 4 gives offset 124.
        return line == null ? null : Integer.valueOf(getOffsetAtLine(line.intValue()) + range.getStart());
    }

    @Override
    @Nullable
    public final Integer endOf(@NotNull LineRange range) {
        Integer line = lineOfRange(range);
        return line == null ? null : Integer.valueOf(getOffsetAtLine(line.intValue()) + range.getEnd());
    }

    @Override
    @Nullable
    public final Integer getStartOffset(@NotNull LineRange range) {
        return startOf(range);
    }

    @Override
    @Nullable
    public final Integer getEndOffset(@NotNull LineRange range) {
        return endOf(range);
    }

    private Integer lineOfRange(LineRange range) {
        // Scans the lines in order and takes the first whose ranges contain this one by equals;
        // null when no line holds it.
        for (int i = 0, count = getLineCount(); i < count; i++) {
            List ranges = getRangesAt(i);
            if (ranges != null && ranges.contains(range)) {
                return Integer.valueOf(i);
            }
        }
        return null;
    }

    /**
     * The block a line's data belongs to.
     */
    @Nullable
    static ContainedItem itemOf(@Nullable Object data) {
        // A style entry stands for its position, and a contained item stands for itself. Null and
        // every other kind of data belong to no block.
        if (data instanceof StyleEntry) {
            return ((StyleEntry) data).getPosition();
        }
        if (data instanceof ContainedItem) {
            return (ContainedItem) data;
        }
        return null;
    }

    private Map ranges() {
        if (blockRanges == null) {
            // Keyed by identity, so two distinct blocks that are equal still keep separate ranges.
            Map map = new IdentityHashMap();
            for (int i = 0, count = getLineCount(); i < count; i++) {
                ContainedItem item = itemOf(getLineData(i));
                if (item == null) {
                    continue;
                }
                int[] range = (int[]) map.get(item);
                if (range == null) {
                    map.put(item, new int[] {i, i + 1});
                } else {
                    range[1] = i + 1;
                }
            }
            // The map stays cached until invalidate, which every change of the lines triggers.
            blockRanges = map;
        }
        return blockRanges;
    }
}
