/*
 * Four inclusive bounds. For example, startA 3 with endA 2 marks an empty A side at index 3.
 */
package talvatra;

/**
 * A pair of inclusive index ranges on sides A and B; an end of start - 1 is an empty side.
 */
public interface SequenceBlock {
    int getStartA();

    int getEndA();

    int getStartB();

    int getEndB();
}
