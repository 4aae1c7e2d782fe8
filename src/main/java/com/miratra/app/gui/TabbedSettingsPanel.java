/*
 * Binds a PerspectiveDock with two perspectives, main and review, to a PageSettings store.
 * Subclasses build each page's layout, the saved layout strings are read from the settings, and
 * serialized layouts are written back for each perspective.
 */
package com.miratra.app.gui;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import talvatra.LayoutSpec;

public abstract class TabbedSettingsPanel extends PerspectiveDock
{
    private static final String MAIN_MODE_ID = "main";
    private static final String REVIEW_MODE_ID = "review";

    @NotNull
    protected final PageSettings settings;

    @NotNull
    protected abstract LayoutSpec createMainPage();

    @NotNull
    protected abstract LayoutSpec createReviewPage();

    protected TabbedSettingsPanel(Composite parent, @NotNull PageSettings settings)
    {
        super(parent);

        this.settings = settings;
    }

    @Override
    protected void prepareSwitch()
    {
        // Both pages are rebuilt through the abstract factories each time this runs.
        registerPerspective(MAIN_MODE_ID, createMainPage());
        registerPerspective(REVIEW_MODE_ID, createReviewPage());
    }

    @Override
    protected void finishSwitch()
    {
        registerLayoutText(MAIN_MODE_ID, settings.getMainValue());
        registerLayoutText(REVIEW_MODE_ID, settings.getReviewValue());
    }

    @Override
    protected void applyPerspective(@NotNull String perspectiveId)
    {
        // Ids other than main or review are ignored, so nothing is saved for them.
        if (MAIN_MODE_ID.equals(perspectiveId))
        {
            settings.setMainValue(serializeLayout(perspectiveId));
        }
        else if (REVIEW_MODE_ID.equals(perspectiveId))
        {
            settings.setReviewValue(serializeLayout(perspectiveId));
        }
    }

    @Override
    protected void reapplyPerspective(@NotNull String perspectiveId)
    {
        // Main becomes active only for the main id; review or any other id sets it to false.
        settings.setMainActive(Objects.equals(perspectiveId, MAIN_MODE_ID));
    }
}
