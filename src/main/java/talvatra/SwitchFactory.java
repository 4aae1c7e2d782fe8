package talvatra;

/**
 * The project environment in the role it plays for the switch command: SwitchAction hands it to
 * every switch dialog it opens.
 */
public interface SwitchFactory {
}
