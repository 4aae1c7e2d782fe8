package talvatra;

import java.io.File;
import java.util.Map;

final class OpenFileTask implements Launchable {
    final Map pathMap;
    final ExternalCommand openHandler;
    final ActionContext context;

    OpenFileTask(Map pathMap, ExternalCommand openHandler, ActionContext context) {
        this.pathMap = pathMap;
        this.openHandler = openHandler;
        this.context = context;
    }

    @Override
    public void run() {
        // The file is rebuilt from the same key map that the external command gets.
        final File file = ExternalTool.resolveFile(pathMap);
        // The tool's output is drained on threads of its own: the task queue holds its refreshes
        // while the operation that runs this task goes on.
        openHandler.execute(CollectionUtils.converterOf(pathMap),
                false, WarningMessages.openActionLabel(), file, null, context.getDialogDisplayer(), Launchers.DEFAULT);
    }
}
