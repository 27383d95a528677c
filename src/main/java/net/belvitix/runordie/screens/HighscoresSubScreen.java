/*
 * Runs the menu's highscore view. The constructor lays out a headline, a nine-patch list
 * background, a row of category tabs (endless Today/Week/Month/All Time, a clock for time attack,
 * and a daily-run image with day arrows), a back button, and a scroll pane around a table. Sizes
 * come from the stage width and the high-density flag. showSubScreen and the view* methods call
 * getScores, which raises loadingScores, and render draws "Loading Scores..." until
 * updateHighscoreTable rebuilds the rows from game.getHighscoreList() and updateHeadlines copies
 * catToBe into game.highscoreCat. setPreRender and hideSubScreen draw every actor into
 * menuScreen.frameBufferFront and hand that image to menuScreen as a sprite.
 */
package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.Calendar;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;
import net.belvitix.runordie.screens.MenuScreen.MenuType;
import net.belvitix.runordie.scoreoid.JSONParser;
import net.belvitix.runordie.scoreoid.Score;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighscoresSubScreen implements SubScreenInterface {
	
	private OrthographicCamera loadingCam;
	private OrthographicCamera gettingKeyCam;
	
	private NinePatch highscoreListNP;
	
	private Sprite arrowLeftSide;
	private Sprite arrowRightSide;
	
	public static enum Cat {ENDAY,ENWEEK,ENMONTH,ENALL,DAILY,TIMEATTACK};
	
	/**
	 * Pulsing alpha for the two side arrows around the back button; render moves it between 0 and
	 * 1 and reverses direction at each end.
	 */
	private float arrowAlpha = 1f;
	private int startGameImageMaxWidth = 450;
	private float halfStageWidth;
	private float halfStageHeight;
	private final Color loadingColor = new Color(0.2f,0.2f,0.2f,0.5f);
	/**
	 * Seconds since showSubScreen; the side arrows appear only once this passes timeToAppear.
	 */
	private float timeSpentInMenu=0;
	private Image selectedItem;
	private boolean arrowAlphaUp = true;
	private RunOrDieGame game;
	private Stage stage;
	private MenuScreen menuScreen;
	private float timeToAppear = 0.5f;
	private float timeToFadeOut;
	private boolean hiding;
	private boolean arrowInitialized=false;

	
	/**
	 * True from each getScores call until updateHighscoreTable finishes. While it is set, render
	 * shows the loading text and every view* method ignores requests.
	 */
	private boolean loadingScores = true;
	private Image backImage;
	private String loadingScoresString;
	private Table highscoreTable;
	private ScrollPane highscoreListSP;
	private LabelStyle tableLabelStyle1;
	private LabelStyle tableLabelStyle2;
	private LabelStyle tableLabelStyle1b;
	private LabelStyle tableLabelStyle2b;
	private Image endlessModeImage;
	private Image dailyRunImage;
	private boolean mori = false;
	private Label endlessModeDayLabel;
	private Label endlessModeWeekLabel;
	private Label endlessModeMonthLabel;
	private Label endlessModeAllLabel;
	private JSONParser parser = new JSONParser();
	private Image highscoreHeadline;
	private Image backToMainMenu;
	private Image highscoreListBackground;
	/**
	 * Every actor of this screen, the scroll pane included, so the frame-buffer snapshots can
	 * attach them and then detach them all together.
	 */
	private ArrayList<Actor> actorList = new ArrayList<Actor>();
	private TextureRegion traaaa;
	/**
	 * Category requested by the latest getScores call. It becomes game.highscoreCat only in
	 * updateHeadlines, after its table is built, so the tab highlight and the view* guards follow
	 * what is actually shown.
	 */
	private Cat catToBe;
	/**
	 * Fraction of the scroll range moved per up/down key press; updateHighscoreTable sets it from
	 * the row count.
	 */
	private float scrollPercentage = 0.06f;
	private boolean safeToDrawTable = false;
	/**
	 * Tallest the scroll pane may grow: the list background height minus a 95px band reserved for
	 * the header area.
	 */
	private float maxSpaceForTable;
	/**
	 * Set by showSubScreen and cleared by hideSubScreen; the filled scroll pane joins the stage
	 * only while this is true.
	 */
	private boolean screenActive = false;

	private Image labTimeImage;
	private TextureRegionDrawable labTimeSelectedDrawable;
	private TextureRegionDrawable labTimeNotSelectedDrawable;

	private Sprite labTimeSprite;

	private Image dailyArrowLeft;
	private Image dailyArrowRight;

	private GlyphLayout loadingScoresLayout;
	
	/**
	 * Builds and positions every actor once. Nothing is added to the stage here; showSubScreen and
	 * updateHighscoreTable do that. Because game.highscoreCat is reset to ENWEEK on every
	 * construction, a new instance always opens on the weekly list.
	 */
	public HighscoresSubScreen(RunOrDieGame game,Stage stage, MenuScreen menuScreen){
		
		this.game = game;
		this.stage = stage; 
		this.menuScreen = menuScreen;
		
		
		gettingKeyCam	= new OrthographicCamera(stage.getWidth(), stage.getHeight());
		gettingKeyCam.update();
		
		timeToFadeOut		= menuScreen.getTimeForSubFadeOut();
		
		game.highscoreCat = Cat.ENWEEK;
		
		catToBe = game.highscoreCat;
		
		hiding				= false;
		Gdx.input.setCatchBackKey(true);
		
		loadingCam	= new OrthographicCamera(stage.getWidth(), stage.getHeight());
		loadingCam.update();

		float hudSpacer = (stage.getWidth()*0.01f);

		loadingScoresString = "Loading Scores...";
		
		// -- Highscore Headline
		highscoreHeadline = new Image(game.getAtlasForMenu().findRegion("highscoresHeadline"));
		// Width is two thirds of the stage and height keeps the region's aspect ratio, e.g. a
		// 1200-wide stage gives an 800-wide headline. It is then centred with its top at 95% of
		// the stage height.
		highscoreHeadline.setSize(stage.getWidth()/1.5f,stage.getWidth()/1.5f* (highscoreHeadline.getHeight() / highscoreHeadline.getWidth()));
		highscoreHeadline.setPosition(stage.getWidth()/2f - highscoreHeadline.getWidth()/2f,(stage.getHeight()*0.95f) - highscoreHeadline.getHeight());
		
		// -- Back to main Menu
		backToMainMenu = new Image(game.getAtlasForMenu().findRegion("backToMainMenu"));
		backToMainMenu.setSize(stage.getWidth()/3.5f,stage.getWidth()/3.5f* (backToMainMenu.getHeight() / backToMainMenu.getWidth()));
		// The back button is centred with its top at 10% of the stage height, so it sits near the
		// bottom edge.
		backToMainMenu.setPosition(stage.getWidth()/2f - backToMainMenu.getWidth()/2f,(stage.getHeight()*0.1f) - backToMainMenu.getHeight());
		
		highscoreListNP = new NinePatch(game.getAtlasForMenu().findRegion("highscoreTabletr"),450,300,80,45);
		highscoreListBackground = new Image(highscoreListNP);

		// Vertical gap from the headline's bottom edge to the back button's bottom edge. The list
		// background gets 75% of it and starts 15% below the headline, e.g. a gap of 660 gives a
		// 495-tall background whose top is 99 below the headline.
		float spaceAvailable = highscoreHeadline.getY() - backToMainMenu.getY();

		if(menuScreen.isHighDensity()){
			// High-density screens use a wider fixed background and 48pt fonts; the else branch
			// uses 761 wide and 32pt.
			highscoreListBackground.setSize(1141.5f, (spaceAvailable*0.75f));
			CheckBoxStyle checkBoxStyle = new CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")),
					new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")),
					game.monaco48,
					Color.WHITE);

			tableLabelStyle1 = new LabelStyle(game.monaco48,Color.WHITE);
			tableLabelStyle2 = new LabelStyle(game.monaco48,Color.WHITE);
			tableLabelStyle1b = new LabelStyle(game.monaco48,Color.WHITE);
			tableLabelStyle2b = new LabelStyle(game.monaco48,Color.WHITE);
		}
		else{
			highscoreListBackground.setSize(761f, (spaceAvailable*0.75f));
			CheckBoxStyle checkBoxStyle = new CheckBoxStyle(new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkBox")),
					new TextureRegionDrawable(game.getAtlasForMenu().findRegion("checkboxSelect")),
					game.monaco32,
					Color.WHITE);

			tableLabelStyle1 = new LabelStyle(game.monaco32,Color.WHITE);
			tableLabelStyle2 = new LabelStyle(game.monaco32,Color.WHITE);
			tableLabelStyle1b = new LabelStyle(game.monaco32,Color.WHITE);
			tableLabelStyle2b = new LabelStyle(game.monaco32,Color.WHITE);
		}


		// Centred horizontally; the top edge is placed 15% of spaceAvailable under the headline's
		// bottom.
		highscoreListBackground.setPosition(stage.getWidth()/2f - highscoreListBackground.getWidth()/2f, highscoreHeadline.getY() - (spaceAvailable*0.15f) - highscoreListBackground.getHeight());
		
		// The plain styles (1, 2) give the alternating row stripes; the "b" variants mark rows
		// belonging to game.userName.
		tableLabelStyle1.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1tr"));
		tableLabelStyle2.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2tr"));
		tableLabelStyle1b.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList1gtr"));
		tableLabelStyle2b.background = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxList2gtr"));
		
		
		// Measured once so render can centre the loading text without re-measuring every frame.
		loadingScoresLayout = new GlyphLayout(game.monaco64,loadingScoresString);
	
		highscoreTable = new Table();

		ScrollPane.ScrollPaneStyle highscoreListSPStyle = new ScrollPane.ScrollPaneStyle(
									new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxBlackTransparent")), 
									new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxWhite")), 
									new TextureRegionDrawable(game.getAtlasForMenu().findRegion("1pxWhite")), 
									new TextureRegionDrawable(game.getAtlasForMenu().findRegion("scrollbar")), 
									new NinePatchDrawable(new NinePatch(game.getAtlasForMenu().findRegion("scrollknob"),13,14,20,20)));
		// Cleared so only the nine-patch behind the pane shows, not a second backdrop from the
		// style.
		highscoreListSPStyle.background = null;
		
		highscoreListSP = new ScrollPane(highscoreTable,highscoreListSPStyle);
		// Overscroll off keeps the list from bouncing past its ends, and permanently visible
		// scroll bars show that more rows exist.
		highscoreListSP.setOverscroll(false, false);
		highscoreListSP.setFadeScrollBars(false);

		LabelStyle labelStyle = new LabelStyle(game.monaco32,Color.WHITE);

		if(menuScreen.isHighDensity()){
			// Inset inside the nine-patch border. The height set here is provisional;
			// updateHighscoreTable resets the height and Y once the rows are known.
			highscoreListSP.setSize(highscoreListBackground.getWidth()-52.5f,
					highscoreListBackground.getHeight()-88);
			highscoreListSP.setPosition(highscoreListBackground.getX()+16,
					highscoreListBackground.getY()+12);
			labelStyle = new LabelStyle(game.monaco48,Color.WHITE);
		}
		else{
			highscoreListSP.setSize(highscoreListBackground.getWidth()-35,
					highscoreListBackground.getHeight()-88);
			highscoreListSP.setPosition(highscoreListBackground.getX()+16,
					highscoreListBackground.getY()+12);
		}
		highscoreListSP.setColor(1f, 1f, 1f, 1f);

		maxSpaceForTable = highscoreListBackground.getHeight()-95;

		endlessModeImage = new Image(game.getAtlasForMenu().findRegion("endlessModeHS"));
		// Scaled to the back button's height with its aspect ratio kept, so the tab row matches
		// the button size; the daily image below does the same.
		endlessModeImage.setSize(backToMainMenu.getHeight()*(endlessModeImage.getWidth()/endlessModeImage.getHeight())
				,backToMainMenu.getHeight());

		dailyRunImage = new Image(game.getAtlasForMenu().findRegion("dailyRunHS"));
		dailyRunImage.setSize(backToMainMenu.getHeight()*(dailyRunImage.getWidth()/dailyRunImage.getHeight())
				,backToMainMenu.getHeight());


		labTimeSelectedDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("clock1"));
		labTimeNotSelectedDrawable = new TextureRegionDrawable(game.getAtlasForMenu().findRegion("clock2"));

		labTimeImage = new Image(labTimeNotSelectedDrawable);
		labTimeImage.setSize(labTimeNotSelectedDrawable.getMinWidth(),
				labTimeNotSelectedDrawable.getMinHeight());

		endlessModeDayLabel = new Label("Today",labelStyle);
		endlessModeWeekLabel = new Label("Week",labelStyle);
		endlessModeMonthLabel = new Label("Month",labelStyle);
		endlessModeAllLabel = new Label("All Time",labelStyle);

		endlessModeImage.setPosition(highscoreListBackground.getX(),highscoreListBackground.getTop()+5);
		// The four period labels run left to right after the endless image: 15px after the image,
		// then 10px between labels. Each is raised by 10% of the image height to line up with the
		// image's text.
		endlessModeDayLabel.setPosition(endlessModeImage.getRight()+15,highscoreListBackground.getTop()+5+(endlessModeImage.getHeight()*0.1f));
		endlessModeWeekLabel.setPosition(endlessModeDayLabel.getRight()+10,highscoreListBackground.getTop()+5+(endlessModeImage.getHeight()*0.1f));
		endlessModeMonthLabel.setPosition(endlessModeWeekLabel.getRight()+10,highscoreListBackground.getTop()+5+(endlessModeImage.getHeight()*0.1f));
		endlessModeAllLabel.setPosition(endlessModeMonthLabel.getRight()+10,highscoreListBackground.getTop()+5+(endlessModeImage.getHeight()*0.1f));

		// The daily image's right edge lines up with the scroll pane's right edge, not the
		// background's.
		dailyRunImage.setPosition((highscoreListSP.getRight())-dailyRunImage.getWidth(),highscoreListBackground.getTop()+5);

		// Centres the clock in the horizontal gap between the "All Time" label's right edge and
		// the daily image's left edge.
		labTimeImage.setPosition(((dailyRunImage.getX()-endlessModeAllLabel.getRight())/2f)+endlessModeAllLabel.getRight()-(labTimeImage.getWidth()/2f),
				                 highscoreListBackground.getTop()+5);

		dailyArrowLeft = new Image(game.getAtlasForMenu().findRegion("leftarrowSelect"));

		dailyArrowRight = new Image(game.getAtlasForMenu().findRegion("rightarrowSelect"));

		if(menuScreen.isHighDensity()){
			dailyArrowLeft.setSize(dailyArrowLeft.getWidth()*2,dailyArrowLeft.getHeight()*2);
			dailyArrowRight.setSize(dailyArrowRight.getWidth()*2,dailyArrowRight.getHeight()*2);
		}

		// The arrows sit directly left and right of the daily image and are centred on its
		// vertical middle.
		dailyArrowLeft.setPosition(dailyRunImage.getX()-dailyArrowLeft.getWidth()-2,
				                  dailyRunImage.getY() + (dailyRunImage.getHeight()/2f) - (dailyArrowRight.getHeight()/2f));
		dailyArrowRight.setPosition(dailyRunImage.getRight(),
				                  dailyRunImage.getY() + (dailyRunImage.getHeight()/2f) - (dailyArrowRight.getHeight()/2f));


		arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
		arrowLeftSide.setSize(backToMainMenu.getHeight()*(arrowLeftSide.getWidth()/arrowLeftSide.getHeight()),
				backToMainMenu.getHeight());
		arrowLeftSide.setPosition(backToMainMenu.getX()-arrowLeftSide.getWidth(), backToMainMenu.getY());

		// The right arrow is a copy of the left sprite mirrored horizontally and placed against
		// the back button's right edge. Both are drawn by render through menuScreen's batch, not
		// through the stage.
		arrowRightSide = new Sprite(arrowLeftSide);
		arrowRightSide.setSize(backToMainMenu.getHeight() * (arrowRightSide.getWidth() / arrowRightSide.getHeight()),
				backToMainMenu.getHeight());
		arrowRightSide.flip(true, false);

		arrowRightSide.setPosition(backToMainMenu.getRight(), backToMainMenu.getY());

		// Order here sets draw order in the snapshots: the background comes before the scroll
		// pane, so the rows are painted over it.
		actorList.add(endlessModeImage);
		actorList.add(endlessModeDayLabel);
		actorList.add(endlessModeWeekLabel);
		actorList.add(endlessModeMonthLabel);
		actorList.add(endlessModeAllLabel);
		actorList.add(labTimeImage);
		actorList.add(dailyRunImage);
		actorList.add(dailyArrowLeft);
		actorList.add(dailyArrowRight);
		actorList.add(backToMainMenu);
		actorList.add(highscoreHeadline);
		actorList.add(highscoreListBackground);
		actorList.add(highscoreListSP);
		

		
		
		addListeners();
		
	}
	

	@Override
	public void showSubScreen() {
		hiding				=	false;
		arrowInitialized = false;
		timeSpentInMenu		=	0;
		screenActive = true;

		// These period alphas are all 1 here; updateHeadlines dims the unselected tabs once the
		// scores load.
		float enDayA		=	1;
		float enWeekA		=	1;
		float enMonthA		=	1;
		float enAllA		=	1;

		// Each branch passes its own value, so this requests game.highscoreCat as stored.
		if(game.highscoreCat.equals(Cat.DAILY))		getScores(Cat.DAILY);
		else if(game.highscoreCat.equals(Cat.ENDAY))	getScores(Cat.ENDAY);
		else if(game.highscoreCat.equals(Cat.ENWEEK))	getScores(Cat.ENWEEK);
		else if(game.highscoreCat.equals(Cat.ENMONTH))	getScores(Cat.ENMONTH);
		else if(game.highscoreCat.equals(Cat.ENALL))	getScores(Cat.ENALL);
		else if(game.highscoreCat.equals(Cat.TIMEATTACK))	getScores(Cat.TIMEATTACK);

		float endlessAlpha;
		float dailyAlpha;

		if(game.highscoreCat.equals(Cat.DAILY)){
			endlessAlpha = .56f;
			dailyAlpha = 1f;
		}
		else{
			endlessAlpha = 1f;
			dailyAlpha = .56f;
		}

		endlessModeImage.setColor(1f, 1f, 1f, endlessAlpha);
		endlessModeDayLabel.setColor(1f, 1f, 1f, enDayA);
		endlessModeWeekLabel.setColor(1f, 1f, 1f, enWeekA);
		endlessModeMonthLabel.setColor(1f, 1f, 1f, enMonthA);
		endlessModeAllLabel.setColor(1f, 1f, 1f, enAllA);
		dailyRunImage.setColor(1f, 1f, 1f, dailyAlpha);
		dailyArrowLeft.setColor(1f,1f,1f,dailyAlpha);
		dailyArrowRight.setColor(1f, 1f, 1f, dailyAlpha);
		highscoreHeadline.setColor(1f, 1f, 1f, 1f);
		highscoreListBackground.setColor(1f, 1f, 1f, 1f);
		backToMainMenu.setColor(1f, 1f, 1f, 1f);


		// The scroll pane is left out on purpose; updateHighscoreTable adds it once it holds rows.
		stage.addActor(endlessModeImage);
		stage.addActor(endlessModeDayLabel);
		stage.addActor(endlessModeWeekLabel);
		stage.addActor(endlessModeMonthLabel);
		stage.addActor(endlessModeAllLabel);
		stage.addActor(dailyRunImage);
		stage.addActor(dailyArrowLeft);
		stage.addActor(dailyArrowRight);
		stage.addActor(labTimeImage);
		stage.addActor(highscoreHeadline);
		stage.addActor(highscoreListBackground);
		stage.addActor(backToMainMenu);
		

		enableTouches();
		
		// Touch toggling follows game.processingInput at the moment the screen is shown.
		if(game.processingInput){
			disableTouches();
		}
				
	}
	
	/**
	 * Marks a load as started and asks game.scoreImplementation for the list. Each category maps
	 * to its own integer. The results are not returned here; loadingScores stays true until
	 * updateHighscoreTable runs.
	 */
	protected void getScores(Cat cat) {
		loadingScores = true;
		safeToDrawTable = false;
		
		if(cat.equals(Cat.ENDAY)){
			game.scoreImplementation.OpenHighScores(4,game);
		}
		else if(cat.equals(Cat.ENWEEK)){
			game.scoreImplementation.OpenHighScores(2,game);
		}
		else if(cat.equals(Cat.ENMONTH)){
			game.scoreImplementation.OpenHighScores(3,game);
		}
		else if(cat.equals(Cat.ENALL)){
			game.scoreImplementation.OpenHighScores(1,game);
		}
		else if(cat.equals(Cat.DAILY)){
			game.scoreImplementation.OpenHighScores(5,game);
		}
		else if(cat.equals(Cat.TIMEATTACK)){
			game.scoreImplementation.OpenHighScores(6,game);
		}
	}


	/**
	 * Fills the list with 100 generated rows and no server call. Rank i+1 gets score 12000 -
	 * 100*i, so rank 1 has 12000 and rank 100 has 2100. All rows share one fixed date. The player
	 * name alternates between calls because mori flips at the end.
	 */
	protected void pseudoProcessServerInput() {
		
		String tmpName;
		if(mori)	tmpName = "TestRunnerA";
		else		tmpName = "TestRunnerB";
		JSONArray jsa = new JSONArray();
		
		for(int i=0;i<100;i++){
			JSONObject ob = new JSONObject();
			try {
				ob.put("Rank", i+1);
				ob.put("Player", tmpName);
				ob.put("Score", 12000 - (i*100));
				ob.put("Date", 1402503706908L);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsa.put(ob);
		}
		
		game.getHighscoreList().clear();
		// Goes through JSON text and the same parser as real results, so the generated rows are
		// shaped like parsed server scores.
		game.setHighscoreList(parser.parseScores(jsa.toString()));
		updateHighscoreTable();
		
		mori = !mori;
	}


	/**
	 * Rebuilds the table from game.getHighscoreList(), sizes and places the scroll pane, puts it
	 * on the stage if the screen is active, and then commits the category through updateHeadlines.
	 * It is the only method here that clears loadingScores, so the view* methods stay blocked
	 * until it completes.
	 */
	public void updateHighscoreTable() {
	
		highscoreTable.clear();
		
		// Flips after every row so the stripes alternate between style 1 and style 2.
		boolean one=true;
		for (Score scoreRow : game.getHighscoreList()) {
			highscoreTable.row();
			
			LabelStyle tmpStyle;
			if(one){
				if(game.userName.equals(scoreRow.runnerName))
					tmpStyle = tableLabelStyle1b;
				else
					tmpStyle = tableLabelStyle1;
			}
			else{
				if(game.userName.equals(scoreRow.runnerName))
					tmpStyle = tableLabelStyle2b;
				else
					tmpStyle = tableLabelStyle2;
			}
			String tmpMonth = "";
			// Calendar.MONTH is zero-based (JANUARY is 0), so it is matched against the Calendar
			// constants rather than used as a number. The date label is year, abbreviated month
			// and unpadded day, joined by dots.
			switch(scoreRow.date.get(Calendar.MONTH)){
				case Calendar.JANUARY: tmpMonth = "Jan"; break;
				case Calendar.FEBRUARY: tmpMonth = "Feb"; break;
				case Calendar.MARCH: tmpMonth = "Mar"; break;
				case Calendar.APRIL: tmpMonth = "Apr"; break;
				case Calendar.MAY: tmpMonth = "May"; break;
				case Calendar.JUNE: tmpMonth = "Jun"; break;
				case Calendar.JULY: tmpMonth = "Jul"; break;
				case Calendar.AUGUST: tmpMonth = "Aug"; break;
				case Calendar.SEPTEMBER: tmpMonth = "Sep"; break;
				case Calendar.OCTOBER: tmpMonth = "Oct"; break;
				case Calendar.NOVEMBER: tmpMonth = "Nov"; break;
				case Calendar.DECEMBER: tmpMonth = "Dec"; break;
			}
			final Label tmpSpacer = new Label(" ",tmpStyle);
			final Label tmpRank = new Label(String.valueOf(scoreRow.rank)+".",tmpStyle);
			final Label tmpDate = new Label(String.valueOf(scoreRow.date.get(Calendar.YEAR))+"."+tmpMonth+"."+String.valueOf(scoreRow.date.get(Calendar.DAY_OF_MONTH)), tmpStyle);
			final Label tmpName = new Label(String.valueOf(scoreRow.runnerName),tmpStyle);
			Label tmpKimos;
			if(catToBe.equals(Cat.TIMEATTACK)){
				// time attack scores are milliseconds, shown as min:secs.ms
				scoreRow.kimos = Math.abs(scoreRow.kimos);
				String time = "";
				// Example: 125042 gives min = 125/60 = 2, secs = 125 - 120 = 5, ms = 125042 -
				// 120000 - 5000 = 42, shown as "2:5.42". Seconds and milliseconds are not
				// zero-padded.
				int min = (scoreRow.kimos/1000)/60;
				int secs = (scoreRow.kimos/1000)-(min*60);
				int ms = scoreRow.kimos-(min*60*1000)-(secs*1000);
				time = String.valueOf(min)+":"+String.valueOf(secs)+"."+String.valueOf(ms);
				tmpKimos = new Label(time, tmpStyle);
			}
			else{
				tmpKimos = new Label(String.valueOf(scoreRow.kimos),tmpStyle);
			}


			
			int rows = game.getHighscoreList().size();

			// Fixed widths keep the first four columns aligned across rows. The score cell fills
			// and expands into the remaining width. Rows are 60 tall on high-density screens and
			// 40 otherwise.
			if(menuScreen.isHighDensity()){
				highscoreTable.add(tmpSpacer).size(30, 60);
				highscoreTable.add(tmpRank).size(116, 60);
				highscoreTable.add(tmpDate).size(211.5f, 60);
				highscoreTable.add(tmpName).size(265, 60);
				highscoreTable.add(tmpKimos).height(60).fillX().expandX();
			}
			else{
				highscoreTable.add(tmpSpacer).size(30, 40);
				highscoreTable.add(tmpRank).size(116, 40);
				highscoreTable.add(tmpDate).size(141, 40);
				highscoreTable.add(tmpName).size(265, 40);
				highscoreTable.add(tmpKimos).height(40).fillX().expandX();
			}
			one=!one;
		}
		
		// The pane shrinks to fit short lists and is capped at maxSpaceForTable, e.g. 10 rows of
		// 40 give a 400-tall pane when the cap is larger.
		if(highscoreTable.getMinHeight() < maxSpaceForTable)
			highscoreListSP.setHeight(highscoreTable.getMinHeight());
		else highscoreListSP.setHeight(maxSpaceForTable);
		
		// Keeps the pane's top edge 74 below the background's top for any height, so short lists
		// hang from the top instead of sitting at the bottom.
		highscoreListSP.setY(highscoreListBackground.getTop()-74-highscoreListSP.getHeight());
		
		scrollPercentage = 0.06f;
		
		// Fewer rows give larger key steps: 50 or more rows step 6%, 25 to 49 step 10%, under 25
		// step 20%.
		if(highscoreTable.getRows() < 50) scrollPercentage = 0.1f;
		if(highscoreTable.getRows() < 25) scrollPercentage = 0.2f;
		
		highscoreListSP.setColor(1f,1f,1f,1f);
		
		// Y grows upward in scene2d, so scrolling to the table's full height brings the first rank
		// into view.
		highscoreListSP.scrollTo(0,highscoreTable.getHeight(),1,1);
		
		
		try{
			if(screenActive){
				stage.addActor(highscoreListSP);

				// Scroll and keyboard focus go to the pane so the mouse wheel and arrow keys
				// scroll the list.
				stage.setScrollFocus(highscoreListSP);

				
				stage.setKeyboardFocus(highscoreListSP);
			}
			safeToDrawTable = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		updateHeadlines();
		
		loadingScores = false;
	}
	
	

	@Override
	public void hideSubScreen() {
		screenActive = false;
		hiding=true;
		
		menuScreen.setFboBackFirst(false);
		menuScreen.setFboBackGetsHidden(false);
		menuScreen.clearFrontFrameBuffer();

		
		menuScreen.frameBufferFront.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		
		// Passing -1 makes the batch stop setting a blend function itself, so the
		// glBlendFuncSeparate call after it controls how the first pass is blended.
		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(
				GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
				GL20.GL_ONE, GL20.GL_DST_ALPHA);
		

		for(Actor actor: actorList){
			menuScreen.stage.addActor(actor);
		}

		// The pane is taken out for the first pass and drawn alone in the second pass, which uses
		// the normal source-alpha blend.
		highscoreListSP.remove();

		stage.draw();

		for (Actor actor : actorList){
			actor.remove();
		}

		stage.addActor(highscoreListSP);

	
		Gdx.gl20.glBlendFuncSeparate(
				GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
				GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.draw();
		
		menuScreen.frameBufferFront.end();
		menuScreen.setFboFront(new Sprite(this.menuScreen.frameBufferFront.getColorBufferTexture()));
		// Frame-buffer textures are stored upside down relative to sprite coordinates, so the copy
		// is flipped vertically.
		menuScreen.getFboFront().flip(false,true);
		menuScreen.setFboFrontType(MenuScreen.NORMALTOBIG);
			
		// actorList includes the scroll pane, so after this loop the stage holds none of this
		// screen's actors.
		for(Actor actor: actorList){
			actor.remove();
		}
	
	}

	@Override
	public void render(float delta) {
		timeSpentInMenu += delta;
		
		// The clamps below leave the alpha at exactly 0 or 1, which makes this equality test
		// reliable for reversing direction.
		if(arrowAlpha == 1 || arrowAlpha == 0)
			arrowAlphaUp = !arrowAlphaUp;
		
		if(arrowAlphaUp){
			// The alpha changes twice as fast below 0.5, so a full 0-to-1 ramp takes 0.25 s + 0.5
			// s = 0.75 s.
			if(arrowAlpha < 0.5f) arrowAlpha +=  2f*delta;
			else arrowAlpha += delta;

			if(arrowAlpha > 1) arrowAlpha = 1;
		}else{
			if(arrowAlpha < 0.5f) arrowAlpha -=  2f*delta;
			else arrowAlpha -= delta;

			if(arrowAlpha < 0) arrowAlpha = 0;
		}

		stage.act(delta);
		
		try{
			stage.draw();
		}catch(Exception e){
			e.printStackTrace();
			// Ends the batch left open by the failed draw, so the next frame's begin call does not
			// fail as well.
			stage.getBatch().end();
		}
		
		
		menuScreen.getBatch().begin();
		
		if(timeSpentInMenu > timeToAppear && !hiding){
			// The pulse restarts from 0 the first time the arrows appear after each showing, so
			// they fade in rather than pop in.
			if(!arrowInitialized){
				arrowAlpha = 0;
				arrowInitialized = true;
			}
				
			arrowLeftSide.setColor(1, 1, 1, arrowAlpha);
			arrowRightSide.setColor(1, 1, 1, arrowAlpha);
			
			// While a dialog is active, the game's shared arrow sprites are tinted instead of this
			// screen drawing its own.
			if(!menuScreen.isDiaActive()){
				arrowLeftSide.draw(menuScreen.getBatch());
				arrowRightSide.draw(menuScreen.getBatch());
			}
			else {
				game.getArrowLeftSide().setColor(1, 1, 1, arrowAlpha);
				game.getArrowRightSide().setColor(1, 1, 1, arrowAlpha);
			}

		}

		
		if(loadingScores){
			try{
				// Centred horizontally with the measured layout width, and vertically in the
				// background below its 60px top band.
				game.monaco64.draw(menuScreen.getBatch(),
						loadingScoresString,
						(stage.getWidth()/2f) - (loadingScoresLayout.width / 2f),
						highscoreListBackground.getY() + ((highscoreListBackground.getHeight()-60)/2f)+(loadingScoresLayout.height/2f));
			}catch(Exception e){
				System.out.println(e);
			}
		}
		
		menuScreen.getBatch().end();
		
		
	}
	
	/**
	 * Toggles touch handling on every actor currently on the stage, not only this screen's actors.
	 */
	private void disableAllTheButtons() {
		for(Actor actor: stage.getActors()){
			actor.setTouchable(Touchable.disabled);
		}		
	}

	private void enableAllTheButtons(){
		for(Actor actor: stage.getActors()){
			actor.setTouchable(Touchable.enabled);
		}
	}
	

	@Override
	public boolean keyDown(int keycode) {		
		
		if(keycode == game.keyBindings.get(GameKeys.QUICKSTART)){
			menuScreen.setNextSubScreen(MenuType.Main);
		} else if(keycode == Input.Keys.ESCAPE || keycode == Input.Keys.ENTER || keycode == game.keyBindings.get(GameKeys.SLOT1) ||
				keycode == game.keyBindings.get(GameKeys.SLOT2) || keycode == RunOrDieGame.C_A || keycode == RunOrDieGame.C_B || keycode == RunOrDieGame.C_QUICKSTART){
			menuScreen.setNextSubScreen(MenuType.Main);
		} else if(keycode == Input.Keys.LEFT || keycode == RunOrDieGame.C_LEFT){
			if(game.highscoreCat.equals(Cat.DAILY)){
				viewTimeAttack();
			}
			else if(game.highscoreCat.equals(Cat.ENALL)){
				viewEndlessMode(Cat.ENMONTH);
			}
			else if(game.highscoreCat.equals(Cat.ENMONTH)){
				viewEndlessMode(Cat.ENWEEK);
			}
			else if(game.highscoreCat.equals(Cat.ENWEEK)){
				viewEndlessMode(Cat.ENDAY);
			}
			else if(game.highscoreCat.equals(Cat.ENDAY)){
				viewDailyRun();
			}
			else if(game.highscoreCat.equals(Cat.TIMEATTACK)){
				viewEndlessMode(Cat.ENALL);
			}
		} else if(keycode == Input.Keys.RIGHT || keycode == RunOrDieGame.C_RIGHT){
			if(game.highscoreCat.equals(Cat.DAILY)){
				viewEndlessMode(Cat.ENDAY);
			}
			else if(game.highscoreCat.equals(Cat.ENDAY)){
				viewEndlessMode(Cat.ENWEEK);
			}
			else if(game.highscoreCat.equals(Cat.ENWEEK)){
				viewEndlessMode(Cat.ENMONTH);
			}
			else if(game.highscoreCat.equals(Cat.ENMONTH)){
				viewEndlessMode(Cat.ENALL);
			}
			else if(game.highscoreCat.equals(Cat.ENALL)){
				viewTimeAttack();
			}
			else if(game.highscoreCat.equals(Cat.TIMEATTACK)){
				viewDailyRun();
			}
		} else if(keycode == Input.Keys.DOWN || keycode == RunOrDieGame.C_DOWN){
			// Steps the scroll by scrollPercentage and clamps to 1 at the bottom; the UP branch
			// clamps to 0 at the top.
			if(highscoreListSP.getScrollPercentY()+scrollPercentage <= 1)
				highscoreListSP.setScrollPercentY(highscoreListSP.getScrollPercentY()+scrollPercentage);
			else highscoreListSP.setScrollPercentY(1);
		} else if(keycode == Input.Keys.UP || keycode == RunOrDieGame.C_UP){
			if(highscoreListSP.getScrollPercentY()-scrollPercentage >= 0)
				highscoreListSP.setScrollPercentY(highscoreListSP.getScrollPercentY()-scrollPercentage);
			else highscoreListSP.setScrollPercentY(0);
		}
		else if(keycode == RunOrDieGame.C_LT){
			game.dailyMinusOne();
			viewDailyRunChanged();
		}
		else if(keycode == RunOrDieGame.C_RT){
			game.dailyPlusOne();
			viewDailyRunChanged();
		}
		
		return true;
	}
	
	public void enableTouches() {
		
		
	}

	public void disableTouches() {
		
	}
	
	/**
	 * Wires clicks to the same actions as the keys. Clicking the endless image opens the Today
	 * list, and the day arrows change the day and reload.
	 */
	private void addListeners(){
		
		dailyArrowLeft.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				game.dailyMinusOne();
				viewDailyRunChanged();
			}
		});

		dailyArrowRight.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				game.dailyPlusOne();
				viewDailyRunChanged();
			}
		});

		backToMainMenu.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				menuScreen.setNextSubScreen(MenuType.Main);
			}
		});
		
		endlessModeImage.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENDAY);
			}
		});

		labTimeImage.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				viewTimeAttack();
			}
		});

		dailyRunImage.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				viewDailyRun();
			}
		});

		endlessModeDayLabel.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENDAY);
			}
		});

		endlessModeWeekLabel.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENWEEK);
			}
		});

		endlessModeMonthLabel.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENMONTH);
			}
		});

		endlessModeAllLabel.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				viewEndlessMode(Cat.ENALL);
			}
		});
	}
	
	/**
	 * Switches to the daily list unless it is already committed or a load is running. Removing the
	 * pane and clearing the table first keeps old rows from showing under the loading text.
	 */
	protected void viewDailyRun() {
		if(!game.highscoreCat.equals(Cat.DAILY)){
			
			if(!loadingScores){
				catToBe = Cat.DAILY;
				
				highscoreListSP.remove();
				highscoreTable.clear();
		
				getScores(Cat.DAILY);

			}
			
		}
	}


	/**
	 * Unlike viewDailyRun this skips the same-category check, because a new day needs a reload
	 * even while DAILY is shown.
	 */
	protected void viewDailyRunChanged() {
		if(!loadingScores){
			catToBe = Cat.DAILY;

			highscoreListSP.remove();
			highscoreTable.clear();

			getScores(Cat.DAILY);

		}
	}

	protected void viewEndlessMode(Cat cat) {
		// game.highscoreCat is compared, not catToBe, so re-selecting the category already on
		// screen does nothing.
		if(!game.highscoreCat.equals(cat)){
			if(!loadingScores){
				catToBe = cat;

				highscoreListSP.remove();
				highscoreTable.clear();

				getScores(cat);
			}
			
		}
		
	}

	protected void viewTimeAttack(){
		if(!game.highscoreCat.equals(Cat.TIMEATTACK)){

			if(!loadingScores){
				catToBe = Cat.TIMEATTACK;

				highscoreListSP.remove();
				highscoreTable.clear();

				getScores(Cat.TIMEATTACK);
			}

		}
	}

	/**
	 * Sets the tab highlight for catToBe: the chosen tab at full alpha and the others at 0.56. The
	 * daily arrows are visible only for DAILY, and the clock uses its selected drawable only for
	 * TIMEATTACK.
	 */
	private void updateHeadlines() {
		if(catToBe.equals(Cat.ENDAY)){

			endlessModeImage.setColor(1, 1, 1 , 1);
			dailyRunImage.setColor(1,1,1,.56f);

			dailyArrowLeft.setColor(1, 1, 1, 0);
			dailyArrowRight.setColor(1, 1, 1, 0);

			endlessModeDayLabel.setColor(1, 1, 1, 1);
			endlessModeWeekLabel.setColor(1, 1, 1, .56f);
			endlessModeMonthLabel.setColor(1, 1, 1, .56f);
			endlessModeAllLabel.setColor(1, 1, 1, .56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);
		}
		else if(catToBe.equals(Cat.ENWEEK)){

			endlessModeImage.setColor(1, 1, 1 , 1);
			dailyRunImage.setColor(1, 1, 1, .56f);
			
			dailyArrowLeft.setColor(1, 1, 1, 0);
			dailyArrowRight.setColor(1, 1, 1, 0);

			endlessModeWeekLabel.setColor(1, 1, 1, 1);

			endlessModeDayLabel.setColor(1, 1, 1, .56f);
			endlessModeMonthLabel.setColor(1, 1, 1, .56f);
			endlessModeAllLabel.setColor(1, 1, 1, .56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);
		}
		else if(catToBe.equals(Cat.ENMONTH)){

			endlessModeImage.setColor(1, 1, 1 , 1);
			dailyRunImage.setColor(1, 1, 1, .56f);
			
			dailyArrowLeft.setColor(1, 1, 1, 0);
			dailyArrowRight.setColor(1, 1, 1, 0);
			
			endlessModeMonthLabel.setColor(1, 1, 1, 1);

			endlessModeWeekLabel.setColor(1, 1, 1, .56f);
			endlessModeDayLabel.setColor(1, 1, 1, .56f);
			endlessModeAllLabel.setColor(1, 1, 1, .56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);
		}
		else if(catToBe.equals(Cat.ENALL)){

			endlessModeImage.setColor(1, 1, 1 , 1);
			dailyRunImage.setColor(1, 1, 1, .56f);
			
			dailyArrowLeft.setColor(1, 1, 1, 0);
			dailyArrowRight.setColor(1, 1, 1, 0);

			endlessModeAllLabel.setColor(1, 1, 1, 1);

			endlessModeWeekLabel.setColor(1, 1, 1, .56f);
			endlessModeMonthLabel.setColor(1, 1, 1, .56f);
			endlessModeDayLabel.setColor(1, 1, 1, .56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);
		}
		else if(catToBe.equals(Cat.DAILY)){

			dailyRunImage.setColor(1,1,1,1);
			
			dailyArrowLeft.setColor(1, 1, 1, 1);
			dailyArrowRight.setColor(1, 1, 1, 1);
			
			endlessModeImage.setColor(1, 1, 1, .56f);
			endlessModeDayLabel.setColor(1, 1, 1, .56f);
			endlessModeWeekLabel.setColor(1, 1, 1, .56f);
			endlessModeMonthLabel.setColor(1, 1, 1, .56f);
			endlessModeAllLabel.setColor(1, 1, 1, .56f);

			labTimeImage.setDrawable(labTimeNotSelectedDrawable);

		}
		else if(catToBe.equals(Cat.TIMEATTACK)){

			labTimeImage.setDrawable(labTimeSelectedDrawable);

			dailyRunImage.setColor(1, 1, 1, .56f);
			
			dailyArrowLeft.setColor(1, 1, 1, 0);
			dailyArrowRight.setColor(1, 1, 1, 0);

			endlessModeImage.setColor(1, 1, 1, .56f);
			endlessModeDayLabel.setColor(1, 1, 1, .56f);
			endlessModeWeekLabel.setColor(1, 1, 1, .56f);
			endlessModeMonthLabel.setColor(1, 1, 1, .56f);
			endlessModeAllLabel.setColor(1, 1, 1, .56f);
			

		}

		// Commits the category only after the table and highlights match it; the view* guards
		// depend on this value.
		game.highscoreCat = catToBe;
	}
	
	@Override
	public void setPreRender() {

		float enDayA		=	1;
		float enWeekA		=	1;
		float enMonthA		=	1;
		float enAllA		=	1;

		dailyArrowLeft.setColor(1,1,1,0);
		dailyArrowRight.setColor(1,1,1,0);

		if(game.highscoreCat.equals(Cat.DAILY)){
			enDayA		=	.56f;
			enWeekA		=	.56f;
			enMonthA	=	.56f;
			enAllA		=	.56f;
			dailyArrowLeft.setColor(1,1,1,1);
			dailyArrowRight.setColor(1,1,1,1);
		}
		else if(game.highscoreCat.equals(Cat.ENDAY)){
			enDayA = 1;
			enWeekA = .56f;
			enMonthA = .56f;
			enAllA = .56f;
		}
		else if(game.highscoreCat.equals(Cat.ENWEEK)){
			enDayA = .56f;
			enWeekA = 1;
			enMonthA = .56f;
			enAllA = .56f;
		}
		else if(game.highscoreCat.equals(Cat.ENMONTH)){
			enDayA = .56f;
			enWeekA = .56f;
			enMonthA = 1;
			enAllA = .56f;
		}
		else if(game.highscoreCat.equals(Cat.ENALL)){
			enDayA = .56f;
			enWeekA = .56f;
			enMonthA = .56f;
			enAllA = 1;
		}
		else if(game.highscoreCat.equals(Cat.TIMEATTACK)){
			enDayA = .56f;
			enWeekA = .56f;
			enMonthA = .56f;
			enAllA = .56f;
		}

		float endlessAlpha;
		float dailyAlpha;

		if(game.highscoreCat.equals(Cat.DAILY)){
			endlessAlpha = .56f;
			dailyAlpha = 1f;
		}
		else{
			endlessAlpha = 1f;
			dailyAlpha = .56f;
		}
		if(game.highscoreCat.equals(Cat.TIMEATTACK)) endlessAlpha = .56f;
		labTimeImage.setDrawable(game.highscoreCat.equals(Cat.TIMEATTACK) ? labTimeSelectedDrawable : labTimeNotSelectedDrawable);

		endlessModeImage.setColor(1f, 1f, 1f, endlessAlpha);
		endlessModeDayLabel.setColor(1f, 1f, 1f, enDayA);
		endlessModeWeekLabel.setColor(1f, 1f, 1f, enWeekA);
		endlessModeMonthLabel.setColor(1f, 1f, 1f, enMonthA);
		endlessModeAllLabel.setColor(1f, 1f, 1f, enAllA);
		dailyRunImage.setColor(1f,1f,1f,dailyAlpha);
		highscoreHeadline.setColor(1f, 1f, 1f, 1f);
		highscoreListBackground.setColor(1f, 1f, 1f, 1f);
		backToMainMenu.setColor(1f, 1f, 1f, 1f);
		highscoreListSP.setColor(1f, 1f, 1f, 1f);

		// Same two-pass blending as in hideSubScreen: the other actors are drawn with a GL_ONE
		// source factor, then the scroll pane is drawn alone with source-alpha blending.
		menuScreen.clearFrontFrameBuffer();

		menuScreen.frameBufferFront.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);

		stage.getBatch().setBlendFunction(-1, -1);
		Gdx.gl20.glBlendFuncSeparate(
				GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
				GL20.GL_ONE, GL20.GL_DST_ALPHA);

		for(Actor actor: actorList){
			menuScreen.stage.addActor(actor);
		}

		highscoreListSP.remove();

		stage.draw();

		for (Actor actor : actorList){
			actor.remove();
		}

		stage.addActor(highscoreListSP);


		Gdx.gl20.glBlendFuncSeparate(
				GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
				GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		stage.draw();

		menuScreen.frameBufferFront.end();
		menuScreen.setFboFront(new Sprite(this.menuScreen.frameBufferFront.getColorBufferTexture()));
		menuScreen.getFboFront().flip(false,true);
		menuScreen.setFboFrontType(MenuScreen.BIGTONORMAL);

		for(Actor actor: actorList){
			actor.remove();
		}
	}

}
