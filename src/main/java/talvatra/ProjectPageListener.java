/*
 * Editor handler for ProjectPage whose edit callback ignores every event.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ProjectPageListener implements EditorHandler {

	final ProjectPage page;


	ProjectPageListener(ProjectPage page) {
		this.page = page;
	}

	@Override
	public void edit(@NotNull Editor editor) {
	}
}
