/*
 * Posts a survey's answers over HTTP or HTTPS and reports back through a callback. submitSurvey
 * opens a connection through the proxy helper and writes a binary body: the survey name, a count,
 * then name/value string pairs. It then reads one string reply and logs it. Connect errors that
 * the proxy helper accepts cause the whole request to be rebuilt and sent again; any other
 * IOException is logged and passed to the callback.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SurveySubmitTask implements ProgressTask9 {

  private static final Logger2 log = Loggers.getLogger("q.survey");

  @NotNull
  private final RepositoryDescriptor survey;

  @NotNull
  private final Map answers;

  @NotNull
  private final String comments;

  @NotNull
  private final IOExceptionMapper callback;

  @NotNull
  private final WorkspaceContext product;

  @NotNull
  private final DialogDisplayer ioContext;

  public SurveySubmitTask(@NotNull RepositoryDescriptor survey,
                          @NotNull Map answers,
                          @NotNull String comments,
                          @NotNull IOExceptionMapper callback,
                          @NotNull WorkspaceContext product,
                          @NotNull DialogDisplayer ioContext) {
    super();

    this.survey = survey;
    this.answers = answers;
    this.comments = comments;
    this.callback = callback;
    this.product = product;
    this.ioContext = ioContext;
  }

  @Override
  @Nullable
  public EdtRunnable submitSurvey(@NotNull CommandRequest delegate,
                                  @NotNull CancelToken cancelTester) {
    try {
      // Each pass opens a fresh connection. Only the continue below repeats the loop, and both
      // normal exits return.
      while (true) {
        URL url = this.survey.getUrl();

        HttpURLConnection connection = (HttpURLConnection)
            ProxyConnector.openConnection(
                url,
                this.product.getPaths(),
                this.product.resolve(ioContext));

        // For HTTPS, the same factory object serves as both the hostname verifier and the socket
        // factory.
        if (connection instanceof HttpsURLConnection) {
          @NotNull
          HostVerifyingSocketFactory factory = new HostVerifyingSocketFactory(null, null);
          HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
          httpsConnection.setHostnameVerifier(factory);
          httpsConnection.setSSLSocketFactory(factory);
        }

        connection.setDoOutput(true);
        connection.setRequestMethod("POST");

        // The stream is opened inside this try, so a failure in getOutputStream also reaches the
        // connect-error handler below.
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
          out.writeUTF(this.survey.getBaseName());

          List answers = new ArrayList<>();
          for (NamedValue entry : (List<NamedValue>) this.survey.getEntries()) {
            // Every survey entry needs a Boolean in answers; a missing one unboxes null and throws
            // NullPointerException. Values are sent as "true" or "false".
            answers.add(new AuthnResult(entry.getName(), String.valueOf(((Boolean) this.answers.get(entry)).booleanValue())));
          }

          answers.add(new AuthnResult("version", this.product.getBuild().getFullVersion()));
          answers.add(new AuthnResult("os", Settings.OS_NAME + "-" + Settings.OS_VERSION));
          answers.add(new AuthnResult("license", StringUtils.normalize(this.product.getName())));
          answers.add(new AuthnResult("comments", this.comments));

          // The count covers the entries plus four fixed pairs: 3 entries give 7.
          out.writeInt(answers.size());

          for (AuthnResult answer : (List<AuthnResult>) answers) {
            // writeUTF writes a 2-byte length followed by modified UTF-8, so a string over 65535
            // encoded bytes throws UTFDataFormatException, which the catch below handles like any
            // other IOException.
            out.writeUTF((String) answer.getFirst());
            out.writeUTF((String) answer.getSecond());
          }

          out.flush();

          // Opening the input stream waits for the server's response, and the reply must itself be
          // a writeUTF-style string.
          DataInputStream in = new DataInputStream(connection.getInputStream());
          String result = in.readUTF();
          log.info("Survey submitted: " + result);
          in.close();
        } catch (IOException e) {
          // If the helper returns true, the request is retried from scratch; otherwise the
          // exception is rethrown to the outer catch.
          if (!ProxyConnector.handleConnectError(e,
              "Could not connect to " + url.getProtocol() + "://" + url.getHost() + ".",
              BuildInfo2.getVersion(),
              this.product.getPaths(),
              this.product.resolve(ioContext),
              this.ioContext)) {
            throw e;
          }
          continue;
        }
        // Reached after a successful exchange, with null passed to the callback in place of an
        // exception.
        return this.callback.createFailureAction(null);
      }
    } catch (IOException e) {
      // Errors that are not retried end here, including ones thrown outside the inner try, such as
      // from setRequestMethod.
      log.error(e.getMessage(), e);
      return this.callback.createFailureAction(e);
    }
  }

}
