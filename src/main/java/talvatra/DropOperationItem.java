/*
 * Menu action that copies the source entries into a local root and runs the copy through a
 * refreshing command, labelled with the menu text.
 */
package talvatra;

import java.util.List;

class DropOperationItem extends Action2 {

    final List sources;
    final LocalRoot node;
    final boolean forward;
    final String label;
    final FileDropHandler handler;

    DropOperationItem(FileDropHandler handler, List sources, LocalRoot file, boolean forward, String localized) {
        this.handler = handler;
        this.sources = sources;
        this.node = file;
        this.forward = forward;
        this.label = localized;
    }

    @Override
    protected void execute() {
        // The forward flag goes to the copy operation negated, so the copy item (forward true)
        // passes false.
        CopyFilesOperation op = new CopyFilesOperation(sources, node, !forward);
        RefreshingCommand.run(handler.session, op, RunContext.of(label));
    }

}
