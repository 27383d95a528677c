/*
 * Shows the splash logo while the game's three asset managers load, then plays an intro animation
 * and switches to the main menu. Each render frame averages the managers' progress and limits how
 * fast the shown value may rise. It then reveals a second logo from the bottom through a scissor
 * box sized to that value, and calls the managers' update methods. Loading starts with
 * game.bootUp() once 0.1 s have passed, and the intro frames are built when the shown progress
 * reaches 1. Five seconds into the intro, with all managers done, the screen opens the menu.
 * Failed updates and the optional memory test go through handleOOM, which flags the game and
 * restarts it, while show builds the batch and textures and hide, dispose and the next show
 * release them.
 */
package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

import net.belvitix.runordie.RunOrDieGame;

public class SplashScreen extends AbstractScreen {

    Sprite menuBG;
    //general timings
    float timeSinceLoaded = 0f;
    /**
     * Total seconds of render calls. show never resets it; it drives the bootUp delay and the
     * looping indicator.
     */
    float time;
    //indicates if the second loading stage was started
    boolean loaded = false;
    //Animation that starts after 100% loading is done
    Animation<TextureRegion> splashAnimation;
    /**
     * Four frames from loading1.png to loading4.png at 0.5 s each, played on total time so one
     * cycle lasts 2 s.
     */
    Animation<TextureRegion> loadingAnimation;
    //the downage of the alpha value
    float tmpAlpha = 1f;

    //load texture
    Texture splashTexture;
    Texture splashTextureLoaded;
    //spritebatch for animation as only animation will be in splash
    SpriteBatch batch;
    float colorFloat = 0.0f;
    //loading percent
    float loadingPercent = 1f;
    /**
     * Shown progress of the previous frame, used to cap this frame's rise; starting at 1 means a
     * first reading of 1 is not held back.
     */
    float lastLoadingPercent = 1f;
    /**
     * Set the first time progress is read below 1; the scissor reveal, the indicator and the intro
     * all require it.
     */
    boolean hasBeenZero = false;
    //animation Loaded
    boolean animationLoaded = false;
    /**
     * Set only by this instance's handleOOM; it makes the last branch of render wait instead of
     * opening the menu.
     */
    private boolean needsRestart;

    /**
     * Runs show again after the base resize, so the batch and textures are rebuilt and the new
     * SpriteBatch takes its projection from the current window size.
     */
    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
        show();
    }

    public SplashScreen(RunOrDieGame game) {
        super(game);
    }

    @Override
    public void show() {

        super.show();

        // resize calls show again, so the previous batch and textures are freed first; without
        // this each resize would leak them.
        disposeGraphics();
        //set up spritebatch
        batch = new SpriteBatch();
        //load splash Textures
        splashTexture = new Texture("images/logoBase.png");
        splashTextureLoaded = new Texture("images/logoLoaded.png");
        //load loading indicator frames
        String tmpNumber = "";
        TextureRegion[] splashAnimationFrames = new TextureRegion[4];
            // Each loading frame gets its own Texture, which is why disposeGraphics frees the
            // textures frame by frame.
            for (int j =1;j<5;j++){
                tmpNumber = String.valueOf(j);
                splashAnimationFrames[j-1]=new TextureRegion(new Texture("images/loading"+tmpNumber+".png"));
            }
        //add animations to animation array
        loadingAnimation = new Animation(0.5f, splashAnimationFrames);
    }

    @Override
    public void render(float delta) {
        time += delta; //delta is the passed time since last render() call (in seconds)

        // bootUp runs exactly once, on the first frame after 0.1 s; frames before that draw the
        // splash without stage two loading running.
        if (time>0.1 && !loaded){
            loaded = true;
            //call stage 2 loading
            game.bootUp();
        }
        //get loading percent for animation
        loadingPercent = (game.textureManager.getProgress()+game.manager.getProgress()+game.soundManager.getProgress())/3f;
        //first time loading is not complete, start the indicator from zero
        if (!hasBeenZero&& loadingPercent<1f){
            // Forcing 0 on the first incomplete reading makes the indicator start empty even if
            // the managers already report partial progress.
            hasBeenZero =true;
            loadingPercent = 0f;
        }
        //somewhat smooth pie animation
        if (loadingPercent>lastLoadingPercent+(delta/5f)){
            // The rise is capped at delta/5 per frame, so a full bar takes at least 5 s; at delta
            // 0.0167 each frame adds at most about 0.0033. Drops are not limited.
            loadingPercent = lastLoadingPercent+(delta/5f);
        }
        // gl commands to empty the screen
        Gdx.gl20.glClearColor(0x27 / 255f, 0x27 / 255f, 0x30 / 255f, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //check if loading
        if (loadingPercent<1) {

        batch.begin();
        //draw unloaded image
        batch.draw(splashTexture, Gdx.graphics.getWidth() / 2 - splashTexture.getWidth() / 2,
                    Gdx.graphics.getHeight() / 2 - splashTexture.getHeight() / 2,
                    splashTexture.getWidth(),
                    splashTexture.getHeight());
            //draw loaded image with scissor
            batch.flush();
            // The flush above sends the base logo before the scissor is enabled, so only the
            // loaded logo is clipped.
            if (hasBeenZero){
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
                // The box starts at the logo's bottom edge and is 15% of its height plus 70%
                // scaled by progress, so 15% shows at 0 and 85% at 1; a 400 px logo at 0.5 gives
                // 60 + 140 = 200 px.
                Gdx.gl.glScissor(Gdx.graphics.getWidth() / 2 - splashTextureLoaded.getWidth()/2,
                        Gdx.graphics.getHeight() / 2 - splashTextureLoaded.getHeight()/2,
                        splashTextureLoaded.getWidth(),
                        (int)(splashTextureLoaded.getHeight()*0.15f+splashTextureLoaded.getHeight()*0.7f*loadingPercent));


                batch.draw(splashTextureLoaded, Gdx.graphics.getWidth() / 2 - splashTextureLoaded.getWidth() / 2,
                        Gdx.graphics.getHeight() / 2 - splashTextureLoaded.getHeight() / 2,
                        splashTextureLoaded.getWidth(),
                        splashTextureLoaded.getHeight());
                // Flushing while the scissor is still on makes the batched loaded logo draw
                // clipped; after glDisable it would show in full.
                batch.flush();
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

                // Drawn after the scissor is off, so never clipped; it sits at the logo's bottom,
                // centred by the first frame's width.
                batch.draw(loadingAnimation.getKeyFrame(time,true),
                        Gdx.graphics.getWidth() / 2 - loadingAnimation.getKeyFrame(0).getRegionWidth()/2f,
                        Gdx.graphics.getHeight() / 2 - splashTextureLoaded.getHeight() / 2,
                        loadingAnimation.getKeyFrame(0).getRegionWidth(),
                        loadingAnimation.getKeyFrame(0).getRegionHeight());
            }
            batch.end();
        } else if (hasBeenZero&&animationLoaded){
            //draw animation
            batch.begin();
            // The intro uses timeSinceLoaded, so it begins at frame 0; with the default NORMAL
            // play mode the last frame is held once it ends.
            batch.draw(splashAnimation.getKeyFrame(timeSinceLoaded),
                    Gdx.graphics.getWidth() / 2 - splashTextureLoaded.getWidth() / 2,
                    Gdx.graphics.getHeight() / 2 - splashTextureLoaded.getHeight() / 2,
                    splashTextureLoaded.getWidth(),
                    splashTextureLoaded.getHeight());
            //draw animation fading out
            batch.setColor(1,1,1,tmpAlpha);
            batch.draw(loadingAnimation.getKeyFrame(time,true),
                    Gdx.graphics.getWidth() / 2 - loadingAnimation.getKeyFrame(0).getRegionWidth()/2f,
                    Gdx.graphics.getHeight() / 2 - splashTextureLoaded.getHeight() / 2,
                    loadingAnimation.getKeyFrame(0).getRegionWidth(),
                    loadingAnimation.getKeyFrame(0).getRegionHeight());
            // The batch keeps its colour between frames, so the tint is reset before the next
            // intro frame is drawn.
            batch.setColor(1,1,1,1);
            // After the batch ends, tmpAlpha falls by 2 per second, fading the indicator out in
            // about 0.5 s.
            batch.end();
            //alpha fade out
            if (tmpAlpha>0)tmpAlpha-=(delta*2f);
            else tmpAlpha = 0;
            //remember time since loaded
            timeSinceLoaded+=delta;
        }

        // Updates run every frame after drawing; an OutOfMemoryError or GdxRuntimeException from
        // any of them is treated as too little memory.
        try {
            game.soundManager.update();
            game.textureManager.update();
            //update asset manager
            game.manager.update();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
            handleOOM();
        } catch (GdxRuntimeException e){
            e.printStackTrace();
            System.out.println("Too little RAM/VRAM. Restarting With low VRAM Version");
            handleOOM();
        }
        // Runs once, guarded by animationLoaded, when the rate-limited shown progress reaches 1,
        // so the intro waits for the bar to fill rather than for the raw progress.
        if (hasBeenZero && loadingPercent>= 1&&!animationLoaded) {
            //load after finished loading
            game.finishLoadingIntro();
            //load animation here
            String tmpNumber = "";
            // The 80 atlas regions whose names end in 90 to 169 become frames 0 to 79; at 0.03 s
            // each the intro lasts 2.4 s.
            TextureRegion[] splashAnimationFrames = new TextureRegion[80];
            for (int j =90;j<(80+90);j++){
                tmpNumber = String.valueOf(j);
                splashAnimationFrames[j-90]=new TextureRegion(game.getAtlasForIntro().findRegion("TeamFlowLogo"+tmpNumber));
            }
            //add animations to animation array
            splashAnimation = new Animation(0.03f, splashAnimationFrames);
            animationLoaded = true;
            //start sound for intro
            game.getMenuSoundIntro().play(game.soundVolume);
        }
        // Leaves only after 5 s of intro and when all three managers report raw progress of at
        // least 1.
        if (this.timeSinceLoaded>5f&&loaded && game.textureManager.getProgress()>= 1
                && game.manager.getProgress()>= 1
                && game.soundManager.getProgress()>= 1) {
            try {
                // The memory test runs only if Q set runOOM and the game is not in low-VRAM mode;
                // if it reaches handleOOM, needsRestart stops the menu switch below.
                if (!game.isLowVram()&&game.runOOM)generateOOM();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!game.isOutOfMem()){
                System.out.println("NoOOMAllGood");
                game.finishUpLoading();

                game.setScreen(new MenuScreen(game,false, MenuScreen.MenuType.Main));

                game.unloadLoadingIntro();
            } else if (needsRestart){

            } else {
                // Reached when the game-wide out-of-memory flag is set but this instance's
                // handleOOM never ran; the menu opens as on the normal path. With needsRestart
                // set, nothing happens and the screen waits for the restart.
                System.out.println("OOM,but reloaded");
                game.finishUpLoading();
                game.setScreen(new MenuScreen(game,false, MenuScreen.MenuType.Main));
                game.unloadLoadingIntro();

            }

        }
    // Saved after every branch so the next frame caps its rise against this frame's shown value.
    lastLoadingPercent=loadingPercent;
    }

    /**
     * Allocates int arrays growing fivefold each pass (20, 100, 500, ...) up to the largest
     * length an int can give, sleeping 500 ms per pass. This blocks the render thread for seconds.
     * Only indices 2 and 1 are written.
     */
    public void generateOOM() throws InterruptedException {
        try {
            //OOM test
            int j = 20;

            System.out.println("\n=================> OOM test started..\n");

            for (int i = 1; i < 20; i++) {
                System.out.println("Iteration " + i + " Free Mem: " + Runtime.getRuntime().freeMemory());
                int k = 2;
                int[] memoryFillIntVar = new int[j];
                do {
                    memoryFillIntVar[k] = 0;
                } while (--k > 0);
                // Multiplying as long before the clamp avoids int overflow: 20*5^11 = 976,562,500
                // fits, 20*5^12 does not, so passes 13 to 19 all request Integer.MAX_VALUE ints.
                j = (int) Math.min(j * 5L, Integer.MAX_VALUE);
                System.out.println("\nRequired Memory for next loop: " + j);
                Thread.sleep(500);
            }
        } catch (OutOfMemoryError e){
            // An OutOfMemoryError at any pass ends the test through the same restart path as a
            // failed asset update.
            System.out.println("Restart after OOM");
             this.handleOOM();
        }
    }

    /**
     * Requests garbage collection, marks this screen so render holds off the menu, sets the game's
     * out-of-memory flag and only then calls game.restart().
     */
    private void handleOOM() {
        System.gc();
        needsRestart = true;
        game.setOutOfMem(true);
        game.restart();
    }

    @Override
    public boolean keyDown(int keycode) {           //request the OOM test
        // Q only requests the test; render runs it later, after loading and 5 s of intro. Other
        // keys still reach the base handler.
        if (keycode==Input.Keys.Q){
           this.game.runOOM = true;
        }
        return super.keyDown(keycode);
    }

    @Override
    public void hide() {

        super.hide();
        // This method is called when another screen replaces this one.
        disposeGraphics();

    }

    /**
     * Null checks, plus nulling afterwards, let show, hide and dispose call this in any order
     * without freeing anything twice. splashAnimation is not touched, since its regions come from
     * the game's intro atlas.
     */
    private void disposeGraphics() {
        if (batch != null) batch.dispose();
        if (splashTexture != null) splashTexture.dispose();
        if (splashTextureLoaded != null) splashTextureLoaded.dispose();
        if (loadingAnimation != null) {
            for (TextureRegion frame : loadingAnimation.getKeyFrames()) frame.getTexture().dispose();
        }
        batch = null;
        splashTexture = null;
        splashTextureLoaded = null;
        loadingAnimation = null;
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void dispose() {
        disposeGraphics();
        super.dispose();
    }

}
