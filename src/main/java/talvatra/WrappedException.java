/*
 * Package-private unchecked exception whose only constructor requires a non-null cause.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Carries a checked exception out of a callback that may throw only unchecked ones; the catcher
 * takes the original back with {@link #getCause()}.
 */
final class WrappedException extends RuntimeException {

   WrappedException( @NotNull Exception cause )
   {
      // Reuses the cause's message, which may itself be null.
      super( cause.getMessage(), cause );
   }
}
