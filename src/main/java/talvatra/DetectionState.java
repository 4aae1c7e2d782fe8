/*
 * States of the line-separator detector: normal, after a carriage return, and done.
 */
package talvatra;

enum DetectionState {
  MAIN,
  RECEIVED_CR,
  FINISHED
}
