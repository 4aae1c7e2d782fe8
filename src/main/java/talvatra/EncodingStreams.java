package talvatra;

/**
 * Opens readers and writers with one encoding and line separator policy.
 */
public interface EncodingStreams extends ReaderOpener, WriterOpener {
}
