/*
 * Walks the node tree through ProjectDataSource and makes each ProjectGroup it visits the next
 * element.
 */
package talvatra;

class ProjectGroupIterator extends ProjectDataSource {

    final ProjectFolder folder;

    ProjectGroupIterator(ProjectFolder projectFolder, ProjectNode root) {
        super(root);
        this.folder = projectFolder;
    }

    @Override
    protected void visitNode(ProjectGroup projectGroup) {
        setNext(projectGroup);
    }
}
