/*
 * Writes log lines, notifications and successful commits to a PrintStream. Each line is prefixed
 * with a timestamp, the milliseconds since startMillis padded to nine characters, and the thread
 * name with its identity hash. Notifications and commits are built into one-line messages and go
 * through log, which masks basic authorization credentials and prints the stack trace of any
 * error. With a null stream every method does nothing.
 */
package talvatra;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.CommitInfo;

public final class PrintStreamLogger implements LogSink {

  private final Logger2 logger;
  private final PrintStream output;
  private final long startMillis;
  private final boolean verbose;
  private static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  public PrintStreamLogger(final PrintStream output, final long startMillis, final boolean verbose) {
    this.logger = Loggers.getLogger("talvatra.javahl");
    this.output = output;
    this.startMillis = startMillis;
    this.verbose = verbose;
  }
  
  @Override
  public void onNotify(final ClientNotifyInformation information) {
    if (output == null)
      return;
    
    final StringBuilder logMessage = new StringBuilder();
    logMessage.append("[Event]");
    logMessage.append(" file: ");
    logMessage.append(information.getPath());
    logMessage.append(" action: ");
    logMessage.append(information.getAction());
    logMessage.append(" content status: ");
    logMessage.append(information.getContentState());
    logMessage.append(" properties status: ");
    logMessage.append(information.getPropState());
    
    log(logMessage.toString(), null);
  }
  
  @Override
  public void onFinished() {
  }

  @Override
  public void onEvent(final CommitEvent event) {
    // No logging for failed commits.
    if (!event.isCommit())
      return;
    
    if (output == null)
      return;
    
    // Commit events are expected to carry a CommitPayload.
    final CommitInfo commitInfo = ((CommitPayload) event.getEvent()).getCommitInfo(); 
    
    final StringBuilder logMessage = new StringBuilder();
    logMessage.append("[Commit]");
    logMessage.append(" author: ");
    logMessage.append(commitInfo.getAuthor());
    logMessage.append(" date: ").append(commitInfo.getDate());
    logMessage.append(" repo: ").append(commitInfo.getReposRoot());
    logMessage.append(" revision: ").append(commitInfo.getRevision());
    // The post-commit error is appended only when present.
    if (commitInfo.getPostCommitError() != null)
      logMessage.append(" error: ").append(commitInfo.getPostCommitError());
    
    log(logMessage.toString(), null);
  }
  
  @Override
  public void log(final String msg, final Throwable ex) {
    if (output == null)
      return;
    
    // Masking happens before printing, so credentials in any message never reach the stream.
    final String maskedMsg = maskCredentials(msg);
    final long now = System.currentTimeMillis();
    final long delta = now - startMillis;
    final String timeInfo = StringUtils.padLeft(String.valueOf(delta), 9, 0, ' ');
    
    output.println(timestampFormat.format(new Date(now)) + " " + timeInfo + " [" +
        Thread.currentThread().getName() + Debug.identityHash(Thread.currentThread()) + "] " + maskedMsg);
    if (ex != null)
      ex.printStackTrace(output);
  }
  
  // Replaces the credentials of a basic authorization header with X characters.
  private static String maskCredentials(final String text) {
    final String auth = "authorization:";
    final String basic = "basic";
    // A lower-case copy gives case-insensitive matching; the result is cut from the original text,
    // and null text comes back unchanged.
    final String text2 = text != null ? text.toLowerCase() : "";
    if (!text2.contains(auth))
      return text;
    // Only the first "authorization:" in the text is handled.
    final int p = text2.indexOf(auth);
    final String badText = text2.substring(p + auth.length()).trim();
    if (!badText.startsWith(basic))
      return text;
    final int basicEnd = text2.indexOf(basic, p + auth.length()) + basic.length();
    int offset = basicEnd;
    while (offset < text2.length() && text2.charAt(offset) == ' ')
      ++offset;
    // If nothing but spaces follows "basic", the text is returned unchanged.
    if (offset == text2.length())
      return text;
    final int spaceIndex = text2.indexOf(' ', offset);
    final int offsetEnd = (spaceIndex < 0 ? text2.length() : spaceIndex) - 1;
    // For "Authorization: Basic abc123 rest", offset is 21 and offsetEnd 26, so abc123 becomes
    // XXXXXX and " rest" is kept.
    return text.substring(0, offset) + StringUtils.padLeft("", offsetEnd - offset + 1, 'X') + text.substring(offsetEnd + 1);
  }

  public void close() {
    if (output != null)
      output.close();
  }
  
}
