/*
 * Callback that receives files one at a time through handle.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface FileConsumer {
    void handle(@NotNull File file);
}
