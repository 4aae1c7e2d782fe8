package talvatra;

import java.util.Map;

/**
 * Parsed body value plus response headers, one string per header name.
 */
public class ApiResponse {
   public final Object value;
   public final Map headers;

   ApiResponse(Object value, Map headers) {
      this.value = value;
      this.headers = headers;
   }
}
