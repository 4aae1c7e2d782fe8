/*
 * Fills a menu it receives as a callback value with one greyed-out push item per external tool in
 * a lookup.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

class DisabledMenuItemsFiller implements ValueCallback {

    final ToolLookup items;
    final ToolsMenuAction owner;

	DisabledMenuItemsFiller(ToolsMenuAction owner, ToolLookup value) {
        this.owner = owner;
        this.items = value;
	}

	public void fillMenu(@NotNull Menu menu) {
		for (Object o : this.items) {
			// Each element must be an ExternalTool; any other type fails this cast with a
			// ClassCastException.
			ExternalTool tool = (ExternalTool) o;

			final MenuItem item = new MenuItem(menu, SWT.PUSH);

			item.setEnabled(false);
			// Escaping stops characters in tool names from being read as SWT mnemonic markers.
			item.setText(StringUtils.escapeMnemonics(tool.getName()));
		}
	}

    @Override
    public void consume(@NotNull Object t) {
        fillMenu((Menu) t);
    }
}
