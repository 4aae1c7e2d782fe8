/*
 * Holds two layout strings, main and review, plus a main-active flag.
 */
package com.miratra.app.gui;

public interface PageSettings
{
    String getMainValue();

    void setMainValue(String layout);

    String getReviewValue();

    void setReviewValue(String layout);

    void setMainActive(boolean active);
}
