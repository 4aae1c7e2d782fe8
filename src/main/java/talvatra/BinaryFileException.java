/*
 * Message-less IOException subtype; FileContent.addBinaryInfo rethrows it instead of logging it.
 */
package talvatra;

import java.io.IOException;

public final class BinaryFileException extends IOException
{
}
