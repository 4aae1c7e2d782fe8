/*
 * Declares the target that styled text is written into. A small core of abstract methods covers
 * style flags, colour, text runs, line padding, tooltips and bullets, and many default methods are
 * aliases that each call one core method. Style calls change the state used by the runs appended
 * after them, so the order of calls matters, as appendLink shows.
 */
package com.miratra.app.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Receives styled text: plain, bold or coloured runs, tooltips and bullets, with the current style
 * state set between the runs.
 */
public interface ActionBuilder {

  void setBold(boolean bold);

  void setItalic(boolean italic);

  void setUnderline(boolean underline);

  void setStrikeout(boolean strikeout);

  void setForeground(ColorSpec color);

  ColorSpec getForeground();

  void append(String text);

  /**
   * Pads the text with line breaks until it has the given number of lines.
   */
  void padToLine(int lines);

  void appendBold(@NotNull String text);

  void appendWithTooltip(@NotNull String text, @NotNull String tooltip);

  void appendColored(@NotNull String text, @NotNull ColorSpec color);

  void addBullet(Boolean bulleted);

  /**
   * This method and the colour aliases below it, down to append(ColorSpec), only set the
   * foreground colour; none of them writes any text.
   */
  default void setColor(ColorSpec color) {
    setForeground(color);
  }

  default void setStyle(ColorSpec color) {
    setForeground(color);
  }

  default void applyStyle(ColorSpec color) {
    setForeground(color);
  }

  default void setMarker(ColorSpec color) {
    setForeground(color);
  }

  default void add(ColorSpec color) {
    setForeground(color);
  }

  default void append(ColorSpec color) {
    setForeground(color);
  }

  /**
   * The text aliases from here down to appendStyled hand their arguments unchanged to append or
   * appendColored; setText also appends rather than clearing what is already there.
   */
  default void add(String text) {
    append(text);
  }

  default ColorSpec getColor() {
    return getForeground();
  }

  default void setText(String text) {
    append(text);
  }

  default void appendText(String text) {
    append(text);
  }

  default void addText(String text) {
    append(text);
  }

  default void addText(@NotNull String text, @NotNull ColorSpec color) {
    appendColored(text, color);
  }

  default void append(@NotNull String text, @NotNull ColorSpec color) {
    appendColored(text, color);
  }

  default void appendStyled(@NotNull String text, @NotNull ColorSpec color) {
    appendColored(text, color);
  }

  /**
   * Ends the text with the given number of line breaks, so 2 leaves an empty line before what
   * follows.
   */
  default void newLines(int count) {
    padToLine(count);
  }

  /**
   * appendLineBreaks, addLineBreaks, addSpacing and addSpace are further names for padToLine with
   * the same count.
   */
  default void appendLineBreaks(int count) {
    padToLine(count);
  }

  default void addLineBreaks(int count) {
    padToLine(count);
  }

  default void appendHeadline(@NotNull String text) {
    appendBold(text);
  }

  default void setEmphasized(boolean emphasized) {
    setBold(emphasized);
  }

  default void addSpacing(int count) {
    padToLine(count);
  }

  default void addSpace(int count) {
    padToLine(count);
  }

  /**
   * The line break is a separate append after the line, so the style in force applies to both.
   */
  default void addLine(String line) {
    append(line);
    append("\n");
  }

  default void acceptLine(String line) {
    addLine(line);
  }

  /**
   * Writes one "key: value" line with the key in bold.
   */
  default void addPair(@NotNull String key, String value) {
    // Example: addPair("Size", "3") writes "Size: " in bold, then "3" followed by a line break;
    // the separator is part of the bold run.
    appendBold(key + ": ");
    addLine(value);
  }

  default void acceptPair(@NotNull String key, String value) {
    addPair(key, value);
  }

  default void appendPair(@NotNull String key, String value) {
    addPair(key, value);
  }

  /**
   * Writes the text underlined, with the link target as its tooltip.
   */
  default void appendLink(@NotNull String text, @NotNull String target) {
    // Underline is switched off afterwards whatever it was before the call, so a caller that had
    // it on must set it again.
    setUnderline(true);
    appendWithTooltip(text, target);
    setUnderline(false);
  }

  default void addLink(@NotNull String text, @NotNull String target) {
    appendLink(text, target);
  }

  /**
   * Writes a button-like link whose tooltip names the command it runs.
   */
  default void addButton(@NotNull String text, @NotNull String command) {
    appendLink(text, command);
  }
}
