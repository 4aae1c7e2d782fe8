package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader that can trim lines and skip blank lines or lines with a given prefix; all filters are
 * off by default.
 */
public class CommentSkippingReader extends BufferedReader {

   private boolean trimLines;
   private boolean skipBlank;
   private String skipPrefix;

   public CommentSkippingReader(Reader reader) {
      super(reader);
   }

   @Override
   public String readLine() throws IOException {
      String line;
      // Blank checks and prefix checks run on the trimmed line when trimming is on, so indented
      // comment lines are skipped too.
      do {
         do {
            line = super.readLine();
            if(line == null) {
               return null;
            }

            if(this.trimLines) {
               line = line.trim();
            }
         } while(this.skipBlank && line.length() == 0);
      } while(this.skipPrefix != null && line.startsWith(this.skipPrefix));

      return line;
   }

   public void setTrimLines(boolean trimLines) {
      this.trimLines = trimLines;
   }

   public void setSkipBlank(boolean skipBlank) {
      this.skipBlank = skipBlank;
   }

   public void setSkipPrefix(String skipPrefix) {
      this.skipPrefix = skipPrefix;
   }
}
