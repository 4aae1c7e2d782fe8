/*
 * Reader wrapper that watches every character passing through, classifies the line endings it
 * sees, and counts separators and the length of the current line. Each char is mapped to a
 * SymbolType and fed to a two-state machine, where a CR is held until the next symbol decides
 * between a lone CR and CRLF. getSeparator pushes an EOF symbol to settle a pending CR, which
 * moves the machine to FINISHED. Any read after that throws BugException.
 */
package talvatra;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

public final class LineSeparatorDetectingReader extends FilterReader {
  // for detection state
  private DetectionState state = DetectionState.MAIN;
  private boolean sawLf;
  private boolean sawCr;
  private boolean sawCrLf;

  // for counting lines
  private int lineCount;

  // for counting columns of CURRENT line, updated after EACH character
  private int columnCount;

  public LineSeparatorDetectingReader(@NotNull Reader in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    final int result = super.read();
    if (result != -1)
      processChar((char) result);
    return result;
  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    final int result = super.read(cbuf, off, len);
    for (int i = 0; i < result; i++)
      processChar(cbuf[i + off]);
    return result;
  }

  @NotNull
  public LineSeparatorKind getSeparator() {
    if (!isFinished())
      finishDetection();
    // Exactly one kind seen gives its platform kind, none gives UNKNOWN, and any combination gives
    // MIXED. For example, "a\r\nb" sets only sawCrLf and yields WINDOWS.
    if (sawCrLf && !sawLf && !sawCr)
      return LineSeparatorKind.WINDOWS;
    else if (sawLf && !sawCrLf && !sawCr)
      return LineSeparatorKind.UNIX;
    else if (sawCr && !sawLf && !sawCrLf)
      return LineSeparatorKind.MAC;
    else if (!sawCrLf && !sawLf && !sawCr)
      return LineSeparatorKind.UNKNOWN;
    else
      return LineSeparatorKind.MIXED;
  }

  /**
   * Counts separators, not lines: "a\nb" yields 1.
   */
  public int getLineCount() {
    return lineCount;
  }

  public int getColumnCount() {
    return columnCount;
  }

  private void processChar(char c) {
    switch (c) {
      case '\r':
        processSymbol(SymbolType.CR);
        break;
      case '\n':
        processSymbol(SymbolType.LF);
        break;
      default:
        // Must come before the increment: a symbol after a pending CR resets the column to 0, so
        // the symbol itself then counts as column 1.
        processSymbol(SymbolType.SYMBOL);
        columnCount++;
        break;
      }
  }

  private void finishDetection() {
    processSymbol(SymbolType.EOF);
    Log2.assertTrue(isFinished());
  }

  private boolean isFinished() {
    return state == DetectionState.FINISHED;
  }

  private void processSymbol(SymbolType m) {
    switch (state) {
      case MAIN:
        handleMainState(m);
        break;
      case RECEIVED_CR:
        handleCrState(m);
        break;
      case FINISHED:
        throw new BugException("Line separator detection is already finished, can't process new symbols");
    }
  }

  private void handleMainState(SymbolType m) {
    switch (m) {
      case EOF:
        state = DetectionState.FINISHED;
        break;
      case SYMBOL:
        // no-op
        break;
      case CR:
        state = DetectionState.RECEIVED_CR;
        break;
      case LF:
        sawLf = true;
        startNewLine();
        break;
      }
  }

  private void handleCrState(SymbolType m) {
    switch (m) {
      case SYMBOL:
        sawCr = true;
        startNewLine();
        state = DetectionState.MAIN;
        break;
      case EOF:
        sawCr = true;
        startNewLine();
        state = DetectionState.FINISHED;
        break;
      // For CR after CR, the first is counted as a lone separator and the second stays pending.
      case CR:
        sawCr = true;
        startNewLine();
        break;
      case LF:
        sawCrLf = true;
        startNewLine();
        state = DetectionState.MAIN;
        break;
      }
  }

  private void startNewLine() {
    lineCount++;
    columnCount = 0;
  }
}
