/*
 * Lets AddActionProvider open the Add depth dialog through session.runInt by building it with
 * AddMenuAction.createDialog for the given parent. A null parent throws IllegalArgumentException.
 */
package talvatra;

class DepthChoiceDialogFactory implements ResultFactory {
    final AddActionProvider command;

    DepthChoiceDialogFactory(final AddActionProvider command) {
        this.command = command;
    }

    /**
     * Each call builds a new dialog instead of reusing one.
     */
    @Override
    public BaseDialog create(final DialogDisplayer parent) {
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (parent == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        BaseDialog dialog = AddMenuAction.createDialog(parent);
        //noinspection ConstantConditions
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return dialog;
    }
}
