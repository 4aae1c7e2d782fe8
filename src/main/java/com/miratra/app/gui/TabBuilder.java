/*
 * addPage creates the page composite and title label, builds the content before the tool bar, then
 * places them with a FormBuilder: a header row with title, gap and tool columns, and a filling
 * body row. The title label is kept for setActive, so each addPage replaces it, and activity is
 * shown only on the page built last.
 */
package com.miratra.app.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import talvatra.ControlGroupList;
import talvatra.FormBuilder;

/**
 * Builds one page of a panel: a header row with the title and the page's tool bar above the page's content.
 * The header rows of all pages built with the same group list get the same height. As a focus group listener it
 * shows the title in the selection color while the page holds the focus.
 */
public abstract class TabBuilder implements ToggleListener {
    private Label titleLabel;

    @NotNull
    protected abstract Control createToolBarControl(@NotNull Composite parent);

    @NotNull
    protected abstract Control createContentControl(@NotNull Composite parent);

    @NotNull
    public Composite addPage(@NotNull String title, @NotNull ControlGroupList headerGroups, @NotNull Composite panel) {
        // The page's outline comes from WidgetFactory; the page is returned to the caller, which
        // owns its placement in the panel.
        final Composite page = WidgetFactory.createCompositeWithOutline(panel);
        titleLabel = WidgetFactory.createLabel(page);
        titleLabel.setText(title);
        // The content first: the tool bar's filter works on the content's table.
        final Control content = createContentControl(page);
        final Control toolBar = createToolBarControl(page);

        final FormBuilder builder = FormBuilder.create(page);
        // Row 0 of this page joins headerGroups, which is what gives headers in the same group
        // list the same height.
        final int header = builder.addRow(0, headerGroups);
        final int body = builder.addFillRow();
        final int titleColumn = builder.addColumn();
        builder.addGapColumn();
        final int toolColumn = builder.addFillColumn();
        builder.place(titleLabel, header, titleColumn, false, false, false, true);
        builder.place(toolBar, header, toolColumn, true, true, false, true);
        // The 3 covers the three columns added above, so the content runs under the whole header.
        builder.place(content, body, titleColumn, 1, 3, true, true, true, true);
        return page;
    }

    @Override
    public void setActive(boolean active) {
        // Nothing happens before addPage or once the page is disposed.
        if (titleLabel == null || titleLabel.isDisposed()) {
            return;
        }
        // Passing null to setForeground gives the label back its default color.
        titleLabel.setForeground(active ? titleLabel.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : null);
    }
}
