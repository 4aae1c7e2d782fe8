/*
 * Fills a popup menu from the editor's painters and its optional lineLayout. showAt finds the line
 * and offset under the point, lets each painter contribute entries through one shared MenuBuilder,
 * moves the caret to the point when nothing is selected, and then lets lineLayout add its entries.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.PopupMenuHandler;

class ContextMenuHandler implements PopupMenuHandler {
    final SyntaxTextEditor editor;

    ContextMenuHandler(SyntaxTextEditor editor) {
        this.editor = editor;
    }

    @Override
    public void show(Menu menu) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    public void showAt(Menu menu, Point point) {
        if (menu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // With no painters, showAt contributes nothing at all, not even lineLayout's entries, and
        // leaves the caret where it is.
        if (this.editor.painters.isEmpty()) {
            return;
        }
        // A null point is replaced by the current cursor location, mapped from display coordinates
        // into the text widget's coordinates.
        if (point == null) {
            Display display = this.editor.getDisplay();
            point = display.map(null, this.editor.textWidget, display.getCursorLocation());
        }
        MenuBuilder menuBuilder = new MenuBuilder(false, menu);
        int lineIndex = this.editor.textWidget.getLineIndex(point.y);
        Integer offsetAt = this.editor.getOffsetAt(point);
        for (MenuContributor menuContributor : (List<MenuContributor>)this.editor.painters) {
            menuContributor.contribute(lineIndex, offsetAt, menu, menuBuilder);
        }
        // The caret moves only when there is no selection, so an existing selection is kept; any
        // exception from locating the offset is ignored and the menu is still built.
        try {
            if (this.editor.textWidget.getSelectionCount() == 0) {
                this.editor.textWidget.setCaretOffset(this.editor.textWidget.getOffsetAtLocation(point));
            }
        } catch (Exception e0) {
        }
        if (this.editor.lineLayout != null) {
            this.editor.lineLayout.populateMenu(menu, point, menuBuilder);
        }
        if (!menuBuilder.isEmpty()) {
            menuBuilder.getMenu();
        }
    }
}
