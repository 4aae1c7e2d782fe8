/*
 * Gives indexed access to lines; reading one may throw IOException.
 */
package talvatra;

import java.io.IOException;

/**
 * The lines of one file revision.
 */
public interface FileLines {
    int getLineCount();

    FileLine getLine(int index) throws IOException;
}
