/*
 * Page for entering one svn:externals mapping: a local path, a URL with an optional peg revision,
 * and a revision. Field edits and built mappings are each checked by formatting a one-item list
 * and parsing it back with Externals, so parser errors surface early. The IterableJob hooks cast
 * their items to External. processItem rejects an item whose local path equals the entered one,
 * fetchValue builds or updates a mapping and passes it on, and applyValue loads a mapping into the
 * fields. The ChooserEnvironment methods expose the resolved URL, a labeler and branch layouts.
 */
package talvatra;

import java.util.Collections;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.WidgetFactory;

final class CreateExternalPage
        extends IterableJob
        implements ChooserEnvironment, EditorHandler {

    private final SvnFieldContext repositoryModel;
    private final ChooserContext externalsModel;
    private final RelativeUrlResolver pathModel;

    private PegRevisionField revisionSelector;
    private PathFieldController mappingModel;
    private ExternalsEditorField urlPanel;
    private LimitedTextField localPathPanel;

    public CreateExternalPage(String title, String description, SvnFieldContext repositoryModel, ChooserContext externalsModel, RelativeUrlResolver pathModel, DialogDisplayer dialogDisplayer) {
        super(
                title,
                "Select the repository location with revision and provide the local path for which the external should be created.",
                description,
                dialogDisplayer);

        this.repositoryModel = repositoryModel;
        this.externalsModel = externalsModel;
        this.pathModel = pathModel;
    }

    @NotNull
    @Override
    public Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);

        localPathPanel = LimitedTextField.createSingleLine(ExternalsLabels.getLocalPathLabel(), composite);
        mappingModel = new PathFieldController(localPathPanel);

        urlPanel = new ExternalsEditorField(ExternalsLabels.getUrlLabel(), composite, repositoryModel, getDisplayer(), true, pathModel);
        Control browseButton = urlPanel.createControl(composite);
        urlPanel.setLocation(repositoryModel.getConfig().getDefaultUrl());

        // This page is passed to the log browser as its ChooserEnvironment, so the URL, labeler
        // and layout lookups below belong to it.
        final LogBrowser source = LogBrowser.createBrowser(this, externalsModel, getDisplayer(), null);
        revisionSelector = PegRevisionField.create(ExternalsLabels.getRevisionLabel(), source, composite, null);
        PropertyLinker.bind(
                new DelegatingProperty(revisionSelector),
                new PathFieldAdapter(urlPanel, urlPanel.getEditor()),
                true);

        // Listeners are registered before the saved dialog state is pushed into the three fields.
        EditorRunner runner = getHandler();
        registerListeners(runner);

        localPathPanel.setValue(dialogState);
        urlPanel.attachTo(dialogState);
        revisionSelector.setValue(dialogState);

        FormBuilder builder = FormBuilder.create(composite);
        builder.newRow();
        builder.endRow();
        builder.newSection();
        builder.endRow();
        builder.newRow();
        builder.gap();
        builder.stretch();
        builder.gap();
        builder.stretch();
        builder.gap();

        builder.add(localPathPanel, 0, 0, 1, 3);
        builder.add(urlPanel.getEditor(), 2, 0);
        builder.add(browseButton, 2, 4);
        builder.add(revisionSelector, 4, 0, 1, 3);

        return composite;
    }

    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        // For local path edits, the path is validated and processRemaining runs first. Then a
        // one-entry externals list holding only this path is formatted and parsed, and a parser
        // error is rethrown as AppException with its message.
        if (editor == localPathPanel) {
            mappingModel.validatePath(false);
            processRemaining();
            try {
                RepositoryPath repositoryPath = mappingModel.getPathOrNull();
                if (repositoryPath != null) {
                    Externals.parseExternals(Externals.format(Collections.singletonList(External.fromLocalPath(repositoryPath))), false);
                }
            } catch (SubversionException e) {
                throw new AppException(e.getMessage());
            }
        } else if (urlPanel.validateEditor(editor, false)) {
            final String propertyValue = urlPanel.getText();
            try {
                Externals.parseExternals(Externals.format(Collections.singletonList(External.fromUrl(propertyValue))), false);
            } catch (SubversionException e) {
                throw new AppException(e.getMessage());
            }
        }
    }

    /**
     * With no local path entered there is nothing to compare. Otherwise an item mapping the same
     * path is a duplicate: typing lib while an item already maps lib raises the error.
     */
    protected void validateMapping(@NotNull External item) throws AppException {
        RepositoryPath repositoryPath = mappingModel.getPathOrNull();
        if (repositoryPath == null) {
            return;
        }

        if (item.getLocalPath().equals(repositoryPath)) {
            throw new AppException("There already exists a mapping for '" + repositoryPath.getRelativePathOrDot() + "'.");
        }
    }

    @Override
    protected void populate() {
        localPathPanel.requestFocus();
    }

    protected void applyMapping(@NotNull External item) {
        mappingModel.setPath(item.getLocalPath());
        urlPanel.setText(item.getUrl());
        // A peg revision is shown only when it differs from the revision. Equal values, including
        // both null, clear the peg field: revision 5 with peg 5 leaves it empty, while revision 5
        // with peg 7 shows 7.
        if (!Objects.equals(item.getRevision(), item.getPegRevision())) {
            urlPanel.setPegRevision(RevisionSpec.of(item.getPegRevision()));
        } else {
            urlPanel.setPegRevision((RevisionSpec) null);
        }
        urlPanel.setRevision(item.getRevision());
        revisionSelector.setRevisionNumber(item.getRevision());
    }

    /**
     * A null item means a new External is created. Otherwise the given item is changed in place
     * before it reaches consumer.
     */
    protected void buildMapping(External item, ValueCallback<External> consumer) {
        if (item == null) {
            item = new External();
        }
        item.setLocalPath(mappingModel.getPathOrNull());
        item.setUrl(urlPanel.getText());

        RevisionSpec pegRev = urlPanel.getPegRevision();
        final Long revisionNumber = revisionSelector.getRevision();
        // An explicit peg from the URL field wins. Without one, the peg takes the picker's
        // revision, so both are equal, which applyMapping later reads back as no peg.
        item.setPegRevision(pegRev != null ? RevisionSpec.getRevisionOrDefault(pegRev, null) : revisionNumber);
        item.setRevision(revisionNumber);

        try {
            // Here a parse failure becomes a BugException rather than an AppException shown to the
            // user.
            Externals.parseExternals(Externals.format(Collections.singletonList(item)), false);
        } catch (SubversionException e) {
            throw new BugException(e);
        }

        consumer.consume(item);
    }

    @Override
    public RepositoryTarget getTarget() {
        try {
            return urlPanel.resolvePath(false);
        } catch (ProxyConfigException e) {
            // Ignore
            return null;
        }
    }

    @Nullable
    @Override
    public RepoUrl getPath() {
        RepositoryTarget target = getTarget();
        return null != target ? target.getUrl() : null;
    }

    @Override
    public PathFormatter getLabeler() {
        return PathRevisionLabeler.INSTANCE;
    }

    @Override
    public TextOutput perform() {
        return new LineTextFormatter();
    }

    @Override
    public BranchLayout getRevisionFor(RepoUrl url) {
        // The second argument to findLayout is passed as true. When no layout matches, the result
        // is null.
        final TagBranchLayout layout =
                externalsModel.getRepository().getLayouts().findLayout(url, true);
        return layout != null ? layout.getMatcher() : null;
    }

    private void registerListeners(EditorRunner runner) {
        // Only the local path field names this page as its direct handler. The URL panel gets this
        // page as owner, and the revision field registers on its own.
        runner.submit(localPathPanel, this);

        urlPanel.registerWithOwner(runner, this);

        revisionSelector.registerWith(runner);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void processItem(@NotNull Object item) throws AppException {
        // These generic hooks receive plain Objects, and each cast assumes that the items are
        // External instances.
        validateMapping((External) item);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void fetchValue(Object value, ValueCallback consumer) {
        buildMapping((External) value, consumer);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void applyValue(@NotNull Object value) {
        applyMapping((External) value);
    }
}
