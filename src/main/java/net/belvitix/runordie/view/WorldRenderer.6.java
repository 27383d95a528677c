package net.belvitix.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.DecimalFormat;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;

public class WorldRenderer {

    private final World world;

    private final Sprite bobBlinkFrame = new Sprite();
    private Image mainMenu;
    private Image retry;
    private Image pause;
    private Sprite distanceMiddle;
    private Sprite distanceRight;
    /**
     * This is the distance at which the distance bar next grows. It is multiplied by 10 after each
     * growth.
     */
    private int nextDistanceGrowAt = 1000;
    private Image intelUpMessage;
    private Label achievementMessagePartOne;
    private Label achievementMessagePartTwo;
    private Label achievementTextMessagePartOne;
    private Label achievementTextMessagePartTwo;
    private DecimalFormat dfDistance;
    private DecimalFormat dfSpeed;
    private SpriteBatch textBatch;
    private int width;
    private int height;
    private ParallaxBackground rbg;
    private final RunOrDieGame game;
    private MoveController controller;
    private Label.LabelStyle achievementStyle;
    private Flow flow;
    private MenuScreen.GameType gameType;
    private TweenManager tweenManagerForTexts;
    private BitmapFont achievementFont;
    private Image submitScoreGameOverImage;
    private Image quitGameGameOverImage;
    private Image mainMenuGameOverImage;
    private Image retryGameOverImage;
    private Image continueGameOverImage;
    private Image startGameImage;
    private boolean fadingIn = true;
    private Label.LabelStyle intelUpStyle;
    private Vector2 ncdRodSize;
    private Vector2 ncdRodBorderSize;
    private MutableFloat ncdRodX;
    private MutableFloat ncdRodBorderX;
    private MutableFloat stripesAlpha;
    /**
     * This is true while the ready and go countdown should be drawn. startNewCountdown sets it and
     * its final callback clears it.
     */
    private boolean drawNewCountdown;
    private Sprite readyOne;
    private Sprite readyTwo;
    private Sprite readyFinal;
    private Sprite goStay;
    private Sprite goGo;
    private Timeline a;
    private Timeline c;
    private Timeline b;
    private Timeline d;
    private Image buyFV;
    private GameScreen gameScreen;

    private void addMenuListeners() {
        mainMenuGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Main menu returns to the menu that matches the current game type. Types without
                // their own menu go to the main one.
                if (gameType.equals(MenuScreen.GameType.Challenge)) {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
                } else if (gameType.equals(MenuScreen.GameType.Training)) {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Training));
                } else {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
                }
                // InputListener.touchDown returns false by default. That means no touchUp or
                // touchDragged events reach these listeners.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(mainMenuGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        buyFV.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.getMyRequestHandler().purchaseFull();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(buyFV);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        continueGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                controller.useContinue();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The highlight appears only while continues remain. The tap itself is not gated
                // here and always calls useContinue.
                if (gameScreen.getContinuesLeft() > 0) {
                    setMouseOverTo(continueGameOverImage);
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        retryGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (gameType.equals(MenuScreen.GameType.Tutorial)) {
                    world.resetToLastCheckpoint();
                    controller.resetToLastCheckpoint();
                } else if (gameType.equals(MenuScreen.GameType.Training)) {
                    // In Training, retry after game over goes back to the last checkpoint. At any
                    // other time it restarts the run.
                    if (world.gameState == World.GameState.GAMEOVER) {
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else {
                        controller.restartPressed();
                    }
                } else if (gameType.equals(MenuScreen.GameType.Daily)) {
                    game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
                } else {
                    controller.restartPressed();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(retryGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        submitScoreGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Submitting needs the full version and no continue used. The hover highlight
                // instead checks online availability.
                if (game.isFV()) {
                    if (!gameScreen.isContinueUsed()) {
                        gameScreen.submitScore();
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (game.onlineAvailable) {
                    if (!gameScreen.isContinueUsed()) {
                        setMouseOverTo(submitScoreGameOverImage);
                    }
                }
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        quitGameGameOverImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.exit();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(quitGameGameOverImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        mainMenu.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The pause-menu buttons (main menu, retry and resume) ignore taps unless the
                // world is paused.
                if (world.gameState == World.GameState.PAUSE) {
                    if (gameType.equals(MenuScreen.GameType.Challenge)) {
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Challenge));
                    } else if (gameType.equals(MenuScreen.GameType.Training)) {
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Training));
                    } else {
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(mainMenu);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        retry.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (world.gameState == World.GameState.PAUSE) {
                    if (gameType.equals(MenuScreen.GameType.Tutorial) || gameType.equals(MenuScreen.GameType.Training)) {
                        world.resetToLastCheckpoint();
                        controller.resetToLastCheckpoint();
                    } else if (gameType.equals(MenuScreen.GameType.Daily)){
                        game.setScreen(new MenuScreen(game, false, MenuScreen.MenuType.Main));
                    } else {
                        controller.restartPressed();
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(retry);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        pause.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (world.gameState == World.GameState.PAUSE) {
                    controller.resumeGame();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(pause);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
        startGameImage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                controller.startGame();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                setMouseOverTo(startGameImage);
                super.enter(event, x, y, pointer, fromActor);
            }
        });
    }

    public void startNewCountdown() {
        drawNewCountdown = true;
        float tmpTime = 0.5f;
        if (game.isFastLane()) {
            tmpTime = 0.25f;
        }
        // This part runs for 2.5 s and overlaps the ready and go steps below. It is not chained to
        // them.
        a = (Timeline) Timeline.createSequence()
                .beginParallel()
                .push(Tween.to(stripesAlpha, 0, 0.5f).target(0.55f).ease(TweenEquations.easeNone))
                .push(Tween.to(ncdRodX, 0, 2.5f).target(ncdRodX.floatValue() - ncdRodSize.x * .4f).ease(TweenEquations.easeNone))
                .push(Tween.to(ncdRodBorderX, 0, 2.5f).target(ncdRodBorderX.floatValue() + ncdRodBorderSize.x * .4f).ease(TweenEquations.easeNone))
                .end()
                .start(tweenManagerForTexts);
        b = (Timeline) Timeline.createSequence()
                .delay(0.5f)
                .beginParallel()
                .push(Tween.to(readyOne, 2, .33f).target(readyFinal.getY()).ease(TweenEquations.easeInSine))
                .push(Tween.to(readyTwo, 2, .33f).target(readyFinal.getY()).ease(TweenEquations.easeInSine))
                .end()
                .start(tweenManagerForTexts);
        // Every timeline here starts at the same moment, so each delay is counted from this call
        // and must include the full duration of the one it follows. b's full duration is 0.5 +
        // 0.33 = 0.83 s, so c fires at 0.83 s. It is read only after b's start(), once b has been
        // built.
        c = (Timeline) Timeline.createSequence()
                .delay(b.getFullDuration())
                .beginParallel()
                .push(Tween.set(readyOne, 0).target(0))
                .push(Tween.set(readyTwo, 0).target(0))
                .push(Tween.set(readyFinal, 0).target(1))
                .end()
                .start(tweenManagerForTexts);
        // d starts at c's 0.83 s plus one second, so 1.83 s. It ends 0.33 s later, at about 2.16
        // s.
        d = (Timeline) Timeline.createSequence()
                .delay(c.getFullDuration() + 1f)
                .beginParallel()
                .push(Tween.set(readyFinal, 0).target(0))
                .push(Tween.set(goStay, 0).target(1))
                .push(Tween.set(goGo, 0).target(1))
                .push(Tween.to(goGo, 0, .33f).target(0))
                .push(Tween.to(goGo, 5, .33f).target(2 * goGo.getWidth()))
                .push(Tween.to(goGo, 6, .33f).target(2 * goGo.getHeight()))
                .push(Tween.to(goGo, 1, .33f).target((width / 2f) - (2 * goGo.getWidth()) / 2f))
                .push(Tween.to(goGo, 2, .33f).target((height / 2f) - (2 * goGo.getHeight()) / 2f))
                .end()
                .start(tweenManagerForTexts);
        // This clears the countdown flag only after d has fully ended (about 2.16 s). A later call
        // to startNewCountdown will set the flag again and queue another callback.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                drawNewCountdown = false;
            }
        }).delay(d.getFullDuration()).start(tweenManagerForTexts);
    }

    private void tryToGrowDistance() {
        // The bar grows at most once per call, however far the threshold was passed. Thresholds
        // run 1000, 10000, 100000 and so on.
        if (flow.getBoundsHitBox().x > nextDistanceGrowAt) {
            // Adding 1.3 times the width makes the new width 2.3 times the old one. For example,
            // 20 becomes 46.
            distanceMiddle.setSize(distanceMiddle.getWidth() + distanceMiddle.getWidth() * 1.3f, distanceMiddle.getHeight());
            // The right piece is moved to the middle piece's new end so the bar stays joined.
            distanceRight.setPosition(distanceMiddle.getX() + distanceMiddle.getWidth(), distanceMiddle.getY());
            nextDistanceGrowAt *= 10;
        }
    }

    private void fadeIn() {
        fadingIn = true;
        // The lower rect takes the upper rect's old Y before the upper rect is moved to 0.
        // Swapping these two lines would copy 0 instead.
        world.loader.getLowerFadeRect().setY(world.loader.getUpperFadeRect().getY());
        world.loader.getUpperFadeRect().setY(0);
        Timeline.createParallel()
                .push(Tween.to(world.loader.getLowerFadeRect(), 1, world.loader.getDuration2()).target(-world.loader.getUpperFadeRect().getWidth() + world.loader.getLowerFadeRect().getWidth() * 1.1f).ease(TweenEquations.easeNone))
                .push(Tween.to(world.loader.getUpperFadeRect(), 1, world.loader.getDuration2()).target(world.loader.getLowerRect().getWidth()).ease(TweenEquations.easeNone))
                .start(game.getTweenManager());
        // Each line starts at half the screen width plus 1. Line2 begins where line one ends.
        world.loader.getLine().setSize(Gdx.graphics.getWidth() / 2f + 1f, world.loader.getLine().getHeight());
        world.loader.getLine2().setSize(Gdx.graphics.getWidth() / 2f + 1f, world.loader.getLine().getHeight());
        world.loader.getLine2().setX(world.loader.getLine().getWidth());
        // The line tweens start halfway through the fade and last a third of it. They therefore
        // finish at five sixths of the fade, before fadingIn is cleared.
        Timeline.createParallel()
                .push(Tween.to(world.loader.getLine(), 5, world.loader.getDuration2() / 3f).target(0f).ease(TweenEquations.easeNone))
                .push(Tween.to(world.loader.getLine2(), 1, world.loader.getDuration2() / 3f).target(Gdx.graphics.getWidth()).ease(TweenEquations.easeNone))
                .delay(world.loader.getDuration2() / 2f)
                .start(game.getTweenManager());
        // fadingIn stays true for the whole fade duration and is cleared only by this callback.
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                fadingIn = false;
            }
        }).delay(world.loader.getDuration2()).start(game.getTweenManager());
    }

    public void startBlinking() {
        Tween.set(bobBlinkFrame, 0).target(0).start(game.getTweenManager());
        bobBlinkFrame.setColor(game.getBombColor());
        // One cycle takes 0.1 + 0.7 + 0.1 + 0.1 = 1.0 s. repeat(-1, 0) loops it forever on the
        // game's tween manager. Nothing here stops it, so each call adds another endless loop.
        Timeline.createSequence()
                .push(Tween.to(bobBlinkFrame, 0, .1f).target(game.getBombColor().a*.8f).ease(TweenEquations.easeOutSine))
                .pushPause(.7f)
                .push(Tween.to(bobBlinkFrame, 0, .1f).target(game.getBombColor().a*.5f).ease(TweenEquations.easeOutSine))
                .pushPause(.1f)
                .repeat(-1, 0)
                .start(game.getTweenManager());
    }

    public void setParallaxSpeed(Vector2 speed) {
        rbg.setSpeed(speed);
    }

    private void loadParallax() {
        // The background is built at a fixed 960 by 540 with zero starting speed. Speed is changed
        // later through setParallaxSpeed.
        rbg = new ParallaxBackground(960f, 540f, new Vector2(0, 0), controller, this, false, game);
    }

    private void loadSounds() {
    }

    private void loadFontishStuff() {
        textBatch = new SpriteBatch();
        dfSpeed = new DecimalFormat("0.00");
        dfDistance = new DecimalFormat(",##0");
        float i = 1.0f;
        // The scale steps down from 1.0 in 0.01 steps until the cap height is at most height / 18.
        // This is integer division, so a height of 1080 gives 60. The scale is set on the shared
        // game.monaco128, so every other user of that font sees the change.
        while (game.monaco128.getCapHeight() > height / 18) {
            game.monaco128.getData().setScale(i);
            i -= .01f;
        }
        achievementFont = game.monaco128;
        achievementStyle = new Label.LabelStyle(achievementFont, Color.WHITE);
        intelUpStyle = new Label.LabelStyle(game.monaco32, Color.WHITE);
        // Widths below 1900 use the plain region; anything wider uses the HD one.
        if (width < 1900) {
            intelUpMessage = new Image(game.getAtlasForRenderer().findRegion("intel_acquired"));
        } else {
            intelUpMessage = new Image(game.getAtlasForRenderer().findRegion("intel_acquiredHD"));
        }
        // The intel image starts fully transparent and shows only once its colour is changed
        // later.
        intelUpMessage.setColor(1f, 1f, 1f, 0f);
        achievementMessagePartOne = new Label("ACHIEVEMENT", achievementStyle);
        // An x equal to the screen width puts each label just past the right edge. Part two sits
        // directly below part one.
        achievementMessagePartOne.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementMessagePartOne.getHeight());
        achievementMessagePartTwo = new Label("UNLOCKED", achievementStyle);
        achievementMessagePartTwo.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementMessagePartOne.getHeight() - achievementMessagePartTwo.getHeight());
        achievementTextMessagePartOne = new Label("ACHIEVEMENT UNLOCKED", achievementStyle);
        achievementTextMessagePartOne.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementTextMessagePartOne.getHeight());
        achievementTextMessagePartTwo = new Label("ACHIEVEMENT UNLOCKED", achievementStyle);
        achievementTextMessagePartTwo.setPosition(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - achievementTextMessagePartTwo.getHeight());
    }
}
