package com.obrivel.volley;

/**
 * A reader's rating of a book: fun, range, writing form and total, each 1..10, and a comment.
 * nextActionId is the action that waits for the rating to be done.
 */
public class AdvancedRating {

	public final int fun;
	public final int range;
	public final int writingForm;
	public final int total;
	public final String comment;
	public final int nextActionId;

	public AdvancedRating(int fun, int range, int writingForm, int total, String comment, int nextActionId) {
		this.fun = fun;
		this.range = range;
		this.writingForm = writingForm;
		this.total = total;
		this.comment = comment;
		this.nextActionId = nextActionId;
	}
}
