/*
 * Transaction table column that turns an entry's revision value into a date and formats it through
 * the settings' model, which picks from the date-time and time formats held in a DateFormatPair.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import java.util.Date;
import org.jetbrains.annotations.NotNull;

public final class TimeColumn extends TransactionColumn {
  private final FormatSource dateSettings;
  private final DateFormatPair formatter;

  public TimeColumn(@NotNull TransactionStatusModel model, @NotNull FormatSource dateSettings) {
    super(model);
    this.dateSettings = dateSettings;
    // The pair is built once from the settings layout, so its formats are fixed for this column's
    // lifetime.
    this.formatter = new DateFormatPair(this, dateSettings.getLayout());
  }

  @Override
  @NotNull
  protected String format(@NotNull RevisionEntry entry) {
    // The revision value is passed to Date as milliseconds since the epoch.
    return dateSettings.getModel().format(new Date(entry.getRevision()), formatter);
  }

  @Override
  public void populate(@NotNull ObjectNode2 node, @NotNull RenderContext context, @NotNull ActionBuilder actions) {
    super.populate(node, context, actions);
  }

  @Override
  public Sprite createRenderer(@NotNull ObjectNode2 node, @NotNull RenderContext context) {
    return super.createRenderer(node, context);
  }
}
