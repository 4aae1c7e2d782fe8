/*
 * Pairs a line index with a nullable bullet flag for later styling.
 */
package com.miratra.app.gui;

class LineBullet {
    final int line;
    final Boolean bulleted;

    public LineBullet(final int line, final Boolean bulleted) {
        this.line = line;
        this.bulleted = bulleted;
    }
}
