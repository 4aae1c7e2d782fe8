/*
 * On confirmation, walks the selected tree nodes. For each node that holds a project entry, it
 * hands the loader's default settings, the project's settings and fresh defaults to a RootReader
 * and calls linkChildren.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

class ProjectCollector extends OkCancelHandler {
  final List nodes;
  final ProjectListLoader owner;

  ProjectCollector(ProjectListLoader owner, List nodes) {
    this.owner = owner;
    this.nodes = nodes;
  }

  protected void onAffirm() {
    Iterator iterator = this.nodes.iterator();

    while(iterator.hasNext()) {
      ObjectNode2 node = (ObjectNode2)iterator.next();
      ProjectNode projectNode = (ProjectNode)node.requireValue();
      ProjectEntry entry = projectNode.asProject();
      if(entry != null) {
        Project project = entry.getProject();
        AppSettings2 settings = project.getSettings();

        // A ConfigException is rethrown as an unchecked BugException, so the loop stops at the
        // first failing project and later projects are not processed.
        try {
          (new RootReader(this.owner.source.getSettings(), settings, AppSettings2.createDefaults())).linkChildren();
        } catch (ConfigException e) {
          throw new BugException(e);
        }
      }
    }

  }
}
