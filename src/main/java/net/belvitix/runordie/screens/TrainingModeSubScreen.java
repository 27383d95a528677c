/*
 * Runs the training-mode page of the menu. It lays out a headline, a scrollable list of the fixed
 * training stages with their completion marks, a start button and a back button, and pulses two
 * arrows beside the back button. showSubScreen rebuilds the list from the game's training progress
 * and puts the actors on the shared stage. Keyboard, gamepad and mouse input then move one
 * highlighted row, and that row's stage name is handed to the game as the map to load. Row
 * highlighting relies on selectedRow, totalRows and the cached cells that updateMapTable resets,
 * so that method must run before any selection input. Starting a run snapshots the screen into a
 * frame buffer for a LoadingScreen, while hideSubScreen and setPreRender draw the actors into the
 * menu's front frame buffer for its transitions.
 */
package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import net.belvitix.runordie.RunOrDieGame;

public class TrainingModeSubScreen implements SubScreenInterface {

    public static final int EASY = 0, NORMAL = 1, HARD = 2, CUSTOM = 5;

    /**
     * Each name is shown in column 1 of the list, looked up as-is in the training progress list,
     * and passed unchanged to the game as the map to load, so it must match those entries
     * character for character.
     */
    public static final String[] trainingStages = { "1 - Dash Training", "2 - Leap and Dive Training",
            "3 - Ion and Leap Training", "4 - EMP and Dash Training"};

    private Sprite arrowLeftSide, arrowRightSide;

    /**
     * Alpha shared by both arrows, kept within 0 to 1 by render; it starts at 1 and is reset to 0
     * when the arrows first appear.
     */
    private float arrowAlpha = 1f;

    /**
     * Seconds since the last showSubScreen; the arrows stay undrawn until this passes
     * timeToAppear.
     */
    private float timeSpentInMenu = 0f;

    /**
     * Set to the back button while the pointer is over it and to null when it leaves; render reads
     * it only while menuScreen.isDiaActive() is true.
     */
    private Image selectedItem;

    /**
     * Fade direction of the arrows, reversed in render whenever the alpha sits exactly at 0 or 1.
     */
    private boolean arrowAlphaUp = true;

    private RunOrDieGame game;

    private Stage stage;

    private MenuScreen menuScreen;

    private float timeToAppear = 0.5f;

    /**
     * True from hideSubScreen until the next showSubScreen, which keeps render from drawing the
     * arrows during the transition out.
     */
    private boolean hiding;

    /**
     * Cleared by showSubScreen so the first frame after the delay starts the arrow fade from alpha
     * 0.
     */
    private boolean arrowInitialized = false;

    private NinePatch tmpButtonBackground;

    private NinePatchDrawable tmpButtonBackgroundDrawable;

    private TextButtonStyle textButtonStyle;

    private Table mapTable;

    private ScrollPane mapListSP;

    private LabelStyle tableLabelStyle1,
            tableLabelStyle1Stars, tableLabelStyle2, tableLabelStyle2Stars, tableLabelStyle1b, tableLabelStyle1bStars,
            tableLabelStyle2b, tableLabelStyle2bStars;

    private boolean mori = false;

    /**
     * One entry per training stage: the name, the text for the middle column, and the completion
     * value from the progress list; only the exact string "true" counts as finished.
     */
    private ArrayList<String[]> mapList = new ArrayList<String[]>();

    private ArrayList<String[]> mapsToMove = new ArrayList<String[]>();

    /**
     * Index of the highlighted table row and the highest row index present; selectNewMap keeps
     * selectedRow within 0..totalRows.
     */
    private int selectedRow = 0, totalRows = 0;

    /**
     * Actors that are added and removed together; the order is the draw order, so the list
     * background goes first and the scroll pane last.
     */
    private ArrayList<Actor> actorList = new ArrayList<Actor>();

    /**
     * Cells of mapTable cached by updateMapTable. Each row has four cells in columns 0 to 3
     * (spacer, name, middle text, stars), and the selection code finds labels by row and column.
     */
    private Array<Cell> mapCells;

    private Image trainingModeHeadline, trainingListBackground, backToMainMenu;

    private String[] tmpArray;

    /**
     * Tallest the scroll pane may grow: the list background's height less 145 units of frame.
     */
    private float maxSpaceForTable;

    private TextureRegionDrawable startOff, startOn;

    private Image startImage;

    public TrainingModeSubScreen(RunOrDieGame game, Stage stage,
                           MenuScreen menuScreen) {
        this.game = game;
        this.stage = stage;

        this.menuScreen = menuScreen;
        this.hiding = false;

        // Keeps the platform back key from acting on its own, so it arrives as a key event
        // instead.
        Gdx.input.setCatchBackKey(true);
        float width = stage.getWidth();
        final float hudSpacer = width * 0.01f;

        tmpButtonBackground = new NinePatch(game.getAtlasForRenderer()
                .findRegion("buttonKeybind"), 11, 11, 24, 24);
        tmpButtonBackgroundDrawable = new NinePatchDrawable(tmpButtonBackground);

        trainingModeHeadline = new Image(game.getAtlasForMenu().findRegion(
                "trainingHeadline"));
        // Scales the headline to two thirds of the stage width while keeping its aspect ratio; a
        // 1920-wide stage gives a 1280-wide headline whose top edge sits at 95% of the stage
        // height.
        trainingModeHeadline.setSize(width / 1.5f, (width / 1.5f)
                * (trainingModeHeadline.getHeight() / trainingModeHeadline.getWidth()));
        trainingModeHeadline.setPosition(width / 2 - trainingModeHeadline.getWidth() / 2,
                stage.getHeight() * 0.95f - trainingModeHeadline.getHeight());

        backToMainMenu = new Image(game.getAtlasForMenu().findRegion(
                "backToMainMenu"));
        // The back button is 1/3.5 of the stage width, and the y below puts its top edge at 10% of
        // the stage height.
        backToMainMenu.setSize(width / 3.5f, (width / 3.5f)
                * (backToMainMenu.getHeight() / backToMainMenu.getWidth()));
        backToMainMenu.setPosition(width / 2 - backToMainMenu.getWidth() / 2,
                stage.getHeight() * 0.1f - backToMainMenu.getHeight());

        NinePatch trainingListNP = new NinePatch(game.getAtlasForMenu()
                .findRegion("TrainingTable"), 350, 440, 80, 98);
        trainingListBackground = new Image(trainingListNP);
        // The band from the back button's bottom to the headline's bottom sets the list size. For
        // example, 800 minus 50 gives 750, a background 562.5 tall whose top sits 112.5 below the
        // headline, and a maxSpaceForTable of 417.5.
        float spaceAvailable = trainingModeHeadline.getY() - backToMainMenu.getY();
        trainingListBackground.setSize(790,
                spaceAvailable * 0.75f);
        trainingListBackground.setPosition(
                width / 2 - trainingListBackground.getWidth() / 2,
                trainingModeHeadline.getY()
                        - (spaceAvailable * 0.15f)
                        - trainingListBackground.getHeight());
        maxSpaceForTable = trainingListBackground.getHeight() - 145f;

        // High-density screens get the 48-size font for the list rows and the 32-size font
        // otherwise; the star column uses the stars font in both cases.
        if (menuScreen.isHighDensity()) {
            tableLabelStyle1 = new LabelStyle(game.monaco48, Color.WHITE);
            tableLabelStyle2 = new LabelStyle(game.monaco48, Color.WHITE);
            tableLabelStyle1b = new LabelStyle(game.monaco48, Color.WHITE);
            tableLabelStyle2b = new LabelStyle(game.monaco48, Color.WHITE);
            tableLabelStyle1Stars = new LabelStyle(game.stars, Color.WHITE);
            tableLabelStyle2Stars = new LabelStyle(game.stars, Color.WHITE);
            tableLabelStyle1bStars = new LabelStyle(game.stars, Color.WHITE);
            tableLabelStyle2bStars = new LabelStyle(game.stars, Color.WHITE);
            textButtonStyle = new TextButtonStyle(tmpButtonBackgroundDrawable,
                    tmpButtonBackgroundDrawable, tmpButtonBackgroundDrawable,
                    game.monaco48);
        } else {
            tableLabelStyle1 = new LabelStyle(game.monaco32, Color.WHITE);
            tableLabelStyle2 = new LabelStyle(game.monaco32, Color.WHITE);
            tableLabelStyle1b = new LabelStyle(game.monaco32, Color.WHITE);
            tableLabelStyle2b = new LabelStyle(game.monaco32, Color.WHITE);
            tableLabelStyle1Stars = new LabelStyle(game.stars, Color.WHITE);
            tableLabelStyle2Stars = new LabelStyle(game.stars, Color.WHITE);
            tableLabelStyle1bStars = new LabelStyle(game.stars, Color.WHITE);
            tableLabelStyle2bStars = new LabelStyle(game.stars, Color.WHITE);
            textButtonStyle = new TextButtonStyle(tmpButtonBackgroundDrawable,
                    tmpButtonBackgroundDrawable, tmpButtonBackgroundDrawable,
                    game.monaco32);
        }

        // Styles 1 and 2 alternate the row stripes, and the b variants use other regions to mark
        // the selected row; the Stars variants pair the same backgrounds with the star font for
        // column 3.
        tableLabelStyle1.background = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxList1tr"));
        tableLabelStyle2.background = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxList2tr"));
        tableLabelStyle1b.background = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxList1gtr"));
        tableLabelStyle2b.background = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxList2gtr"));

        tableLabelStyle1Stars.background = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxList1tr"));
        tableLabelStyle2Stars.background = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxList2tr"));
        tableLabelStyle1bStars.background = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxList1gtr"));
        tableLabelStyle2bStars.background = new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxList2gtr"));

        textButtonStyle.fontColor = Color.BLACK;

        mapTable = new Table();
        ScrollPaneStyle trainingListSPStyle = new ScrollPaneStyle(
                new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
                        "1pxBlackTransparent")), new TextureRegionDrawable(
                game.getAtlasForMenu().findRegion("1pxWhite")),
                new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
                        "1pxWhite")), new TextureRegionDrawable(game
                .getAtlasForMenu().findRegion("scrollbar")),
                new NinePatchDrawable(new NinePatch(game.getAtlasForMenu()
                        .findRegion("scrollknob"), 13, 14, 20, 20)));

        // With no pane background, the table shows directly over trainingListBackground.
        trainingListSPStyle.background = null;
        mapListSP = new ScrollPane(mapTable, trainingListSPStyle);
        // The pane is 756 wide inside the 790-wide background, inset 16 from its left and 15 from
        // its bottom; updateMapTable later replaces its height and y.
        mapListSP.setSize(756f, maxSpaceForTable);
        mapListSP.setPosition(trainingListBackground.getX() + 16f,
                trainingListBackground.getY() + 15f);
        mapListSP.setColor(1,1,1,1);
        // Overscroll is turned off and the scroll bars stay visible instead of fading.
        mapListSP.setOverscroll(false, false);
        mapListSP.setFadeScrollBars(false);

        startOff = new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
                "ChallengeStartOff"));
        startOn = new TextureRegionDrawable(game.getAtlasForMenu().findRegion(
                "ChallengeStartOn"));
        startImage = new Image(startOff);
        // Centres the start image horizontally on the list background, 24 units above its bottom
        // edge.
        startImage.setPosition(
                trainingListBackground.getX()
                        + trainingListBackground.getWidth() / 2
                        - startImage.getWidth() / 2, trainingListBackground.getY()
                        + 24f);

        arrowLeftSide = game.getAtlasForMenu().createSprite("arrowLeftSide");
        // The arrow takes the back button's height and keeps its own aspect ratio, and it is
        // placed flush against the button's left edge.
        arrowLeftSide
                .setSize(
                        backToMainMenu.getHeight()
                                * (arrowLeftSide.getWidth() / arrowLeftSide
                                .getHeight()), backToMainMenu.getHeight());
        arrowLeftSide.setPosition(backToMainMenu.getX()
                - arrowLeftSide.getWidth(), backToMainMenu.getY());

        // Copies the left arrow, then mirrors it horizontally and places it flush against the
        // button's right edge.
        arrowRightSide = new Sprite(arrowLeftSide);
        arrowRightSide
                .setSize(
                        backToMainMenu.getHeight()
                                * (arrowRightSide.getWidth() / arrowRightSide
                                .getHeight()), backToMainMenu.getHeight());
        arrowRightSide.flip(true, false);
        arrowRightSide
                .setPosition(backToMainMenu.getRight(), backToMainMenu.getY());

        actorList.add(trainingListBackground);
        actorList.add(trainingModeHeadline);
        actorList.add(startImage);
        actorList.add(backToMainMenu);
        actorList.add(mapListSP);

        // The listeners refer to startImage, backToMainMenu and mapListSP, so they are attached
        // only after those actors exist.
        addListeners();
    }

    @Override
    public void showSubScreen() {
        // Resets the hide flag and the arrow timer so the arrow delay and fade start over on each
        // visit.
        hiding = false;
        arrowInitialized = false;
        timeSpentInMenu = 0f;
        // listMaps must run first because updateMapTable builds its rows from mapList and resets
        // the selection to row 0.
        listMaps();
        updateMapTable();

        for (Actor actor : actorList) {
            stage.addActor(actor);
        }
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
    }

    /**
     * Rebuilds mapList from trainingStages, marking each stage unfinished and then copying its
     * stored value from the game's progress list when the name is found there.
     */
    private void listMaps() {
        mapList.clear();
        for (String mapName : trainingStages) {
            mapList.add(new String[]{mapName, " ", "000"});
        }

        // The progress list stores each stage name followed by its state
        for (String[] tmpM : mapList) {
            if (game.getTrainingModeProgress().contains(tmpM[0])){
                // The value is the element right after the name; for a progress list of "1 - Dash
                // Training", "true", the first stage gets "true" and shows as finished.
                tmpM[2] = game.getTrainingModeProgress().get(game.getTrainingModeProgress().indexOf(tmpM[0]) + 1);
            }
        }
    }

    /**
     * Rebuilds the table rows from mapList, fits the scroll pane to them, highlights row 0 and
     * sets that stage as the map to load. It also recounts totalRows for keyboard navigation.
     */
    public void updateMapTable() {
        // The pane is taken off the stage and re-added at the end, so it ends up last in the
        // stage's draw order.
        mapListSP.remove();
        mapTable.clear();

        // Flips after each row, so even rows get style 1 and odd rows get style 2, starting with
        // row 0.
        boolean one = true;

        LabelStyle tmpStyle, tmpStyleStars;
        String tmpMonth = "";

        for (String[] map : mapList) {
            mapTable.row();
            if (one) {
                tmpStyle = tableLabelStyle1;
                tmpStyleStars = tableLabelStyle1Stars;
            } else {
                tmpStyle = tableLabelStyle2;
                tmpStyleStars = tableLabelStyle2Stars;
            }

            Label tmpSpacer = new Label(" ", tmpStyle);
            Label tmpMapName = new Label(map[0], tmpStyle);
            Label tmpIntel = new Label(map[1], tmpStyle);
            Label tmpFinished;

            // Finished stages show "OOO" and others "000", both in the star font.
            if (map[2].equals("true")) {
                tmpFinished = new Label("OOO", tmpStyleStars);
            } else {
                tmpFinished = new Label("000", tmpStyleStars);
            }

            // Rows are 60 units tall on high-density screens and 40 otherwise, and the column
            // widths are the same in both cases.
            if (menuScreen.isHighDensity()) {
                if (mapList.size() > 8) {
                    mapTable.add(tmpSpacer).size(36f, 60f);
                } else {
                    mapTable.add(tmpSpacer).size(36f, 60f);
                }

                mapTable.add(tmpMapName).size(377f, 60f);
                mapTable.add(tmpIntel).size(170f, 60f);
                // The star column narrows from 173 to 146 only with more than 8 entries; the four
                // trainingStages always get 173.
                if (mapList.size() > 8) {
                    mapTable.add(tmpFinished).size(146f, 60f);
                } else {
                    mapTable.add(tmpFinished).size(173f, 60f);
                }
            } else {
                if (mapList.size() > 8) {
                    mapTable.add(tmpSpacer).size(36f, 40f);
                } else {
                    mapTable.add(tmpSpacer).size(36f, 40f);
                }

                mapTable.add(tmpMapName).size(377f, 40f);
                mapTable.add(tmpIntel).size(170f, 40f);
                if (mapList.size() > 8) {
                    mapTable.add(tmpFinished).size(146f, 40f);
                } else {
                    mapTable.add(tmpFinished).size(173f, 40f);
                }
            }
            one = !one;
        }

        // The pane shrinks to the table when it fits. For example, four 40-unit rows give 160 and
        // a 160-tall pane, while a longer table is capped at maxSpaceForTable and scrolls.
        if (mapTable.getMinHeight() < maxSpaceForTable) {
            mapListSP.setHeight(mapTable.getMinHeight());
        } else {
            mapListSP.setHeight(maxSpaceForTable);
        }
        // Hangs the pane from a fixed 74 units below the background's top, whatever its height.
        mapListSP.setY(trainingListBackground.getTop() - 74f
                - mapListSP.getHeight());

        mapCells = mapTable.getCells();
        mapTable.setTouchable(Touchable.enabled);
        mapListSP.setColor(1,1,1,1);
        // Scrolling to the table's full height brings the top rows into view.
        mapListSP.scrollTo(0f, mapTable.getHeight(), 1f, 1f);
        stage.addActor(mapListSP);

        // Gives the pane both scroll and keyboard focus, so wheel and key events go to the list.
        stage.setScrollFocus(mapListSP);
        stage.setKeyboardFocus(mapListSP);

        selectedRow = 0;
        totalRows = 0;

        // Highlights every cell in row 0 and takes its name from column 1 as the map to load,
        // while tracking the largest row index.
        for (Cell cell : mapCells) {
            if (cell.getRow() == selectedRow) {
                if (cell.getColumn() == 1) {
                    game.setMapToLoad(((Label) cell.getActor()).getText()
                            .toString());
                    System.out.println("Setting map to Load: "
                            + ((Label) cell.getActor()).getText().toString());
                }
                if (cell.getColumn() == 3) {
                    ((Label) cell.getActor()).setStyle(tableLabelStyle1bStars);
                } else {
                    ((Label) cell.getActor()).setStyle(tableLabelStyle1b);
                }
            }

            // With the four training stages the rows are 0 to 3, so totalRows ends at 3.
            if (totalRows < cell.getRow()) {
                totalRows = cell.getRow();
            }
        }
    }


    // Renders the sub screen's actors into the menu's front frame buffer
    @Override
    public void hideSubScreen() {
        // Setting hiding first stops render from drawing the arrows while the menu shows the
        // captured image.
        hiding = true;
        menuScreen.setFboBackFirst(false);
        menuScreen.setFboBackGetsHidden(false);
        menuScreen.clearFrontFrameBuffer();

        menuScreen.frameBufferFront.begin();

        // Passing -1 makes the batch leave the GL blend function alone, so the glBlendFuncSeparate
        // calls below decide how each draw blends.
        stage.getBatch().setBlendFunction(-1, -1);
        // The first pass draws colour as premultiplied and fills the buffer's alpha from the
        // destination alpha.
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
                GL20.GL_ONE, GL20.GL_DST_ALPHA);
        // Each actor goes to the menu stage; scene2d removes an actor from its previous parent
        // when it is added elsewhere.
        for (Actor actor : actorList) {
            menuScreen.stage.addActor(actor);
        }
        // The scroll pane is held back from the first pass and drawn on its own below.
        mapListSP.remove();
        stage.draw();

        for (Actor actor : actorList) {
            actor.remove();
        }
        // Only the scroll pane is put back, then drawn with ordinary source-alpha blending in a
        // second pass.
        stage.addActor(mapListSP);
        Gdx.gl20
                .glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA,
                        GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        stage.draw();

        menuScreen.frameBufferFront.end();
        // Frame buffer textures are stored upside down relative to sprite coordinates, so the
        // sprite is flipped vertically.
        menuScreen.setFboFront(new Sprite(
                menuScreen.frameBufferFront.getColorBufferTexture()));
        menuScreen.getFboFront().flip(false, true);

        // NORMALTOBIG tells the menu how to animate the captured image while leaving this page.
        menuScreen.setFboFrontType(MenuScreen.NORMALTOBIG);

        // Removes the scroll pane added for the second pass, so none of this page's actors remain
        // on a stage.
        for (Actor actor : actorList) {
            actor.remove();
        }

    }

    @Override
    public void render(float delta) {
        // Counts time on screen against timeToAppear.
        timeSpentInMenu += delta;

        // Reversing only at exactly 0 or 1, values the clamps below produce, makes each fade run
        // end to end. At delta 0.0167, a rise from 0 takes about 0.25 s at double speed to reach
        // 0.5 and about 0.5 s more to reach 1.
        if (arrowAlpha == 1 || arrowAlpha == 0) {
            arrowAlphaUp = !arrowAlphaUp;
        }
        if (arrowAlphaUp) {
            if (arrowAlpha < 0.5f) {
                arrowAlpha += delta * 2;
            } else {
                arrowAlpha += delta;
            }
            if (arrowAlpha > 1) {
                arrowAlpha = 1;
            }
        } else {
            if (arrowAlpha < 0.5f) {
                arrowAlpha -= delta * 2;
            } else {
                arrowAlpha -= delta;
            }
            if (arrowAlpha < 0) {
                arrowAlpha = 0;
            }
        }

        // The stage is updated and drawn before the arrows, so the arrows appear over the actors.
        stage.act(delta);
        try {
            stage.draw();
        } catch (Exception e) {

        }

        menuScreen.getBatch().begin();

        // The arrows wait until 0.5 s have passed and never show while hiding.
        if (timeSpentInMenu > timeToAppear && !hiding) {

            // The first visible frame drops the alpha to 0, so the arrows fade in, and the next
            // frame's check at 0 reverses the direction.
            if (!arrowInitialized) {
                arrowAlpha = 0f;
                arrowInitialized = true;
            }
            arrowLeftSide.setColor(1f, 1f, 1f, arrowAlpha);
            arrowRightSide.setColor(1f, 1f, 1f, arrowAlpha);

            // While menuScreen.isDiaActive() is true, this page's arrows are not drawn, and the
            // fade is applied to the game's shared arrows only when the back button is hovered.
            if (!menuScreen.isDiaActive()) {
                arrowLeftSide.draw(menuScreen.getBatch());
                arrowRightSide.draw(menuScreen.getBatch());
            } else {
                if (backToMainMenu.equals(selectedItem)) {
                    game.getArrowLeftSide().setColor(1f, 1f, 1f, arrowAlpha);
                    game.getArrowRightSide().setColor(1f, 1f, 1f, arrowAlpha);
                }
            }

        }
        menuScreen.getBatch().end();
    }

    private void disableAllTheButtons() {
        for (Actor actor : stage.getActors()) {
            actor.setTouchable(Touchable.disabled);
        }
    }

    private void enableAllTheButtons() {
        for (Actor actor : stage.getActors()) {
            actor.setTouchable(Touchable.enabled);
        }
    }

    // Keycodes above 9000 come from the gamepad
    @Override
    public boolean keyDown(int keycode) {
        // Branches are checked in order, so a key bound to several actions triggers only the first
        // match; quick start always asks for the fast lane.
        if (keycode == Keys.DEL || keycode == RunOrDieGame.C_QUICKSTART) {
            startGame(true);
        } else if (keycode == Keys.ESCAPE || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2) || keycode == RunOrDieGame.C_B) {
            menuScreen.setNextSubScreen(MenuScreen.MenuType.ModeSelect);
        } else if (keycode == Keys.UP || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == RunOrDieGame.C_UP) {
            selectNewMap(true);
        } else if (keycode == Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == RunOrDieGame.C_DOWN) {
            selectNewMap(false);
        } else if (keycode == Keys.ENTER || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == RunOrDieGame.C_A || keycode == RunOrDieGame.C_START) {
            // Confirm keys start in the fast lane when quick start is the default and in the
            // normal lane otherwise.
            if (game.isQuickStartDefault()) {
                startGame(true);
            } else {
                startGame(false);
            }
        }


        // Returns true for every key, handled or not.
        return true;
    }

    private void startGame(boolean fastLane) {
        // A quick-start default forces the fast lane and overrides the fastLane argument,
        // including clicks on the start image.
        if (game.isQuickStartDefault()) {
            game.setFastLane(true);
        } else {
            if (fastLane) {
                game.setFastLane(true);
            } else {
                game.setFastLane(false);
            }
        }

        // Renders the menu and then this page into a screen-sized RGB565 buffer, so the page sits
        // on top in the snapshot handed to the loading screen.
        FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGB565,
                Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        fbo.begin();
        menuScreen.render(0f);
        render(0f);
        fbo.end();
        TextureRegion fboRegion = new TextureRegion(fbo.getColorBufferTexture());
        // The snapshot region is passed along with the Training game type.
        game.setScreen(new LoadingScreen(game, fboRegion, MenuScreen.GameType.Training));
        // menuScreen is disposed only after both renders above and after the screen switch, since
        // the snapshot needs it.
        menuScreen.dispose();
    }

    private void addListeners() {
        // A click on the back button returns to the mode selection, the same action as the back
        // keys in keyDown.
        backToMainMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                menuScreen.setNextSubScreen(MenuScreen.MenuType.ModeSelect);
            }
        });
        // Tracks hovering over the back button for render's dialog branch.
        backToMainMenu.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y,
                              int pointer, Actor fromActor) {
                selectedItem = backToMainMenu;
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y,
                             int pointer, Actor toActor) {
                selectedItem = null;
                super.exit(event, x, y, pointer, toActor);
            }
        });

        // Hovering swaps the start image between its off and on drawables, and a click starts a
        // run in the normal lane unless quick start is the default.
        startImage.addListener(new ClickListener() {

            @Override
            public void enter(InputEvent event, float x, float y,
                              int pointer, Actor fromActor) {
                startImage.setDrawable(startOn);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer,
                             Actor toActor) {
                startImage.setDrawable(startOff);
                super.exit(event, x, y, pointer, toActor);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                startGame(false);
                super.clicked(event, x, y);
            }
        });

        // A click inside the list selects the row under the clicked actor and restyles all cells
        // the same way selectNewMap does.
        mapListSP.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    // The clicked actor's y is mapped to a table row, and one is subtracted to get
                    // the row index that the cells report.
                    selectedRow = mapTable.getRow(event.getTarget().getY()) - 1;
                    for (Cell cell : mapCells) {
                        if (cell.getRow() == selectedRow) {

                            if (cell.getColumn() == 1) {
                                game.setMapToLoad(((Label) cell.getActor())
                                        .getText().toString());
                                System.out
                                        .println("Setting map to Load: "
                                                + ((Label) cell.getActor())
                                                .getText().toString());
                            }

                            if (cell.getColumn() == 3) {
                                ((Label) cell.getActor())
                                        .setStyle(tableLabelStyle1bStars);
                            } else {
                                ((Label) cell.getActor())
                                        .setStyle(tableLabelStyle1b);
                            }

                        } else {
                            // Unselected rows get their stripe back: even rows take style 1 and
                            // odd rows style 2, matching the alternation in updateMapTable.
                            if (cell.getRow() % 2 != 1) {
                                if (cell.getColumn() == 3) {
                                    ((Label) cell.getActor())
                                            .setStyle(tableLabelStyle1Stars);
                                } else {
                                    ((Label) cell.getActor())
                                            .setStyle(tableLabelStyle1);
                                }

                            } else {
                                if (cell.getColumn() == 3) {
                                    ((Label) cell.getActor())
                                            .setStyle(tableLabelStyle2Stars);
                                } else {
                                    ((Label) cell.getActor())
                                            .setStyle(tableLabelStyle2);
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
     * Moves the highlight one row up or down and stops at row 0 and at totalRows. It then restyles
     * every cached cell and makes the new row's name the map to load.
     */
    private void selectNewMap(boolean up) {
        if (up) {
            if (selectedRow > 0) {
                selectedRow--;
            }
        } else {
            if (selectedRow < totalRows) {
                selectedRow++;
            }
        }

        // Every cell is restyled, not just the old and new rows, so exactly one row carries the b
        // styles afterwards.
        for (Cell cell : mapCells) {
            if (cell.getRow() == selectedRow) {

                if (cell.getColumn() == 1) {
                    game.setMapToLoad(((Label) cell.getActor()).getText()
                            .toString());
                    System.out.println("Setting map to Load: "
                            + ((Label) cell.getActor()).getText().toString());
                    // Scrolls so the name cell of the new row is in view.
                    mapListSP.scrollTo(cell.getActorX(), cell.getActorY(), 1f, 100f);
                }

                if (cell.getColumn() == 3) {
                    ((Label) cell.getActor()).setStyle(tableLabelStyle1bStars);
                } else {
                    ((Label) cell.getActor()).setStyle(tableLabelStyle1b);
                }

            } else {
                if (cell.getRow() % 2 != 1) {
                    if (cell.getColumn() == 3) {
                        ((Label) cell.getActor()).setStyle(tableLabelStyle1Stars);
                    } else {
                        ((Label) cell.getActor()).setStyle(tableLabelStyle1);
                    }

                } else {
                    if (cell.getColumn() == 3) {
                        ((Label) cell.getActor()).setStyle(tableLabelStyle2Stars);
                    } else {
                        ((Label) cell.getActor()).setStyle(tableLabelStyle2);
                    }

                }
            }
        }
    }

    public void dispose() {

    }

    // Renders the sub screen's actors into the menu's front frame buffer
    @Override
    public void setPreRender() {

        // The actors are first put on this stage so the passes below have something to draw before
        // they are moved to the menu stage.
        for (Actor actor : actorList) {
            stage.addActor(actor);
        }

        // Repeats hideSubScreen's two-pass capture but leaves hiding untouched and tags the image
        // for the entering transition.
        menuScreen.clearFrontFrameBuffer();

        menuScreen.frameBufferFront.begin();

        stage.getBatch().setBlendFunction(-1, -1);
        Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
                GL20.GL_ONE, GL20.GL_DST_ALPHA);
        for (Actor actor : actorList) {
            menuScreen.stage.addActor(actor);
        }
        mapListSP.remove();
        stage.draw();

        for (Actor actor : actorList) {
            actor.remove();
        }
        stage.addActor(mapListSP);
        Gdx.gl20
                .glBlendFuncSeparate(GL20.GL_SRC_ALPHA,
                        GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE,
                        GL20.GL_ONE_MINUS_SRC_ALPHA);
        stage.draw();

        menuScreen.frameBufferFront.end();
        menuScreen.setFboFront(new Sprite(
                menuScreen.frameBufferFront.getColorBufferTexture()));
        menuScreen.getFboFront().flip(false, true);

        // BIGTONORMAL tells the menu how to animate the captured image while entering this page.
        menuScreen.setFboFrontType(MenuScreen.BIGTONORMAL);

        // Clears the stage again; showSubScreen adds the actors back when the page is actually
        // shown.
        for (Actor actor : actorList) {
            actor.remove();
        }

    }



}
