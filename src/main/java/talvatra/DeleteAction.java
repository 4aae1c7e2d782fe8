/*
 * Action that physically deletes local files, either from selected list nodes or from selected
 * targets. isApplicable decides whether it is offered. Both perform paths build a message and call
 * confirmDelete, which shows a button dialog. The DeleteConfirmListener attached to that dialog
 * then runs DeleteFilesOperation with the chosen mode.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

public final class DeleteAction extends ActionHandler2 {

    /*package*/ final Callbacks envFactory;

    public DeleteAction(ActionState state, ActionContext context) {
        super(state, context);
     
        envFactory = context.getCallbacks();
        initialize();
    }

    @Override
    protected boolean isApplicable(ListTargets nodeFlags, TargetSet targetFlags) {
        // Targets, directories included, qualify if all are unversioned or added.
        boolean physicalDelete = targetFlags.allHaveStatus(DeleteFilesOperation.deletableStates) && targetFlags.anyVersioned(false);
        // Nodes qualify if all have one of the listed statuses, unversioned ones included.
        boolean nodeDelete = nodeFlags.allOf(DeleteFilesOperation.excludedStatuses);

        // Either kind of selection makes the action available.
        return nodeDelete || physicalDelete;
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targets) {
        // Only the paths returned by getCommonAncestors are confirmed and deleted; the directory
        // message is built from that same list.
        List paths = NodeUtil.getCommonAncestors(targets.getTargets());
        confirmDelete(paths, DeleteMessages.getConfirmDirectoryMessage(paths),
                DeleteMessages.getLocalChangesLostWarning());
    }

    @Override
    protected void perform(ActionState state, ListTargets nodes) {
        // Node selections are deleted as listed, and their count goes into the message.
        List paths = nodes.getItems();
        confirmDelete(paths, DeleteMessages.getConfirmFileCountMessage(paths.size()),
                DeleteMessages.getRestoreWarning());
    }

    private void confirmDelete(List paths, String title, String message) {
        boolean useTrash = TrashSupport.hasTrash2();

        // the trash option is offered first and preselected when supported
        List texts = new ArrayList();
        // Index of the preselected button, and the index the listener treats as trash. With trash
        // the buttons are [Move to Trash, Delete]; without it there is only [Delete] at index 0,
        // and the listener's offerTrash flag keeps that from being read as trash.
        int fallback;
        if (useTrash) {
            fallback = 0;
            texts.add(DeleteMessages.getMoveToTrashText());
        } else {
            fallback = -1;
        }

        texts.add(DeleteMessages.getDeleteText());

        // A supported trash gives a question dialog, because the action can be undone; otherwise a
        // warning dialog is shown.
        ButtonListDialog.create(
                fallback == 0 ? AbstractMessageDialog.QUESTION : AbstractMessageDialog.WARNING,
                DeleteMessages.getDeletePhysicallyText(), title, message, texts, fallback, context.getSettings()).
                show(new DeleteConfirmListener(this, paths, useTrash));
    }
}
