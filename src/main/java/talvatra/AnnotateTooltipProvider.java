/*
 * Shows a hover tooltip for the annotation line under a point. The point's y picks the line, and
 * the formatter renders that line's binding as rich text. The pane's tooltip then displays the
 * text.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.PointConsumer;
import com.miratra.app.gui.RichTextBuilder;

class AnnotateTooltipProvider implements PointConsumer {
  final AnnotateTooltipFormatter formatter;
  final AnnotationPane view;

  AnnotateTooltipProvider(AnnotationPane view, AnnotateTooltipFormatter formatter) {
    this.view = view;
    this.formatter = formatter;
  }

  @Override
  public void accept(@NotNull Point point) {
    Integer lineIndex = view.table.lineAtPixel(point.y, true);
    // A point outside every line, or on a line without a binding, shows no tooltip.
    if (lineIndex == null) {
      return;
    }
    NodeBinding binding = (NodeBinding)view.table.getLineData(lineIndex);
    if (binding == null) {
      return;
    }
    RichTextBuilder result = new RichTextBuilder();
    formatter.writeTooltip(binding, result);
    view.tooltip.show(result);
  }
}
