/*
 * Enumerates message levels; INFO is the only level declared here.
 */
package talvatra;

/**
 * Level of a message reported for one path in the command log.
 */
public enum MessageLevel {
    INFO
}
