/*
 * Each getter returns one part: SvnClientConfig, AuthnCallbackSource or LogSink.
 */
package talvatra;

/**
 * The parts a Subversion session is made of: client configuration, authentication callbacks and
 * the log sink.
 */
public interface SessionSource {
  SvnClientConfig getContext();

  AuthnCallbackSource getSettings();

  LogSink getLocator();
}
