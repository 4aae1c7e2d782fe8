/*
 * Wraps an output stream through SVNUtil.translateStream using the given end-of-line bytes and an
 * empty keyword map. @SneakyThrows lets checked exceptions propagate without being declared.
 */
package talvatra;

import java.io.OutputStream;
import java.util.Collections;

import org.apache.subversion.javahl.SVNUtil;
import lombok.SneakyThrows;

public class EolTranslator {
    @SneakyThrows
    public static OutputStream translate(OutputStream outputStream, byte[] eolSettings) {
        return SVNUtil.translateStream(outputStream, eolSettings, false, Collections.emptyMap(), false);
    }
}
