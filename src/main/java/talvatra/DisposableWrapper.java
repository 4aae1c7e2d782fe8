/*
 * Adapts a RepositoryModel to ListenerSource by forwarding the disposed check and listener
 * registration unchanged, so TreeTableSynchronizer can take a model through its ListenerSource
 * constructor.
 */
package talvatra;

class DisposableWrapper implements ListenerSource {
    final RepositoryModel wrapped;
    
    DisposableWrapper(final RepositoryModel wrapped) {
        this.wrapped = wrapped;
    }
    
    @Override
    public boolean isDisposed() {
        return this.wrapped.isDisposed();
    }
    
    @Override
    public void addListener(final Lifecycle lifecycle) {
        this.wrapped.addListener(lifecycle);
    }
    
    @Override
    public void removeListener(final Lifecycle lifecycle) {
        this.wrapped.removeListener(lifecycle);
    }
}
