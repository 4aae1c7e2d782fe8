/*
 * Two session factories; createOperation carries no @NotNull, unlike createSession.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens sessions to a repository: one for reading the repository tree and one for running an
 * operation on it.
 */
public interface SessionProvider {
  @NotNull
  ClientContext2 createSession();

  ClientContext2 createOperation();
}
