/*
 * Callback for the conflict dialog in assignKeyStrokes. It holds the conflicts, the pending set,
 * the key stroke and the selection captured when the dialog opened. Either answer assigns the key
 * stroke to the selection through applyKeyStroke. Accepting first clears every conflicting entry
 * and adds it to pending so its row is redrawn too.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.KeyStroke;

class ClearOthersAction extends OptionCallbackAdapter {
    final List conflicts;
    final Set pending;
    final KeyStroke keyStroke;
    final Set selection;
    final AcceleratorPanel owner;

    ClearOthersAction(AcceleratorPanel owner, List conflicts, Set pending, KeyStroke keyStroke, Set selection) {
        this.owner = owner;
        this.conflicts = conflicts;
        this.pending = pending;
        this.keyStroke = keyStroke;
        this.selection = selection;
    }

    @Override
    protected void onOk() {
        for (Iterator iterator = conflicts.iterator(); iterator.hasNext();) {
            final AcceleratorEntry conflict = (AcceleratorEntry) iterator.next();
            conflict.setKeyStroke(null);
            pending.add(conflict);
        }

        // Delegates to onCancel so that both answers share the assignment step.
        onCancel();
    }

    @Override
    protected void onCancel() {
        owner.applyKeyStroke(keyStroke, selection, pending);
    }
}
