/*
 * Walks the node tree through ProjectDataSource and, for each ProjectEntry it visits, makes that
 * entry's Project the next element.
 */
package talvatra;

class ProjectFolderIterator extends ProjectDataSource {
    final ProjectFolderIterable owner;

    ProjectFolderIterator(ProjectFolderIterable projectFolderIterable, ProjectNode node) {
        super(node);
        this.owner = projectFolderIterable;
    }

    @Override
    protected void visitNode(ProjectEntry projectEntry) {
        setNext(projectEntry.getProject());
    }
}
