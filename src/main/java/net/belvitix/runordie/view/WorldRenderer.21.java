package net.belvitix.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.model.Doc;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.MrRumples;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.MenuScreen;

/**
 * The WorldRenderer class is responsible for rendering all the world objects in the game. It's the view
 */
public class WorldRenderer {

    private float empEffectAnimationStateTime = 0f;
    private final World world;

    //Scene2D
    private Stage pauseStage, gameOverStage;
    /**
     * Starts at zero. The setter may overwrite it with any value, and nothing here advances it.
     */
    private float timeSinceGameOver = 0f;

    //PowerUp loading bars
    private Sprite powerUpTextOne, powerUpTextTwo;
    /**
     * These start as empty sprites, unlike the other sprites here, so their getters return
     * non-null before any setter runs.
     */
    private Sprite powerUpBarOne = new Sprite(), powerUpBarTwo = new Sprite();
    private Image mainMenu, retry, pause, play, selectedItem;
    private Sprite powerUpLoadingSpriteWord;
    private Sprite blueBarSpriteTop, redBarSpriteTop, greyBarSpriteTop;
    private Sprite blueBarSpriteBottom, redBarSpriteBottom, greyBarSpriteBottom;

    //Others
    private final RunOrDieGame game;
    private Flow flow;
    private boolean loadingBarIn;
    private MenuScreen.GameType gameType;
    private Image submitScoreGameOverImage, quitGameGameOverImage, mainMenuGameOverImage, retryGameOverImage, continueGameOverImage,
            startGameImage;

    //Misc
    private boolean showTutFinished = false;
    private Sprite powerUpLoadingSpriteWordLOWVRAM;
    private int collectedIntel;
    private Doc doc;
    private MrRumples mrRumples;
    private float enFinDiaTimer;
    private boolean enFinBobEndFrameReached = false;

    //Lab
    private Sprite labLight;
    /**
     * Cleared only by the callback in turnOffTheLight, after the fade ends.
     */
    private boolean stillDrawLight;
    /**
     * Stays true until turnOffTheLight runs for the first time.
     */
    private boolean firstTimeAfterLight = true;
    private boolean labStuffOn = false;

    private Stage theButtonStage;
    private Image buyFV, fvEndReached;
    private Label continuesLeftLabel;

    /**
     * Fades and moves the lab light together, then clears the light flags once both tweens are
     * done. Needs labLight, world and game set, and a tween accessor registered for Sprite.
     */
    public void turnOffTheLight() {
        firstTimeAfterLight = false;
        float lDur = 1f;
        // tween types 6 and 2 of the sprite accessor
        Timeline.createParallel().push(Tween.to(labLight, 6, lDur).target(0f))
                .push(Tween.to(labLight, 2, lDur).target(world.getEnFinY() + 4.375f)).start(game.getTweenManager());
        // The delay is the same lDur as both tweens, so the light stays drawn for the whole fade.
        // Keep the callback and the tweens on one duration value.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                stillDrawLight = false;
                labStuffOn = false;
            }
        }).delay(lDur).start(game.getTweenManager());
    }

    /**
     * Sets the number of collected intel
     */
    public void setChallengeFinishValues(int collectedIntel) {
        // Only stores the count. Nothing in this class reads it.
        this.collectedIntel = collectedIntel;
    }

    public Sprite getPowerUpBarOne() {
        return powerUpBarOne;
    }

    public void setPowerUpBarOne(Sprite powerUpBarOne) {
        this.powerUpBarOne = powerUpBarOne;
    }

    public Sprite getPowerUpBarTwo() {
        return powerUpBarTwo;
    }

    public void setPowerUpBarTwo(Sprite powerUpBarTwo) {
        this.powerUpBarTwo = powerUpBarTwo;
    }

    public Sprite getBlueBarSpriteTop() {
        return blueBarSpriteTop;
    }

    public void setBlueBarSpriteTop(Sprite blueBarSpriteTop) {
        this.blueBarSpriteTop = blueBarSpriteTop;
    }

    public Sprite getRedBarSpriteTop() {
        return redBarSpriteTop;
    }

    public void setRedBarSpriteTop(Sprite redBarSpriteTop) {
        this.redBarSpriteTop = redBarSpriteTop;
    }

    public Sprite getGreyBarSpriteTop() {
        return greyBarSpriteTop;
    }

    public void setGreyBarSpriteTop(Sprite greyBarSpriteTop) {
        this.greyBarSpriteTop = greyBarSpriteTop;
    }

    public Sprite getBlueBarSpriteBottom() {
        return blueBarSpriteBottom;
    }

    public void setBlueBarSpriteBottom(Sprite blueBarSpriteBottom) {
        this.blueBarSpriteBottom = blueBarSpriteBottom;
    }

    public Sprite getRedBarSpriteBottom() {
        return redBarSpriteBottom;
    }

    public void setRedBarSpriteBottom(Sprite redBarSpriteBottom) {
        this.redBarSpriteBottom = redBarSpriteBottom;
    }

    public Sprite getGreyBarSpriteBottom() {
        return greyBarSpriteBottom;
    }

    public void setGreyBarSpriteBottom(Sprite greyBarSpriteBottom) {
        this.greyBarSpriteBottom = greyBarSpriteBottom;
    }

    public Sprite getPowerUpTextOne() {
        return powerUpTextOne;
    }

    public void setPowerUpTextOne(Sprite powerUpTextOne) {
        this.powerUpTextOne = powerUpTextOne;
    }

    public Sprite getPowerUpTextTwo() {
        return powerUpTextTwo;
    }

    public void setPowerUpTextTwo(Sprite powerUpTextTwo) {
        this.powerUpTextTwo = powerUpTextTwo;
    }

    public Stage getPauseStage() {
        return pauseStage;
    }

    public void setPauseStage(Stage pauseStage) {
        this.pauseStage = pauseStage;
    }

    public Stage getGameOverStage() {
        return gameOverStage;
    }

    public void setGameOverStage(Stage gameOverStage) {
        this.gameOverStage = gameOverStage;
    }

    public Image getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Image selectedItem) {
        this.selectedItem = selectedItem;
    }

    public Image getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(Image mainMenu) {
        this.mainMenu = mainMenu;
    }

    public Image getRetry() {
        return retry;
    }

    public void setRetry(Image retry) {
        this.retry = retry;
    }

    public Image getPause() {
        return pause;
    }

    public void setPause(Image pause) {
        this.pause = pause;
    }

    public Image getPlay() {
        return play;
    }

    public void setPlay(Image play) {
        this.play = play;
    }

    /**
     * Returns the Flow field. Together with setBob this is the only access to it.
     */
    public Flow getBob() {
        return flow;
    }

    public void setBob(Flow flow) {
        this.flow = flow;
    }

    public Image getSubmitScoreGameOverImage() {
        return submitScoreGameOverImage;
    }

    public void setSubmitScoreGameOverImage(Image submitScoreGameOverImage) {
        this.submitScoreGameOverImage = submitScoreGameOverImage;
    }

    public Image getQuitGameGameOverImage() {
        return quitGameGameOverImage;
    }

    public void setQuitGameGameOverImage(Image quitGameGameOverImage) {
        this.quitGameGameOverImage = quitGameGameOverImage;
    }

    public Image getMainMenuGameOverImage() {
        return mainMenuGameOverImage;
    }

    public void setMainMenuGameOverImage(Image mainMenuGameOverImage) {
        this.mainMenuGameOverImage = mainMenuGameOverImage;
    }

    public Image getRetryGameOverImage() {
        return retryGameOverImage;
    }

    public void setRetryGameOverImage(Image retryGameOverImage) {
        this.retryGameOverImage = retryGameOverImage;
    }

    public float getTimeSinceGameOver() {
        return timeSinceGameOver;
    }

    public void setTimeSinceGameOver(float timeSinceGameOver) {
        this.timeSinceGameOver = timeSinceGameOver;
    }

    public boolean isShowTutFinished() {
        return showTutFinished;
    }

    public void setShowTutFinished(boolean showTutFinished) {
        this.showTutFinished = showTutFinished;
    }
    
    public Image getStartGameImage() {
        return startGameImage;
    }

    public void setStartGameImage(Image startGameImage) {
        this.startGameImage = startGameImage;
    }

    public float getEmpEffectAnimationStateTime() {
        return empEffectAnimationStateTime;
    }

    public void setEmpEffectAnimationStateTime(float empEffectAnimationStateTime) {
        this.empEffectAnimationStateTime = empEffectAnimationStateTime;
    }

    public MenuScreen.GameType getGameType() {
        return gameType;
    }

    public void setGameType(MenuScreen.GameType gameType) {
        this.gameType = gameType;
    }

    public boolean isLoadingBarIn() {
        return loadingBarIn;
    }

    /**
     * Turning the bar on hides both word sprites by setting alpha to 0 with white tint. Both
     * sprites must already be set. Turning it off leaves their colour as it is.
     */
    public void setLoadingBarIn(boolean loadingBarIn) {
        this.loadingBarIn = loadingBarIn;
        if (loadingBarIn) {
            powerUpLoadingSpriteWord.setColor(1, 1, 1, 0);
            powerUpLoadingSpriteWordLOWVRAM.setColor(1, 1, 1, 0);
        }
    }

    public Doc getDoc() {
        return doc;
    }

    public void setDoc(Doc doc) {
        this.doc = doc;
    }
    
    public MrRumples getMrRumples() {
        return mrRumples;
    }

    public void setMrRumples(MrRumples mrRumples) {
        this.mrRumples = mrRumples;
    }

    public boolean isEnFinBobEndFrameReached() {
        return enFinBobEndFrameReached;
    }

    public void setEnFinBobEndFrameReached(boolean enFinBobEndFrameReached) {
        this.enFinBobEndFrameReached = enFinBobEndFrameReached;
    }

    public float getEnFinDiaTimer() {
        return enFinDiaTimer;
    }

    public void setEnFinDiaTimer(float enFinDiaTimer) {
        this.enFinDiaTimer = enFinDiaTimer;
    }

    public Stage getTheButtonStage() {
        return theButtonStage;
    }

    public void setTheButtonStage(Stage theButtonStage) {
        this.theButtonStage = theButtonStage;
    }

    /**
     * A later addActor draws above earlier ones, so play and pause sit on top of mainMenu and
     * retry. Adding an actor that already has a parent moves it, so a repeat call does not
     * duplicate it.
     */
    public void addPauseMenu() {
        theButtonStage.addActor(mainMenu);
        theButtonStage.addActor(retry);
        theButtonStage.addActor(play);
        theButtonStage.addActor(pause);
    }

    /**
     * remove() does nothing for an actor that has no parent, so this can run when the menu is not
     * shown.
     */
    public void removePauseMenu() {
        mainMenu.remove();
        retry.remove();
        play.remove();
        pause.remove();
    }

    /**
     * Swaps pause and play for the full-version actors and lays mainMenu and retry out around
     * buyFV. buyFV must already have its position, since both X values are read from it.
     */
    public void showFVScreen() {
        pause.remove();
        play.remove();
        theButtonStage.addActor(fvEndReached);
        theButtonStage.addActor(buyFV);
        // The gap is a fortieth of the screen width. For example, an 800 px wide screen gives a 20
        // px gap between the buttons.
        mainMenu.setX(buyFV.getX() - mainMenu.getWidth() - (Gdx.graphics.getWidth() / 40f));
        retry.setX(buyFV.getRight() + (Gdx.graphics.getWidth() / 40f));
        setMouseOverToNoSound(buyFV);
    }

    /**
     * Undoes showFVScreen. It puts pause and play back and re-anchors mainMenu and retry around
     * pause with the same gap.
     */
    public void fvp() {
        fvEndReached.remove();
        buyFV.remove();
        theButtonStage.addActor(pause);
        theButtonStage.addActor(play);
        mainMenu.setX(pause.getX() - mainMenu.getWidth() - (Gdx.graphics.getWidth() / 40f));
        retry.setX(pause.getRight() + (Gdx.graphics.getWidth() / 40f));
        setMouseOverToNoSound(pause);
    }

    public Image getBuyFV() {
        return buyFV;
    }

    public void setBuyFV(Image buyFV) {
        this.buyFV = buyFV;
    }

    public Image getContinueGameOverImage() {
        return continueGameOverImage;
    }

    public void setContinueGameOverImage(Image continueGameOverImage) {
        this.continueGameOverImage = continueGameOverImage;
    }

    public Label getContinuesLeftLabel() {
        return continuesLeftLabel;
    }

    public void setContinuesLeftLabel(Label continuesLeftLabel) {
        this.continuesLeftLabel = continuesLeftLabel;
    }
}
