/*
 * Immutable margins for the four sides of a box, with ZERO meaning no margin.
 */
package com.miratra.app.gui;

public final class Insets {
	public static final Insets ZERO = new Insets(0,0,0,0);

	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	/**
	 * Uses h for left and right and v for top and bottom, so Insets(4, 2) gives 4, 2, 4, 2.
	 */
	public Insets(int h, int v) {
		this(h, v, h, v);
	}

	public Insets(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
