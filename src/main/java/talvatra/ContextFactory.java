/*
 * Exposes ValueSources.DEFAULT under another name; the private constructor prevents instances.
 */
package talvatra;

/**
 * The context that XML documents are read and written with when the caller gives none.
 */
public final class ContextFactory {
  public static final ValueSource DEFAULT = ValueSources.DEFAULT;

  private ContextFactory() {
  }
}
