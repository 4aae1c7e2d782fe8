package talvatra;

/**
 * Settings of the window that hosts diff views.
 */
public interface HostSettings extends MarkerResolver {
}
