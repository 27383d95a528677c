package net.belvitix.runordie.model;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.controller.TweenActorAccessor;
import net.belvitix.runordie.controller.TweenRectangleAccessor;
import net.belvitix.runordie.screens.GameScreen;
import net.belvitix.runordie.screens.MenuScreen;
import net.belvitix.runordie.view.WorldRenderer;

/**
 * Owns every on-screen button actor: the jump and slide buttons, the pause and menu buttons, a
 * pool of five skill buttons, the two skill slots taken from that pool, and one cooldown rectangle
 * per slot. All placement is in button-stage units taken from renderer.getTheButtonStage().
 */
public class ButtonManager {

    //Determines if the buttons are disabled at the beginning of the game or not
    private boolean disabledAtBeginning = true;
    //Whether the stomp power-up is on cooldown or not
    private boolean stompOnCooldown = false;
    //The ArrayList of the active buttons on screen at the moment
    public ArrayList<Actor> activeButtons = new ArrayList<>();
    //Move Controller
    private final MoveController controller;
    //ArrayList of button Actors
    private ArrayList<Actor> buttonActors = new ArrayList<Actor>();
    //ArrayList of all button Actors
    private final ArrayList<Actor> allButtonActors = new ArrayList<Actor>();
    //Ranomiser class for buttons
    private Random rndGen;
    //Number of times the buttons have been renewed in the skill-tutorial
    private int timesRenewed = 0;
    //Texture Atlas
    private TextureAtlas buttonAtlas;
    //Jump Button Actor
    private JumpButtonActor jumpActor;
    //Slide Button Actor
    private SlideButtonActor slideActor;
    //Shield Button Actor
    private ShieldButtonActor shieldActor;
    //Dash Button Actor
    private DashButtonActor dashActor;
    //Ion Canon Button Actor
    private IonButtonActor ionActor;
    //EMP Button Actor
    private EMPButtonActor empActor;
    //Stomp Button Actor
    private StompButtonActor stompActor;
    //RocketJump Button Actor
    private RocketJumpButtonActor rocketJumpActor;
    //Pause Actor
    private final PauseButtonActor pauseActor;
    //Play Actor
    private final PlayButtonActor playActor;
    //Reset Actor
    private final RestartButtonActor restartActor;
    //Menu Actor to return to Menu
    private final MenuButtonActor menuActor;
    //Submit highscore Actor
    private final SubmitScoreButtonActor submitScoreActor;
    //The first power-ups Cooldown rectangle for rendering
    private Rectangle slot1CDRect;
    //The second power-ups cooldown rectangle for rendering
    private Rectangle slot2CDRect;
    //Position for the first power up
    private float slot1XPosition;
    //First power up slot (top)
    public Actor slot1;
    //Second power up slot (bottom)
    public Actor slot2;
    //The game screen class
    private GameScreen gameScreen;
    //The color for buttons on cooldown
    private Color cooldownColor = new Color(0.9f,0.5f,0.5f,1f);
    //The color for regular buttons
    private Color normalColor = new Color(1,1,1,1);
    //The color for the dive button while it's not active
    private Color diveInactiveColor = new Color(0.5f,0.5f,0.5f,1);
    //The game
    private final RunOrDieGame game;
    //The button size
    private float buttonSize;
    //The game world
    private World world;
    //Renderer to tell the powerUpBar & buttonStage to whom the button actors belong to
    private WorldRenderer renderer;
    //Boolean to tell the ButtonManager that the stomp pwoer-up is active or not
    private boolean stompIsActive = false;
    private AtlasRegion jumpPressedButtonTR;
    private AtlasRegion jumpButtonTR;
    private AtlasRegion slidePressedButtonTR;
    private AtlasRegion slideButtonTR;
    private AtlasRegion dashPressedButtonTR;
    private AtlasRegion dashButtonTR;
    private AtlasRegion ionPressedButtonTR;
    private AtlasRegion ionButtonTR;
    private AtlasRegion leapPressedButtonTR;
    private AtlasRegion leapButtonTR;
    private AtlasRegion divePressedButtonTR;
    private AtlasRegion diveButtonTR;
    private AtlasRegion empPressedButtonTR;
    private AtlasRegion empButtonTR;
    private AtlasRegion restartPressedButtonTR;
    private AtlasRegion restartButtonTR;
    private AtlasRegion pausePressedButtonTR;
    private AtlasRegion pauseButtonTR;

    //The ButtonManager constructor!
    public ButtonManager(float width, float height, final MoveController controller, GameScreen gameScreen, RunOrDieGame game, World world, WorldRenderer renderer){

        this.gameScreen = gameScreen;
        this.controller = controller;
        this.game = game;
        this.world = world;
        this.renderer = renderer;
        buttonAtlas = game.getAtlasForButtons();
        //Register Accessors for TweenEngine
        Tween.registerAccessor(Actor.class, new TweenActorAccessor());
        // The tweens below drive Actor objects (types 1 and 3) and the slot cooldown Rectangles
        // (type 0) through these accessors. They must be registered before any of those tweens
        // start.
        Tween.registerAccessor(Rectangle.class, new TweenRectangleAccessor());

        //Initialise buttons
        pausePressedButtonTR = buttonAtlas.findRegion("btn_pause_pressed");
        pauseButtonTR = buttonAtlas.findRegion("btn_pause");
        restartPressedButtonTR = buttonAtlas.findRegion("btn_restart_pressed");
        restartButtonTR = buttonAtlas.findRegion("btn_restart");
        jumpPressedButtonTR = buttonAtlas.findRegion("btn_jump_pressed");
        jumpButtonTR = buttonAtlas.findRegion("btn_jump");
        slidePressedButtonTR = buttonAtlas.findRegion("btn_slide_pressed");
        slideButtonTR = buttonAtlas.findRegion("btn_slide");
        leapPressedButtonTR = buttonAtlas.findRegion("btn_leap_pressed");
        leapButtonTR = buttonAtlas.findRegion("btn_leap");
        divePressedButtonTR = buttonAtlas.findRegion("btn_dive_pressed");
        diveButtonTR = buttonAtlas.findRegion("btn_dive");
        dashPressedButtonTR = buttonAtlas.findRegion("btn_dash_pressed");
        dashButtonTR = buttonAtlas.findRegion("btn_dash");
        empPressedButtonTR = buttonAtlas.findRegion("btn_emp_pressed");
        empButtonTR = buttonAtlas.findRegion("btn_emp");
        ionPressedButtonTR = buttonAtlas.findRegion("btn_ion_pressed");
        ionButtonTR = buttonAtlas.findRegion("btn_ion");


        buttonSize = game.getButtonSize();

        //Check if this game is a Daily and get it the appropriate random generator
        if (gameScreen.gameType.equals(MenuScreen.GameType.Daily))
            rndGen = new Random(game.randomSeed);
        else
            rndGen = new Random();

        //Pause Actor initialisation
        pauseActor = new PauseButtonActor(controller, this, pauseButtonTR);
        //Play Actor
        playActor = new PlayButtonActor(controller, buttonAtlas);
        //Menu Actor
        menuActor = new MenuButtonActor(controller, buttonAtlas);
        //Restart Actor
        restartActor = new RestartButtonActor(controller, restartButtonTR);
        //Submit Highscore
        submitScoreActor = new SubmitScoreButtonActor(controller, buttonAtlas);

        //Initialise new Button
        jumpActor = new JumpButtonActor(controller, this, jumpButtonTR);
        slideActor = new SlideButtonActor(controller, this, slideButtonTR);
        rocketJumpActor = new RocketJumpButtonActor(controller, this, leapButtonTR);
        dashActor = new DashButtonActor(controller, this, dashButtonTR);
        stompActor= new StompButtonActor(controller, this, diveButtonTR);
        shieldActor = new ShieldButtonActor(controller, this, buttonAtlas);
        ionActor = new IonButtonActor(controller, this, ionButtonTR);
        empActor = new EMPButtonActor(controller, this, empButtonTR);

        //Set the ButtonSizes (jump & slide depending on button-size)

        jumpActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
        // Every button height follows the jump button's width:height ratio at width buttonSize.
        // With a 2:1 jump button and buttonSize 100, each button becomes 100x50.
        slideActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
        pauseActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
        playActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());
        restartActor.setSize(buttonSize, buttonSize * jumpActor.getHeight() / jumpActor.getWidth());


        //Hide the touch buttons when not running the mobile version

        if (!game.isMobileVersion()){
            playActor.setVisible(false);
            pauseActor.setVisible(false);
            jumpActor.setVisible(false);
            slideActor.setVisible(false);
            restartActor.setVisible(false);
            submitScoreActor.setVisible(false);
            dashActor.setVisible(false);
            stompActor.setVisible(false);
            rocketJumpActor.setVisible(false);
            ionActor.setVisible(false);
            empActor.setVisible(false);
        }

        //Setuo the Array of all Button Actors that we want to use
        buttonActors.add(dashActor);
        // Only these five skills can be drawn into the slots. The shield actor is created but is
        // not put in this pool.
        buttonActors.add(stompActor);
        buttonActors.add(rocketJumpActor);
        buttonActors.add(ionActor);
        buttonActors.add(empActor);

        //Collect every button actor for resizing
        allButtonActors.addAll(buttonActors);
        // On desktop the touch-only buttons stay out of this list, so resize leaves them
        // untouched.
        if (game.isMobileVersion()){
            allButtonActors.add(pauseActor);
            allButtonActors.add(playActor);
            allButtonActors.add(menuActor);
            allButtonActors.add(jumpActor);
            allButtonActors.add(slideActor);
            allButtonActors.add(restartActor);
            allButtonActors.add(submitScoreActor);
        }

        // Pool buttons start parked 10 units above the stage top, out of view until a slot layout
        // moves them.
        for (final Actor actor : buttonActors){
            //Set button-size for every actor
            actor.setSize(buttonSize, buttonSize * (jumpActor.getHeight() / jumpActor.getWidth()));
            actor.setPosition(renderer.getTheButtonStage().getWidth() - actor.getWidth(), renderer.getTheButtonStage().getHeight() + 10);

        }
        pauseActor.setPosition(0, renderer.getTheButtonStage().getHeight() - pauseActor.getHeight());
        slideActor.setPosition(jumpActor.getWidth() + 0.1f , 0);

        //The default skills for this game

        renderer.getTheButtonStage().addActor(slideActor);
        renderer.getTheButtonStage().addActor(pauseActor);
        // Fills slot1, slot2 and activeButtons. It needs the pool and the jump and slide actors
        // built above, and must run before the slot X positions below.
        setFirstButtons();

        if (slot1 != null && slot2 != null){

            // slot1 sits left of slot2 with a 0.1 gap. With a stage width of 800 and buttonSize
            // 100, slot1.x = 699.9 and slot2.x = 700.
            slot1.setX(renderer.getTheButtonStage().getWidth() - buttonSize*2 - 0.1f);
            slot2.setX(renderer.getTheButtonStage().getWidth() - buttonSize);
            //Positioning the cooldown rectangle (beneath the screen originally)
            slot1CDRect = new Rectangle(slot1.getX(), -buttonSize, buttonSize, buttonSize);
            slot2CDRect = new Rectangle(slot2.getX(), -buttonSize, buttonSize, buttonSize);

            // In every other game type the skills stay locked for a start delay of 7s, or 0.2s in
            // fast lane. disabledAtBeginning stops setIngameMenu from re-enabling touch during
            // that time.
            if (!gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !gameScreen.gameType.equals(MenuScreen.GameType.Training) && !gameScreen.gameType.equals(MenuScreen.GameType.Challenge)){
                disableButtons();
                float delay = 7f;

                if (game.isFastLane())
                    delay = 0.2f;
                // The callback runs only while game.getTweenManager() keeps being updated.
                Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        disabledAtBeginning = false;
                        enableButtons();
                    }
                }).delay(delay)
                        .start(game.getTweenManager());
            }
            else
                disabledAtBeginning = false;

        }
    }

    //This method will resize the buttons when the canvas size changes
    public void resize(float CAMERA_WIDTH, float CAMERA_HEIGHT){
        // Does nothing until both slots exist.
        if (slot1 != null && slot2 != null) {

            slot1CDRect.setSize(buttonSize, buttonSize);
            slot2CDRect.setSize(buttonSize, buttonSize);
            for (Actor actor : allButtonActors) {
                // jumpActor may be resized in this loop itself; its ratio does not change, so
                // later entries still get the same height.
                actor.setSize(buttonSize, buttonSize * (jumpActor.getHeight() / jumpActor.getWidth()));
            }

            slideActor.setPosition(jumpActor.getWidth() + 0.1f , 0);
            //Setting the positions
            slot1.setX(renderer.getTheButtonStage().getWidth() - buttonSize*2 - 0.1f);
            slot2.setX(renderer.getTheButtonStage().getWidth() - buttonSize);
            pauseActor.setPosition(0, renderer.getTheButtonStage().getHeight() - pauseActor.getHeight());
            playActor.setPosition(0, renderer.getTheButtonStage().getHeight() - playActor.getHeight());
            submitScoreActor.setPosition(menuActor.getWidth(), 0);
            // Only the pause and game-over layouts are rebuilt. In other states restart and menu
            // keep their positions.
            if (gameScreen.getWorld().gameState.equals(World.GameState.PAUSE)){
                restartActor.setPosition(playActor.getWidth() + 0.1f, renderer.getTheButtonStage().getHeight() - restartActor.getHeight());
                menuActor.setPosition(0, renderer.getTheButtonStage().getHeight() - playActor.getHeight() - restartActor.getHeight());
            }else if (gameScreen.getWorld().gameState.equals(World.GameState.GAMEOVER)){
                restartActor.setPosition(0, 0);
                menuActor.setPosition(0, restartActor.getHeight() + 0.1f);
            }
        }
    }

    //Disposing button Actors when Screen changes
    public void dispose(){
        // Only the pool buttons are taken off the stage. Actor.clear drops actions and listeners
        // from the listed actors.
        for (Actor button : buttonActors){
            button.remove();
        }
        slideActor.clear();
        jumpActor.clear();
        dashActor.clear();
        shieldActor.clear();
        ionActor.clear();
        empActor.clear();

        // Most methods dereference gameScreen, so the manager must not be used after dispose.
        gameScreen = null;
    }

    //Sets up the first two buttons
    public void setFirstButtons(){
        //Pick random skills unless we are in Training- or Challenge-Mode
        if (!gameScreen.gameType.equals(MenuScreen.GameType.Training) && !gameScreen.gameType.equals(MenuScreen.GameType.Challenge)){
            int maxLength = 2; //How many buttons to choose
            int count = 0; //Iterator to the While-Statement
            do{
                // In Daily games rndGen was seeded from game.randomSeed, so the same seed yields
                // the same sequence of skill draws. The loop only ends once maxLength buttons not
                // already in activeButtons have been drawn, so the pool must hold at least that
                // many such buttons.
                Actor tmpButton = buttonActors.get(rndGen.nextInt(buttonActors.size()));
                if (!activeButtons.contains(tmpButton)){
                    activeButtons.add(tmpButton);

                    //slot1 should be the rocketjump in the skill tutorial
                    if (count == 0) {
                        // In Tutorial the draw only advances count. The slots are forced to stomp
                        // (slot2) and rocket jump (slot1) whatever was drawn.
                        if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)){
                            slot2 = stompActor;
                        }
                        else
                            slot2 = tmpButton;
                    }
                    else {
                        if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial))
                            slot1 = rocketJumpActor;
                        else
                            slot1 = tmpButton;
                    }
                    count++;
                }
            }while (count < maxLength);
        }
        //Training- or Challenge-Mode: the skills come from the map
        else{

            //The map loaded
            TiledMap tmpMap;

            //Check if we got Training Mode so we can take the map from local assets
            if(gameScreen.gameType.equals(MenuScreen.GameType.Training))
                tmpMap = game.manager.get("tmx/" + game.getMapToLoad() + ".tmx");
            else if (game.isUserChallenge())
                tmpMap = game.manager.get("challenges/" + game.getMapToLoad() + ".tmx");
            else
                tmpMap = game.manager.get("challengeMode/" + game.getMapToLoad() + ".tmx");

            // Skill names are matched as lowercase substrings of the map's "Skills" property. The
            // checks give precedence leap > dash > ion > emp for slot1 and dive > dash > ion > emp
            // for slot2. For example, "Leap, Dive" gives slot1 = rocket jump and slot2 = stomp.
            if (tmpMap.getProperties().containsKey("Skills")){
                String tmpSkills = tmpMap.getProperties().get("Skills").toString().toLowerCase();

                if(tmpSkills.contains("leap")){
                    slot1 = rocketJumpActor;
                }
                else if(tmpSkills.contains("dash")){
                    slot1 = dashActor;
                }
                else if(tmpSkills.contains("ion")){
                    slot1 = ionActor;
                }
                else if(tmpSkills.contains("emp")){
                    slot1 = empActor;
                }

                //Second slot
                if (tmpSkills.contains("dive"))
                    slot2 = stompActor;
                else if (tmpSkills.contains("dash") && !slot1.equals(dashActor))
                    slot2 = dashActor;
                else if (tmpSkills.contains("ion") && !slot1.equals(ionActor))
                    slot2 = ionActor;
                else if (tmpSkills.contains("emp") && !slot1.equals(empActor))
                    slot2 = empActor;

                //Case we build a map with two of the same skills or something is wrong otherwise
                if (slot1 == null || slot2 == null){
                    //Fall back to default skills and report the map error
                    slot1 = dashActor;
                    slot2 = rocketJumpActor;
                    gameScreen.setChallengeMapError(true);

                }

            }
            else{
                //Fall back to default skills and report the map error
                slot1 = dashActor;
                slot2 = rocketJumpActor;
                gameScreen.setChallengeMapError(true);

            }

        }

        //Set priority correctly (some hard coded shit tbh)
        if(slot2.equals(rocketJumpActor)) {
            slot2 = slot1;
            slot1 = rocketJumpActor;
        }
        if(slot1.equals(stompActor)) {
            slot1 = slot2;
            slot2 = stompActor;
        }
        //Checking the priorization of the skills. If there are two top skills, we take the left one
        if(    slot2.equals(stompActor)
                || slot1.equals(rocketJumpActor)
                || (slot1.equals(dashActor) && slot2.equals(ionActor))
                );
        else if(slot2.equals(dashActor) && slot1.equals(ionActor)) {
            slot1 = dashActor;
            slot2 = ionActor;
        }
        else if(slot1.equals(dashActor) && slot2.equals(empActor));
        else if(slot2.equals(dashActor) && slot1.equals(empActor)) {
            slot1 = dashActor;
            slot2 = empActor;
        }
        else if(slot1.equals(ionActor) && slot2.equals(empActor));
        else if(slot2.equals(ionActor) && slot1.equals(empActor)) {
            slot1 = ionActor;
            slot2 = empActor;
        }


        //The active buttons are the two slots
        activeButtons.clear();
        // The list is stored right to left (slot2 first), matching the layout loops that place
        // each button left of the one before, starting from the right edge.
        activeButtons.add(slot2);
        activeButtons.add(slot1);

        //Set the skills to rocketJump and Stomp in Tutorial-Mode
        if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)){
            // Tutorial always starts with stomp and rocket jump, in the same right-to-left order
            // as the forced slots above.
            activeButtons.clear();
            activeButtons.add(stompActor);
            activeButtons.add(rocketJumpActor);
        }

        //Set the skills to... whatever this map has :D
        if (gameScreen.gameType.equals(MenuScreen.GameType.Training) || gameScreen.gameType.equals(MenuScreen.GameType.Challenge)){
            activeButtons.clear();
            activeButtons.add(slot2);
            activeButtons.add(slot1);
        }


        // Puts both slots straight at the bottom right, without a tween, using Gdx.graphics width
        // rather than the stage width. The constructor then overrides their X positions.
        animateButtonsInNew();

        //The power-up keys of both slots
        MoveController.ControllerKeys tmpPuOne = MoveController.ControllerKeys.DASH;
        // A slot matching none of the five skills falls back to DASH.
        MoveController.ControllerKeys tmpPuTwo = MoveController.ControllerKeys.DASH;

        //Set the new Power Ups in the PowerUpBar of the Renderer class and get the time they need to get to the top of the screen
        if (slot1.equals(dashActor))
            tmpPuOne = MoveController.ControllerKeys.DASH;
        else if (slot1.equals(rocketJumpActor))
            tmpPuOne = MoveController.ControllerKeys.ROCKETJUMP;
        else if (slot1.equals(stompActor))
            tmpPuOne = MoveController.ControllerKeys.STOMP;
        else if (slot1.equals(ionActor))
            tmpPuOne = MoveController.ControllerKeys.ION;
        else if (slot1.equals(empActor))
            tmpPuOne = MoveController.ControllerKeys.EMP;

        if (slot2.equals(dashActor))
            tmpPuTwo = MoveController.ControllerKeys.DASH;
        else if (slot2.equals(rocketJumpActor))
            tmpPuTwo = MoveController.ControllerKeys.ROCKETJUMP;
        else if (slot2.equals(stompActor))
            tmpPuTwo = MoveController.ControllerKeys.STOMP;
        else if (slot2.equals(ionActor))
            tmpPuTwo = MoveController.ControllerKeys.ION;
        else if (slot2.equals(empActor))
            tmpPuTwo = MoveController.ControllerKeys.EMP;

        if (!gameScreen.gameType.equals(MenuScreen.GameType.Tutorial) && !gameScreen.gameType.equals(MenuScreen.GameType.Training) && !gameScreen.gameType.equals(MenuScreen.GameType.Challenge)){
            // setNewPowerUps returns how long the power-up bar needs to show both skills. The
            // buttons are enabled 1s before that ends; for example, a return of 3 enables them
            // after 2s.
            float waitTillEnable = gameScreen.getRenderer().setNewPowerUps(tmpPuOne, tmpPuTwo);

            //Enable the buttons after both skills appeared on the powerUpBar
            Tween.call(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    enableButtons();
                }
            }).delay(waitTillEnable - 1f)
                    .start(game.getTweenManager());
        }
        else{
            // Tutorial enables at once and does not update the power-up bar. Training and
            // Challenge update the bar but also enable at once.
            if (gameScreen.gameType.equals(MenuScreen.GameType.Training) || gameScreen.gameType.equals(MenuScreen.GameType.Challenge)){
                gameScreen.getRenderer().setNewPowerUps(tmpPuOne, tmpPuTwo);
            }

            enableButtons();
        }
        // Adds jump, slide, both slots and the pause button to the stage.
        setIngameMenu();

    }

    //Animates the buttons sliding in from outside the screen from the right side
    private void animateButtonsIn(){

        //Slide in animation delay
        float delay = 0f;

        //Set the slide-in animation starting position of the first button
        float positionX =  renderer.getTheButtonStage().getWidth();

        //Timeline to create a parallel animation for every single button
        Timeline timeline = Timeline.createSequence();
        timeline.beginParallel();

        //Iterate through each activated button
        for (final Actor actor : activeButtons){
            //Set the new X-Coordinate next to the previous button and a starting height just outside the screen
            positionX -= actor.getWidth();
            // From the second button on, a 0.1 gap is added. With a stage width of 800 and widths
            // of 100, x = 700 and then 599.9.
            if (delay > 0)
                positionX -= 0.1f;
            actor.setColor(cooldownColor);
            actor.setTouchable(Touchable.disabled);
            actor.setPosition(positionX, renderer.getTheButtonStage().getHeight() + 5);

            //Start drawing the animation
            timeline.beginSequence();
            // The first button has no pause before it moves and gets an extra 0.5s pause after it
            // arrives. The second waits 0.5s before it moves. Both therefore start their colour
            // tweens at 0.7s (0+0.2+0.5 versus 0.5+0.2), so the flashes run in step.
            timeline.push(Tween.set(actor, 1).target(renderer.getTheButtonStage().getHeight() + 5)).pushPause(delay)
                    //Move the button up to the place where it will be visible on the screen
                    .push(Tween.to(actor, 1, 0.2f).target(actor.getHeight()));
            //Spring effect!
            if (delay == 0f)
                timeline.pushPause(0.5f);
            // The second colour target (0.9, 0.5, 0.5) is cooldownColor's RGB, so each button ends
            // up tinted as cooling down after the green flash.
            timeline.push(Tween.to(actor, 3, 0.2f).target(0f, 1f, 0f));
            timeline.push(Tween.to(actor, 3, 0.2f).target(0.9f, 0.5f, 0.5f));
            timeline.push(Tween.to(actor, 1, 0.2f).target(0f))
                    .end();

            // Also makes the next button's position include the 0.1 gap.
            delay += 0.5f;

            //Adding the actor to the stage
            renderer.getTheButtonStage().addActor(actor);

        }

        //Finishing the timeline
        timeline.end().delay(2).start(game.getTweenManager());
    }

    /**
     * Also adds both slots to the stage; addActor re-parents an actor that is already there, so it
     * is not added twice.
     */
    private void animateButtonsInNew(){

        slot2.setPosition(Gdx.graphics.getWidth() - slot2.getWidth(), 0);
        slot1.setPosition(slot2.getX() - slot1.getWidth() - 1, 0);
        slot1.setColor(cooldownColor);
        slot2.setColor(cooldownColor);
        renderer.getTheButtonStage().addActor(slot1);
        renderer.getTheButtonStage().addActor(slot2);

    }


    //Animates the buttons sliding in from outside the screen to a newly loaded button
    public void setNextButtons(){

        // The list is not used below.
        final ArrayList<Actor> actorsToLoad = new ArrayList<Actor>();
        int maxLength = 2; //For how many buttons to choose
        int count = 0; //Iterator for the case
        do{

            // The contains check also excludes the pair left over from the previous call, unless
            // unloadActiveButtons emptied the list. A random refill therefore differs from the
            // previous skills.
            Actor tmpButton = buttonActors.get(rndGen.nextInt(buttonActors.size()));

            //Add the button if it not already exist in out active buttons
            if (!activeButtons.contains(tmpButton)){

                if (count == 0) {
                    if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
                        // The tutorial hands out two fixed sets: emp and dash on the first
                        // renewal, then stomp and ion on every later one.
                        if (timesRenewed == 0) {
                            slot2 = empActor;
                            activeButtons.add(empActor);
                        }
                        else {
                            slot2 = stompActor;
                            activeButtons.add(stompActor);
                        }
                    }
                    else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal) && !game.isTrueEndless() && world.getTotalNumberOfCheckpoints() == world.getEnFinNumberOfCheckpoints()) {
                        // In Normal mode, when the checkpoint totals match and the run is not
                        // endless, the slots are fixed to dash and rocket jump instead of the
                        // random draw.
                        slot2 = dashActor;
                        activeButtons.add(dashActor);
                    }
                    else {
                        slot2 = tmpButton;
                        activeButtons.add(tmpButton);
                    }
                }
                else {
                    if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)) {
                        if (timesRenewed == 0) {
                            slot1 = dashActor;
                            activeButtons.add(dashActor);
                        }
                        else {
                            slot1 = ionActor;
                            activeButtons.add(ionActor);
                        }
                    }
                    else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal) && !game.isTrueEndless() && world.getTotalNumberOfCheckpoints() == world.getEnFinNumberOfCheckpoints()) {
                        slot1 = rocketJumpActor;
                        activeButtons.add(rocketJumpActor);
                    }
                    else {
                        slot1 = tmpButton;
                        activeButtons.add(tmpButton);
                    }
                }


                count++;
            }
        }while (count < maxLength);

        //Checking the priorization of the skills. If there are two top skills, we take the left one
        //For even more hardcoded awesomess excuse me xD

        if(slot2.equals(rocketJumpActor)) {
            slot2 = slot1;
            slot1 = rocketJumpActor;
        }
        if(slot1.equals(stompActor)) {
            slot1 = slot2;
            slot2 = stompActor;
        }
        if(    slot2.equals(stompActor)
                || slot1.equals(rocketJumpActor)
                || (slot1.equals(dashActor) && slot2.equals(ionActor))
                ) ;
        else if(slot2.equals(dashActor) && slot1.equals(ionActor)) {
            slot1 = dashActor;
            slot2 = ionActor;
        }
        else if(slot1.equals(dashActor) && slot2.equals(empActor));
        else if(slot2.equals(dashActor) && slot1.equals(empActor)) {
            slot1 = dashActor;
            slot2 = empActor;
        }
        else if(slot1.equals(ionActor) && slot2.equals(empActor));
        else if(slot2.equals(ionActor) && slot1.equals(empActor)) {
            slot1 = ionActor;
            slot2 = empActor;
        }


        //The active buttons are the two slots
        activeButtons.clear();
        activeButtons.add(slot2);
        activeButtons.add(slot1);

        //Set the skills of the current Tutorial step
        if (gameScreen.gameType.equals(MenuScreen.GameType.Tutorial)){
            activeButtons.clear();
            if(timesRenewed == 0) {
                activeButtons.add(empActor);
                activeButtons.add(dashActor);
            }
            else {
                activeButtons.add(ionActor);
                activeButtons.add(stompActor);
            }
        }
        else if (gameScreen.gameType.equals(MenuScreen.GameType.Normal) && !game.isTrueEndless() && world.getTotalNumberOfCheckpoints() == world.getEnFinNumberOfCheckpoints()){
            activeButtons.clear();
            activeButtons.add(rocketJumpActor);
            activeButtons.add(dashActor);
        }

        // Counted after the tutorial checks above, so only the first call sees timesRenewed == 0.
        timesRenewed++;
        //Slide in animation delay
        float delay = 0f;

        //Position of the first button
        float positionX = renderer.getTheButtonStage().getWidth() ;

        //Timeline to create an animation for each and every single button
        Timeline timeline = Timeline.createSequence();
        timeline.beginParallel();

        for (final Actor actor : activeButtons){

            //Set the new X-Coordinate next to the previous button and a starting height just outside the screen
            positionX -= actor.getWidth();
            if (delay > 0)
                positionX -= 0.1f;
            actor.setColor(cooldownColor);
            actor.setTouchable(Touchable.disabled);
            actor.setPosition(positionX, renderer.getTheButtonStage().getHeight() + 5);

            //Start drawing the animation
            timeline.beginSequence();
            timeline.push(Tween.set(actor, 1).target(renderer.getTheButtonStage().getHeight() + 5)).pushPause(delay)
                    .push(Tween.to(actor, 1, 1f).target(actor.getHeight()));

            // Same timing trick as in animateButtonsIn, but with 1s moves. The first button starts
            // its colour tween at 0+1+0.5 = 1.5s and the second at 0.5+1 = 1.5s.
            if (delay == 0f)
                timeline.pushPause(0.5f);
            timeline.push(Tween.to(actor, 3, 1f).target(0f, 1f, 0f));
            timeline.push(Tween.to(actor, 3, 1f).target(0.9f, 0.5f, 0.5f));
            timeline.push(Tween.to(actor, 1, 1f).target(0f))
                    .end();

            delay += 0.5f;

            //Adding the actor to the stage
            renderer.getTheButtonStage().addActor(actor);

        }
        // Starts at once, with no 2s delay as in animateButtonsIn.
        timeline.end().start(game.getTweenManager());

        //The power-up keys of both slots
        MoveController.ControllerKeys tmpPuOne = MoveController.ControllerKeys.DASH;
        MoveController.ControllerKeys tmpPuTwo = MoveController.ControllerKeys.DASH;

        //Set the new Power Ups in the PowerUpBar of the Renderer class and get the time they need to get to the top of the screen
        if (slot1.equals(dashActor))
            tmpPuOne = MoveController.ControllerKeys.DASH;
        else if (slot1.equals(rocketJumpActor))
            tmpPuOne = MoveController.ControllerKeys.ROCKETJUMP;
        else if (slot1.equals(stompActor))
            tmpPuOne = MoveController.ControllerKeys.STOMP;
        else if (slot1.equals(ionActor))
            tmpPuOne = MoveController.ControllerKeys.ION;
        else if (slot1.equals(empActor))
            tmpPuOne = MoveController.ControllerKeys.EMP;

        if (slot2.equals(dashActor))
            tmpPuTwo = MoveController.ControllerKeys.DASH;
        else if (slot2.equals(rocketJumpActor))
            tmpPuTwo = MoveController.ControllerKeys.ROCKETJUMP;
        else if (slot2.equals(stompActor))
            tmpPuTwo = MoveController.ControllerKeys.STOMP;
        else if (slot2.equals(ionActor))
            tmpPuTwo = MoveController.ControllerKeys.ION;
        else if (slot2.equals(empActor))
            tmpPuTwo = MoveController.ControllerKeys.EMP;

        // Unlike setFirstButtons, the buttons wait the full waitTillEnable here, with no 1s head
        // start.
        float waitTillEnable = gameScreen.getRenderer().setNewPowerUps(tmpPuOne, tmpPuTwo);

        //Enable the buttons after both skills appeared on the powerUpBar
        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                enableButtons();
            }
        }).delay(waitTillEnable)
                .start(game.getTweenManager());




    }

    //Reactivates the buttons when in Stomp mode!
    public void setStompActive(){
        gameScreen.getRenderer().stompActive = true;
        stompIsActive = true;
        // While stomp is cooling down, only the flags change. setStompOffCoolDown re-applies the
        // bar sprite when the cooldown ends.
        if (!stompOnCooldown){

            if (slot1.equals(stompActor)){
                gameScreen.getRenderer().getPowerUpBarOne().set(gameScreen.getRenderer().getBlueBarSpriteTop());
                stompActor.setColor(normalColor);
            }
            else if (slot2.equals(stompActor)){
                gameScreen.getRenderer().getPowerUpBarTwo().set(gameScreen.getRenderer().getBlueBarSpriteBottom());
                stompActor.setColor(normalColor);
            }
        }
    }

    //Reverts the action of the setStompActive
    public void setStompInActive(){
        gameScreen.getRenderer().stompActive = false;
        stompIsActive = false;
        if (!stompOnCooldown){

            if (slot1.equals(stompActor)){
                gameScreen.getRenderer().getPowerUpBarOne().set(gameScreen.getRenderer().getGreyBarSpriteTop());
                stompActor.setColor(diveInactiveColor);
            }
            else if (slot2.equals(stompActor)){
                gameScreen.getRenderer().getPowerUpBarTwo().set(gameScreen.getRenderer().getGreyBarSpriteBottom());
                stompActor.setColor(diveInactiveColor);
            }
        }
    }

    //Disables all the buttons (cosmetic and function)
    public void disableButtons(){

        jumpActor.setColor(cooldownColor);
        slideActor.setColor(cooldownColor);
        jumpActor.setTouchable(Touchable.disabled);
        slideActor.setTouchable(Touchable.disabled);

        //Disables all buttons, but neither pause nor play button
        for (Actor button : buttonActors){

            if (!button.getClass().equals(pauseActor.getClass()) && !button.getClass().equals(playActor.getClass())){
                button.setColor(cooldownColor);
                button.setTouchable(Touchable.disabled);
            }
        }

        //Update PowerUpBar cosmetically
        gameScreen.getRenderer().getPowerUpBarOne().set(gameScreen.getRenderer().getGreyBarSpriteTop());
        gameScreen.getRenderer().getPowerUpBarTwo().set(gameScreen.getRenderer().getGreyBarSpriteBottom());

    }

    public JumpButtonActor getJumpActor() {
        return jumpActor;
    }

    public void setJumpActor(JumpButtonActor jumpActor) {
        this.jumpActor = jumpActor;
    }

    public SlideButtonActor getSlideActor() {
        return slideActor;
    }

    public void setSlideActor(SlideButtonActor slideActor) {
        this.slideActor = slideActor;
    }

    //Enabling all buttons methods
    public void enableButtons(){

        // setIngameMenu reads these flags to decide whether buttons stay disabled in a checkpoint
        // stage.
        controller.buttonsDisabled = false;
        controller.buttonsEnabled = true;
        System.out.println("Enabling the buttons!");

        //Jump and slide are always enabled
        jumpActor.setColor(normalColor);
        slideActor.setColor(normalColor);
        jumpActor.setTouchable(Touchable.enabled);
        slideActor.setTouchable(Touchable.enabled);

        //Enable all the other buttons, the dive button gets its inactive color
        for (Actor button : buttonActors){

            // Stomp is enabled with the grey inactive colour until setStompActive turns it normal.
            if (!button.getClass().equals(stompActor.getClass()) && !button.getClass().equals(pauseActor.getClass()) && !button.getClass().equals(playActor.getClass()))
                button.setColor(normalColor);
            else if (button.getClass().equals(stompActor.getClass()))
                button.setColor(diveInactiveColor);
            button.setTouchable(Touchable.enabled);
        }

    }

    //Disables the active buttons (when the player dies)
    public void unloadActiveButtons(){
        //Slide in animation delay
        float delay = 0f;

        //Timeline to create a parallel animation for every single button
        Timeline timeline = Timeline.createSequence();
        // All exit tweens run in parallel.
        timeline.beginParallel();

        //Iterate through each activated button
        for (final Actor actor : activeButtons){
            // Both slots are null after this. resize becomes a no-op, and the cooldown and stomp
            // methods need new slots from setNextButtons first.
            slot1 = null;
            slot2 = null;
            //Move the button out of the screen opposite of the slide-in direction
            timeline.push(Tween.to(actor, 1, 1f).target(-actor.getHeight()*2));

        }

        //Finishing the timeline
        timeline.end();
        timeline.start(game.getTweenManager());

        // Emptying the list lets the next setNextButtons draw from the whole pool. The timeline
        // already holds the actor references.
        activeButtons.removeAll(activeButtons);
    }

    //Sets the pause menu after the player paused the game
    public void setPauseMenu(){

        pauseActor.remove();

        //Set new positions of each button
        playActor.setPosition(0 , renderer.getTheButtonStage().getHeight() - playActor.getHeight());
        menuActor.setPosition(0, renderer.getTheButtonStage().getHeight() - playActor.getHeight() - menuActor.getHeight() - 0.1f);
        // Pause and play share the same size, so restart sits right of play with a 0.1 gap.
        restartActor.setPosition(pauseActor.getWidth() + 0.1f, renderer.getTheButtonStage().getHeight() - restartActor.getHeight());


        //Make redundant buttons fade out
        for (Actor button : buttonActors){
            // Keeps each button's RGB and sets alpha to 0.2.
            button.setColor(button.getColor().r, button.getColor().g, button.getColor().b, 0.2f );

        }

    }

    //Sets the initial ingame menu when the game resumes

    public void setIngameMenu(){

        playActor.remove();
        menuActor.remove();
        restartActor.remove();

        //Add the jump and slide button
        renderer.getTheButtonStage().addActor(jumpActor);
        renderer.getTheButtonStage().addActor(slideActor);

        renderer.getTheButtonStage().addActor(slot1);
        renderer.getTheButtonStage().addActor(slot2);

        // Buttons stay locked in a checkpoint stage only if enableButtons has not run yet.
        if (gameScreen.isInCheckpointStage() && controller.buttonsDisabled && !controller.buttonsEnabled){

            //Keep the buttons disabled
            for (Actor button : buttonActors){

                button.setColor(cooldownColor);
                button.setTouchable(Touchable.disabled);

            }
        }
        else{
            //Make the buttons fully visible again
            for (Actor button : buttonActors){
                button.setColor(button.getColor().r, button.getColor().g, button.getColor().b, 1f );
                // During the start delay the buttons become visible but not touchable.
                if (!disabledAtBeginning)
                    button.setTouchable(Touchable.enabled);

            }
        }

        // Added last so it is drawn after the other buttons.
        renderer.getTheButtonStage().addActor(pauseActor);

    }

    //Sets the game over menu
    public void setGameOverMenu(boolean newHighscore){
        pauseActor.remove();
        //All actors start at position 0,0
        restartActor.setPosition(0, 0);
        submitScoreActor.setPosition(restartActor.getWidth() + 0.1f, 0);

        menuActor.setPosition(0, (restartActor.getHeight() + 0.1f));

        //Make all actors on the stage transparent
        for (Actor button : renderer.getTheButtonStage().getActors()){
            // Every actor already on the stage, including the slots and jump/slide, becomes fully
            // transparent. Restart and menu are added after this.
            button.setColor(1,1,1,0);

        }
        renderer.getTheButtonStage().addActor(restartActor);
        renderer.getTheButtonStage().addActor(menuActor);
        // The submit button is shown only when a user name is set.
        if (!game.userName.equals(""))
            renderer.getTheButtonStage().addActor(submitScoreActor);

    }

    //Removes the submit score button
    public void removeSubmitButton(){
        submitScoreActor.remove();
    }

    public DashButtonActor getJumpDashActor() {
        return dashActor;
    }

    public void setJumpDashActor(DashButtonActor jumpDashActor) {
        this.dashActor = jumpDashActor;
    }

    public RocketJumpButtonActor getRocketJumpActor() {
        return rocketJumpActor;
    }

    public void setRocketJumpActor(RocketJumpButtonActor rocketJumpActor) {
        this.rocketJumpActor = rocketJumpActor;
    }

    public ShieldButtonActor getShieldActor() {
        return shieldActor;
    }

    public void setShieldActor(ShieldButtonActor shieldActor) {
        this.shieldActor = shieldActor;
    }

    public StompButtonActor getStompActor() {
        return stompActor;
    }

    public void setStompActor(StompButtonActor stompActor) {
        this.stompActor = stompActor;
    }

    public IonButtonActor getIonActor() {
        return ionActor;
    }

    public void setIonActor(IonButtonActor ionActor) {
        this.ionActor = ionActor;
    }

    /**
     * slot1 maps to power-up bar one; any other case goes to bar two.
     */
    public void setDashOnCoolDown() {
        if (slot1.equals(dashActor))
            gameScreen.getRenderer().setPowerUpOneOnCooldown(controller.getDashCooldown());
        else
            gameScreen.getRenderer().setPowerUpTwoOnCooldown(controller.getDashCooldown());

        dashActor.setColor(cooldownColor);
        setSlotOnCooldownFor(dashActor.getClass(), controller.getDashCooldown(), 1);
    }

    public void setDashOffCoolDown() {
        dashActor.setColor(normalColor);
    }

    public void setRocketJumpOnCoolDown() {
        if (slot1.equals(rocketJumpActor))
            gameScreen.getRenderer().setPowerUpOneOnCooldown(controller.getRocketJumpCooldown());
        else
            gameScreen.getRenderer().setPowerUpTwoOnCooldown(controller.getRocketJumpCooldown());

        rocketJumpActor.setColor(cooldownColor);
        setSlotOnCooldownFor(rocketJumpActor.getClass(), controller.getRocketJumpCooldown(), 1);
    }

    public void setRocketJumpOffCoolDown() {
        rocketJumpActor.setColor(normalColor);
    }

    public void setEmpOnCoolDown() {
        if (slot1.equals(empActor))
            gameScreen.getRenderer().setPowerUpOneOnCooldown(controller.getEmpCooldown());
        else
            gameScreen.getRenderer().setPowerUpTwoOnCooldown(controller.getEmpCooldown());

        empActor.setColor(cooldownColor);
        setSlotOnCooldownFor(empActor.getClass(), controller.getEmpCooldown(), 1);
    }

    public void setEmpOffCoolDown() {
        empActor.setColor(normalColor);
    }

    public void setStompOnCoolDown() {
        stompOnCooldown = true;
        if (slot1.equals(stompActor))
            gameScreen.getRenderer().setPowerUpOneOnCooldown(controller.getStompCooldown());
        else
            gameScreen.getRenderer().setPowerUpTwoOnCooldown(controller.getStompCooldown());

        stompActor.setColor(cooldownColor);
        setSlotOnCooldownFor(stompActor.getClass(), controller.getStompCooldown(), 1);
    }

    public void setStompOffCoolDown() {
        stompOnCooldown = false;
        if (stompIsActive)
            setStompActive();
        else
            setStompInActive();
        // The bar sprite set by setStompActive or setStompInActive stays, but the button colour
        // ends as normalColor.
        stompActor.setColor(normalColor);
    }

    public void setIonOnCoolDown() {
        if (slot1.equals(ionActor))
            gameScreen.getRenderer().setPowerUpOneOnCooldown(controller.getIonCooldown());
        else
            gameScreen.getRenderer().setPowerUpTwoOnCooldown(controller.getIonCooldown());

        ionActor.setColor(cooldownColor);
        setSlotOnCooldownFor(ionActor.getClass(), controller.getIonCooldown(), 1);
    }

    public void setIonOffCoolDown() {
        ionActor.setColor(normalColor);
    }

    //Animates the cooldown rectangle of the slot that holds the given actor class
    private void setSlotOnCooldownFor(Object actionType, int cooldown, int slotNumber){

        Rectangle tmpRect;
        // Matched by class. If slot1 does not hold that class, slot2's rectangle is used.
        if (slot1.getClass().equals(actionType))
            tmpRect = slot1CDRect;
        else
            tmpRect = slot2CDRect;

        // Snaps the rectangle to 0 over the slot, then slides it to -buttonSize over cooldown
        // milliseconds; for example, 3000 takes 3s.
        Tween.set(tmpRect, 0)
                .target(0)
                .ease(TweenEquations.easeNone)
                .start(game.getTweenManager());

        //Set the Cooldown animation on the chosen slot
        Tween.to(tmpRect, 0, cooldown/1000f)
                .ease(TweenEquations.easeNone)
                .target(-buttonSize).start(game.getTweenManager());
    }

    public EMPButtonActor getEmpActor() {
        return empActor;
    }

    public void setEmpActor(EMPButtonActor empActor) {
        this.empActor = empActor;
    }


    public Rectangle getSlot1CDRect() {
        return slot1CDRect;
    }

    public void setSlot1CDRect(Rectangle slot1CDRect) {
        this.slot1CDRect = slot1CDRect;
    }

    public Rectangle getSlot2CDRect() {
        return slot2CDRect;
    }

    public void setSlot2CDRect(Rectangle slot2CDRect) {
        this.slot2CDRect = slot2CDRect;
    }

    /**
     * Returns the live list; callers that change it change the manager's state.
     */
    public ArrayList<Actor> getActiveButtons() {
        return activeButtons;
    }

    public void setActiveButtons(ArrayList<Actor> activeButtons) {
        this.activeButtons = activeButtons;
    }

    public ArrayList<Actor> getButtonActors() {
        return buttonActors;
    }

    public void setButtonActors(ArrayList<Actor> buttonActors) {
        this.buttonActors = buttonActors;
    }

    public AtlasRegion getJumpPressedButtonTR() {
        return jumpPressedButtonTR;
    }

    public void setJumpPressedButtonTR(AtlasRegion jumpPressedButtonTR) {
        this.jumpPressedButtonTR = jumpPressedButtonTR;
    }

    public AtlasRegion getJumpButtonTR() {
        return jumpButtonTR;
    }

    public void setJumpButtonTR(AtlasRegion jumpButtonTR) {
        this.jumpButtonTR = jumpButtonTR;
    }

    public AtlasRegion getSlidePressedButtonTR() {
        return slidePressedButtonTR;
    }

    public void setSlidePressedButtonTR(AtlasRegion slidePressedButtonTR) {
        this.slidePressedButtonTR = slidePressedButtonTR;
    }

    public AtlasRegion getSlideButtonTR() {
        return slideButtonTR;
    }

    public void setSlideButtonTR(AtlasRegion slideButtonTR) {
        this.slideButtonTR = slideButtonTR;
    }

    public AtlasRegion getDashPressedButtonTR() {
        return dashPressedButtonTR;
    }

    public void setDashPressedButtonTR(AtlasRegion dashPressedButtonTR) {
        this.dashPressedButtonTR = dashPressedButtonTR;
    }

    public AtlasRegion getDashButtonTR() {
        return dashButtonTR;
    }

    public void setDashButtonTR(AtlasRegion dashButtonTR) {
        this.dashButtonTR = dashButtonTR;
    }

    public AtlasRegion getIonPressedButtonTR() {
        return ionPressedButtonTR;
    }

    public void setIonPressedButtonTR(AtlasRegion ionPressedButtonTR) {
        this.ionPressedButtonTR = ionPressedButtonTR;
    }

    public AtlasRegion getIonButtonTR() {
        return ionButtonTR;
    }

    public void setIonButtonTR(AtlasRegion ionButtonTR) {
        this.ionButtonTR = ionButtonTR;
    }

    public AtlasRegion getLeapPressedButtonTR() {
        return leapPressedButtonTR;
    }

    public void setLeapPressedButtonTR(AtlasRegion leapPressedButtonTR) {
        this.leapPressedButtonTR = leapPressedButtonTR;
    }

    public AtlasRegion getLeapButtonTR() {
        return leapButtonTR;
    }

    public void setLeapButtonTR(AtlasRegion leapButtonTR) {
        this.leapButtonTR = leapButtonTR;
    }

    public AtlasRegion getDivePressedButtonTR() {
        return divePressedButtonTR;
    }

    public void setDivePressedButtonTR(AtlasRegion divePressedButtonTR) {
        this.divePressedButtonTR = divePressedButtonTR;
    }

    public AtlasRegion getDiveButtonTR() {
        return diveButtonTR;
    }

    public void setDiveButtonTR(AtlasRegion diveButtonTR) {
        this.diveButtonTR = diveButtonTR;
    }

    public AtlasRegion getEmpPressedButtonTR() {
        return empPressedButtonTR;
    }

    public void setEmpPressedButtonTR(AtlasRegion empPressedButtonTR) {
        this.empPressedButtonTR = empPressedButtonTR;
    }

    public AtlasRegion getEmpButtonTR() {
        return empButtonTR;
    }

    public void setEmpButtonTR(AtlasRegion empButtonTR) {
        this.empButtonTR = empButtonTR;
    }

    public AtlasRegion getRestartPressedButtonTR() {
        return restartPressedButtonTR;
    }

    public void setRestartPressedButtonTR(AtlasRegion restartPressedButtonTR) {
        this.restartPressedButtonTR = restartPressedButtonTR;
    }

    public AtlasRegion getRestartButtonTR() {
        return restartButtonTR;
    }

    public void setRestartButtonTR(AtlasRegion restartButtonTR) {
        this.restartButtonTR = restartButtonTR;
    }

    public AtlasRegion getPausePressedButtonTR() {
        return pausePressedButtonTR;
    }

    public void setPausePressedButtonTR(AtlasRegion pausePressedButtonTR) {
        this.pausePressedButtonTR = pausePressedButtonTR;
    }

    public AtlasRegion getPauseButtonTR() {
        return pauseButtonTR;
    }

    public void setPauseButtonTR(AtlasRegion pauseButtonTR) {
        this.pauseButtonTR = pauseButtonTR;
    }
}
