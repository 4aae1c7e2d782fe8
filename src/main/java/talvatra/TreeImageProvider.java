package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Icon renderer typed to its nodes: subclasses choose the icon of a node of type T.
 */
public abstract class TreeImageProvider<T> extends AbstractIconRenderer {
    protected TreeImageProvider(@NotNull NodeLabeler labeler) {
        super(labeler);
    }

    protected abstract Image iconFor(T node);

    @Override
    @SuppressWarnings("unchecked")
    protected final Image getIcon(Object node) {
        return iconFor((T) node);
    }
}
