/*
 * Holds the tree of projects that is read from and written to one XML file, along with the last
 * used project and working copy. load reads the file through an ObjectCodec whose factories
 * rebuild the list, removes projects that have no roots, and falls back to an empty list when the
 * file is corrupt or missing. getTree creates the tree lazily and guarantees a default insertion
 * group, which insertProject uses as its fallback target. insertProject and removeProject notify
 * registered ProjectListeners through onChanged. save writes the whole state back through
 * accept(ConfigWriter).
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ProjectList implements Visitable {

    private static final Logger2 log = Loggers.getLogger("talvatra.projects");

    /**
     * Listeners are kept in registration order; a listener added twice is called twice.
     */
    private final List listeners = new ArrayList();

    private final File file;
    private final ObjectCodec registry;
    /**
     * Stays null until getTree or accept(ConfigReader) sets it; other code reads it through
     * getTree.
     */
    private ProjectFolder tree;
    /**
     * After setLastRecentlyUsedProject, at most one of these two fields is non-null: a project
     * that is in the list, or one that is not, kept as the working copy.
     */
    private Project lastRecentlyUsedProject;
    private Project lastRecentlyUsedWC;

    /**
     * Projects with an empty root set are removed before the list is returned. A ConfigException
     * or XmlLookupException backs up the corrupt file and records it in recordedFiles, while a
     * missing file is only logged. In all three cases an empty list bound to the same file and
     * codec is returned, so a later save writes to that file.
     */
    public static ProjectList load(@NotNull File file, @NotNull Set recordedFiles) {
        ObjectCodec registry = createRegistry(file);
        try {
            ProjectList result = (ProjectList) XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(file), registry,
                    XmlDescriptionErrorHandler.getInstance());

            // Iterates a copy so that removing projects from the tree does not disturb the loop.
            List projectsCopy = new ArrayList(result.getProjects());
            for (Iterator i = projectsCopy.iterator(); i.hasNext();) {
                Project project = (Project) i.next();
                if (project.getRoots().getFiles().isEmpty()) {
                    log.debug("Project " + project.getName() + " has not root; will be removed from the project list now.");
                    result.removeProject(project);
                }
            }

            return result;
        } catch (ConfigException e) {
            ExceptionReporter.backupCorruptFileAndRecord(e, file, log, recordedFiles);
        } catch (XmlLookupException e) {
            ExceptionReporter.backupCorruptFileAndRecord(e, file, log, recordedFiles);
        } catch (FileNotFoundException e) {
            ExceptionReporter.logMissingFile(e, file, log);
        }
        return new ProjectList(file, registry);
    }

    private ProjectList(File file, ObjectCodec registry) {
        this.file = file;
        this.registry = registry;
    }

    /**
     * First removes every existing project for which FileSet.containsAll2(new roots, its roots) is
     * true, without firing events. Listeners then receive a single onChanged, not onProjectAdded.
     */
    public void insertProject(@NotNull Project project, @NotNull AbstractNodeContainer target) {
        removeProjectsUnderRoot(project.getRoots());

        if (!new ProjectTypeProvider(this).accepts(target)) {
            // If ProjectTypeProvider rejects the target, the tree's first group is used instead;
            // getTree ensures such a group exists.
            target = (AbstractNodeContainer) Log2.requireNonNull(getTree().firstGroup());
        }
        target.visit(project);

        fireChanged();
    }

    /**
     * Keeps only the first root of each project that has more than one; for example, roots [a, b,
     * c] become a FileSet holding only a. If anything changed, the file on disk is copied to its
     * path plus .multiple-roots, and a failed copy is only logged. The method neither saves nor
     * notifies listeners. An expired p makes it do nothing.
     */
    public void migrateMultipleRoots(@NotNull Expirable p) {
        if (p.isExpired()) {
            return;
        }

        boolean modified = false;

        List projects = getProjects();
        for (Iterator i = projects.iterator(); i.hasNext();) {
            Project project = (Project) i.next();

            if (project.getRoots().getFiles().size() > 1) {
                File firstRoot = project.getRoots().getFiles().get(0);

                log.debug("Retaining single root " + firstRoot + " for project " + project.getName());
                project.setRoots(new FileSet(firstRoot));

                modified = true;
            }
        }

        if (modified) {
            String oldFileName = file.getAbsolutePath();
            File backup = new File(oldFileName + ".multiple-roots");
            try {
                FileUtils3.copyFile(file, backup);
                log.debug("Original " + file + " has been copied to " + backup + ".");
            } catch (IOException e) {
                log.debug(e.getMessage(), e);
            }
        }
    }

    /**
     * Compares by identity, so an equal but distinct Project instance gives false.
     */
    public boolean containsProject(Project project) {
        Iterator projects = getTree().projects().iterator();

        while (projects.hasNext()) {
            Project entry = (Project) projects.next();
            if (entry == project) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares names with equals; a null name returns false right away.
     */
    public boolean hasProjectNamed(String name) {
        if (name == null) {
            return false;
        }

        Iterator i = getTree().projects().iterator();

        while (i.hasNext()) {
            Project p = (Project) i.next();

            if (name.equals(p.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the whole list as a Projects document, encoded as UTF-8, to the file it was created
     * with. A ConfigException is logged and swallowed; an IOException from writing reaches the
     * caller.
     */
    public void save() throws IOException {
        try {
            XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this,"Projects", registry), file, "UTF-8");
        } catch (ConfigException e) {
            Log2.logException(e);
        }
    }

    @SuppressWarnings({"ConstantConditions"})
    @NotNull
    public ProjectFolder getTree() {
        // On first use, creates an empty root so callers never receive null, then adds the default
        // group right away.
        if (tree == null) {
            tree = ProjectFolder.createEmptyRoot();

            // Re-insert the default insertion group if it is missing.

            ensureDefaultInsertion();
        }
        return tree;
    }

    /**
     * Clears the stored project first if the list no longer contains it, so a removed project is
     * never returned.
     */
    public Project getLastRecentlyUsedProject() {
        validateLastRecentlyUsedProject();
        return lastRecentlyUsedProject;
    }

    public Project getLastRecentlyUsedWC() {
        return lastRecentlyUsedWC;
    }

    /**
     * Example: passing a project from the list stores it and clears the working copy, while
     * passing null clears both fields, because the list does not contain null.
     */
    public void setLastRecentlyUsedProject(Project lastRecentlyUsedProject) {
        // Not in the project list: remember it as working copy instead.

        if (!getProjects().contains(lastRecentlyUsedProject)) {
            this.lastRecentlyUsedWC = lastRecentlyUsedProject;
            this.lastRecentlyUsedProject = null;
        } else {
            this.lastRecentlyUsedProject = lastRecentlyUsedProject;
            this.lastRecentlyUsedWC = null;
        }
    }

    public void clearLastRecentlyUsedWC() {
        lastRecentlyUsedWC = null;
    }

    /**
     * The first project of the tree, or null when the list is empty.
     */
    public Project getFirstProject() {
        Iterator i = getTree().projects().iterator();
        return i.hasNext() ? (Project) i.next() : null;
    }

    /**
     * Returns a fresh list in tree order, so callers may change the tree while iterating over the
     * result.
     */
    public List getProjects() {
        List result = new ArrayList();
        for (Iterator i = getTree().projects().iterator(); i.hasNext();) {
            result.add(i.next());
        }
        return result;
    }

    /**
     * Calls onProjectAdded on each listener in registration order.
     */
    public void fireProjectAdded(@NotNull Project project) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ProjectListener listener = (ProjectListener) i.next();
            listener.onProjectAdded(project);
        }
    }

    /**
     * Calls onChanged on each listener in registration order.
     */
    public void fireChanged() {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            ProjectListener listener = (ProjectListener) i.next();
            listener.onChanged();
        }
    }

    public void addListener(ProjectListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes one registration of the listener, so a listener added twice stays registered once.
     */
    public void removeListener(ProjectListener listener) {
        listeners.remove(listener);
    }

    /**
     * When the tree did not hold the project, returns false and fires nothing.
     */
    public boolean removeProject(Project project) {
        boolean removed = getTree().removeProject(project);
        if (removed) {
            fireChanged();
        }
        return removed;
    }

    private void removeProjectsUnderRoot(FileSet roots) {
        ProjectFolder tree = getTree();
        Iterator projects = tree.projects().iterator();
        while (projects.hasNext()) {
            Project project = (Project) projects.next();

            if (FileSet.containsAll2(roots, project.getRoots())) {
                Log2.requireNonNull(tree.removeProject(project));
            }
        }
    }

    /**
     * Drops the stored project when the list no longer contains it; this runs before the getter
     * returns the project and before the project is written.
     */
    private void validateLastRecentlyUsedProject() {
        if (!getProjects().contains(lastRecentlyUsedProject)) {
            lastRecentlyUsedProject = null;
        }
    }

    /**
     * Appends a sorted ProjectGroup at the end of the root's nodes when the tree has no first
     * group; tree must already be non-null.
     */
    private void ensureDefaultInsertion() {
        if (tree.firstGroup() == null) {
            tree.addNode(ProjectGroup.createSorted(), tree.getNodes().size());
        }
    }

    /**
     * Maps each XML element name to a class and a factory for empty instances, after AppSettings2
     * and ChangeSetList register their own types. The Projects factory captures file and this
     * registry, so a loaded list saves back to the same file through the same codec.
     */
    private static ObjectCodec createRegistry(final File file) {
        TypeRegistry result = new TypeRegistry();

        AppSettings2.registerAll(result);
        ChangeSetList.register(result);

        result.register("Projects", ProjectList.class, () -> new ProjectList(file, result));
        result.register("Project", Project.class, () -> Project.createEmpty());
        result.register("FileFilter", FileFilterSettings.class, () -> new FileFilterSettings());
        result.register("ProjectTreeGroup", ProjectFolder.class, () -> ProjectFolder.createRoot());
        result.register("ProjectTreeEntry", ProjectEntry.class, () -> ProjectEntry.createEmpty());
        result.register("ProjectTreeProjectDefaultInsertion", ProjectGroup.class, () -> ProjectGroup.create());

        return result;
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) throws ConfigException {
        // Validates first so that a project no longer in the list is not written as the last used
        // one.
        validateLastRecentlyUsedProject();

        writer.setNode("tree", tree);
        writer.setNodeAsValue("lastRecentlyUsedProject", lastRecentlyUsedProject);
        writer.setNode("lastRecentlyUsedWC", lastRecentlyUsedWC);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        // Passes getTree() as the default, so a document without a tree yields an empty root;
        // lastRecentlyUsedProject alone is read with getNodeStrict.
        tree = (ProjectFolder) reader.getNode("tree", getTree());
        lastRecentlyUsedProject = (Project) reader.getNodeStrict("lastRecentlyUsedProject", lastRecentlyUsedProject);
        lastRecentlyUsedWC = (Project) reader.getNode("lastRecentlyUsedWC", lastRecentlyUsedWC);

        // Runs after reading because the stored tree may lack the default insertion group.
        ensureDefaultInsertion();
    }
}
