/*
 * Receives the chosen target directory and depth when a checkout proceeds.
 */
package talvatra;

import java.io.File;

public interface CheckOutCallback {

	public void onCheckOut(File targetDirectory, Depth3 depth);
}
