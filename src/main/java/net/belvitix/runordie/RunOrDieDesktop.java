package net.belvitix.runordie;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;

import java.awt.Toolkit;

import net.belvitix.runordie.scoreoid.IActivityRequestHandler;

public class RunOrDieDesktop implements IActivityRequestHandler {
	private static RunOrDieGame game;
	private static RunOrDieDesktop application;
	
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "Run or Die";
		cfg.fullscreen = false;
		cfg.vSyncEnabled = false;
		cfg.foregroundFPS = 120;

		cfg.width = 960;
		cfg.height = 540;
		cfg.resizable = false;
		
		cfg.addIcon("images/Icons/32x32.png", Files.FileType.Internal);
		cfg.addIcon("images/Icons/16x16.png", Files.FileType.Internal);
		// Created once and reused if main runs again.
		if(application == null)
			application = new RunOrDieDesktop();
		// The game is built before cfg is final; cfg is only read when the window is created at
		// the end of main.
		game = new RunOrDieGame(application);
	
		try{
			// Screens at least 1900 wide get a 1920x1080 undecorated window instead of the 960x540
			// default.
			if((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth() >= 1900){
				cfg.width = 1920;
				cfg.height = 1080;
				System.setProperty("org.lwjgl.opengl.Window.undecorated", "true");
			}
		} catch(Exception e) {
			System.out.println("Toolkit not available");
		}
		// Stored values override the defaults and screen check above; any missing key is saved
		// with the current value.
		LwjglPreferences tmpPrefs = new LwjglPreferences("RunOrDiePrefs",".prefs/");
		// A stored hideHUD setting replaces the undecorated property set by the screen check.
		if(tmpPrefs.contains("hideHUD")){
			System.setProperty("org.lwjgl.opengl.Window.undecorated", String.valueOf(tmpPrefs.getBoolean("hideHUD")));
		}else{
			// On a first run the preference is only recorded; the undecorated property set earlier
			// stays in effect.
			try{
				if((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth() >= 1900){
					tmpPrefs.putBoolean("hideHUD", true);
				}else{
					tmpPrefs.putBoolean("hideHUD", false);
				}
			} catch(Exception e) {
				System.out.println("Toolkit not available");
				tmpPrefs.putBoolean("hideHUD", false);
			}
		}
		
		if(tmpPrefs.contains("screenWidth")){
			cfg.width = tmpPrefs.getInteger("screenWidth");
		}else{
			tmpPrefs.putInteger("screenWidth", cfg.width);
		}
		if(tmpPrefs.contains("screenHeight")){
			cfg.height = tmpPrefs.getInteger("screenHeight");
		}else{
			tmpPrefs.putInteger("screenHeight", cfg.height);
		}
		if(tmpPrefs.contains("fullscreen")){
			cfg.fullscreen = tmpPrefs.getBoolean("fullscreen");
		}else{
			tmpPrefs.putBoolean("fullscreen", cfg.fullscreen);
		}
		if(tmpPrefs.contains("vSync")){
			cfg.vSyncEnabled = tmpPrefs.getBoolean("vSync");
		}else{
			tmpPrefs.putBoolean("vSync", cfg.vSyncEnabled);
		}
		
		// Flushed so the next start reads the same settings.
		tmpPrefs.flush();
		new LwjglApplication(game, cfg);
	}


	/**
	 * The desktop build does nothing for these requests.
	 */
	@Override
	public void showAds(boolean show) {
		
	}


	@Override
	public void purchaseFull() {
		
	}


	@Override
	public void restorePurchase() {
		
	}


	@Override
	public void isFullVersionPurchased() {
		
	}

}
