package talvatra;

/**
 * Character classes fed to the detector; EOF is synthetic and never read from input.
 */
enum SymbolType {
  SYMBOL,
  CR,
  LF,
  EOF
}
