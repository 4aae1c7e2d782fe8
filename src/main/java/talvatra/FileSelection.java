/*
 * Context that forwards everything to another context except its left and right views, which both
 * answer with one RootResolver built over a single file.
 */
package talvatra;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class FileSelection extends DelegatingContext {
    private final RootResolver rootResolver;

    public FileSelection(File file, ActionContext context) {
        super(context);
        this.rootResolver = new RootResolver(Collections.singletonList(file));
    }

    /**
     * Never null, since the constructor always assigns the resolver.
     */
    @Override
    public @NotNull NodeFactory getLeftView() {
        RootResolver view = this.rootResolver;

        if (view == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null")); //$NON-NLS-1$
        } else {
            return view;
        }
    }

    @Override
    public NodeFactory getRightView() {
        return this.rootResolver;
    }
}
