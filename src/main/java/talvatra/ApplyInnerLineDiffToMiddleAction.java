/*
 * Menu action registered on the right pane with the merge pane as target. It only defines its
 * label, which is taken from owner.labels.suffix, or a fixed default when labels is null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ApplyInnerLineDiffToMiddleAction extends SelectionMenuAction {

  @NotNull
  final AreaPanel owner;

  ApplyInnerLineDiffToMiddleAction(final AreaPanel _owner, boolean menu, final BasePane editor, final BasePane menuEditor, final String mnemonic) {
    super(menu, editor, menuEditor, mnemonic);
    owner = _owner;
  }

  @Override
  protected String getLabel() {
    return owner.labels != null ? owner.labels.suffix : "Apply Inner-line Difference to Middle";
  }
}
