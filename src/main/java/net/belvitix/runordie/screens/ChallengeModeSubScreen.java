/*
 * Drives the challenge-mode menu page: it builds a scrollable list of challenge maps for the
 * selected difficulty, lets the player pick one with keys or touches, and either starts that map
 * through a loading screen or, in publish mode, uploads a custom map to remote storage after a
 * Yes/No confirmation. The shared game object holds the selected difficulty, the user-challenge
 * flag, the progress list, the map to load and the publish status. Every difficulty change runs
 * setDifficultyDrawables, listMaps and updateMapTable in that order. showSubScreen, render and
 * keyDown serve the page while it is live, while setPreRender and hideSubScreen draw it into
 * menuScreen's front framebuffer for transitions. Publish progress is read back each frame in
 * render, which dims the page and locks touches until timed callbacks clear the status text.
 */
package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;

public class ChallengeModeSubScreen implements SubScreenInterface {
	/**
	 * Difficulty codes compared against game.getChallengeDifficultySelected(). A value outside
	 * these four makes setDifficultyDrawables change nothing, and makes listMaps produce an empty
	 * list unless the user-challenge flag is set.
	 */
	public static final int EASY=0,NORMAL=1,HARD=2,CUSTOM=5;
	private Stage loadingStage=new Stage();
	private final ShapeRenderer loadingRenderer =new ShapeRenderer();
	private OrthographicCamera loadingCam;
	private final ShapeRenderer loadingScoresRenderer =new ShapeRenderer();
	private OrthographicCamera gettingKeyCam;
	private Table tableLogin,tableMenu;
	private Sprite arrowLeftSide,arrowRightSide;
	private float arrowAlpha=1;
	private int startGameImageMaxWidth=450;
	private float halfStageWidth,halfStageHeight;
	private final Color loadingColor=new Color(0.2f,0.2f,0.2f,0.5f);
	private float timeSpentInMenu=0;
	private Image selectedItem;
	private boolean arrowAlphaUp=true;
	private RunOrDieGame game;
	private Stage stage;
	private MenuScreen menuScreen;
	private float timeToAppear=0.5f,timeToFadeOut;
	private boolean hiding;
	private boolean arrowInitialized=false,loadingScores=true;
	private NinePatch tmpButtonBackground;
	private NinePatchDrawable tmpButtonBackgroundDrawable;
	private TextButton.TextButtonStyle textButtonStyle;
	/**
	 * Publish status codes matched in render against game.getPublishStatus(). The two in-progress
	 * codes keep the progress text on screen; success, both failure codes and any other value each
	 * produce a final message once.
	 */
	public static final int PBUPLOADING=1,PBPUBLISHING=2,PBSUCCESS=3,PBFAIL=-1,PBFAILWLA=-2;
	private String publishStatusString;
	private Table mapTable;
	private ScrollPane mapListSP;
	private LabelStyle tableLabelStyle1,tableLabelStyle1Stars,tableLabelStyle2,tableLabelStyle2Stars,tableLabelStyle1b,tableLabelStyle1bStars,tableLabelStyle2b,tableLabelStyle2bStars;
	private Image easyImage,customImage;
	/**
	 * Each entry is a three-element row {map name, intel text, finished flag}. listMaps fills it
	 * with the defaults "-" and "00" and overwrites both from the saved progress.
	 */
	private ArrayList<String[]> mapList=new ArrayList<String[]>();
	/**
	 * Scratch list for listMaps: matches are collected here first because mapList cannot be
	 * reordered while it is being iterated, and the list is cleared after each pass.
	 */
	private ArrayList<String[]> mapsToMove=new ArrayList<String[]>();
	/**
	 * selectedRow is the highlighted table row, counted from 0. totalRows holds the highest row
	 * index found in the table, not the row count, so selectNewMap clamps to 0..totalRows.
	 */
	private int selectedRow=0,totalRows=0;
	/**
	 * Actors owned by this page, in add order. showSubScreen adds them to the stage in this order,
	 * so later entries are drawn above earlier ones, and the snapshot methods move exactly these
	 * actors.
	 */
	private ArrayList<Actor> actorList=new ArrayList<Actor>();
	private Array<Cell> mapCells;
	private Image challengeModeHeadline,challengeListBackground,backToMainMenu;
	/**
	 * tmpArray is scratch space shared by the two intel helpers, which overwrite it on every call.
	 */
	private String[] easyStages,normalStages,hardStages,tmpArray;
	private TextureRegionDrawable easyOn,easyOff,normalOn,normalOff,hardOn,hardOff;
	private Image normalImage,hardImage;
	private float maxSpaceForTable;
	private TextureRegionDrawable customOff,customOn,startOff,startOn;
	private Image startImage;
	private TextureRegionDrawable startPublishOff,startPublishOn,publishModeOff,publishModeOn,refreshOff,refreshOn,publishHelpOff,publishHelpOn,workshopOn,workshopOff;
	private Image publishModeImage,publishHelpImage,refreshImage,workshopImage;
	private boolean publishModeEnabled=false;
	private Dialog publishDialog;
	private Image yesImage,noImage,arrowLeftSideForDia,arrowRightSideForDia;
	private Label publishTextLabel;
	private BitmapFont fontToUse;
	private Image selectedDiaItem;
	/**
	 * safeToDia blocks a second dialog until the current one is removed. publishDiaActive routes
	 * keys to the Yes/No choice. firstTimeAfterPublish makes render pick the final status text
	 * only once. showPublishText shows the dim overlay. buttonsEnabled records the touchable state
	 * last applied.
	 */
	private boolean safeToDia=true,publishDiaActive,firstTimeAfterPublish,showPublishText,buttonsEnabled=false;
	private Image highlightImage;
	private String lockedStr;
	private GlyphLayout publishStatusLayout;
	/**
	 * Builds every actor once: it picks the stage lists, lays out the page from the stage size,
	 * loads the drawables from the menu atlas, builds the publish dialog and wires the listeners.
	 * Nothing is added to the stage until showSubScreen.
	 */
	public ChallengeModeSubScreen(RunOrDieGame game, Stage stage, MenuScreen menuScreen) {
		this.game=game;
		this.stage=stage;
		this.menuScreen=menuScreen;
		// Suffix appended to stage names that cannot be played. startGame refuses any map whose
		// name ends with it, although the row still appears in the list.
		lockedStr="-LOCKED";
		// isFV picks the full stage lists. Otherwise easy keeps two plain names, normal and hard
		// keep one each, and the rest carry the locked suffix. ulFV can later replace the arrays
		// with the full lists.
		if (game.isFV()) {
			easyStages=new String[]{"Winter in Alice City","Lazerly stroll","Pogo","Beam Up","Platforms"};
			normalStages=new String[]{"Decay","Hidden Lair","Lights Out","Momentum Cancel","Nimble","Ruins"};
			hardStages=new String[]{"Rainfall in Alice City","Up and Down","6x1","Danger Zone","Remember","Hangtime"};
		} else {
			easyStages=new String[]{"Lazerly stroll","Pogo","Winter in Alice City"+lockedStr,"Beam Up"+lockedStr,"Platforms"+lockedStr};
			normalStages=new String[]{"Decay","Hidden Lair"+lockedStr,"Lights Out"+lockedStr,"Momentum Cancel"+lockedStr,"Nimble"+lockedStr,"Ruins"+lockedStr};
			hardStages=new String[]{"Hangtime","Rain in Alice City"+lockedStr,"Up and Down"+lockedStr,"6x1"+lockedStr,"Danger Zone"+lockedStr,"Remember"+lockedStr};
		}
		gettingKeyCam=new OrthographicCamera(stage.getWidth(), stage.getHeight());
		gettingKeyCam.update();
		timeToFadeOut=menuScreen.getTimeForSubFadeOut();
		hiding=false;
		// Makes libGDX deliver the Android back key to the input processor instead of letting it
		// close the app.
		Gdx.input.setCatchBackKey(true);
		loadingCam=new OrthographicCamera(stage.getWidth(), stage.getHeight());
		loadingCam.update();
		float stageWidth=stage.getWidth();
		float hudSpacer=stageWidth*0.01f;
		publishStatusString="Loading Scores...";
		publishStatusLayout=new GlyphLayout(game.monaco64, publishStatusString);
		tmpButtonBackground=new NinePatch(game.getAtlasForRenderer().findRegion("buttonKeybind"),11,11,24,24);
		tmpButtonBackgroundDrawable=new NinePatchDrawable(tmpButtonBackground);
		challengeModeHeadline=new Image(game.getAtlasForMenu().findRegion("challengeHeadline"));
		// Width is two thirds of the stage width and height keeps the region's aspect ratio; the
		// top edge sits at 95% of the stage height. On a 1280-wide stage the headline is about 853
		// wide.
		challengeModeHeadline.setSize(stageWidth/1.5f, stageWidth/1.5f*(challengeModeHeadline.getHeight()/challengeModeHeadline.getWidth()));
		challengeModeHeadline.setPosition(stageWidth/2-challengeModeHeadline.getWidth()/2, stage.getHeight()*0.95f-challengeModeHeadline.getHeight());
		backToMainMenu=new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
		backToMainMenu.setSize(stageWidth/3.5f, stageWidth/3.5f*(backToMainMenu.getHeight()/backToMainMenu.getWidth()));
		// Width is the stage width divided by 3.5, about 366 for 1280, and the top edge sits at
		// 10% of the stage height.
		backToMainMenu.setPosition(stageWidth/2-backToMainMenu.getWidth()/2, stage.getHeight()*0.1f-backToMainMenu.getHeight());
		NinePatch challengeListNP=new NinePatch(game.getAtlasForMenu().findRegion("ChallengeTable"),350,440,80,98);
		challengeListBackground=new Image(challengeListNP);
		// Vertical gap between the headline's bottom and the back button's bottom. The list
		// background takes 75% of it and starts 15% of it below the headline; for a gap of 500 it
		// is 375 tall, with its top 75 below the headline.
		float spaceAvailable=challengeModeHeadline.getY()-backToMainMenu.getY();
		// Both branches give the list background the same size. They differ only in using
		// game.monaco48 or game.monaco32 for the row labels and buttons.
		if (menuScreen.isHighDensity()) {
			challengeListBackground.setSize(790, spaceAvailable*0.75f);
			CheckBox.CheckBoxStyle checkBoxStyle=new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), game.monaco48,Color.WHITE);
			tableLabelStyle1=new LabelStyle(game.monaco48,Color.WHITE);
			tableLabelStyle2=new LabelStyle(game.monaco48,Color.WHITE);
			tableLabelStyle1b=new LabelStyle(game.monaco48,Color.WHITE);
			tableLabelStyle2b=new LabelStyle(game.monaco48,Color.WHITE);
			tableLabelStyle1Stars=new LabelStyle(game.stars,Color.WHITE);
			tableLabelStyle2Stars=new LabelStyle(game.stars,Color.WHITE);
			tableLabelStyle1bStars=new LabelStyle(game.stars,Color.WHITE);
			tableLabelStyle2bStars=new LabelStyle(game.stars,Color.WHITE);
			textButtonStyle=new TextButton.TextButtonStyle(tmpButtonBackgroundDrawable,tmpButtonBackgroundDrawable,tmpButtonBackgroundDrawable,game.monaco48);
		} else {
			challengeListBackground.setSize(790, spaceAvailable*0.75f);
			CheckBox.CheckBoxStyle checkBoxStyle=new CheckBox.CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")), game.monaco32,Color.WHITE);
			tableLabelStyle1=new LabelStyle(game.monaco32,Color.WHITE);
			tableLabelStyle2=new LabelStyle(game.monaco32,Color.WHITE);
			tableLabelStyle1b=new LabelStyle(game.monaco32,Color.WHITE);
			tableLabelStyle2b=new LabelStyle(game.monaco32,Color.WHITE);
			tableLabelStyle1Stars=new LabelStyle(game.stars,Color.WHITE);
			tableLabelStyle2Stars=new LabelStyle(game.stars,Color.WHITE);
			tableLabelStyle1bStars=new LabelStyle(game.stars,Color.WHITE);
			tableLabelStyle2bStars=new LabelStyle(game.stars,Color.WHITE);
			textButtonStyle=new TextButton.TextButtonStyle(tmpButtonBackgroundDrawable,tmpButtonBackgroundDrawable,tmpButtonBackgroundDrawable,game.monaco32);
		}
		challengeListBackground.setPosition(stageWidth/2-challengeListBackground.getWidth()/2, challengeModeHeadline.getY()-spaceAvailable*0.15f-challengeListBackground.getHeight());
		// Largest height the scroll pane may take; updateMapTable makes the pane shorter than this
		// when the rows need less.
		maxSpaceForTable=(challengeListBackground.getHeight()-145);
		// Styles 1 and 2 alternate by row parity, and the b variants mark the selected row. Each
		// plain style has a Stars twin using game.stars for the progress column.
		tableLabelStyle1.background=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1tr"));
		tableLabelStyle2.background=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2tr"));
		tableLabelStyle1b.background=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1gtr"));
		tableLabelStyle2b.background=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2gtr"));
		tableLabelStyle1Stars.background=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1tr"));
		tableLabelStyle2Stars.background=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2tr"));
		tableLabelStyle1bStars.background=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1gtr"));
		tableLabelStyle2bStars.background=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2gtr"));
		textButtonStyle.fontColor=Color.BLACK;
		mapTable=new Table();
		ScrollPane.ScrollPaneStyle challengeListSPStyle=new ScrollPane.ScrollPaneStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxBlackTransparent")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxWhite")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxWhite")), new TextureRegionDrawable(game.getAtlasForMenu().findRegion("scrollbar")), new NinePatchDrawable(new NinePatch(game.getAtlasForMenu().findRegion("scrollknob"),13,14,20,20)));
		// With the pane's background cleared, the list background image shows behind the rows.
		challengeListSPStyle.background=null;
		mapListSP=new ScrollPane(mapTable, challengeListSPStyle);
		if (menuScreen.isHighDensity()) {
			mapListSP.setSize(756, maxSpaceForTable);
		} else {
			mapListSP.setSize(756, maxSpaceForTable);
		}
		mapListSP.setPosition(challengeListBackground.getX()+16,challengeListBackground.getY()+15);
		mapListSP.setColor(1,1,1,1);
		// With overscroll off and fading disabled, the pane stops hard at its ends and its
		// scrollbar stays visible.
		mapListSP.setOverscroll(false, false);
		mapListSP.setFadeScrollBars(false);
		easyOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeEasyS"));
		easyOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeEasy"));
		normalOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeNormalS"));
		normalOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeNormal"));
		hardOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeHardS"));
		hardOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("challengeHard"));
		customOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("customN"));
		customOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("customS"));
		startOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("ChallengeStartOff"));
		startOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("ChallengeStartOn"));
		startPublishOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("ChallengePublishOff"));
		startPublishOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("ChallengePublishOn"));
		publishModeOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("PublishModeOff"));
		publishModeOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("PublishModeOn"));
		publishHelpOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("PublishHelpOff"));
		publishHelpOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("PublishHelpOn"));
		refreshOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("PublishRefreshOff"));
		refreshOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("PublishRefreshOn"));
		workshopOff=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("SteamWorkshopOff"));
		workshopOn=new TextureRegionDrawable(game.getAtlasForMenu().findRegion("SteamWorkshopOn"));
		easyImage=new Image(easyOn);
		normalImage=new Image(normalOff);
		hardImage=new Image(hardOff);
		startImage=new Image(startOff);
		customImage=new Image(customOff);
		publishModeImage=new Image(publishModeOff);
		publishHelpImage=new Image(publishHelpOff);
		refreshImage=new Image(refreshOff);
		workshopImage=new Image(workshopOff);
		// The dialog is built here in the constructor because render recolors its arrows from the
		// first frame on.
		createPublishDialog();
		// Lights the button that matches the difficulty stored in game, since the page may open on
		// a difficulty other than easy.
		setDifficultyDrawables();
		// The difficulty buttons sit 5 units above the list background, 20 units apart, with
		// custom right-aligned to it. Start is centered near its bottom, publish mode, help and
		// workshop share a strip along the bottom edge, and refresh sits near the top-left.
		easyImage.setPosition(challengeListBackground.getX(), challengeListBackground.getTop()+5);
		normalImage.setPosition(easyImage.getRight()+20, easyImage.getY());
		hardImage.setPosition(normalImage.getRight()+20, easyImage.getY());
		customImage.setPosition(challengeListBackground.getRight()-customImage.getWidth(), easyImage.getY());
		startImage.setPosition(challengeListBackground.getX()+challengeListBackground.getWidth()/2-startImage.getWidth()/2, challengeListBackground.getY()+24);
		publishModeImage.setPosition(challengeListBackground.getRight()-publishModeImage.getWidth()-2, challengeListBackground.getY()+53-publishModeImage.getHeight()-5);
		publishHelpImage.setPosition(publishModeImage.getX()-publishHelpImage.getWidth()-3,publishModeImage.getY());
		workshopImage.setPosition(challengeListBackground.getX()+6,challengeListBackground.getY()+53-5-workshopImage.getHeight());
		refreshImage.setPosition(challengeListBackground.getX()+24,challengeListBackground.getTop()-43);
		arrowLeftSide=game.getAtlasForMenu().createSprite("arrowLeftSide");
		// Each arrow is scaled to the back button's height, keeping its aspect ratio, and flanks
		// the button on one side. The right arrow is a horizontally flipped copy of the left one.
		arrowLeftSide.setSize(backToMainMenu.getHeight()*(arrowLeftSide.getWidth()/arrowLeftSide.getHeight()), backToMainMenu.getHeight());
		arrowLeftSide.setPosition(backToMainMenu.getX()-arrowLeftSide.getWidth(), backToMainMenu.getY());
		arrowRightSide=new Sprite(arrowLeftSide);
		arrowRightSide.setSize(backToMainMenu.getHeight()*(arrowRightSide.getWidth()/arrowRightSide.getHeight()), backToMainMenu.getHeight());
		arrowRightSide.flip(true, false);
		arrowRightSide.setPosition(backToMainMenu.getRight(), backToMainMenu.getY());
		// Custom is left out on mobile, and the four publishing controls are added only when the
		// game uses Steam. Otherwise these actors never reach the stage.
		actorList.add(challengeListBackground);
		actorList.add(challengeModeHeadline);
		actorList.add(easyImage);
		actorList.add(normalImage);
		actorList.add(hardImage);
		if (!game.isMobileVersion()) {
			actorList.add(customImage);
		}
		actorList.add(startImage);
		if (game.isUseSteam()) {
			actorList.add(publishModeImage);
			actorList.add(publishHelpImage);
			actorList.add(workshopImage);
			actorList.add(refreshImage);
		}
		actorList.add(backToMainMenu);
		actorList.add(mapListSP);
		addListeners();
	}
	/**
	 * Shows the lit drawable only for the selected difficulty and the unlit one for the other
	 * three.
	 */
	private void setDifficultyDrawables() {
		if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.EASY) {
			easyImage.setDrawable(easyOn);
			normalImage.setDrawable(normalOff);
			hardImage.setDrawable(hardOff);
			customImage.setDrawable(customOff);
		} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.NORMAL) {
			easyImage.setDrawable(easyOff);
			normalImage.setDrawable(normalOn);
			hardImage.setDrawable(hardOff);
			customImage.setDrawable(customOff);
		} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.HARD) {
			easyImage.setDrawable(easyOff);
			normalImage.setDrawable(normalOff);
			hardImage.setDrawable(hardOn);
			customImage.setDrawable(customOff);
		} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.CUSTOM) {
			easyImage.setDrawable(easyOff);
			normalImage.setDrawable(normalOff);
			hardImage.setDrawable(hardOff);
			customImage.setDrawable(customOn);
		}
		// Publish mode is tied to custom maps: leaving CUSTOM switches it off and restores the
		// normal start and mode images.
		if (game.getChallengeDifficultySelected()!=CUSTOM && publishModeEnabled) {
			publishModeEnabled=false;
			startImage.setDrawable(startOff);
			publishModeImage.setDrawable(publishModeOff);
		}
		
	}
	/**
	 * Resets hiding and the arrow fade timer, rebuilds the map list and table for the current
	 * selection, then attaches every page actor to the stage.
	 */
	@Override
	public void showSubScreen() {
		hiding=false;
		arrowInitialized=false;
		timeSpentInMenu=0;
		listMaps();
		updateMapTable();
		for (Actor tmpA : actorList) {
			stage.addActor(tmpA);
		}
		enableTouches();
		if (game.processingInput) {
			disableTouches();
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);	
	}
	/**
	 * Rebuilds mapList for the current selection and orders it by progress. User challenges come
	 * from every .tmx file in the internal challenges folder, and built-in stages from the array
	 * for the selected difficulty. Each entry then takes its intel and finished values from the
	 * progress list. Three stable passes each move matching entries to the end, giving this order:
	 * unfinished, finished with no intel, finished with some intel, finished with all intel.
	 */
	private void listMaps() {
		mapList.clear();
		// The user-challenge flag, not the difficulty, selects the folder listing. With an unknown
		// difficulty and the flag cleared, the list stays empty.
		if (game.isUserChallenge()) {
			FileHandle[] workshopFiles=Gdx.files.internal("challenges/").list();
			for (FileHandle tmpF0 : workshopFiles) {
				if (tmpF0.extension().equals("tmx")) {
					// customMap, ChallengeEnd and ChallengePrologue are left out of the user
					// challenge list.
					if (!tmpF0.nameWithoutExtension().equals("customMap") && !tmpF0.nameWithoutExtension().equals("ChallengeEnd") && !tmpF0.nameWithoutExtension().equals("ChallengePrologue")) {
						mapList.add(new String[]{tmpF0.nameWithoutExtension(),"-","00"});
					}
				}
			}
		} else {
			if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.EASY) {
				for (String tmpString : easyStages) {
					mapList.add(new String[]{tmpString,"-","00"});
				}
			} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.NORMAL) {
				for (String tmpString : normalStages) {
					mapList.add(new String[]{tmpString,"-","00"});
				}
			} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.HARD) {
				for (String tmpString : hardStages) {
					mapList.add(new String[]{tmpString,"-","00"});
				}
			}
		}
		// The progress list is flat: the intel text sits at the name's index + 1 and the finished
		// flag at + 2. For example, [..., "Pogo", "2/3", "true", ...] turns {Pogo,-,00} into
		// {Pogo,2/3,true}.
		for (String[] mapArray : mapList) {
			if (game.getChallengeModeProgress().contains(mapArray[0])) {
				mapArray[1]=game.getChallengeModeProgress().get(game.getChallengeModeProgress().indexOf(mapArray[0])+1);
				mapArray[2]=game.getChallengeModeProgress().get(game.getChallengeModeProgress().indexOf(mapArray[0])+2);
			}
		}
		// Pass 1 moves every finished entry to the end, keeping their relative order.
		for (String[] mapArray : mapList) {
			if (mapArray[2].equals("true")) {
				mapsToMove.add(mapArray);
			}
		}
		for (String[] mapArray : mapsToMove) {
			mapList.remove(mapArray);
			mapList.add(mapArray);
		}
		mapsToMove.clear();
		// Pass 2 moves finished entries with at least one intel behind the finished entries that
		// have none. With A unfinished, B (true, 0/3), C (true, 2/3) and D (true, 3/3), A and B
		// stay in front and C then D go to the end.
		for (String[] mapArray : mapList) {
			if (isSomeIntelCollected(mapArray[1])) {
				if (mapArray[2].equals("true")) {
					mapsToMove.add(mapArray);
				}
			}
		}
		for (String[] mapArray : mapsToMove) {
			mapList.remove(mapArray);
			mapList.add(mapArray);
		}
		mapsToMove.clear();
		// Pass 3 moves finished entries with all intel last, so D ends up after C. An entry such
		// as 0/0 is skipped by pass 2 but caught here, because both numbers match.
		for (String[] mapArray : mapList) {
			if (isAllIntelCollected(mapArray[1])) {
				if (mapArray[2].equals("true")) {
					mapsToMove.add(mapArray);
				}
			}
		}
		for (String[] mapArray : mapsToMove) {
			mapList.remove(mapArray);
			mapList.add(mapArray);
		}
		mapsToMove.clear();
	}
	/**
	 * Reads the text as collected/total and returns true when both parts are equal as strings:
	 * "3/3" gives true and "2/3" false. "-" means no progress and returns false before splitting.
	 */
	private boolean isAllIntelCollected(String intelString) {
		if (intelString.equals("-")) {
			return(false);
		}
		tmpArray=intelString.trim().split("/");
		if (tmpArray[0].equals(tmpArray[1])) {
			return(true);
		} else {
			return(false);
		}
	}
	/**
	 * True when the count before the slash is above zero: "1/3" gives true and "0/3" false. "-"
	 * returns false before parsing.
	 */
	private boolean isSomeIntelCollected(String intelString) {
		if (intelString.equals("-")) {
			return(false);
		}
		tmpArray=intelString.trim().split("/");
		if (Integer.parseInt(tmpArray[0])>0) {
			return(true);
		} else {
			return(false);
		}
	}
	/**
	 * Replaces the stage arrays with the full lists, without the locked suffix. The visible table
	 * changes only after the next listMaps and updateMapTable.
	 */
	public void ulFV() {
		easyStages=new String[]{"Winter in Alice City","Lazerly stroll","Pogo","Beam Up","Platforms"};
		normalStages =new String[]{"Decay","Hidden Lair","Lights Out","Momentum Cancel","Nimble","Ruins"};
		hardStages=new String[]{"Rainfall in Alice City","Up and Down","6x1","Danger Zone","Remember","Hangtime"};
	}
	/**
	 * Rebuilds the table from mapList and selects the first row. Each row has four cells: a blank
	 * spacer (column 0), the map name (1), the intel text (2) and a progress label in the stars
	 * font (3). Styles alternate starting with style 1 on row 0, which matches the parity rule
	 * used when restyling after a selection change. The pane is detached while the table is
	 * rebuilt, then reattached with scroll and keyboard focus.
	 */
	public void updateMapTable() {
		loadingScores=false;
		mapListSP.remove();
		mapTable.clear();
		LabelStyle tmpStyle,tmpStyleStars;
		// True for even rows, which use style 1.
		boolean one=true;
		for (String[] mapName : mapList) {
			mapTable.row();
			if (one) {
				tmpStyle=tableLabelStyle1;
				tmpStyleStars=tableLabelStyle1Stars;
			} else {
				tmpStyle=tableLabelStyle2;
				tmpStyleStars=tableLabelStyle2Stars;
			}
			String tmpMonth="";
			Label tmpSpacer=new Label(" ", tmpStyle);
			Label tmpMapName=new Label(mapName[0], tmpStyle);
			Label tmpIntel=new Label(mapName[1], tmpStyle);
			Label tmpFinished;
			// Progress label: all intel and finished gives OOO, some intel and finished gives OO0,
			// finished only gives O00, and anything else gives 000, so intel without the finished
			// flag still shows 000.
			if (isAllIntelCollected(mapName[1]) && mapName[2].equals("true")) {
				tmpFinished=new Label("OOO", tmpStyleStars);
			} else if (isSomeIntelCollected(mapName[1]) && mapName[2].equals("true")) {
				tmpFinished=new Label("OO0", tmpStyleStars);
			} else if (mapName[2].equals("true")) {
				tmpFinished=new Label("O00", tmpStyleStars);
			} else {
				tmpFinished=new Label("000", tmpStyleStars);
			}
			if (menuScreen.isHighDensity()) {
				// Rows are 60 units tall at high density and 40 otherwise. With more than 8 rows
				// the progress column narrows from 173 to 146.
				if (mapList.size()>8) {
					mapTable.add(tmpSpacer).size(36,60);
				} else {
					mapTable.add(tmpSpacer).size(36,60);
				}

				mapTable.add(tmpMapName).size(377,60);
				mapTable.add(tmpIntel).size(170,60);
				if (mapList.size()>8) {
					mapTable.add(tmpFinished).size(146,60);
				} else {
					mapTable.add(tmpFinished).size(173,60);
				}
			} else {
				if (mapList.size()>8) {
					mapTable.add(tmpSpacer).size(36,40);
				} else {
					mapTable.add(tmpSpacer).size(36,40);
				}

				mapTable.add(tmpMapName).size(377,40);
				mapTable.add(tmpIntel).size(170,40);
				if (mapList.size()>8) {
					mapTable.add(tmpFinished).size(146,40);
				} else {
					mapTable.add(tmpFinished).size(173,40);
				}
			}
			one=!one;
		}
		// The pane fits the rows when they need less than maxSpaceForTable and is capped
		// otherwise. Five rows of 40 give about 200, while twenty rows of 40 would need 800 and
		// are capped.
		if (mapTable.getMinHeight()<maxSpaceForTable) {
			mapListSP.setHeight(mapTable.getMinHeight());
		} else {
			mapListSP.setHeight(maxSpaceForTable);
		}
		// The pane's top is kept 74 units below the list background's top whatever its height, so
		// a short list hangs from the top.
		mapListSP.setY(challengeListBackground.getTop()-74-mapListSP.getHeight());
		mapCells=mapTable.getCells();
		mapTable.setTouchable(Touchable.enabled);
		mapListSP.setColor(1,1,1,1);
		// Scrolls to the top of the table so the first row is visible.
		mapListSP.scrollTo(0, mapTable.getHeight(), 1, 1);
		stage.addActor(mapListSP);
		stage.setScrollFocus(mapListSP);
		stage.setKeyboardFocus(mapListSP);
		// Row 0 becomes the selection: its name cell is stored as the map to load, and its cells
		// get the b styles. totalRows ends as the largest row index seen; an empty list leaves it
		// at 0 and leaves the previous map to load unchanged.
		selectedRow=0;
		totalRows=0;
		for (Cell tmpCell : mapCells) {
			if (tmpCell.getRow()==selectedRow) {
				if (tmpCell.getColumn()==1) {
					game.setMapToLoad(((Label)tmpCell.getActor()).getText().toString());
					System.out.println("Setting map to Load: "+((Label)tmpCell.getActor()).getText().toString());
				} 
				if (tmpCell.getColumn()==3) {
					((Label)tmpCell.getActor()).setStyle(tableLabelStyle1bStars);
				} else {
					((Label)tmpCell.getActor()).setStyle(tableLabelStyle1b);
				}
			}
			if (totalRows<tmpCell.getRow()) {
				totalRows=tmpCell.getRow();
			}
		}
	}
	/**
	 * Draws the page into menuScreen's front framebuffer for the hide transition, then removes all
	 * page actors. First the actors are attached to menuScreen.stage and the scroll pane is
	 * detached, and the stage is drawn with a separate blend function. Then those actors are
	 * removed and only the scroll pane is reattached for a second draw with normal alpha blending.
	 * Setting hiding stops render from drawing the arrows.
	 */
	@Override
	public void hideSubScreen() {
		hiding=true;
		menuScreen.setFboBackFirst(false);
		menuScreen.setFboBackGetsHidden(false);
		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();
		// With -1 the stage's batch does not set its own blend function, so the
		// glBlendFuncSeparate calls below stay in effect for both draws.
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		for (Actor tmpA : actorList) {
			menuScreen.stage.addActor(tmpA);
		}
		mapListSP.remove();
	    stage.draw();
	    for (Actor tmpA : actorList) {
			tmpA.remove();
		}
	    stage.addActor(mapListSP);
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
    	stage.draw();	
    	menuScreen.frameBufferFront.end();	
		// Framebuffer textures are stored bottom-up, so the sprite is flipped vertically before
		// use. The hide path marks it NORMALTOBIG, and setPreRender marks it BIGTONORMAL.
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);	
		menuScreen.setFboFrontType(MenuScreen.NORMALTOBIG);
		for (Actor tmpA : actorList) {
			tmpA.remove();
		}
	}
	/**
	 * Runs once per frame: pulses the arrow alpha, acts and draws the stage, and draws the
	 * back-button arrows after timeToAppear. While a publish is shown, it also advances the status
	 * text and draws a dim overlay with the text centered.
	 */
	@Override
	public void render(float delta) {
		timeSpentInMenu+=delta;
		// The direction flips whenever the alpha sits exactly on a bound, which the clamps below
		// produce. Alpha moves 2 per second below 0.5 and 1 per second above, so a full rise from
		// 0 takes 0.25 + 0.5 = 0.75 seconds. It starts at 1 going up, so the first frame turns it
		// downward.
		if (arrowAlpha==1||arrowAlpha==0) {
			arrowAlphaUp=!arrowAlphaUp;
		}
		if (arrowAlphaUp) {
			if (arrowAlpha<0.5f) {
				arrowAlpha+=(delta*2);
			} else {
				arrowAlpha+=delta;
			}
			if (arrowAlpha>1) {
				arrowAlpha=1;
			}
		} else {
			if (arrowAlpha<0.5f) {
				arrowAlpha-=(delta*2);
			} else {
				arrowAlpha-=delta;
			}
			if (arrowAlpha<0) {
				arrowAlpha=0;
			}
		}
		stage.act(delta);
		try {
			stage.draw();
		} catch (Exception e) {
		}
		menuScreen.getBatch().begin();
		if (timeSpentInMenu>timeToAppear&&!hiding) {
			// On the first visible frame the alpha is reset to 0 so the arrows fade in;
			// showSubScreen clears arrowInitialized again.
			if (!arrowInitialized) {
				arrowAlpha=0;
				arrowInitialized=true;
			}						
			arrowLeftSide.setColor(1,1,1,arrowAlpha);
			arrowRightSide.setColor(1,1,1,arrowAlpha);
			arrowLeftSideForDia.setColor(1,1,1,arrowAlpha);
			arrowRightSideForDia.setColor(1,1,1,arrowAlpha);
			// While menuScreen has a dialog up, the page's own arrows are not drawn. If the back
			// button is hovered at that time, the game's shared arrows take the pulsing alpha
			// instead.
			if (!menuScreen.isDiaActive()) {
				arrowLeftSide.draw(menuScreen.getBatch());
				arrowRightSide.draw(menuScreen.getBatch());
			} else {
				if (backToMainMenu.equals(selectedItem)) {
					game.getArrowLeftSide().setColor(1,1,1,arrowAlpha);
					game.getArrowRightSide().setColor(1,1,1,arrowAlpha);
				}
			}
		}
		menuScreen.getBatch().end();
		// Touchability of every stage actor is switched only when showPublishText and
		// buttonsEnabled disagree, so each loop runs once per change. buttonsEnabled starts false,
		// so the first frame enables every actor.
		if (showPublishText && buttonsEnabled) {
			disableAllTheButtons();
		} else if (!showPublishText && !buttonsEnabled) {
			enableAllTheButtons();
		}
		// While the status is uploading or publishing, the matching text is shown. Once it becomes
		// anything else, the final message is chosen once. After 2 seconds the overlay is hidden,
		// except on success, where a visibility notice replaces the text for 2 more seconds,
		// keeping the overlay up 4 seconds in all.
		if (showPublishText) {
			if (game.getPublishStatus()==PBUPLOADING) {
				if (publishStatusString!="Uploading Map...") {
					publishStatusString="Uploading Map...";
				}
			} else if (game.getPublishStatus()==PBPUBLISHING) {
				if (publishStatusString!="Publishing Map...") {
					publishStatusString="Publishing Map...";
				}
			} else if (firstTimeAfterPublish) {
				firstTimeAfterPublish=false;
				if (game.getPublishStatus()==PBSUCCESS) {
					publishStatusString="Published Successfully!";
				} else if (game.getPublishStatus()==PBFAIL) {
					publishStatusString="Publishing Failed!";	
				} else if (game.getPublishStatus()==PBFAILWLA) {
					publishStatusString="Failed! Accept the WLA before publishing!";	
				} else {
					publishStatusString="Unknown Error!";
				}
				Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (game.getPublishStatus()==PBSUCCESS) {
							publishStatusString="Your map will be visible after 5-10 minutes!";
							Tween.call(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									showPublishText=false;
								}
							}).delay(2).start(game.getTweenManagerAllTime());
						} else {
							showPublishText=false;
						}
					}
				}).delay(2).start(game.getTweenManagerAllTime());
			}
	        Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			loadingScoresRenderer.setProjectionMatrix(gettingKeyCam.combined);
			loadingScoresRenderer.begin(ShapeRenderer.ShapeType.Filled);
			loadingScoresRenderer.setColor(new Color(0,0,0,0.70f));
			// gettingKeyCam is centered on the origin, so a rectangle from minus half to plus half
			// the stage size covers the whole view in 70% black.
			loadingScoresRenderer.rect(-stage.getWidth()/2, -stage.getHeight()/2, stage.getWidth(), stage.getHeight());
			loadingScoresRenderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			menuScreen.getBatch().begin();
			publishStatusLayout.setText(game.monaco64, publishStatusString);
			// The text is centered using GlyphLayout. BitmapFont draws from the top of the text,
			// so half the height is added to the center y.
			game.monaco64.draw(menuScreen.getBatch(), publishStatusString, stage.getWidth()/2-publishStatusLayout.width/2, stage.getHeight()/2+publishStatusLayout.height/2);
			menuScreen.getBatch().end();
		}
	}
	/**
	 * Both helpers set the touchable flag of every current stage actor and record the new state in
	 * buttonsEnabled, which render compares against showPublishText.
	 */
	private void disableAllTheButtons() {
		buttonsEnabled=false;
		for (Actor tmpA : stage.getActors()) {
			tmpA.setTouchable(Touchable.disabled);
		}
	}
	private void enableAllTheButtons() {
		buttonsEnabled=true;
		for (Actor tmpA : stage.getActors()) {
			tmpA.setTouchable(Touchable.enabled);
		}
	}
	/**
	 * Handles a key press and always returns true, consuming it. With the publish dialog open,
	 * down and up move the choice between No and Yes, and confirm either publishes or dismisses.
	 * The page keys below run only when no publish text or dialog is active. Each action accepts
	 * keyboard keys, the player's bound keys and the RunOrDieGame.C_ controller codes.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (publishDiaActive) {
			if (keycode==Keys.DPAD_DOWN || keycode== game.keyBindings.get(GameKeys.SLIDE)|| keycode== RunOrDieGame.C_DOWN) {
				if (selectedDiaItem.equals(yesImage)) {
					selectedDiaItem=noImage;
					arrowLeftSideForDia.setPosition(noImage.getX()-arrowLeftSideForDia.getWidth(), noImage.getY());
					arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
				}
			} else if (keycode==Keys.DPAD_UP || keycode== game.keyBindings.get(GameKeys.JUMP)|| keycode== RunOrDieGame.C_UP) {
				if (selectedDiaItem.equals(noImage)) {
					selectedDiaItem=yesImage;
					arrowLeftSideForDia.setPosition(yesImage.getX()-arrowLeftSideForDia.getWidth(), yesImage.getY());
					arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
				}
			} else if (keycode==Keys.ENTER|| keycode== game.keyBindings.get(GameKeys.SLOT1)|| keycode== RunOrDieGame.C_A || keycode== RunOrDieGame.C_START) {
				if (selectedDiaItem.equals(yesImage)) {
					delDialogFromScreen(publishDialog);
					reallyPublishMap();
				} else {
					pullDialogFromScreen(publishDialog);
				}
			}
		}
		// This check reads publishDiaActive after the dialog block has run. A confirm on No
		// therefore lets the same key reach the page handlers, and any reopen it triggers is
		// ignored until the slide-out callback restores safeToDia.
		if (!showPublishText && !publishDiaActive) {
			// Backspace or the quick-start button starts the selected map in the fast lane, or
			// opens the publish dialog when publish mode is on.
			if (keycode==Keys.BACKSPACE|| keycode== RunOrDieGame.C_QUICKSTART) {
				if (!publishModeEnabled) {
					startGame(true);
				} else {
					publishMap();
				}
			} else if (keycode==Keys.ESCAPE || keycode== game.keyBindings.get(GameKeys.SLOT2)|| keycode== RunOrDieGame.C_B) {
				menuScreen.setNextSubScreen(MenuScreen.MenuType.ModeSelect);
			} else if (keycode==Keys.DPAD_UP || keycode== game.keyBindings.get(GameKeys.JUMP)|| keycode== RunOrDieGame.C_UP) {
				selectNewMap(true);
			} else if (keycode==Keys.DPAD_DOWN || keycode== game.keyBindings.get(GameKeys.SLIDE)|| keycode== RunOrDieGame.C_DOWN) {
				selectNewMap(false);
			} else if (keycode==Keys.DPAD_RIGHT  || keycode==RunOrDieGame.C_RIGHT) {
				if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.EASY) {
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.NORMAL);
				} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.NORMAL) {
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.HARD);
				} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.HARD) {
					if (!game.isMobileVersion()) {
						game.setUserChallenge(true);
						game.setChallengeDifficultySelected(ChallengeModeSubScreen.CUSTOM);
					} else {
						game.setChallengeDifficultySelected(ChallengeModeSubScreen.EASY);
					}
				} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.CUSTOM) {
					game.setUserChallenge(false);
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.EASY);
				}
				setDifficultyDrawables();
				listMaps();
				updateMapTable();
			} else if (keycode==Keys.DPAD_LEFT  || keycode==RunOrDieGame.C_LEFT) {
				if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.EASY) {
					if (!game.isMobileVersion()) {
						game.setUserChallenge(true);
						game.setChallengeDifficultySelected(ChallengeModeSubScreen.CUSTOM);
					} else {
						game.setChallengeDifficultySelected(ChallengeModeSubScreen.HARD);
					}
				} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.NORMAL) {
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.EASY);
				} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.HARD) {
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.NORMAL);
				} else if (game.getChallengeDifficultySelected()==ChallengeModeSubScreen.CUSTOM) {
					game.setUserChallenge(false);
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.HARD);
				}
				setDifficultyDrawables();
				listMaps();
				updateMapTable();
			} else if (keycode==Keys.ENTER|| keycode== game.keyBindings.get(GameKeys.SLOT1)|| keycode== RunOrDieGame.C_A || keycode== RunOrDieGame.C_START) {
				if (publishModeEnabled) {
					publishMap();
				} else {
					if (game.isQuickStartDefault()) {
						startGame(true);
					} else {
						startGame(false);
					}
				}
			} else if (keycode==Keys.F5) {
				if (game.isUseSteam()) {
					game.downloadSubbedMaps();
				}
			}
		}
		return true;
	}
	/**
	 * Switches to the custom difficulty and rebuilds the list, so the table reflects the current
	 * contents of the challenges folder.
	 */
	public void updateForWorkshop() {
		game.setUserChallenge(true);
		game.setChallengeDifficultySelected(ChallengeModeSubScreen.CUSTOM);
		setDifficultyDrawables();
		listMaps();
		updateMapTable();
	}
	/**
	 * Starts the map named by game.getMapToLoad() if it is not locked and its .tmx exists under
	 * challenges (user maps) or challengeMode (built-in stages). Fast lane is forced on when quick
	 * start is the default and otherwise follows the argument. The menu and this page are rendered
	 * into a window-sized RGB565 framebuffer, and its texture is handed to LoadingScreen before
	 * menuScreen is disposed. A missing file only prints a message.
	 */
	private void startGame(boolean fastLane) {
		if (!game.getMapToLoad().endsWith(lockedStr)) {
			String prefix="";
			if (game.isUserChallenge()) {
				prefix="challenges";
			} else {
				prefix="challengeMode";
			}
			if (Gdx.files.internal(prefix+"/"+ game.getMapToLoad()+".tmx").exists()) {
				if (game.isQuickStartDefault()) {
					game.setFastLane(true);
				} else {
					if (fastLane) {
						game.setFastLane(true);
					} else {
						game.setFastLane(false);
					}
				}
				FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);   
				fbo.begin();
				menuScreen.render(0f);
				render(0f);
				fbo.end();
				TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());
				game.setScreen(new LoadingScreen(game,fboRegion,MenuScreen.GameType.Challenge));
				menuScreen.dispose();
			} else {
				System.out.println("Map does not exist!!");
			}
		}
	}
	public void enableTouches() {
		System.out.println("Enabling");
	}
	public void disableTouches() {
		System.out.println("Disabling");
	}
	/**
	 * Attaches click and hover behavior to the page actors. Each difficulty button repeats the
	 * keyboard path (set game state, then setDifficultyDrawables, listMaps and updateMapTable) and
	 * does nothing when its difficulty is already selected.
	 */
	private void addListeners() {
		backToMainMenu.addListener(new ClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y) {
			menuScreen.setNextSubScreen(MenuScreen.MenuType.ModeSelect);
		}
	});
	// Hover on the back button sets selectedItem, which render checks to color the game's shared
	// arrows while a dialog is active.
	backToMainMenu.addListener(new InputListener(){
		@Override
		public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
			selectedItem=backToMainMenu;
			super.enter(event, x, y, pointer, fromActor);
		}
		@Override
		public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
			selectedItem=null;
			super.exit(event, x, y, pointer, toActor);
		}
	});
		customImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected()!=ChallengeModeSubScreen.CUSTOM) {
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.CUSTOM);
					game.setUserChallenge(true);
					setDifficultyDrawables();
					listMaps();
					updateMapTable();
				}
			}
		});
		easyImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected()!=ChallengeModeSubScreen.EASY) {
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.EASY);
					game.setUserChallenge(false);
					setDifficultyDrawables();
					listMaps();
					updateMapTable();
				}
			}
		});
		normalImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected()!=ChallengeModeSubScreen.NORMAL) {
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.NORMAL);
					game.setUserChallenge(false);
					setDifficultyDrawables();
					listMaps();
					updateMapTable();
				}
			}
		});
		hardImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.getChallengeDifficultySelected()!=ChallengeModeSubScreen.HARD) {
					game.setChallengeDifficultySelected(ChallengeModeSubScreen.HARD);
					game.setUserChallenge(false);
					setDifficultyDrawables();
					listMaps();
					updateMapTable();
				}
			}
		});
		// Hovering swaps the start image to its lit drawable, choosing the publish variant when
		// publish mode is on; leaving restores the matching unlit one.
		startImage.addListener(new ClickListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (publishModeEnabled) {
					startImage.setDrawable(startPublishOn);
				} else {
					startImage.setDrawable(startOn);
				}
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				if (publishModeEnabled) {
					startImage.setDrawable(startPublishOff);
				} else {
					startImage.setDrawable(startOff);
				}
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (publishModeEnabled) {
					publishMap();
				} else {
					startGame(false);
				}
				super.clicked(event, x, y);
			}
		});
		publishHelpImage.addListener(new ClickListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				publishHelpImage.setDrawable(publishHelpOn);
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				publishHelpImage.setDrawable(publishHelpOff);
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				showPublishHelp();
				super.clicked(event, x, y);
			}
		});
		workshopImage.addListener(new ClickListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				workshopImage.setDrawable(workshopOn);
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				workshopImage.setDrawable(workshopOff);
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.isUseSteam()) {
					showWorkshop();
				}
				super.clicked(event, x, y);
			}
		});
		refreshImage.addListener(new ClickListener(){
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				refreshImage.setDrawable(refreshOn);
				super.enter(event, x, y, pointer, fromActor);
			}
			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				refreshImage.setDrawable(refreshOff);
				super.exit(event, x, y, pointer, toActor);
			}
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.isUseSteam()) {
					game.downloadSubbedMaps();
				}
				super.clicked(event, x, y);
			}
		});
		// The first use calls openWLA and stores FTP=false in prefs with a flush, so the first-use
		// branch does not repeat after a restart. Both branches then toggle publish mode.
		publishModeImage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (game.isUseSteam()) {
					if (game.isFirstTimePublish()) {
						openWLA();
						game.setFirstTimePublish(false);
						game.prefs.putBoolean("FTP", false);
						game.prefs.flush();
						togglePublishMode();
					} else {
						togglePublishMode();
					}
				}
				super.clicked(event, x, y);
			}
		});
		mapTable.addListener(new ClickListener() {
			   public void clicked (InputEvent event, float x, float y) {
			   }
			});
		// A click selects the row given by mapTable.getRow for the target's y, minus one. It
		// stores that row's name as the map to load and restyles every cell: b styles for the
		// selected row, style 1 for other even rows and style 2 for odd ones. Any exception here
		// is caught and ignored.
		mapListSP.addListener(new ClickListener() {
		   public void clicked (InputEvent event, float x, float y) {
		   try {
		   	selectedRow=mapTable.getRow(event.getTarget().getY())-1;
		   	for (Cell tmpCell : mapCells) {
		   	   if (tmpCell.getRow()==selectedRow) {
		   		   if (tmpCell.getColumn()==1) {
		   		   	game.setMapToLoad(((Label)tmpCell.getActor()).getText().toString());
		   			   System.out.println("Setting map to Load: "+((Label)tmpCell.getActor()).getText().toString());
		   		   }
		   		  if (tmpCell.getColumn()==3) {
		   		   	((Label)tmpCell.getActor()).setStyle(tableLabelStyle1bStars);
		   		  } else {
		   		   	((Label)tmpCell.getActor()).setStyle(tableLabelStyle1b);
		   		  }
		   	   } else {
		   			if (tmpCell.getRow()%2!=1) {
		   				if (tmpCell.getColumn()==3) {
		   					((Label)tmpCell.getActor()).setStyle(tableLabelStyle1Stars);
				   		  } else {
				   			((Label)tmpCell.getActor()).setStyle(tableLabelStyle1);
				   		  }
				   		  
		   			} else {
		   				if (tmpCell.getColumn()==3) {
		   					((Label)tmpCell.getActor()).setStyle(tableLabelStyle2Stars);
				   		  } else {
				   			((Label)tmpCell.getActor()).setStyle(tableLabelStyle2);
				   		  }
		   			}
		   	   }
		   	}
		   } catch (Exception e) {
		    }
		   }
		});
	}
	/**
	 * Only opens the confirmation dialog; the upload itself happens in reallyPublishMap after Yes.
	 */
	protected void publishMap() {
		pushDialogToScreen(true,publishDialog);
	}
	/**
	 * Opens the workshop browse page in the Steam overlay.
	 */
	protected void showWorkshop() {
		if (game.isUseSteam()) {
			game.getSteamFriends().activateGameOverlayToWebPage("http://steamcommunity.com/workshop/browse/?appid=STEAM_APP_ID");
		}
	}
	/**
	 * Opens a help page through Gdx.net.openURI.
	 */
	protected void showPublishHelp() {
		Gdx.net.openURI("https://www.youtube.com/watch?v=VIDEO_ID");
	}
	/**
	 * Forces CUSTOM first so the list shows user maps; publish mode is still off or already on
	 * CUSTOM at that point, so setDifficultyDrawables leaves it alone. It then flips publish mode
	 * and shows the matching start and mode images.
	 */
	protected void togglePublishMode() {
		if (game.getChallengeDifficultySelected()!=CUSTOM) {
			game.setChallengeDifficultySelected(CUSTOM);
			game.setUserChallenge(true);
			setDifficultyDrawables();
			listMaps();
			updateMapTable();
		}
		if (publishModeEnabled) {
			publishModeEnabled=false;
		} else {
			publishModeEnabled=true;
		}
		if (publishModeEnabled) {
			publishModeImage.setDrawable(publishModeOn);
			startImage.setDrawable(startPublishOff);
		} else {
			startImage.setDrawable(startOff);
			publishModeImage.setDrawable(publishModeOff);
		}
	}
	/**
	 * Moves the selection one row, clamped to 0..totalRows: with totalRows 4, pressing down on row
	 * 4 stays at 4. The new row's name cell becomes the map to load, and the pane scrolls to it.
	 * Styles are reapplied with the same parity rule as the click handler.
	 */
	private void selectNewMap(boolean up) {
		if (up) {
			if (selectedRow>0) {
				selectedRow--;
			}
		} else {
			if (selectedRow<totalRows) {
				selectedRow++;
			}
		}
	   	for (Cell tmpCell : mapCells) {
	   	   if (tmpCell.getRow()==selectedRow) {
	   		   if (tmpCell.getColumn()==1) {
	   		   	game.setMapToLoad(((Label)tmpCell.getActor()).getText().toString());
	   			   System.out.println("Setting map to Load: "+((Label)tmpCell.getActor()).getText().toString());
	   			mapListSP.scrollTo(tmpCell.getActorX(), tmpCell.getActorY(), 1, 100);
	   		   }
	   		  if (tmpCell.getColumn()==3) {
	   		   	((Label)tmpCell.getActor()).setStyle(tableLabelStyle1bStars);
	   		  } else {
	   		   	((Label)tmpCell.getActor()).setStyle(tableLabelStyle1b);
	   		  }
	   	   } else {
	   			if (tmpCell.getRow()%2!=1) {
	   				if (tmpCell.getColumn()==3) {
	   					((Label)tmpCell.getActor()).setStyle(tableLabelStyle1Stars);
			   		  } else {
			   			((Label)tmpCell.getActor()).setStyle(tableLabelStyle1);
			   		  }
	   			} else {
	   				if (tmpCell.getColumn()==3) {
	   					((Label)tmpCell.getActor()).setStyle(tableLabelStyle2Stars);
			   		  } else {
			   			((Label)tmpCell.getActor()).setStyle(tableLabelStyle2);
			   		  }
			   		  
	   			}
	   	   }
	   	}		
	}
	/**
	 * Starts an upload when none is running and Steam is in use: it sets the busy flag, shows the
	 * overlay at PBUPLOADING and arms the one-time final message. Unless this is the same upload,
	 * the remote customMap file is deleted first. If remote customMap still exists, the selected
	 * map's .tmx is uploaded under the map's name. Otherwise the local challenges/customMap.jpg is
	 * uploaded as customMap. A missing local file clears the busy flag and hides the overlay.
	 */
	public void reallyPublishMap() {
		try {
		if (!game.isCurrentlyPublishing()) {
			if (game.isUseSteam()) {
					game.setCurrentlyPublishing(true);
					showPublishText=true;
					firstTimeAfterPublish=true;
					game.setPublishStatus(PBUPLOADING);
					System.out.println("Publishing: "+game.getMapToLoad());
					if (!game.isSameUpload()) {
						game.getSteamRemoteStorage().fileDelete("customMap");
					}
					if (game.getSteamRemoteStorage().fileExists("customMap")) {
						 File file =new File("challenges/"+game.getMapToLoad()+".tmx");
						 if (file.exists()) {
	                     String fileName=file.getName();
	                     // Drops the four-character extension, so Pogo.tmx becomes Pogo.
	                     fileName=fileName.substring(0, fileName.length() - 4);
						     try {
						         if(file!=null) {
		                            	// The direct buffer has room for exactly the file's length
		                            	// and is filled one byte at a time; the stream is closed
		                            	// in finally even if a read fails.
		                            	ByteBuffer buf = ByteBuffer.allocateDirect((int) file.length());
		                            	InputStream is = new FileInputStream(file);
		                            	int b;
		                            	try {
		                            	while ((b= is.read()) != -1) {
		                            	    buf.put((byte)b);
		                            	}
		                            	} finally {
		                            	    is.close();
		                            	}
			                            try {
			                            	// The file is shared only after fileWrite reports
			                            	// success. Exceptions from either call are printed,
			                            	// and the method goes on to log the remote file count.
			                            	if (game.getSteamRemoteStorage().fileWrite(fileName, buf, (int) file.length())) {    
			                            		game.getSteamRemoteStorage().fileShare(fileName);
			                            	}
			                           } catch (Exception e) {
			                        	   e.printStackTrace();
										}
			                            System.out.println("Count:"+game.getSteamRemoteStorage().getFileCount());
		                            }
						      	} catch (IOException e1) {
						      		e1.printStackTrace();
						      	}
						 } else {
							 game.setCurrentlyPublishing(false);
							 showPublishText=false;
						 }
				} else {
					 File file =new File("challenges/customMap.jpg");
					 if (file.exists()) {
                    String fileName=file.getName();
                    // customMap.jpg becomes customMap, the same remote name that the existence
                    // check above tests.
                    fileName=fileName.substring(0, fileName.length() - 4);
					     try {
					         if(file!=null) {
	                            	ByteBuffer buf = ByteBuffer.allocateDirect((int) file.length());
	                            	InputStream is = new FileInputStream(file);
	                            	int b;
	                            	try {
	                            	while ((b= is.read()) != -1) {
	                            	    buf.put((byte)b);
	                            	}
	                            	} finally {
	                            	    is.close();
	                            	}
		                            try {
		                            	if (game.getSteamRemoteStorage().fileWrite(fileName, buf, (int) file.length())) {    
		                            		game.getSteamRemoteStorage().fileShare(fileName);
		                            	}
		                           } catch (Exception e) {
		                        	   e.printStackTrace();
									}
		                            System.out.println("Count:"+game.getSteamRemoteStorage().getFileCount());
	                            }
					      	} catch (IOException e1) {
					      		e1.printStackTrace();
					      	}
					 } else {
						 game.setCurrentlyPublishing(false);
						 showPublishText=false;
					 }
				 }
			}
		}
		} catch (Exception e) {
		}
		
	}
	/**
	 * Builds the Yes/No publish dialog once, from the constructor. The wrapped notice label, Yes
	 * and No are table cells. The highlight and the two arrows are added as free actors so they
	 * can be placed by coordinates. No is selected first, and the arrows follow the selection
	 * through keys or hover.
	 */
	private void createPublishDialog() {
		fontToUse=game.monaco32;
		float tmpWidth=Gdx.graphics.getWidth();
		NinePatch tmpDialogBackground=new NinePatch(game.getAtlasForMenu().findRegion("9patch"),45,45,45,45);
		NinePatchDrawable tmpDialogBackgroundDrawable=new NinePatchDrawable(tmpDialogBackground);
		Window.WindowStyle tmpWindowStyle=new Window.WindowStyle(fontToUse,Color.WHITE,tmpDialogBackgroundDrawable);
		publishDialog=new Dialog("",tmpWindowStyle);
		NinePatch tmpWhite=new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
		NinePatchDrawable tmpWhiteDrawable=new NinePatchDrawable(tmpWhite);
		yesImage=new Image(game.getAtlasForMenu().findRegion("Yes"));
		noImage=new Image(game.getAtlasForMenu().findRegion("No"));
		highlightImage=new Image(game.getAtlasForMenu().findRegion("1pxWhite"));
		highlightImage.setColor(1f,0.65f, 0.15f,0.70f);
		highlightImage.setSize(105,20);
		// Yes is 75 wide, keeping its aspect ratio. No and both arrows are scaled to Yes's height,
		// each keeping its own aspect ratio.
		yesImage.setSize(75,75*(yesImage.getHeight()/yesImage.getWidth()));
		noImage.setSize(yesImage.getHeight()*(noImage.getWidth()/noImage.getHeight()),yesImage.getHeight());
		Sprite tmpArrow=game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSideForDia=new Image(tmpArrow);
		arrowLeftSideForDia.setSize(yesImage.getHeight()*(arrowLeftSideForDia.getWidth()/arrowLeftSideForDia.getHeight()),yesImage.getHeight());	
		tmpArrow=game.getAtlasForMenu().createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);
		arrowRightSideForDia=new Image(tmpArrow);
		arrowRightSideForDia.setSize(yesImage.getHeight()*(arrowRightSideForDia.getWidth()/arrowRightSideForDia.getHeight()),yesImage.getHeight());
		int labelHeight=150,labelWidth=250;
		float labelPad=tmpWidth/72*0.75f;
		LabelStyle tmpLabelStyle=new LabelStyle(fontToUse,Color.WHITE);
		publishTextLabel=new Label("By clicking yes, you confirm that you have created this map by yourself Click Here to view and agree to the terms (You have to agree before publishing!)", tmpLabelStyle);
		publishTextLabel.setWrap(true);
		// Clicking the notice text calls openWLA.
		publishTextLabel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				System.out.println("CLICKED!");
				openWLA();
				super.clicked(event, x, y);
			}
		});
		publishDialog.clear();
		publishDialog.addActor(highlightImage);
		publishDialog.add(publishTextLabel).width(labelWidth).height(labelHeight).padLeft(40);
		publishDialog.row();
		publishDialog.add(yesImage).size(yesImage.getWidth(),yesImage.getHeight()).center();
		publishDialog.row();
		publishDialog.addActor(arrowLeftSideForDia);
		publishDialog.add(noImage).size(noImage.getWidth(), noImage.getHeight()).center();
		publishDialog.addActor(arrowRightSideForDia);
		publishDialog.center();
		publishDialog.setBackground(tmpDialogBackgroundDrawable);
		publishDialog.setKeepWithinStage(false);
		publishDialog.setVisible(true);
		// These arrow positions are read from noImage before the dialog has been shown.
		// pushDialogToScreen sets them again from No one second after the dialog appears.
		highlightImage.setPosition(173, 180);
		arrowLeftSideForDia.setPosition(noImage.getX()-arrowLeftSideForDia.getWidth(), noImage.getY());
		arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
		selectedDiaItem=noImage;
		// Same navigation as the dialog branch of keyDown, attached to the dialog itself.
		publishDialog.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode==Keys.DPAD_DOWN || keycode== game.keyBindings.get(GameKeys.SLIDE)|| keycode== RunOrDieGame.C_DOWN) {
					if (selectedDiaItem.equals(yesImage)) {
						selectedDiaItem=noImage;
						arrowLeftSideForDia.setPosition(noImage.getX()-arrowLeftSideForDia.getWidth(), noImage.getY());
						arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
					}
				}
				if (keycode==Keys.DPAD_UP || keycode== game.keyBindings.get(GameKeys.JUMP)|| keycode== RunOrDieGame.C_UP) {
					if (selectedDiaItem.equals(noImage)) {
						selectedDiaItem=yesImage;
						arrowLeftSideForDia.setPosition(yesImage.getX()-arrowLeftSideForDia.getWidth(), yesImage.getY());
						arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
					}
				}
				if (keycode==Keys.ENTER|| keycode== game.keyBindings.get(GameKeys.SLOT1)|| keycode== RunOrDieGame.C_A || keycode== RunOrDieGame.C_START) {
					if (selectedDiaItem.equals(yesImage)) {
						delDialogFromScreen(publishDialog);
						reallyPublishMap();
					} else {
						pullDialogFromScreen(publishDialog);
					}
				}
				return super.keyDown(event, keycode);
			}
		});
		// Yes publishes on touch down rather than on release; hovering moves the selection and the
		// arrows to it.
		yesImage.addListener(new InputListener() {
		    @Override
		    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		    	delDialogFromScreen(publishDialog);
		    	reallyPublishMap();
		       return true;
		    }
		    @Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button){
		        super.touchUp(event, x, y, pointer, button);
		    }
		    @Override
		    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		    	selectedDiaItem=yesImage;
				arrowLeftSideForDia.setPosition(yesImage.getX()-arrowLeftSideForDia.getWidth(), yesImage.getY());
				arrowRightSideForDia.setPosition(yesImage.getRight(), yesImage.getY());
		    	super.enter(event, x, y, pointer, fromActor);
		    }
		});
		// No dismisses the dialog with the slide-out animation on touch down; hovering selects it.
		noImage.addListener(new InputListener() {
		    @Override
		    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
		    	pullDialogFromScreen(publishDialog);
		       return true;
		    }
		    @Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button){
		        super.touchUp(event, x, y, pointer, button);
		    }
		    @Override
		    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		    	selectedDiaItem=noImage;
		    	arrowLeftSideForDia.setPosition(noImage.getX()-arrowLeftSideForDia.getWidth(), noImage.getY());
				arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
		    	super.enter(event, x, y, pointer, fromActor);
		    }
		});
	}
	protected void openWLA() {
		if (game.isUseSteam()) {
			game.getSteamFriends().activateGameOverlayToWebPage("http://steamcommunity.com/sharedfiles/workshoplegalagreement");
		}
	}
	/**
	 * Removes the dialog at once, clears both active flags, allows dialogs again and returns focus
	 * to menuScreen.
	 */
	private void delDialogFromScreen(Dialog dialog) {
		publishDiaActive=false;
		menuScreen.setDiaActive(false);
		dialog.remove();
		safeToDia=true;
		menuScreen.restoreFocus();
	}
	/**
	 * Dismisses with an animation: over 0.8 s tween type 0 goes to 0, while over 1 s type 1 goes
	 * to minus the dialog's height. The timeline's callback removes the dialog and only then sets
	 * safeToDia. Keys return to the page at once because publishDiaActive is cleared before the
	 * animation starts.
	 */
	private void pullDialogFromScreen(Dialog dialog) {
		publishDiaActive=false;
		menuScreen.setDiaActive(false);
		Timeline tmpTimeline=Timeline.createSequence();
		tmpTimeline.beginParallel()
			.beginSequence().push(Tween.to(dialog, 0, 0.8f).target(0)).end()
			.beginSequence().push(Tween.to(dialog, 1, 1).target(-dialog.getHeight())).end().beginSequence()
			.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				dialog.remove();
				safeToDia=true;
			}
		});
		tmpTimeline.end().start(game.getTweenManagerAllTime());
		menuScreen.restoreFocus();
	}
	/**
	 * Shows a dialog only when no other is up, and marks dialogs unsafe until it is removed. With
	 * comeIn, type 1 starts at minus the dialog's height and tweens over 1 s to window height /
	 * 2.5 minus half the dialog height; 1080 and 300 give 432 - 150 = 282. One second later the
	 * selection resets to No if the dialog is still open.
	 */
	private void pushDialogToScreen(boolean comeIn, Dialog dialog) {
		if (safeToDia) {
			safeToDia=false;
			if (dialog.equals(publishDialog)) {
				publishDiaActive=true;
			}
			if (comeIn) {
				Timeline tmpTimeline=Timeline.createSequence();
				tmpTimeline.beginParallel()
					.beginSequence().end()
					.beginSequence().push(Tween.set(dialog, 1).target(-dialog.getHeight())).push(Tween.to(dialog, 1, 1).target(Gdx.graphics.getHeight()/2.5f-dialog.getHeight()/2)).end();
				tmpTimeline.start(game.getTweenManagerAllTime());
				Tween.call(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (publishDiaActive) {
							selectedDiaItem=noImage;
							arrowLeftSideForDia.setPosition(noImage.getX()-arrowLeftSideForDia.getWidth(), noImage.getY());
							arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
						}
					}
				}).delay(1).start(game.getTweenManagerAllTime());
			}
			// The dialog is shown on the stage with or without comeIn; without it there is no
			// slide-in.
			dialog.show(stage);
		}
	}
	/**
	 * Releases the two ShapeRenderers and loadingStage created by this page.
	 */
	public void dispose() {
		loadingRenderer.dispose();
		loadingStage.dispose();
		loadingScoresRenderer.dispose();
	}
	/**
	 * Uses the same two-pass capture as hideSubScreen before the page appears. It attaches the
	 * actors first, marks the front sprite BIGTONORMAL, and detaches every page actor again
	 * afterwards, leaving showSubScreen to add them for display.
	 */
	@Override
	public void setPreRender() {
		for (Actor tmpA : actorList) {
			stage.addActor(tmpA);
		}
		menuScreen.clearFrontFrameBuffer();
		menuScreen.frameBufferFront.begin();
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
		for (Actor tmpA : actorList) {
			menuScreen.stage.addActor(tmpA);
		}
		mapListSP.remove();
	    stage.draw();
	    for (Actor tmpA : actorList) {
			tmpA.remove();
		}
	    stage.addActor(mapListSP);
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
    	stage.draw();	
    	menuScreen.frameBufferFront.end();	
		menuScreen.setFboFront(new Sprite(menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false, true);	
		menuScreen.setFboFrontType(MenuScreen.BIGTONORMAL);
		for (Actor tmpA : actorList) {
			tmpA.remove();
		}
	}
}
