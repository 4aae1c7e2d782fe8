/*
 * Opens the matching conflict-solving tool for one working-copy file, using svn:mime-type to tell
 * binary files from text files. A binary file goes to the configured external tool with its base
 * and theirs files, or else to a ConflictChoiceDialog whose choice ConflictSolveRunTask applies. A
 * text file is merged from the mine, theirs and base files of a text conflict, and otherwise from
 * a ConflictSet found in the parent directory's status. launchMergeTool either starts the external
 * tool or, on the SWT thread, opens the main merge window together with a base-changes window that
 * closes when the main one hides.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public final class ConflictSolveTask extends ItemCommand {
    private static final Logger2 LOG = Loggers.getLogger("talvatra.conflictsolver");
    private final DialogDisplayer owner;
    /**
     * Package-visible because BaseChangesWindow reads context and settings and
     * ConflictSolveRunTask reads taskQueue.
     */
    final ConflictSolverServices context;
    private final SvnContext workingCopy;
    final LocatorConfig settings;
    final CommandRunner2 taskQueue;

    public ConflictSolveTask(@NotNull LocalRoot item, @NotNull SvnContext workingCopy,
                             @NotNull CommandRunner2 taskQueue, @NotNull ConflictSolverServices context,
                             @NotNull DialogDisplayer owner, @NotNull LocatorConfig settings) {
        super(Collections.singletonList(item), "Comparing {0}");
        this.context = context;
        this.owner = owner;
        this.workingCopy = workingCopy;
        this.settings = settings;
        this.taskQueue = taskQueue;
    }

    @SneakyThrows
    @Override
    protected void processItem(LocalRoot item, Context ctx) {
        PropertyEntry2 property = PropertyFetcher.fetchPropertyFor(item, "svn:mime-type", Revision.WORKING, ctx);
        // Whether the file is binary is decided from the working revision's svn:mime-type alone; a
        // missing property passes null.
        boolean binary = LogFlags.isBinaryMimeType(property != null ? property.getText() : null);
        File file = item.toFile();
        // Found here by bare file name, while launchMergeTool looks the solver up again by full
        // path.
        MergeToolSettings mergeTool = context.getFileTypeRegistry().findSolver(file.getName());
        String title = ConflictSolverTitles.titleFor(item.getPathString());
        
        if (binary) {
            String pattern = mergeTool.getFilePattern();
            
            // For example, external use turned on with the pattern "*.bin" takes this branch,
            // while the catch-all "*" falls through to the choice dialog.
            if (mergeTool.isUseExternal() && !"*".equals(pattern)) {
                try {
                    mergeBaseAndTheirs(file, workingCopy.getClientContext(), owner, context.getSvnContext(), item, title);
                } catch (IOException ioex) {
                    ExceptionReporter.reportIoError(ioex, owner, LOG);
                }
                
                // Returns whether or not anything was launched, so the choice dialog is never
                // shown in this case.
                return;
            }
            
            // Uses the command's own context, unlike readConflicts, which opens and closes one of
            // its own.
            ConflictInfo conflict = PathResolver2.getConflicts(file, ctx);
            boolean hasConflict = ConflictInfo.hasConflict(conflict);
            NodeFactory nodeFactory = workingCopy.getRightView();
            
            // Without the right view no nodes can be built, so the item is skipped with a warning.
            if (nodeFactory == null) {
                LOG.warn("Command environment not valid (anymore).");
                return;
            }
            
            final LocalRoot fileNode = toFileNode(file, nodeFactory);
            final LocalRoot baseNode;
            final LocalRoot theirsNode;
            final LocalRoot mineNode;
            
            // Without conflict info the three side nodes stay null, and the dialog only gets the
            // file.
            if (conflict != null) {
                baseNode = toFileNode(conflict.getBasePath(), nodeFactory);
                theirsNode = toFileNode(conflict.getTheirPath(), nodeFactory);
                mineNode = toFileNode(conflict.getMyPath(), nodeFactory);
            } else {
                baseNode = null;
                theirsNode = null;
                mineNode = null;
            }
            
            // The dialog is built on the SWT thread. The lambda needs its captured variables to be
            // final or effectively final, hence the split declarations above.
            SwtThreads.runSync(() -> {
                ConflictChoiceDialog dialog = new ConflictChoiceDialog(hasConflict, fileNode, baseNode, theirsNode, mineNode, owner);
                dialog.show(new ConflictSolveRunTask(this, item, dialog, nodeFactory));
            });
        } else {
            try {
                ClientContext2 clientContext = workingCopy.getClientContext();
                RepositoryCache cache = context.getSvnContext();
                
                // True means a merge was started. Otherwise the status-based ConflictSet path is
                // tried, including after one of the messages shown in mergeConflictedFile.
                if (mergeConflictedFile(file, clientContext, owner, cache, item, title))
                    return;
                
                compareAndMerge(item, clientContext, owner, cache, title);
            } catch (IOException ioex) {
                ExceptionReporter.reportIoError(ioex, owner, LOG);
            }
        }
    }

    /** Reads the file's conflict info through a context of its own, which it closes again. */
    private static ConflictInfo readConflicts(File file, ClientContext2 clientContext) {
        Context conflictCtx = clientContext.createContext();

        try {
            return PathResolver2.getConflicts(file, conflictCtx);
        } finally {
            // Closed in finally so the context is released even when reading throws.
            conflictCtx.close();
        }
    }

    private boolean mergeConflictedFile(File file, ClientContext2 clientContext, DialogDisplayer owner, RepositoryCache cache, LocalRoot item, String title) throws IOException {
        ConflictInfo conflict = readConflicts(file, clientContext);
        
        // Only a text conflict leads to a three-way merge, and each missing conflict file shows a
        // message and returns false.
        if (conflict != null && conflict.hasTextConflict()) {
            File baseFile = requireConflictFile(conflict.getBasePath(), "base", owner);
            
            if (baseFile == null)
                return false;
            
            File theirsFile = requireConflictFile(conflict.getTheirPath(), "theirs", owner);
            
            if (theirsFile == null)
                return false;
           
            File mineFile = requireConflictFile(conflict.getMyPath(), "mine", owner);
            
            if (mineFile == null)
                return false;

            // Only the merged working file uses an encoding handler derived from the item; the
            // other sides get default handlers.
            EncodingHandler mergedEncoding = cache.createHandler(TranslatedFile.forFile(item, clientContext));
            EncodingHandler defaultEncoding = cache.createHandler(null);
            
            launchMergeTool(new ConflictFiles(mineFile, mineFile.getName() + " (\"mine\")", theirsFile, theirsFile.getName() + " (\"theirs\")",
                            file, file.getAbsolutePath() + " (\"merged\")", baseFile, defaultEncoding, 
                            cache.createHandler(null), mergedEncoding, cache.createHandler(null)), 
                    item, mergedEncoding, title, owner);
            
            return true;
        }
        
        // When several conflict kinds are set, the property conflict takes precedence over the
        // tree conflict, which takes precedence over none.
        if (conflict != null && conflict.hasPropConflict()) {
            // A property conflict is taken to always have a reject file.
            String absolutePath = Log2.requireNonNull(conflict.getPropRejectPath()).getAbsolutePath();
            Dialogs.showQuestion("Conflict Solver", "The file is only conflicted in property changes.", "Check " + absolutePath + " for details.", false, owner);
        } else if (conflict != null && conflict.hasTreeConflict()) {
            Dialogs.showQuestion("Conflict Solver", "The file is in 'tree-conflict' state.", "Please invoke 'Mark Resolved' to proceed.", false, owner);
        } else {
            Dialogs.showQuestion("Conflict Solver", "The file is not conflicted in content.", "Please invoke 'Mark Resolved' to proceed.", false, owner);
        }

        return false;
    }

    private boolean mergeBaseAndTheirs(File file, ClientContext2 clientContext, DialogDisplayer owner, RepositoryCache cache, LocalRoot item, String title) throws IOException {
        ConflictInfo conflict = readConflicts(file, clientContext);
        
        // Without conflict info nothing is launched, and the caller returns either way.
        if (conflict == null)
            return false;
        
        File baseFile = requireConflictFile(conflict.getBasePath(), "base", owner);
        
        if (baseFile == null)
            return false;
        
        File theirsFile = requireConflictFile(conflict.getTheirPath(), "theirs", owner);
        
        if (theirsFile == null)
            return false;

        EncodingHandler encoding = cache.createHandler(TranslatedFile.forFile(item, clientContext));
        
        // Base and theirs are the two sides and the working file is the merge target; no separate
        // base file is passed.
        launchMergeTool(new ConflictFiles(baseFile, baseFile.getName(), theirsFile, theirsFile.getName(),
                        file, file.getAbsolutePath() + " (\"merged\")", null, 
                        cache.createHandler(null), cache.createHandler(null), encoding, cache.createHandler(null)),
                item, encoding, title, owner);
        
        return true;
    }

    private void compareAndMerge(LocalRoot item, ClientContext2 clientContext, DialogDisplayer owner, RepositoryCache cache, String title) throws IOException {
        // Status is collected for the parent at FILES depth, so ConflictSet.detect can find the
        // item's related files among its siblings.
        LocalRoot parent = item.getParent(true);
        Context ctx = clientContext.createContext();

        Map map;

        try {
            map = StatusUtils.collectStatus(parent, Depth3.FILES, true, ctx, CancelToken.NONE);
        } finally {
            // The context is closed before the map is used, even if collection fails.
            ctx.close();
        }

        ConflictSet conflictSet = ConflictSet.detect(item, map);
        
        // When no set is detected, the method ends quietly without a message.
        if (conflictSet == null)
            return;
        
        File localFile = conflictSet.getLocal().toFile();
        File repositoryFile = conflictSet.getRepository().toFile();
        File targetFile = conflictSet.getTarget().toFile();
        File baseFile = conflictSet.getBase().toFile();
        EncodingHandler encoding = cache.createHandler(TranslatedFile.forFile(item, clientContext));
        EncodingHandler defaultEncoding = cache.createHandler(null);

        launchMergeTool(new ConflictFiles(localFile, conflictSet.getLocal().getPathString(),
                        repositoryFile, conflictSet.getRepository().getPathString(),
                        targetFile, targetFile.getAbsolutePath(), baseFile, defaultEncoding, 
                        defaultEncoding, encoding, defaultEncoding),
                item, encoding, title, owner);
    }

    private void launchMergeTool(ConflictFiles files, LocalRoot item, EncodingHandler encoding, String title, DialogDisplayer owner) throws IOException {
        try {
            MergeToolSettings mergeTool = context.getFileTypeRegistry().findSolver(item.getPathString());
            
            if (mergeTool.isUseExternal()) {
                // The external tool gets the merged file's effective encoding and skips the binary
                // checks and windows below.
                mergeTool.runExternalTool(files, encoding.getEffectiveEncoding(), title, Launchers.DEFAULT, owner);
                return;
            }
            
            // Base, remote and local files are checked before any view is built. A
            // BinaryFileException2 becomes the IOException below, which callers report.
            BinaryFileDetector detector = new BinaryFileDetector(512 * 1024);
            detector.checkFile(files.getBaseFile(), files.getBaseSource());
            detector.checkFile(files.getRemoteFile(), files.getRemoteSource());
            detector.checkFile(files.getLocalFile(), files.getLocalSource());
            
            final SideUpdater target = new SideUpdater(item, encoding, Runnables.NOOP);
            ChangeBatch leftResult = ConflictSolverPage.create(files, true);
            ChangeBatch rightResult = ConflictSolverPage.createFromFiles(files, false, files.getMergedFile(), files.getMergedSource());

            // The left lists fill the main merge window and the right lists fill the base-changes
            // window; the line separator comes from the left result.
            ItemLists leftLists = (ItemLists) leftResult.getFirst();
            ItemLists rightLists = (ItemLists) rightResult.getFirst();
            HasLineSeparator lineSeparator = (HasLineSeparator) leftResult.getSecond();

            SwtThreads.runSync(() -> {
                MergeSourceProvider sourceProvider = context.getExecutor();
                MergeSettings mergeSettings = context.getCommandCache();
                BooleanPreferences booleanPrefs = context.getPreferences().getConfirmationSettings();
                // The base-changes window gets no marker matcher, immediate confirmations and
                // remote actions. The main window below gets ConflictMarkerMatcher,
                // MarkResolvedCallback and local actions.
                ConflictSolverContext solverContext = new ConflictSolverContext(StringPredicate.NONE, 
                        ConflictRunner.IMMEDIATE, mergeSettings, context.getLocaleContext().getRemoteActions(), 
                        context.getColorScheme().getConflictSolverAccelerators(), context.getPreferences().getConflictSolverSettings(), 
                        sourceProvider, sourceProvider, booleanPrefs);
                
                BaseChangesWindow baseWindow = new BaseChangesWindow(ConflictSolveTask.this, 
                        "[" + item.getDisplayPath() + "] - Base Changes", files.getBaseTitle(), 
                        files.getLocalTitle(), rightLists, solverContext);
                
                ConflictSolverContext mergeSolverContext = new ConflictSolverContext(new ConflictMarkerMatcher(), 
                        new MarkResolvedCallback(workingCopy, item), mergeSettings, 
                        context.getLocaleContext().getLocalActions(), context.getColorScheme().getConflictSolverAccelerators(), 
                        context.getPreferences().getConflictSolverSettings(), sourceProvider, 
                        sourceProvider, booleanPrefs);
                
                // Selecting the first change is turned off here, and the base-changes action is
                // passed as the window's close action.
                ConflictSolverWindow window = new ConflictSolverWindow(title, false, 
                        baseWindow, mergeSolverContext, context.getWindowRegistry(), settings, 
                        context.getPreferences().getBounds());
                
                window.show();
                window.showMergeResult(leftLists, files.getBaseTitle(), files.getLocalTitle(), files.getRemoteTitle());
                window.applyResolution(target, lineSeparator);
                // Hiding the main window closes the base-changes window through dismissWindow.
                window.addListener(new ConflictWindowListener(ConflictSolveTask.this, baseWindow));
            });
        } catch (BinaryFileException2 ex) {
            throw new IOException(ex.getFile() + " seems to be a binary file. Is the MIME-type (svn:mime-type) properly set?");
        }
    }

    @SneakyThrows
    private static LocalRoot toFileNode(File file, NodeFactory nodeFactory) {
        // A null file gives a null node, which is how missing conflict paths in processItem become
        // null nodes.
        if (file == null)
            return null;
        
        return nodeFactory.createTarget(file, NodeType.FILE).getLocalRoot();
    }

    @SneakyThrows
    private static File requireConflictFile(File file, String name, DialogDisplayer owner) {
        // There are three outcomes: no path shows a message and returns null, a path that is not a
        // real file throws, and an existing file is returned.
        if (file == null) {
            Dialogs.showDialog("Conflict Solver", "The conflict solver can't be started, because there is no '" + name + "'-file.\n(This is for instance the case for binary files.)", null, false, owner);
            return null;
        } else if (!FileSystemUtils.isRealFile(file, true)) {
            throw new TalvaTraException("Conflict '" + name + "'-file '" + file.getAbsolutePath() + "' does not exist.");
        } else {
            return file;
        }
    }
}
