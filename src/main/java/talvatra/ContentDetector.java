/*
 * A single static check that hands the stream to FileUtils.isBinary and passes its IOException on;
 * the class can't be instantiated.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Tells text content from binary content by sampling the start of a stream.
 */
final class ContentDetector {
    private ContentDetector() {
    }

    /**
     * True when the content is binary, that is when FileUtils.isBinary takes it for binary.
     */
    static boolean check(@NotNull InputStream content) throws IOException {
        return FileUtils.isBinary(content);
    }
}
