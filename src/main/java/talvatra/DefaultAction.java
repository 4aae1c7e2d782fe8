package talvatra;

/**
 * The action a window runs on Return when no other action is bound to that key.
 */
public abstract class DefaultAction extends UiAction {
}
