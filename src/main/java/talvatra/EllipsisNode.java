/*
 * Placeholder that CategoryGroupNode appends after its entries once older ones are trimmed; it
 * renders as "..." with no icon.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

final class EllipsisNode extends BaseEntryNode {
	public EllipsisNode() {
	}

	@Override
	public String toString() {
		return "...";
	}

	@Override
	public Sprite getIcon() {
		return null;
	}

	@Override
	public void render(ActionBuilder renderer) {
		renderer.append("...");
	}
}
