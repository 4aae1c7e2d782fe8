/*
 * Immutable word with its start offset in the checked text; the end is exclusive. Example: helo at
 * 3 has end 7 and prints as helo(3,7).
 */
package talvatra;

public final class WordSpan {
   private final String word;
   private final int offset;


   public WordSpan(String word, int offset) {
      this.word = word;
      this.offset = offset;
   }

   @Override
   public String toString() {
      return this.word + "(" + this.offset + "," + this.getEnd() + ")";
   }

   public String getWord() {
      return this.word;
   }

   public int getOffset() {
      return this.offset;
   }

   public int getEnd() {
      return this.offset + this.word.length();
   }
}
