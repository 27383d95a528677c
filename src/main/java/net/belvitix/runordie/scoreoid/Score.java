package net.belvitix.runordie.scoreoid;

import java.util.Calendar;

/**
 * One row of an online highscore list.
 */
public class Score {
	public int rank;
	public String runnerName;
	public int kimos;
	public Calendar date;
}
