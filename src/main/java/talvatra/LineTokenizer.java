/*
 * Assigns every distinct line text an int id in the constructor. Both sides share one map, so the
 * same text gets the same id on the left and on the right, and afterwards only the two id arrays
 * are kept. As a LeftSequence it reports the left count as its length and the right count as its
 * weight, and it forwards check to the cancellation object.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Gives every distinct line of both sides an id, so lines are compared by id while diffing.
 */
public final class LineTokenizer implements LeftSequence {
    private final int[] leftIds;
    private final int[] rightIds;
    private final ComputeCancellationCheck cancellation;

    public LineTokenizer(@NotNull DiffInput input, @NotNull ComputeCancellationCheck cancellation) throws ComputeException {
        this.cancellation = cancellation;
        Map<String, Integer> ids = new HashMap<>();
        leftIds = new int[input.getLeftLength()];
        for (int i = 0; i < leftIds.length; i++) {
            // Cancellation is checked at indexes 0, 1024, 2048 and so on, once per 1024 lines, not
            // on every line.
            if (i % 1024 == 0) {
                cancellation.check();
            }
            leftIds[i] = idOf(ids, input.getLeftLine(i));
        }
        rightIds = new int[input.getRightLength()];
        for (int i = 0; i < rightIds.length; i++) {
            if (i % 1024 == 0) {
                cancellation.check();
            }
            rightIds[i] = idOf(ids, input.getRightLine(i));
        }
    }

    private static int idOf(Map<String, Integer> ids, String line) {
        Integer id = ids.get(line);
        if (id == null) {
            // Ids are dense and count up from 0 in order of first appearance. Example: left a, b
            // and right b, c give left ids 0, 1 and right ids 1, 2.
            id = ids.size();
            ids.put(line, id);
        }
        return id;
    }

    public int getLeftId(int index) {
        return leftIds[index];
    }

    public int getRightId(int index) {
        return rightIds[index];
    }

    @Override
    public int getLength() {
        return leftIds.length;
    }

    @Override
    public int getWeight() {
        return rightIds.length;
    }

    @Override
    public void check() throws ComputeCancelledException {
        cancellation.check();
    }
}
