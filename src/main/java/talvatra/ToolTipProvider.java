/*
 * Builds the tooltip for a point in the table. It finds the cell there, has that column's handler
 * draw the cell into a new RichTextBuilder, and passes the builder to the callback. When no cell
 * is found, it passes null.
 */
package talvatra;

import com.miratra.app.gui.PointConsumer;
import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.TableHandler;
import com.miratra.app.gui.TooltipConsumer;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

class ToolTipProvider implements PointConsumer {
	final RevisionTable owner;
	final TooltipConsumer callback;

	ToolTipProvider(RevisionTable owner, TooltipConsumer callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void accept(@NotNull Point pt) {
		final CacheKey data = owner.getCellInfo(pt);

		if (data == null) {
			callback.accept((RichTextBuilder) null);
			return;
		}

		final TableHandler creator = data.getHandler();
		final RichTextBuilder rtb = new RichTextBuilder();
		creator.drawCell(data.getItem(), data.getColumnIndex(), rtb);

		callback.accept(rtb);
	}
}
