/*
 * Creates a commit request handler from task callbacks and a dialog displayer.
 */
package talvatra;

/**
 * Instances are collected in ChangeSetView's static registry through register.
 */
public interface CommitRequestHandlerFactory {
  CommitRequestHandler create(Callbacks task, DialogDisplayer displayer);
}
