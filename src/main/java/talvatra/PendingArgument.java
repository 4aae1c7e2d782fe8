/*
 * Parks a constructor argument in a thread-local before the base constructor runs, because
 * subclass fields are still unset at that point. get prefers the field once it is assigned, and
 * clear drops the thread's value afterwards.
 */
package talvatra;

/**
 * Hands a constructor argument to the hooks that a base constructor calls before the subclass
 * has set its fields (SyntaxTextEditor builds its gutter and header from its constructor).
 */
final class PendingArgument<T> {
  private final ThreadLocal<T> pending = new ThreadLocal<>();

  /**
   * Keeps the argument for the hooks and returns the value passed on to the base constructor.
   */
  <V> V set(T argument, V passedOn) {
    pending.set(argument);
    return passedOn;
  }

  /**
   * The field once it is set, the pending argument while the base constructor runs.
   */
  T get(T field) {
    // A field that really is null also falls back to the pending value.
    return field != null ? field : pending.get();
  }

  void clear() {
    pending.remove();
  }
}
