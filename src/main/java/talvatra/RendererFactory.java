package talvatra;

/**
 * Makes one renderer for each view.
 */
public interface RendererFactory {
  NodeRenderer2 createRenderer(TreeViewBase owner);
}
