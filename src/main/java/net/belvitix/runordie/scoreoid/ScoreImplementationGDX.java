package net.belvitix.runordie.scoreoid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpStatus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.screens.MenuScreen;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the online score server. The base URL is the system property scores.url (default
 * http://localhost:8787/). Lists are read with GET list?kind=...; scores are sent with POST post.
 * Answers arrive on the network thread and are handed to the game on the render thread.
 */
public class ScoreImplementationGDX {
	private String url;
	private JSONParser parser = new JSONParser();

	public ScoreImplementationGDX() {
		url = System.getProperty("scores.url", "http://localhost:8787/");
	}

	/**
	 * list: 1 endless all time, 2 endless this week, 3 endless this month, 4 endless today, 5 the
	 * Daily Run of game.getRsdForHighScore(), 6 lab times.
	 */
	public void OpenHighScores(int list, RunOrDieGame game) {
		Map<String, String> params = new HashMap<String, String>();
		if (list == 5) {
			params.put("kind", "daily");
			params.put("day", String.valueOf(game.getRsdForHighScore()));
		} else if (list == 6) {
			params.put("kind", "lab");
		} else {
			params.put("kind", "endless");
			if (list == 2) {
				params.put("period", "week");
			} else if (list == 3) {
				params.put("period", "month");
			} else if (list == 4) {
				params.put("period", "day");
			} else {
				params.put("period", "all");
			}
		}
		HttpRequest request = new HttpRequest(HttpMethods.GET);
		request.setUrl(url + "list?" + HttpParametersUtils.convertHttpParameters(params));
		send(request, game, false);
	}

	/**
	 * Normal runs go to the endless lists, Daily runs to the Daily Run of game.rsd.
	 */
	public void PostHighScore(String name, int kimos, RunOrDieGame game, MenuScreen.GameType type) {
		Map<String, String> params = new HashMap<String, String>();
		if (type.equals(MenuScreen.GameType.Daily)) {
			params.put("kind", "daily");
			params.put("day", String.valueOf(game.rsd));
		} else {
			params.put("kind", "endless");
		}
		params.put("name", name);
		params.put("score", String.valueOf(kimos));
		post(params, game);
	}

	/**
	 * The lab time arrives as negated milliseconds, so a larger value is a faster run.
	 */
	public void PostTime(String name, int negativeMillis, RunOrDieGame game, MenuScreen.GameType type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("kind", "lab");
		params.put("name", name);
		params.put("score", String.valueOf(negativeMillis));
		post(params, game);
	}

	private void post(Map<String, String> params, RunOrDieGame game) {
		HttpRequest request = new HttpRequest(HttpMethods.POST);
		request.setUrl(url + "post");
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setContent(HttpParametersUtils.convertHttpParameters(params));
		send(request, game, true);
	}

	/**
	 * processingInput stays set until the answer, or the failure, is handled.
	 */
	private void send(HttpRequest request, final RunOrDieGame game, final boolean isPost) {
		game.processingInput = true;
		request.setTimeOut(10000);
		Gdx.net.sendHttpRequest(request, new HttpResponseListener() {
			@Override
			public void handleHttpResponse(HttpResponse httpResponse) {
				String answer = null;
				if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
					answer = httpResponse.getResultAsString();
				}
				handOver(game, isPost, true, answer);
			}

			@Override
			public void failed(Throwable t) {
				System.out.println("Score server not reachable: " + t);
				handOver(game, isPost, false, null);
			}

			@Override
			public void cancelled() {
				handOver(game, isPost, false, null);
			}
		});
	}

	/**
	 * A list, or an empty list when none came back, goes to the game and updateHighscores runs. A
	 * post answer {"Day","Week","Month","All"} goes to showResults; a failed post shows nothing.
	 */
	private void handOver(final RunOrDieGame game, final boolean isPost, final boolean answered, final String answer) {
		final ArrayList<Score> scores = (isPost || answer == null) ? new ArrayList<Score>() : parser.parseScores(answer);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.processingInput = false;
				game.onlineAvailable = answered;
				if (!isPost) {
					game.setHighscoreList(scores);
					game.updateHighscores();
				} else if (answer != null) {
					try {
						JSONObject places = new JSONObject(answer);
						game.showResults(String.valueOf(places.getInt("Day")), String.valueOf(places.getInt("Week")),
								String.valueOf(places.getInt("Month")), String.valueOf(places.getInt("All")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
