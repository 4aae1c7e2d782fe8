/*
 * Renderer that lets each BaseEntryNode draw itself. The TreeNode2-typed overrides check their
 * arguments, cast to TreeNodeBase and forward to getIcon and render, which ask the node for its
 * icon and label. Any other node gets a null icon and no text, and every method throws
 * IllegalArgumentException for a null argument.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

public final class EntryTreeRenderer extends AbstractNodeFilterBase {
	public Sprite getIcon(TreeNodeBase obj, RenderContext ctxt) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else if(ctxt == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"1"
			}));
		} else {
			// Nodes outside the BaseEntryNode hierarchy get no icon.
			return !(obj instanceof BaseEntryNode)?null:((BaseEntryNode)obj).getIcon();
		}
	}

	public void render(TreeNodeBase obj, RenderContext ctxt, ActionBuilder rendererContext) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else if(ctxt == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"1"
			}));
		} else if(rendererContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"2"
			}));
		} else {
			// Non-entry nodes leave the builder untouched, so they show nothing.
			if(obj instanceof BaseEntryNode) {
				((BaseEntryNode)obj).render(rendererContext);
			}

		}
	}

	@Override
	public void render(TreeNode2 obj, RenderContext ctxt, ActionBuilder builder) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else if(ctxt == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"1"
			}));
		} else if(builder == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"2"
			}));
		} else {
			// A TreeNode2 that is not a TreeNodeBase fails this cast with ClassCastException
			// before any rendering.
			this.render((TreeNodeBase)obj, ctxt, builder);
		}
	}

	@Override
	public Sprite getSprite(TreeNode2 obj, RenderContext ctxt) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else if(ctxt == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"1"
			}));
		} else {
			// Same cast as in render, so the same ClassCastException applies.
			return this.getIcon((TreeNodeBase)obj, ctxt);
		}
	}
}
