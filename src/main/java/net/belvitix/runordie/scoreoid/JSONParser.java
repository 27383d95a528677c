package net.belvitix.runordie.scoreoid;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Reads a JSON array of {"Rank", "Player", "Score", "Date" (epoch ms)} objects. On malformed
	 * input the rows read so far are returned.
	 */
	public ArrayList<Score> parseScores(String json) {
		ArrayList<Score> scores = new ArrayList<Score>();
		try {
			JSONArray rows = new JSONArray(json);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Score score = new Score();
				score.rank = row.getInt("Rank");
				score.runnerName = row.getString("Player");
				score.kimos = row.getInt("Score");
				score.date = Calendar.getInstance();
				score.date.setTimeInMillis(row.getLong("Date"));
				scores.add(score);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scores;
	}
}
