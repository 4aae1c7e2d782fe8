/*
 * Completes the word before the caret from other words in the same text that begin with the same
 * prefix, nearest match before the caret first. The remainder is inserted after the prefix and
 * left selected, so invoking again sees a selection, finds where that remainder came from, and
 * replaces it with the next different one further back, then after the selection, then wraps
 * around. Words are runs of ASCII letters, underscore and four further character codes; digits end
 * a word.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import com.miratra.app.gui.KeyStroke;
import org.eclipse.swt.custom.QStyledText;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;

final class WordCompletionAction extends TextEditAction {
    public static void install(QStyledText text) {
        if(text == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            // The key from AutoCompleter.getCurrentBuffer is bound as its modifiers combined with
            // its key code.
            KeyStroke keyStroke = AutoCompleter.getCurrentBuffer();
            text.bindAction(keyStroke.getModifiers() | keyStroke.getKeyCode(), new WordCompletionAction());
        }
    }

    private WordCompletionAction() {
    }

    @Override
    protected boolean requiresEditable() {
        // Completion edits the text, so it never runs on a read-only widget.
        return true;
    }

    @Override
    protected void execute(StyledText text) {
        if(text == null) {
            String paramIndex = "0";
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{paramIndex}));
        } else {
            Point selection = text.getSelection();
            int start = selection.x;
            int end = selection.y;
            if(start == end) {
                // With no selection, word characters after the caret are treated as the selected
                // part, so completing inside a word replaces its tail.
                end = this.wordEnd(end, text);
            }

            // The prefix is the run of word characters ending at the selection start; when none
            // precede it, the result is null and the action ends.
            String prefix = this.wordBefore(start, start, text);
            if(prefix == null) {
                return;
            }

            HashSet seen = new HashSet();
            int searchFrom = 0;
            int searchTo = start;
            if(start != end) {
                // a completion is already shown: continue the search behind its previous match
                String current = this.wordBefore(start, end, text);
                if(current == null) {
                    return;
                }

                // current spans the prefix plus the selected text, so this is the remainder
                // inserted last time.
                String completion = current.substring(prefix.length());
                // In "foo fooBar fo" with the caret at 13, the first call inserts "oBar"; the next
                // call finds that match ending at offset 6, so the search continues before it and
                // yields "o", making "foo".
                int matchEnd = this.findMatchEnd(completion, prefix, 0, searchTo, text, seen);
                // Not found before the selection, the remainder is sought after it; if not there
                // either, seen is reset and the search restarts from the caret.
                if(matchEnd < 0) {
                    int laterMatchEnd = this.findMatchEnd(completion, prefix, end, text.getCharCount(), text, seen);
                    if(laterMatchEnd < 0) {
                        seen.clear();
                    } else {
                        searchTo = laterMatchEnd;
                        searchFrom = end;
                    }
                } else {
                    searchTo = matchEnd;
                }
            }

            // seen holds remainders already passed, so the same word is not offered twice in one
            // round.
            String word = this.findUnseenWord(prefix, searchFrom, searchTo, text, seen);
            if(word == null) {
                // Nothing left before the caret, so the search continues backward from the end of
                // text down to searchTo; after a match in the later region it restarts before the
                // caret with nothing excluded.
                if(searchFrom == 0) {
                    word = this.findUnseenWord(prefix, searchTo, text.getCharCount(), text, seen);
                } else {
                    word = this.findUnseenWord(prefix, 0, start, text, Collections.EMPTY_SET);
                }

                // No candidate anywhere leaves the text unchanged.
                if(word == null) {
                    return;
                }
            }

            this.replaceRange(word, start, end, text);
        }
    }

    /**
     * Walks prefix matches backward from offset down to min, recording every remainder in seen,
     * and returns the end of the first match whose remainder equals target, or -1.
     */
    private int findMatchEnd(String target, String prefix, int min, int offset, StyledText text, Set seen) {
        while(true) {
            offset = this.findWordBackward(prefix, offset, text);
            if(offset < min) {
                return -1;
            }

            Log2.assertTrue(offset >= prefix.length());
            String word = this.wordAt(offset, text);
            seen.add(word);
            if(Objects.equals(word, target)) {
                return offset;
            }
        }
    }

    /**
     * Returns the first remainder, going backward, that is non-empty and not in seen, or null; a
     * word equal to the prefix gives an empty remainder and is skipped.
     */
    private String findUnseenWord(String prefix, int min, int offset, StyledText text, Set seen) {
        String word;
        do {
            offset = this.findWordBackward(prefix, offset, text);
            if(offset < min) {
                return null;
            }

            word = this.wordAt(offset, text);
        } while(word.length() == 0 || seen.contains(word));

        return word;
    }

    private void replaceRange(String replacement, int start, int end, StyledText text) {
        // The inserted text stays selected, which is what the next invocation reads back as the
        // current completion.
        int selectionEnd = start + replacement.length();
        text.replaceTextRange(start, end - start, replacement);
        text.setSelection(start, selectionEnd);
    }

    private String textBetween(StyledText text, int start, int length) {
        // getText's end is inclusive, so a zero length is handled apart.
        return length == 0?"":text.getText(start, start + length - 1);
    }

    /**
     * limit is the latest allowed word start: the result is null unless the word starts before
     * limit, and it spans from that start to offset.
     */
    private String wordBefore(int limit, int offset, StyledText text) {
        if(offset < 1) {
            return null;
        } else {
            int wordStart = offset;
            BackwardTextCursor cursor = new BackwardTextCursor(text, offset);

            while(cursor.hasPrevious() && this.isWordChar(cursor.previousChar())) {
                --wordStart;
            }

            return wordStart >= limit?null:this.textBetween(text, wordStart, offset - wordStart);
        }
    }

    /**
     * The word characters that begin at offset; empty when a non-word character or the end of text
     * is there.
     */
    private String wordAt(int offset, StyledText text) {
        return this.textBetween(text, offset, this.wordEnd(offset, text) - offset);
    }

    private int wordEnd(int offset, StyledText text) {
        int end = offset;
        ForwardTextCursor cursor = ForwardTextCursor.of(text, offset);

        while(cursor.hasNext() && this.isWordChar(cursor.nextChar())) {
            ++end;
        }

        return end;
    }

    private boolean isWordChar(char c) {
        c = Character.toUpperCase(c);
        // Case is folded first, so lowercase ASCII letters count too.
        return c >= 65 && c <= 90?true:(c == 95?true:(c == 196?true:(c == 214?true:(c == 220?true:c == 223))));
    }

    /**
     * Returns the offset just after the nearest occurrence of prefix at a word start that ends at
     * or before offset minus its length, so the prefix right before offset is never matched; -1 if
     * none.
     */
    private int findWordBackward(String prefix, int offset, StyledText text) {
        int length = prefix.length();
        Log2.assertTrue(length > 0);
        Log2.assertTrue(offset >= length);
        int start = offset - length;
        char lastChar = prefix.charAt(length - 1);
        BackwardTextCursor cursor = new BackwardTextCursor(text, start);
        int position = start;

        while(position >= length) {
            Log2.assertTrue(cursor.hasPrevious());
            // Only the last prefix character is compared here; matchesBackward checks the rest.
            if(cursor.previousChar() == lastChar) {
                if(this.matchesBackward(cursor, prefix)) {
                    return position;
                }

                // A failed match has moved the cursor further back, so it is reset to read the
                // character before the new position after the decrement below.
                cursor.setOffset(position - 1);
            }

            --position;
        }

        return -1;
    }

    private boolean matchesBackward(BackwardTextCursor cursor, String prefix) {
        // Called after the last character matched; compares the earlier characters right to left
        // against the text before the cursor, so for "fo" it checks only the 'f'.
        int index = prefix.length() - 1;

        do {
            if(index-- <= 0) {
                // the match must start at a word boundary
                if(cursor.hasPrevious()) {
                    return !this.isWordChar(cursor.previousChar());
                }

                return true;
            }

            Log2.assertTrue(cursor.hasPrevious());
        } while(cursor.previousChar() == prefix.charAt(index));

        return false;
    }
}
