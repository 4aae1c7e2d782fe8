package talvatra;

/**
 * Instances are collected in ChangeSetView's static registry through register.
 */
public interface ActionFactory2 {
  ActionHandler3 create(Callbacks task, DialogDisplayer displayer);
}
