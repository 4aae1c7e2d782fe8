/*
 * Tree node value that carries a RevisionGroup and a display link, keeping a link built from text
 * apart from a separately set fallback style. Each setter reports whether it changed anything, so
 * callers can skip a repaint.
 */
package talvatra;

import java.util.Objects;

import com.miratra.app.gui.LinkCallback;
import com.miratra.app.gui.TextLinkCallback;

/**
 * getStyle prefers the link built from the text, then the style that was set, then
 * TextLinkCallback.DEFAULT.
 */
public final class NodeValue extends RepositoryRootNode {
   private RevisionGroup content;
   private LinkCallback defaultStyle;
   private TextLinkCallback style;

   public RevisionGroup getContent() {
      return this.content;
   }

   public void setContent(RevisionGroup content) {
      this.content = content;
   }

   public LinkCallback getStyle() {
      if (this.style != null) {
         return this.style;
      } else if (this.defaultStyle != null) {
         return this.defaultStyle;
      } else {
         return TextLinkCallback.DEFAULT;
      }
   }

   public boolean hasStyle() {
      return this.style != null;
   }

   public LinkCallback getExplicitStyle() {
      return this.style;
   }

   /**
    * Returns true only when the text link changes: creating one, clearing one, or replacing one
    * whose text differs; the same normalized text, or null with none set, returns false.
    */
   public boolean setText(String text) {
      if (text != null) {
         // Line breaks become spaces: "a\r\nb" turns into "a\n\nb", then the double newline is
         // replaced by one to give "a\nb", then "a b".
         text = StringUtils.replace(text.replace('\r', '\n'), "\n\n", "\n").replace('\n', ' ');
      }

      if (this.style == null) {
         if (text != null) {
            this.style = new TextLinkCallback(text);
            return true;
         }
      } else {
         if (text == null) {
            this.style = null;
            return true;
         }

         if (!this.style.getText().equals(text)) {
            this.style = new TextLinkCallback(text);
            return true;
         }
      }

      return false;
   }

   /**
    * Sets the fallback used when no text link exists and returns whether it differed by
    * Objects.equals, so replacing null with null returns false.
    */
   public boolean setStyle(LinkCallback style) {
      LinkCallback old = this.defaultStyle;
      this.defaultStyle = style;
      return !Objects.equals(old, style);
   }
}
