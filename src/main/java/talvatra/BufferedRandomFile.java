/*
 * Reads and writes big-endian ints, longs, booleans and length-prefixed byte arrays at an explicit
 * file position. Reads are served from a 1,048,576-byte window of the file, and writes go straight
 * to the file. Every read goes through reserveBytes, which reloads the window when the requested
 * bytes lie outside it and then advances the position. Every write seeks to the position and
 * writes, then drops the window and moves the position past the written value, so later reads
 * never see stale bytes.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class BufferedRandomFile {
  
  private final RandomAccessFile file;
  private final FileChannel fileChannel;
  
  // File offset and length of the region currently held in the buffer (-1: nothing buffered)
  private long bufferStart = -1;
  private long bufferedBytes = 0;
  /**
   * Next file offset to read or write.
   */
  private long position = 0;
  private final ByteBuffer buffer;
  
  private final File path;
  private final boolean readAhead;
  
  public BufferedRandomFile(final File path, final boolean writeAccess, final boolean readAhead) throws FileNotFoundException {
    this.path = path;
    this.readAhead = readAhead;
    file = new RandomAccessFile(path, writeAccess ? "rw" : "r");
    fileChannel = file.getChannel();
    
    buffer = ByteBuffer.allocate(1048576);
    // Big-endian order matches what RandomAccessFile.writeInt and writeLong produce, so values
    // written here read back unchanged.
    buffer.order(ByteOrder.BIG_ENDIAN);
  }
  
  public void truncate(final long size) throws IOException {
    file.setLength(size);
    resetBuffer();
  }
  
  public long getPosition() {
    return position;
  }
  
  public void close() throws IOException {
    file.close();
  }
  
  public void setPosition(final long position) {
    // Only the position moves; the window stays, because reserveBytes checks the range on every
    // read.
    this.position = position;
  }
  
  public long getLength() throws IOException {
    return file.length();
  }
  
  public int readInt() {
    try {
	    return buffer.getInt(reserveBytes(4));
    } catch (IndexOutOfBoundsException e) {
      throw new BugException(e.getMessage() + " " + buffer.position() + " " + buffer.remaining() + " " + bufferStart + " " + bufferedBytes + " " + position);
    }
  }
  
  public long readLong() {
    try {
	    return buffer.getLong(reserveBytes(8));
    } catch (IndexOutOfBoundsException e) {
      throw new BugException(e.getMessage() + " " + buffer.position() + " " + buffer.remaining() + " " + bufferStart + " " + bufferedBytes + " " + position);
    }
  }
  
  public boolean readBoolean() {
    try {
	    // Any byte other than 1 reads as false; writeBoolean stores 1 or 0.
	    return buffer.get(reserveBytes(1)) == 1;
    } catch (IndexOutOfBoundsException e) {
      throw new BugException(e.getMessage() + " " + buffer.position() + " " + buffer.remaining() + " " + bufferStart + " " + bufferedBytes + " " + position);
    }
  }
  
  public String readString() throws IOException {
    return new String(readBytes(), "UTF-8");
  }
  
  public byte[] readBytes() throws IOException {
    try {
      // This 4-byte length prefix is the one writeBytes writes.
      final int length = buffer.getInt(reserveBytes(4));
      if (length < 0) {
        throw new IOException("Log Cache file '" + path +
            "' seems to be corrupted. Please rebuild the Log Cache.");
      }
	    final byte[] bytes = new byte[length];
      // Copies in chunks of at most 209716 bytes so each chunk fits in the window after a reload;
      // 500000 bytes are read as 209716, 209716 and 80568.
      for (int readBytes = 0; readBytes < bytes.length;) {
        final int bytesMax = bytes.length - readBytes;
        final int readMax = 209716;
        final int chunkSize = Math.min(bytesMax, readMax);
        // Moving the buffer position to the returned offset lets the relative get copy from there.
        buffer.position(reserveBytes(chunkSize));
        buffer.get(bytes, readBytes, chunkSize);
        readBytes += chunkSize;
      }
      return bytes;
    } catch (IndexOutOfBoundsException e) {
      throw new BugException(e.getMessage() + " " + buffer.position() + " " + buffer.remaining() + " " + bufferStart + " " + bufferedBytes + " " + position);
    }
  }
  
  public void writeBoolean(final boolean value) {
    try {
	    file.seek(position);
	    file.writeByte(value ? 1 : 0);
	    resetBuffer();
    } catch (IOException e) {
      throw rethrow(e);
    }
  }
  
  public void writeInt(final int value) {
    try {
	    file.seek(position);
	    file.writeInt(value);
	    resetBuffer();
    } catch (IOException e) {
      throw rethrow(e);
    }
  }
  
  public void writeLong(final long value) {
    try {
	    file.seek(position);
	    file.writeLong(value);
	    resetBuffer();
    } catch (IOException e) {
      throw rethrow(e);
    }
  }
  
  public void writeString(final String str) {
    writeBytes(str.getBytes(StandardCharsets.UTF_8));
  }
  
  public void writeBytes(final byte[] bytes) {
    try {
      file.seek(position);
	    // This length prefix is what readBytes reads first.
	    file.writeInt(bytes.length);
	    file.write(bytes);
	    resetBuffer();
    } catch (IOException e) {
      throw rethrow(e);
    }
  }
  
  private void resetBuffer() throws IOException {
    bufferStart = -1;
    bufferedBytes = 0;
    // Later reads reload from disk; after a write the file pointer, and so the position, sits just
    // past the written bytes.
    position = file.getFilePointer();
	}

  // Returns the buffer offset of the next count bytes (refilling the buffer if needed) and advances the position.
  private int reserveBytes(final int count) {
    try {
      // With window start 0, 1048576 bytes buffered, position 1048574 and count 4, 1048574 >
      // 1048572, so the window is reloaded.
      if (bufferStart == -1 || position < bufferStart ||
          position > bufferStart + bufferedBytes - count) {
        if (fileChannel.size() < position + count)
          throw new IOException("Unexpected EOF.");
        // Without read-ahead the window starts up to 838860 bytes before the position (never
        // before 0), so reads that step backward stay buffered.
        final long start = readAhead ? position :
          Math.max(0, position - 838860);
        fileChannel.position(start);
        buffer.rewind();
        // Near the end of the file fewer bytes than the buffer holds may be read; bufferedBytes
        // keeps the real count for the range check.
        bufferedBytes = fileChannel.read(buffer);
        bufferStart = start;
		    buffer.rewind();
      }
      final int bufferPosition = (int) (this.position - bufferStart);
      this.position += count;
      return bufferPosition;
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    // The unchecked cast lets a checked exception escape undeclared; the RuntimeException return
    // type only allows callers to write throw rethrow(e).
    throw (T) thrown;
  }
  
}
