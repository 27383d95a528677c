package net.belvitix.runordie.controller;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Hashtable;

import net.belvitix.runordie.RunOrDieGame;

/**
 * Tracks unlocked achievement ids and saves them to prefs as a comma-separated list, e.g. "1,4,8".
 */
public class AchievementManager {
	private RunOrDieGame game;
	private ArrayList<Integer> unlockedAchievements; 
	private Array<Integer> allAchievements;
	/**
	 * Maps each id to {title, description}; index 0 is the title.
	 */
	private Hashtable<Integer, String[]> dict = new Hashtable<Integer, String[]>(); 
	public static final String ACHIEVEMENT_SAVENAME = "achievements";
	public static final int ACHIEVEMENT_100MTOTAL = 1;
	public static final int ACHIEVEMENT_1000MTOTAL = 2;
	public static final int ACHIEVEMENT_10000MTOTAL = 3;
	public static final int ACHIEVEMENT_5DEATH = 4;
	public static final int ACHIEVEMENT_25DEATH = 5;
	public static final int ACHIEVEMENT_42DEATH = 6;
	public static final int ACHIEVEMENT_SPECIALNAME = 7;
	public static final int ACHIEVEMENT_1000MSINGLE = 8;
	public static final int ACHIEVEMENT_5000MSINGLE = 9;
	
	public Array<Integer> getAllAchievements() {
		return allAchievements;
	}

	public void setAllAchievements(Array<Integer> allAchievements) {
		this.allAchievements = allAchievements;
	}

	public Hashtable<Integer, String[]> getDict() {
		return dict;
	}

	public void setDict(Hashtable<Integer, String[]> dict) {
		this.dict = dict;
	}

	private void loadDict(){
		dict.put(ACHIEVEMENT_100MTOTAL, new String[]{"The Start of a journey", "Run 100m"});
		dict.put(ACHIEVEMENT_1000MTOTAL, new String[]{"Run 1000m", "Run 1000m"});
		dict.put(ACHIEVEMENT_10000MTOTAL, new String[]{"Run 10000m", "Run 10000m"});
		dict.put(ACHIEVEMENT_5DEATH, new String[]{"Tumbler!", "Die 5 Times"});
		dict.put(ACHIEVEMENT_25DEATH, new String[]{"Still not enough?", "Die 25 Times"});
		dict.put(ACHIEVEMENT_42DEATH, new String[]{"Magical, isn't it?", "Die 42 Times"});
		dict.put(ACHIEVEMENT_SPECIALNAME, new String[]{"Developers finest", "Name like a dev"});
		dict.put(ACHIEVEMENT_1000MSINGLE, new String[]{"Run 1000m Single", "Run 1000m in one run"});
		dict.put(ACHIEVEMENT_5000MSINGLE, new String[]{"Run 5000m Single", "Run 5000m in one run"});
		
	}
	
	/**
	 * The list order is not the id order: single-run distance ids come before the death ids.
	 */
	private void loadAllAchievements(){
		allAchievements.add(ACHIEVEMENT_100MTOTAL);
		allAchievements.add(ACHIEVEMENT_1000MTOTAL);
		allAchievements.add(ACHIEVEMENT_10000MTOTAL);
		allAchievements.add(ACHIEVEMENT_1000MSINGLE);
		allAchievements.add(ACHIEVEMENT_5000MSINGLE);
		allAchievements.add(ACHIEVEMENT_5DEATH);
		allAchievements.add(ACHIEVEMENT_25DEATH);
		allAchievements.add(ACHIEVEMENT_42DEATH);
		allAchievements.add(ACHIEVEMENT_SPECIALNAME);
		
	}
	
	public ArrayList<Integer> getUnlockedAchievements() {
		return unlockedAchievements;
	}

	public void setUnlockedAchievements(ArrayList<Integer> unlockedAchievements) {
		this.unlockedAchievements = unlockedAchievements;
	}

	public AchievementManager(RunOrDieGame game) {
		this.game = game;
		unlockedAchievements = new ArrayList<Integer>();
		allAchievements = new Array<Integer>();
		String achievementString = game.prefs.getString(ACHIEVEMENT_SAVENAME);
		// An empty string means nothing is unlocked; a non-numeric entry makes Integer.valueOf
		// throw NumberFormatException.
		if(!achievementString.isEmpty()){
			for (String singleAchievement : achievementString.split(",")) {
				int achievementId = Integer.valueOf(singleAchievement);
				unlockedAchievements.add(achievementId);
			}
		}
		loadDict();
		loadAllAchievements();
	}
	
	public boolean unlockAchievement(int achievement){
		// Already-unlocked ids are ignored and return false, so the saved list holds no
		// duplicates.
		if(!unlockedAchievements.contains(achievement)){
			unlockedAchievements.add(achievement);
			String savedAchievementString = new String();
			
			// An id missing from dict throws NullPointerException here, after it was added in
			// memory but before it is saved.
			System.out.println("Achievement " + dict.get(achievement)[0] + " unlocked!");
			for (int singleAchievement : unlockedAchievements) {
				savedAchievementString = savedAchievementString+singleAchievement+",";
			}
		
			// Drops the trailing comma, e.g. [1,4] gives "1,4," then "1,4". The list is never
			// empty here.
			savedAchievementString = savedAchievementString.substring(0, savedAchievementString.length()-1);
			System.out.println("StringToSave:"+savedAchievementString);
			// The key matches ACHIEVEMENT_SAVENAME, which the constructor reads back.
			game.prefs.putString("achievements", savedAchievementString);
			// Saved at once so an unlock survives a crash.
			game.flushPrefs();
			return true;
		}
		return false;
	}

}
