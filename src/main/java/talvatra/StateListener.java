/*
 * A pair of callbacks, start and finish, both without arguments.
 */
package talvatra;

public interface StateListener {

	public void start();

	public void finish();

}
