/*
 * A ContentWriter whose writeContent is implemented by default as a call to fetchInto, so
 * implementors supply only fetchInto.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the text of one log entry into a builder.
 */
public interface EntryTarget extends ContentWriter {
  void fetchInto(@NotNull ActionBuilder builder);

  @Override
  default void writeContent(ActionBuilder builder) {
    fetchInto(builder);
  }
}
