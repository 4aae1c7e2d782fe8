/*
 * Computes matching line blocks between two sequences and returns them as DiffBlocks. buildBlocks
 * splits the input into left and right sequences, runs an AnnotationComputer over a BlameEngine
 * and writes the resulting alignment. It then aligns that into line blocks and realigns them
 * unless both whitespace and case are ignored. getDiffBlocks converts the result, and the
 * cancellation check is handed to sequence creation and to the engine.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class DiffBlockBuilder {
  private static final Logger2 LOG = Loggers.getLogger("sc.compare.sequence");
  private final DiffInput lineSequences;
  private final MatchOptions options;
  private final ComputeCancellationCheck cancellation;
  /**
   * When true, the computer gets a memory size. The public constructor always sets it true.
   */
  private final boolean limitMemory;

  public DiffBlockBuilder(@NotNull DiffInput lineSequences, @NotNull MatchOptions options, @NotNull ComputeCancellationCheck cancellation) {
    this(lineSequences, options, cancellation, true);
  }

  private DiffBlockBuilder(@NotNull DiffInput lineSequences, @NotNull MatchOptions options, @NotNull ComputeCancellationCheck cancellation, boolean limitMemory) {
    this.lineSequences = lineSequences;
    this.options = options;
    this.cancellation = cancellation;
    this.limitMemory = limitMemory;
  }

  @NotNull
  public List getDiffBlocks() throws ComputeException {
    return toLineRanges(buildBlocks());
  }

  @NotNull
  public List buildBlocks() throws ComputeException {
    LOG.info("Starting building blocks");

    ChangeBatch pair = lineSequences.createSequence(cancellation);
    LeftSequence left = (LeftSequence)pair.getFirst();
    RightSequence right = (RightSequence)pair.getSecond();
    BlameEngine engine = new BlameEngine(left, right, new TextOptions(true), cancellation);
    AnnotationComputer computer;
    if (limitMemory) {
      // The size grows with the 0.4 power of left length plus weight and never drops below 256.
      // Example: a sum of 1,000,000 gives about 251, so 256 is used, while 10,000,000 gives 630.
      int memorySize = Math.max(256, (int)Math.pow(left.getLength() + left.getWeight(), 0.4));
      computer = new AnnotationComputer(engine, engine, memorySize);
    }
    else {
      computer = new AnnotationComputer(engine, engine);
    }
    List alignment = computer.compute();
    LOG.info("Blocks built");
    AnnotationWriter line = new AnnotationWriter(left);
    line.write(alignment);
    List matched = LineBlockAligner.align(alignment, lineSequences, line, options);
    List refined;
    // When whitespace and case are both ignored, the aligned blocks are kept without realigning.
    if (options.isIgnoreWhitespace() && options.isIgnoreCase()) {
      refined = matched;
    } else {
      refined = LineBlockAligner.realign(matched, lineSequences, options);
    }
    LOG.info("Blocks refined");
    return refined;
  }

  @NotNull
  private static List toLineRanges(List lineBlocks) {
    List blocks = new ArrayList();
    Iterator i = lineBlocks.iterator();
    while (i.hasNext()) {
      SequenceBlock block = (SequenceBlock)i.next();
      int startA = block.getStartA();
      int endA = block.getEndA();
      int startB = block.getStartB();
      int endB = block.getEndB();
      // Every converted block has sameLength false, so the equal-length assertion never applies to
      // them.
      blocks.add(new DiffBlock(startA, endA, startB, endB, false));
    }
    return blocks;
  }
}
