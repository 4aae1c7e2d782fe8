package talvatra;

import java.io.IOException;

/**
 * The lines of one file revision.
 */
public interface FileContent2 {
    int getLineCount();

    FileLine getLine(int index) throws IOException;
}
