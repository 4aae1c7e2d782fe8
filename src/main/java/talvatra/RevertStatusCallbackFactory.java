/*
 * Gives StatusCollector4 a new RevertStatusCallback per request, each built with this factory's
 * cancel token plus the given renamer and node factory.
 */
package talvatra;

import org.apache.subversion.javahl.callback.StatusCallback;

class RevertStatusCallbackFactory implements CallbackFactory {
  final CancelToken callback;

  RevertStatusCallbackFactory(RevertCommand operation, CancelToken callback) {
    this.operation = operation;
    this.callback = callback;
  }

  final RevertCommand operation;

  @Override
  public StatusCallback createCallback(CaseSensitiveRenamer target, NodeFactory nodeFactory) {
    return new RevertStatusCallback(callback, target, nodeFactory);
  }
}
