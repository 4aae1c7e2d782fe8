package com.miratra.talvatra.repository.ssh;

/**
 * Immutable name/value pair.
 */
final class NameValue {
  final String name;
  final String value;

  NameValue(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
