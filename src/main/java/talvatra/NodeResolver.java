package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NodeResolver {
  @Nullable
  Node getNode(Object value);

  @NotNull
  List getLinks(Object value);

  // It is ok to return null if the value has no row,
  // but in reality you don't want to do that.
  @Nullable
  Integer getRow(Object value);
}
