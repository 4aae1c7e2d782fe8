/*
 * Opens the system e-mail client for a message whose recipient and subject come from subclasses,
 * with an optional body and attachment.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OpenEmailAction extends Action2 {

  private static final Logger2 LOG = Loggers.getLogger("q.openEmailClientAction");
  private final Callbacks context;

  protected OpenEmailAction(@NotNull final Callbacks context) {
    this.context = context;
  }

  @Override
  protected void perform() {
    // The mailto URL gets the recipient, then a URL-encoded subject, and a body only when a
    // subject exists and the body is not empty.
    final StringBuilder url = new StringBuilder();
    url.append("mailto:");
    url.append(getRecipient());

    final String subject = getSubject();
    if (subject != null) {
      url.append("?SUBJECT=");
      url.append(StringUtils.encodeUrl(subject));
      final String body = getBody();
      if (!StringUtils.isEmpty(body)) {
        url.append("&BODY=");
        url.append(StringUtils.encodeUrl(body));
      }
    }
    // Each platform launches differently; an IOException is logged and not rethrown, and a failed
    // Program.launch only logs a warning.
    if (SystemInfo.isLinux()) {
      try {
        XdgEmailLauncher.launchEmail(getRecipient(), getSubject(), getBody(), getAttachment(), this.context);
      }
      catch (final IOException e) {
        LOG.error(e);
      }
    }
    else if (SystemInfo.isMac()) {
      try {
        Runtime.getRuntime().exec(new String[]{"/usr/bin/open", url.toString()});
      } catch (final IOException e) {
        LOG.error(e);
      }
    }
    else {
      if (!Program.launch(url.toString())) {
        Log.logWarning("show error dialog");
      }
    }
  }


  /**
   * Subclasses override this and getAttachment to add content; null means none.
   */
  protected String getBody() {
    return null;
  }


  protected File getAttachment() {
    return null;
  }

  @Nullable
  protected abstract String getRecipient();

  @Nullable
  protected abstract String getSubject();

}
