/*
 * Type-safe enumeration. The private constructor makes NONE_ALIGNMENT and FILL_ALIGNMENT the only
 * instances, so SimpleStatusBar can compare them with ==. getIndex returns the matching int
 * constant and toString returns the description.
 */
package com.ixnovia.util.ui.statusbar;

public class StatusBarItemAlignment {
	private int align;
	private String desc;

	private StatusBarItemAlignment(int align, String desc) {
		this.align = align;
		this.desc = desc;
	}

	public int getIndex() {
		return align;
	}

	public String toString() {
		return desc;
	}

	public final static int NONE_ALIGNMENT_INDEX = 0;
	public static final StatusBarItemAlignment NONE_ALIGNMENT = new StatusBarItemAlignment(NONE_ALIGNMENT_INDEX, "none_alignment");

	public final static int FILL_ALIGNMENT_INDEX = 1;
	public static final StatusBarItemAlignment FILL_ALIGNMENT = new StatusBarItemAlignment(FILL_ALIGNMENT_INDEX, "fill_alignment");

}
