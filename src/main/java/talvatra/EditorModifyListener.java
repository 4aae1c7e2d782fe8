/*
 * Forwards each SWT modify event on the text widget to its StyledTextEditor's fireChange.
 */
package talvatra;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EditorModifyListener implements ModifyListener {

  final StyledTextEditor editor;

  EditorModifyListener(StyledTextEditor editor) {
    this.editor = editor;
  }
public void modifyText(ModifyEvent e) {
  editor.fireChange();
} }
