package talvatra;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import org.json.simple.JSONObject;

/**
 * Writes the optional JSON body to the connection, then reads the response through the client.
 */
class JsonRequestHandler implements ResponseHandler {
   final JSONObject body;
   final String url;
   final Class resultType;
   final RestClient client;

   JsonRequestHandler(RestClient client, JSONObject body, String url, Class resultType) {
      this.client = client;
      this.body = body;
      this.url = url;
      this.resultType = resultType;
   }


    public ApiResponse sendAndHandle(HttpURLConnection connection) {
        try {
            if (connection == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
            } else {
                // A null body sends nothing, as for GET requests.
                if (this.body != null) {
                    String json = this.body.toJSONString();
                    // The body is written as UTF-8 bytes, matching the JSON content type set by
                    // the client.
                    FileUtils3.copyStream(new ByteArrayInputStream(json.getBytes("UTF-8")), connection.getOutputStream());
                }

                ApiResponse response = this.client.handleResponse(this.url, connection, this.resultType);
                if (response == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return response;
                }
            }
        } catch (Throwable thrown) {
            // Lets IOException and RetryException reach executeWithRetry although handle declares
            // none.
            throw sneakyThrow(thrown);
        }
    }

   @Override
   public Object handle(HttpURLConnection connection) {
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         ApiResponse response = this.sendAndHandle(connection);
         if (response == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return response;
         }
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
