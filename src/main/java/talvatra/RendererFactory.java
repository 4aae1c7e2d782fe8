/*
 * Builds a TreeNodeRenderer for the given TreeViewBase owner.
 */
package talvatra;

public interface RendererFactory {
  TreeNodeRenderer createRenderer(TreeViewBase owner);
}
