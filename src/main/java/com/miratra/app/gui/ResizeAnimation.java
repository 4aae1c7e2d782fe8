package com.miratra.app.gui;

/**
 * A shell resize animation whose subclass follows each step, see {@link ShellAnimator}.
 */
public abstract class ResizeAnimation extends ShellAnimator {
}
