/*
 * Opens remote repositories through one context. The context is created lazily from the wrapped
 * RepositoryAccess2 on the first open and is reused afterwards. release closes it, so the next
 * open creates a fresh one.
 */
package talvatra;

public final class RepositoryAccessAdapter implements RepositoryFactory {
    public RepositoryAccessAdapter(RepositoryAccess2 repositoryContext2) {
        this.repository = repositoryContext2;
    }

    @Override
    public RemoteRepository open(RepoUrl url) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Delegates with no cancel token.
            return this.open(url, (CancelToken) null);
        }
    }

    @Override
    public RemoteRepository open(RepoUrl url, CancelToken progressCallback) {
        if (url == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            if (this.delegate == null) {
                this.delegate = this.repository.getContext().createContext();
            }

            return this.delegate.openRepository(url, progressCallback);
        }
    }

    public void release() {
        // Calling release twice, or before any open, does nothing.
        if (this.delegate != null) {
            this.delegate.close();
            this.delegate = null;
        }

    }

    private final RepositoryAccess2 repository;
    private Context delegate;
}
