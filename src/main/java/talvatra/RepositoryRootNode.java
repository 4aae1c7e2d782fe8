/*
 * Turns a tree root's status into what the row renderer asks for. The label draws the link, while
 * the error flag and the tooltip both depend on whether an explicit status text exists. Subclasses
 * supply only the three abstract accessors.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.LinkCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root row of a revision tree, which shows a status line (a link or plain message) instead
 * of an entry. An explicitly set status text marks an error: it is shown with the error icon and
 * as the row's tooltip.
 */
public abstract class RepositoryRootNode {
    /**
     * Appends a label to an ActionBuilder.
     */
    public interface Label {
        void appendTo(@NotNull ActionBuilder builder);
    }

    /**
     * The link shown in the row.
     */
    public abstract LinkCallback getStyle();

    /**
     * Whether an explicit status text was set.
     */
    public abstract boolean hasStyle();

    /**
     * The link built from the explicit status text, or null.
     */
    public abstract LinkCallback getExplicitStyle();

    @NotNull
    public Label getLabel() {
        // The style is read once here, so a label that has already been made keeps drawing the
        // link it was created with.
        final LinkCallback style = getStyle();
        return builder -> style.handle(builder);
    }

    public boolean hasError() {
        return hasStyle();
    }

    @Nullable
    public LinkCallback getTooltip() {
        return getExplicitStyle();
    }
}
