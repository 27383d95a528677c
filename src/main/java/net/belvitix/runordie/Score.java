package net.belvitix.runordie;

public class Score {
	public Score(String pn, String sv){
		Set(pn, sv);
	}
	public void Set(String pn, String sv){
		PlayerName = pn;
		ScoreValue = sv;
	}
	
	public String PlayerName;
	public String ScoreValue;
	/**
	 * Not set by the constructor; stays 0 until assigned.
	 */
	public long Position;
}
