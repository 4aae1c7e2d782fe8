/*
 * Common base for tree nodes that supply their own icon and write their own label into an
 * ActionBuilder.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

abstract class BaseEntryNode extends TreeNodeBase {
	protected BaseEntryNode() {
	}

	public abstract Sprite getIcon();

	public abstract void render(ActionBuilder renderer);
}
