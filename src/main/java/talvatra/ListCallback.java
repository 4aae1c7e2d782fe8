/*
 * A single method that receives the files as a raw list.
 */
package talvatra;

import java.util.List;

/**
 * Handles a request that arrives with a list of files, such as a command sent by the desktop
 * integration.
 */
interface ListCallback {
    void onResult(List files);
}
