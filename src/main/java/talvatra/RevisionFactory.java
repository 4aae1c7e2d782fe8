/*
 * Creates the pristine BASE side of a working item, either as a resource or as a property-name
 * source, by passing the item to PristineCopy together with a ClientContext. A caller holding only
 * a ClientContext2 is adapted by asClientContext, so every factory accepts either kind.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The BASE (pristine) revision of a working file, as content and as properties.
 */
public final class RevisionFactory {
  private RevisionFactory() {
  }

  /**
   * Null when no pristine copy can be made, e.g. for an added file.
   */
  @Nullable
  public static SvnResource forBase(@NotNull LocalRoot item, @NotNull ClientContext2 context) {
    return PristineCopy.create(item, asClientContext(context));
  }

  @Nullable
  public static SvnResource create(@NotNull LocalRoot item, @NotNull ClientContext2 context) {
    // Same result as forBase, including null when no pristine copy can be made.
    return forBase(item, context);
  }

  @Nullable
  public static PropertyNameSource createBaseContent(@NotNull LocalRoot item, @NotNull ClientContext2 context) {
    return PristineCopy.createSource(item, asClientContext(context));
  }

  /**
   * A context source without a separate detached client reads through its one context.
   */
  @NotNull
  static ClientContext asClientContext(@NotNull ClientContext2 context) {
    // A context that already is a ClientContext is passed through as it is, without wrapping.
    if (context instanceof ClientContext) {
      return (ClientContext) context;
    }
    return new ClientContext() {
      @NotNull
      @Override
      public Context createClient() {
        return context.createContext();
      }

      @NotNull
      @Override
      public Context createDetachedClient() {
        return context.createContext();
      }
    };
  }
}
