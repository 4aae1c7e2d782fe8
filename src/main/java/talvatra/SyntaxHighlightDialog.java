package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class SyntaxHighlightDialog extends StandardDialog {
    /**
     * Holds the initial name until OK, then the chosen name or null.
     */
    String syntaxName;
    private RevisionTable combo;

    public SyntaxHighlightDialog(String name_, @NotNull DialogDisplayer settings) {
        super(268437616, settings);
        this.syntaxName = name_;
        this.setTitle("Select Syntax-Highlighting");
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        this.combo = new RevisionTable(false, parent);
        this.combo.setCheckable(false);
        this.combo.setSingleSelect();
        this.combo.setSingleColumn();
        this.combo.addColumn(new SyntaxNameConverter(this, ""));
        this.combo.setVisibleSize(5, 200);
        List<AuthnResult> syntaxes = SyntaxRegistry.getAll();
        ArrayList<String> items = new ArrayList<String>(syntaxes.size() + 1);
        items.add("<none>");
        Iterator<AuthnResult> it = syntaxes.iterator();
        while (it.hasNext()) {
            String name = (String) it.next().getName();
            // Null names are skipped, so every row is a String.
            if (name != null) {
                items.add(name);
            }
        }
        this.combo.setRows(items);
        if (this.syntaxName != null) {
            this.combo.selectObject(this.syntaxName);
        } else {
            this.combo.selectRow(0);
        }
        Control control = this.combo.getControl();
        if (control == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return control;
    }

    @Override
    protected void performOk() {
        this.syntaxName = (String) this.combo.getSelectedRow();
        if (this.combo.getSelectionIndex() == 0) {
            this.syntaxName = null;
        }
        super.performOk();
    }
}
