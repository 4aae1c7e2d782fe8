/*
 * Reacts to the answer of the parent-path checkout dialog. OK passes the pair (source,
 * destination) to the consumer. Cancel passes (source, source) and first records an empty layout
 * for source when the cache has none.
 */
package talvatra;

import java.util.Collections;

final class CheckoutConfirmation extends OptionCallbackAdapter {
    final ValueCallback consumer;
    final RepoUrl source;
    final RepoUrl destination;
    final PathMatcher cache;

    CheckoutConfirmation(ValueCallback consumer, RepoUrl source, RepoUrl destination, PathMatcher cache) {
        this.consumer = consumer;
        this.source = source;
        this.destination = destination;
        this.cache = cache;
    }

    @Override
    protected void onOk() {
        this.consumer.consume(new RevisionPair(this.source, this.destination));
    }

    @Override
    protected void onCancel() {
        // The stored layout is rooted at source and has no trunk path and no branch or tag
        // patterns. It is added only when findLayout finds nothing for source.
        if (this.cache.findLayout(this.source, false) == null) {
            TagBranchLayout layout = TagBranchLayout.fromRoot(this.source);
            layout.setTrunkPath((RepositoryPath) null);
            layout.setBranchPatterns(Collections.emptyList());
            layout.setTagPatterns(Collections.emptyList());
            this.cache.add(layout);
        }
        this.consumer.consume(new RevisionPair(this.source, this.source));
    }
}
