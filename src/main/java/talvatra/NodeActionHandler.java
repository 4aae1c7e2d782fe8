/*
 * Adapts table element callbacks to a TreeNodeSource by taking the node from each event and
 * handing it to the delegate. The TableElement overrides cast the element to TableEvent and call
 * the matching TableEvent overload, so both entry points share one null-check and node-lookup
 * path. Each callback handles a missing node in its own way: it is ignored, rendered as
 * placeholder text, or answered with null. runIfEnabled is also gated by a ThemeSink flag.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

/**
 * Forwards the callbacks for table elements to a <code>TableContext</code>, using the node of the
 * element.
 */
final class NodeActionHandler extends TableElementHandler {
  /**
   * Receives the node, together with the builder or render context, in every callback that finds a
   * node.
   */
  private final TreeNodeSource delegate;
  /**
   * Only its isShowFileDirectoryToolTips flag is read, as a gate in runIfEnabled.
   */
  private final ThemeSink filter;

  public NodeActionHandler(TreeNodeSource delegate, ThemeSink filter) {
    if (delegate == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (filter == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    this.delegate = delegate;
    this.filter = filter;
  }

  public void runIfEnabled(TableEvent tableEvent, ActionBuilder actionBuilder) {
    if (tableEvent == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (actionBuilder == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    // When the flag is off, nothing is updated, and the node is not even looked up.
    if (!filter.isShowFileDirectoryToolTips()) {
      return;
    }

    final Object node = tableEvent.getNode();
    // An event without a node is skipped silently here, unlike runForNode, which writes
    // placeholder text instead.
    if (node == null) {
      return;
    }

    delegate.updateNode(node, actionBuilder);
  }

  public void runForNode(TableEvent tableEvent, RenderContext renderContext, ActionBuilder actionBuilder) {
    if (tableEvent == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (renderContext == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    if (actionBuilder == null) {
      throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
    }
    final Object node = tableEvent.getNode();
    // Without a node the builder still receives the text "Unknown node", so something is shown for
    // the element.
    if (node == null) {
      actionBuilder.append("Unknown node");
      return;
    }

    delegate.setNodeData(node, renderContext, actionBuilder);
  }

  public Sprite resolveNodeTarget(TableEvent tableEvent, RenderContext renderContext) {
    if (tableEvent == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (renderContext == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    final Object node = tableEvent.getNode();
    // When the event has no node, null tells the caller there is no sprite, and the delegate is
    // not asked.
    if (node == null) {
      return null;
    }

    return delegate.getNodeData(node, renderContext);
  }

  @Override
  public void runIfEnabled(TableElement element, ActionBuilder actionBuilder) {
    if (element == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (actionBuilder == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    // The cast to TableEvent reuses the event overload; an element of any other kind throws
    // ClassCastException.
    runIfEnabled((TableEvent) element, actionBuilder);
  }

  @Override
  public void runForNode(TableElement element, RenderContext renderContext, ActionBuilder actionBuilder) {
    if (element == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (renderContext == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    if (actionBuilder == null) {
      throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
    }
    // Same cast and delegation as above, reaching the event overload for rendering.
    runForNode((TableEvent) element, renderContext, actionBuilder);
  }

  @Override
  public Sprite resolveNodeTarget(TableElement element, RenderContext renderContext) {
    if (element == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
    if (renderContext == null) {
      throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
    }
    return resolveNodeTarget((TableEvent) element, renderContext);
  }
}
