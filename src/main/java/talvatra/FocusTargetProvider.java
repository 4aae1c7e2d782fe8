/*
 * Color provider for a ChangesPreview's view that always reports FOCUS_CHANGED_EDITOR as its
 * action kind.
 */
package talvatra;

class FocusTargetProvider implements ColorProvider {
    final ChangesPreview owner;

    FocusTargetProvider(ChangesPreview preview) {
        this.owner = preview;
    }

    @Override
    public ActionKind getActionKind() {
        return ActionKind.FOCUS_CHANGED_EDITOR;
    }
}
