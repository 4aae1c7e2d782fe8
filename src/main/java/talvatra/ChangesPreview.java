/*
 * Hosts a diff view inside a card panel that switches between the diff editor and an error-message
 * panel. createControl must run first, because it builds contentPanel, diffView and the message
 * panel that showContent, showError and the other view methods use. ComparePreview marks the
 * current file through setCurrentFile. showContent and showError drop results for any other file,
 * comparing by identity. showContent records the last file and content, notifies the optional
 * state listener and refresh callback, then pushes lines, kinds, annotations and highlight markers
 * into the view. Line-edit listeners report user edits to lineChangeHandler, but only if it was
 * set before createControl.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.Disposable;
import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.TooltipHelper;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangesPreview implements Disposable {
    private static final Logger2 log = Loggers.getLogger("sc.changesPreview");
    /**
     * Placeholder with no lines and BlockKind.NONE on both sides; showContent substitutes it for
     * null content so the view is cleared rather than given null data.
     */
    private final DiffData emptyContent;

    final boolean showLabels;
    private final DiffViewHost context;
    private final DocumentModel diffModel;
    private final ComparePreview contentComparator;
    private final TooltipHelper errorTip;
    /**
     * Read by the left and right line listeners. It must be assigned before createControl, since
     * only then are those listeners registered and the view built as editable.
     */
    LinesChangedHandler lineChangeHandler;
    private ReloadCallback refreshCallback;
    Label titleLabel;
    Label subtitleLabel;
    DiffView diffView;
    private CardPanel contentPanel;
    private Composite messagePanel;
    private CLabel errorLabel;
    private boolean hasContent;
    private DiffData currentContent;
    private Object currentFile;
    /**
     * File that was current at the previous showContent call; used to spot a repeated update of
     * the same content, and re-fired to listeners by ReloadAction.
     */
    private Object lastFile;
    private LineAnnotations lineAnnotations;
    ContentSource currentSource;
    private PreviewStateListener stateListener;

    public ChangesPreview(
            boolean showLabels,
            @NotNull DiffViewHost context,
            DocumentModel diffModel,
            ComparePreview contentComparator
    ) {
        this.emptyContent = new DiffData(
                null,
                null,
                null,
                null,
                null,
                BlockKind.NONE,
                BlockKind.NONE,
                null,
                null,
                false,
                null
        );
        this.errorTip = new TooltipHelper();

        this.showLabels = showLabels;
        this.context = context;
        this.diffModel = diffModel;
        this.contentComparator = contentComparator;
    }

    /**
     * Only one callback may be installed, as the assertion requires; ComparePreview's constructor
     * installs a ReloadAction.
     */
    public void setRefreshCallback(@NotNull ReloadCallback refreshCallback) {
        Log2.assertTrue(this.refreshCallback == null);
        this.refreshCallback = refreshCallback;
    }

    public boolean hasContent() {
        return hasContent;
    }

    @Override
    public boolean isDisposed() {
        // Reports false before createControl, because contentPanel is still null then.
        return contentPanel != null && contentPanel.isDisposed();
    }

    public void setTitles(@Nullable String title, @Nullable String subtitle) {
        // The labels exist only when showLabels was true while the view's header factories ran, so
        // with showLabels false this assertion fails.
        Log2.assertTrue(titleLabel != null && subtitleLabel != null);
        titleLabel.setText(title);
        subtitleLabel.setText(subtitle);
    }

    public void showError(@Nullable Object file, @NotNull Throwable exception) {
        SwtThreads.checkSwtThread();

        if (currentFile != file) {
            return;
        }

        if (contentPanel.isDisposed()) {
            return;
        }

        // Empties both sides before switching to the message card, so the hidden editor keeps no
        // stale lines.
        diffView.setContent(
                Collections.emptyList(),
                Collections.emptyList(),
                BlockKind.NONE,
                BlockKind.NONE,
                SelectMode.TO_FIRST_CHANGE,
                false,
                null,
                null,
                null,
                null
        );

        hasContent = false;

        if (stateListener != null) {
            stateListener.onStateChanged(false);
        }

        contentPanel.showCard(messagePanel);
        // String concatenation turns a null message into the text "Error: null".
        errorLabel.setText("Error: " + exception.getMessage());
        errorLabel.setImage(CompareImages.getFailureImage());
    }

    public void showContent(
            @Nullable Object file,
            @Nullable ContentSource source,
            @Nullable DiffData content,
            @NotNull SelectMode selectMode
    ) {
        SwtThreads.checkSwtThread();

        // results for a file that is no longer current are dropped
        if (currentFile != file) {
            log.debug("ignoring " + (source != null ? source.getFile() : "<null>"));
            return;
        }

        if (contentPanel.isDisposed()) {
            return;
        }

        // The editor card is shown even for null content, replacing any error card left by
        // showError.
        contentPanel.showCard(diffView.getEditorControl());

        // True only when the comparator judges the new file and the previous one to hold the same
        // content; any null among them gives false.
        boolean switchedToAnotherUpdateOfTheSameFile =
                file != null && lastFile != null && contentComparator != null && contentComparator.isSameContent(file, lastFile);

        currentSource = source;
        // After the identity check above, currentFile is the same object as file, so lastFile
        // becomes this file.
        lastFile = currentFile;

        // The same DiffData object arriving again for same-content files only triggers the refresh
        // callback; the view is not rebuilt, so scroll position and edits stay.
        if (currentContent == content && switchedToAnotherUpdateOfTheSameFile) {
            if (refreshCallback != null) {
                refreshCallback.run();
            }
            return;
        }

        if (stateListener != null) {
            // The listener hears true only for non-null content that reports changes; null content
            // reports false.
            stateListener.onStateChanged(content != null && content.hasChanges());
        }

        hasContent = content != null;
        currentContent = content;
        DiffData localRef = content != null ? content : emptyContent;

        if (refreshCallback != null) {
            refreshCallback.run();
        }

        if (source != null) {
            log.debug("setting file content " + source.getFile() + " (scrolling: " + selectMode + ")");
        }

        List contentLines = localRef.getMarkers();

        // While setContent runs, the view is editable only when there are no markers and a handler
        // exists; the later setEditable(true) re-enables editing whenever a handler exists.
        diffView.setEditable(contentLines == null && lineChangeHandler != null);

        // Annotations are passed only when they apply to this file; otherwise null goes to the
        // view.
        LineAnnotations fileAnnotations =
                file != null && lineAnnotations != null && lineAnnotations.appliesTo(file) ? lineAnnotations : null;

        diffView.setContent(
                localRef.getLeftLines(),
                localRef.getRightLines(),
                localRef.getLeftKind(),
                localRef.getRightKind(),
                selectMode,
                false,
                localRef.getLeftDetails(),
                localRef.getRightDetails(),
                fileAnnotations,
                localRef.getOptions()
        );

        // Null markers become an empty list so highlights from the previous content are cleared.
        diffView.setHighlights(contentLines != null ? contentLines : Collections.emptyList(), localRef.getMarkerMode());

        if (lineChangeHandler != null) {
            diffView.setEditable(true);
        }
    }

    public void showTooltip(int delayMillis, @Nullable String tooltip) {
        // A delay of zero hides the tooltip. If a tooltip is already showing, a new request is
        // ignored, including its text.
        if (delayMillis == 0) {
            errorTip.hide();
            return;
        }

        if (errorTip.isShowing()) {
            return;
        }

        errorTip.show(
                tooltip,
                delayMillis,
                false,
                Log2.requireNonNull(diffView.getEditorControl()),
                Runnables.EMPTY
        );
    }

    public Composite createControl(
            Composite parent,
            boolean withFrame,
            @Nullable PreviewStateListener stateListener
    ) {
        this.stateListener = stateListener;

        contentPanel = new CardPanel(parent);
        // `this` is passed so the view's header factories can create titleLabel and subtitleLabel;
        // editing is enabled only if lineChangeHandler is already set.
        diffView = new PreviewLabelsView(
                this,
                contentPanel,
                true,
                true,
                lineChangeHandler != null,
                withFrame,
                withFrame,
                true,
                context,
                new FocusTargetProvider(this),
                diffModel
        );

        if (lineChangeHandler != null) {
            diffView.addLeftCallback(new LeftLinesChangedListener(this));
            diffView.addRightCallback(new RightLinesChangedListener(this));
        }

        diffView.setPreferredSize(new Point(350, 100));
        // Adds the message panel as the second card of contentPanel, next to the editor control.
        createLayout(contentPanel);

        return contentPanel;
    }

    public void setSelectedLines(Set contentLines) {
        diffView.setLineMarks(contentLines);
    }

    @NotNull
    public DiffView getDiffView() {
        // Throws IllegalStateException when called before createControl.
        DiffView localRef = diffView;
        if (localRef == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return localRef;
    }

    /**
     * Called by ComparePreview.updateFile before loading starts, so task results for the new file
     * pass the identity checks.
     */
    void setCurrentFile(Object file) {
        currentFile = file;
    }

    public Object getLastFile() {
        return lastFile;
    }

    public void applyAction(
            @NotNull Action2 action,
            @NotNull KeyStroke keyStroke
    ) {
        diffView.bindAction(action, keyStroke);
    }

    public ContentSource getCurrentSource() {
        return currentSource;
    }

    public Control getControl() {
        return contentPanel;
    }

    @Nullable
    DiffData getCurrentContent() {
        return currentContent;
    }

    private void createLayout(Composite parent) {
        // The error label sits in a form with a 3-unit fixed column followed by a fill column.
        messagePanel = WidgetFactory.createCompositeWithOutline(parent);
        errorLabel = new CLabel(messagePanel, 0);

        FormBuilder builder;
        (builder = FormBuilder.create(messagePanel)).addFixedColumn(3);
        builder.addFillColumn();
        builder.addRow();
        builder.add(errorLabel, 0, 1);
    }
}
