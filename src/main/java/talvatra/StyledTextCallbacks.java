/*
 * Contract for an object that attaches to a QStyledText with TextViewColors, returns Integer data
 * per line, reacts to dispose and font changes, and adds context-menu entries.
 */
package talvatra;

import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;

import com.miratra.app.gui.MenuBuilder;

public interface StyledTextCallbacks {
    Integer getLineData(int i);

    void attach(QStyledText qStyledText, TextViewColors lineModel);

    void detach();

    void onDispose();

    void fontChanged();

    void populateMenu(Menu menu, Point point, MenuBuilder menuBuilder);
}
