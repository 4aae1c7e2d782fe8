/*
 * Looks up the layout for a root with the flag true and passes it to the consumer, or calls onNone
 * when the store finds none.
 */
package talvatra;

final class LayoutLookupRunnable implements Runnable
{
  final PathMatcher store;
  final RepoUrl root;
  final LayoutConsumer consumer;

  LayoutLookupRunnable(PathMatcher pathMatcher, RepoUrl requestedRoot, LayoutConsumer consumer2)
  {
    store = pathMatcher;
    root = requestedRoot;
    consumer = consumer2;
  }

  @Override
  public void run()
  {
    final TagBranchLayout config = store.findLayout(root, true);

    if (config!=null)
    {
      consumer.consume(config);
    }
    else
    {
      consumer.onNone();
    }
  }
}
