/*
 * Builds and holds the commit wizard's parts: a page mode chosen from the auto-mode flag and
 * options, a chain of commit request handlers made from registered factories, and an ordered page
 * list that depends on readOnlyCheck. It prepares commit roots, refusing two or more roots when no
 * RootsPage exists and filling unlabelled roots with a message template read from a Subversion
 * property. It also creates a PreCommitHookRunner from its working directory and client provider,
 * and a refresh listener bound to itself.
 */
package talvatra;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;

public class CommitManager {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.commit");

    /**
     * Read once at class load from the system property commitTemplate.svnPropertyName, falling
     * back to a built-in default name.
     */
    private static final String COMMIT_TEMPLATE_PROPERTY = System.getProperty("commitTemplate.svnPropertyName", "tsvn:logtemplate");

    private final List handlers;
    private final PageMode messageProvider;
    private final RootsPage repositoryCheck;
    final CommitRequestHandler commitHandler;
    private final File workingDirectory;
    private final Callbacks clientProvider;
    private final DialogDisplayer errorHandler;
    private final Context connectionFactory;

    public CommitManager(final ChangeSetView settings,
                         final ContextConsumer repositoryContextConsumer,
                         final ChooserContext executor,
                         final PanelFactory pageFactory,
                         final boolean autoMode,
                         final CommitEnvironment commitEnvironment,
                         final DialogDisplayer errorHandler,
                         final PanelFactory panelFactory,
                         final LocatorConfig config,
                         final Expirable readOnlyCheck) {
        this.errorHandler = errorHandler;

        // Auto mode with select-all gives SkipPromptPage, auto mode without it gives
        // EnabledPageMode, and any non-auto mode gives DisabledPageMode.
        if (autoMode) {
            if (commitEnvironment.getOptions2().isSelectAll()) {
                messageProvider = new SkipPromptPage(commitEnvironment, errorHandler, readOnlyCheck.isExpired());
            } else {
                messageProvider = new EnabledPageMode();
            }
        } else {
            messageProvider = new DisabledPageMode();
        }

        final List commitHandlerList = new ArrayList();
        final List factories = ChangeSetView.getRegistered();
        // One handler per registered factory, in registration order, which is the order
        // ChainedCommitHandler tries them; the loop variable and the local commitHandler shadow
        // the fields of the same names only inside the loop.
        for (Iterator handlers = factories.iterator(); handlers.hasNext();) {
            final CommitRequestHandlerFactory factory = (CommitRequestHandlerFactory) handlers.next();
            final CommitRequestHandler commitHandler =
                    factory.create(executor.getExecutor(), errorHandler);
            commitHandlerList.add(commitHandler);
        }
        commitHandler = new ChainedCommitHandler(this, commitHandlerList);

        workingDirectory = commitEnvironment.getPreCommitHook();
        clientProvider = executor.getExecutor();
        // The client factory is created once here and reused by every template load.
        connectionFactory = executor.getBaseContext().getTarget().createClient();

        final ChangeTablePanel changesPage =
                new ChangeTablePanel(settings, repositoryContextConsumer, commitEnvironment, commitEnvironment.getRepository(),
                                executor, panelFactory, commitHandler, config, errorHandler);
        final CommitPage commitPage;
        final AbstractUnlockPanel panel;
        // When readOnlyCheck.isExpired() is false, commitPage and repositoryCheck stay null and
        // SimpleUnlockPanel is used, which later makes prepareCommit refuse multiple roots; when
        // it is true, both pages are built and UnlockFilesPanel is used.
        if (!readOnlyCheck.isExpired()) {
            commitPage = null;
            repositoryCheck = null;
            panel = new SimpleUnlockPanel(commitEnvironment);
        } else {
            commitPage = new CommitPage(settings, commitEnvironment, repositoryContextConsumer,
                                        executor.getBaseContext(), pageFactory, config,
                                        executor.getExecutor(), errorHandler);
            repositoryCheck = new RootsPage(settings, commitEnvironment, errorHandler);
            panel = new UnlockFilesPanel(commitEnvironment);
        }
        // Page order is repositoryCheck, commitPage, changesPage, panel; with nulls removed, the
        // non-expired case leaves only changesPage and panel.
        handlers = new ArrayList();
        handlers.add(repositoryCheck);
        handlers.add(commitPage);
        handlers.add(changesPage);
        handlers.add(panel);
        // pages that are not available in this mode were added as null
        CollectionUtils.removeNulls(handlers);
    }

    public PageMode getMessageProvider() {
        return messageProvider;
    }

    public List getHandlers() {
        return handlers;
    }

    public Set prepareCommit(final Set roots) {
        // Example: two roots with no RootsPage show the dialog and return null, so callers must
        // handle null; one root, or any count when a RootsPage exists, continues, and an empty set
        // passes through unchanged.
        if (roots.size() >= 2 && repositoryCheck == null) {
            Dialogs.showSimple(CommitMessages.commitTitle(),
                               "TalvaTra Foundation can't commit to different repositories at the same time.",
                               "Please perform a separate commit for each repository.",
                               false, errorHandler);
            return null;
        }

        for (Iterator iterator = roots.iterator(); iterator.hasNext();) {
            final ChangeFilter root = (ChangeFilter) iterator.next();
            // Only roots without a label get the template, possibly null.
            if (StringUtils.isEmpty(root.getLabel())) {
                // The template is read from the file of the filter's revision, and setLabel is
                // called even when loading yields null.
                root.setLabel(loadCommitTemplate(root.getFilter().getRevision().getFile()));
            }
        }
        return roots;
    }

    public PreCommitHookRunner createTemplateLoader() {
        return new PreCommitHookRunner(workingDirectory, clientProvider);
    }

    public MapCallback createRefreshListener() {
        return new CommitRefreshListener(this);
    }

    /**
     * Returns null on every failure: client creation, property read, an absent or empty value, or
     * an unsupported encoding; each failure is logged and none is thrown.
     */
    private String loadCommitTemplate(final File templateFile) {
        byte[] bytes;
        try {
            final ISVNClient client = connectionFactory.createDefault().buildClient();
            try {
                bytes = client.propertyGet(templateFile.getAbsolutePath(), COMMIT_TEMPLATE_PROPERTY, Revision.WORKING, Revision.WORKING);
            } catch (SubversionException e) {
                LOG.logError("Failed to load commit message template by reading the property " + COMMIT_TEMPLATE_PROPERTY + " from " + templateFile, e);
                return null;
            } finally {
                // dispose() runs in finally, so the client is released whether propertyGet
                // succeeds or throws.
                client.dispose();
            }
        } catch (SubversionException e) {
            LOG.logError("Failed to instantiate client connection", e);
            return null;
        }
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return new String(bytes, "ASCII");
        } catch (UnsupportedEncodingException e) {
            LOG.logWarning("Failed to decode property " + COMMIT_TEMPLATE_PROPERTY + " value set on " + templateFile, e);
            return null;
        }
    }
}
