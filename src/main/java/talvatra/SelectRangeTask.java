/*
 * Copies the source text at range (offset, length) into the target, replacing end - start
 * characters from start; for example, start 40 and end 44 replace 4 characters.
 */
package talvatra;

class SelectRangeTask implements Runnable {
  final int[] range;
  final int start;
  final int end;
  final SelectionMenuAction owner;

  SelectRangeTask(final SelectionMenuAction menu, final int[] range, final int start, final int end) {
    this.owner = menu;
    this.range = range;
    this.start = start;
    this.end = end;
  }

  @Override
  public void run() {
    final String text = owner.source.getTextRange(range[0], range[1]);
    owner.target.replaceRange(start, end - start, text);
  }
}
