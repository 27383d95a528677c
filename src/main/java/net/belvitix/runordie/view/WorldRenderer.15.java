package net.belvitix.runordie.view;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;
import net.belvitix.runordie.screens.MenuScreen;

/**
 * Draws world effects and the end-of-run screen. It owns the pooled particle lists and returns
 * each finished effect to its pool.
 */
public class WorldRenderer {

    private final World world;
    private Stage gameOverStage;
    private final OrthographicCamera gameOverCam;
    private final ShapeRenderer gameOverRenderer = new ShapeRenderer();
    private float timeSinceGameOver = 0;
    private final SpriteBatch gameOverTextBatch;

    private Sprite gameOverSprite;
    private Sprite intelUI;
    private Sprite arrowLeftSide;
    private Sprite arrowRightSide;
    private float arrowAlpha;
    private boolean arrowAlphaUp= true;

    private Animation flowDieAnimation;
    private Animation destroyTileAnimation;
    private Animation explosionWallAnimation;
    private ParticleEffectPool glassEffectPool;
    private ParticleEffectPool stomp1EffectPool;
    private ParticleEffectPool rainEffectPool;
    private ParticleEffectPool snowEffectPool;
    private int numberOfEffectAnimationsOccuring=0;
    private final Array<EffectAnimation> effectAnimations = new Array<EffectAnimation>();
    private final Array<ParticleEffectPool.PooledEffect> particleEffects = new Array<ParticleEffectPool.PooledEffect>();
    private final Array<ParticleEffectPool.PooledEffect> weatherEffects = new Array<ParticleEffectPool.PooledEffect>();

    private SpriteBatch spriteBatch;
    private SpriteBatch textBatch;
    private int width;
    private int height;
    private final RunOrDieGame game;
    private MoveController controller;
    private float timeTotal;
    private float tmpAlpha;
    private float tmpAlpha2;
    private float tmpAlphaText;
    private float tmpTextPositionX;
    private float tmpTextPositionY;
    private int runDistance;
    private String tmpText;
    private Flow flow;
    private ParticleEffectPool box1EffectPool;
    private MenuScreen.GameType gameType;
    private Image submitScoreGameOverImage;
    private Image quitGameGameOverImage;
    private Image mainMenuGameOverImage;
    private Image retryGameOverImage;
    private boolean gameOverFirst = true;
    private Image startGameImage;
    private float tmpTextCurrentHSPositionX;
    private float tmpTextCurrentHSPositionY;
    private String tmpTextCurrentHS;
    private Animation challengePickupAnimation;
    private Sprite yourDistanceSprite;
    private Sprite dividerSprite;
    private float intelAlpha=.6f;
    private Animation intelAnimation;
    private int collectedIntel;
    private Sprite starUILeftSprite;
    private Sprite starUIRightSprite;
    private Sprite star1Sprite;
    private Sprite star2Sprite;
    private Sprite star3Sprite;
    private TextureAtlas.AtlasRegion starTextureRegion;

    /**
     * Pickups loop their animation on the shared timeTotal clock, so all of them stay in step.
     */
    private void drawIntel() {
        for (Rectangle intel : world.getLoadedIntel()) {
            spriteBatch.draw(challengePickupAnimation.getKeyFrame(timeTotal, true), intel.getX(), intel.getY(), intel.getWidth(), intel.getHeight());
        }
    }
    /**
     * Weather entries use index 0 for stage width, index 1 for start x and index 3 for type. Type
     * 1 is rain, type 2 is snow, and any other value falls back to rain.
     */
    public void drawWeatherParticles(float timeDelta) {

        if(world.isWeatherParticlesOccuring()){ // if new particles were shown, adds them to the current rain particle array and sets standby of effect to false.
            for (int[] weatherPosition : world.getWeatherStack()){

                int stageWidth= weatherPosition[0];
                int absoluteXPositionOfRainStart= weatherPosition[1];

                int lengthOfRain= stageWidth;
                // Worked example: stageWidth 100 at max velocity 10 gives 100*(100/10)*10-500 =
                // 9500. The value can reach zero or below for short stages at high velocity, e.g.
                // width 10 at velocity 50 gives -300.
                int durationOfRain= (int) (stageWidth*(100f/controller.getCurrentMaxVel())*10f-500); // longer stage length correlates with a longer duration.
                // prepares the rain sounds if the weather is a 1 (rain)
                if(weatherPosition[3]==1 && !game.soundMuted){
                    controller.prepareRainSound(absoluteXPositionOfRainStart, absoluteXPositionOfRainStart + stageWidth); // sets the range of the sound emitter
                }


                while (lengthOfRain>0){ // one effect for every 10 units of stage length, starting at world x position
                    // The length is reduced before positioning, so width 30 places effects at
                    // offsets 20, 10 and 0. Width 25 places them at 15, 5 and -5. A width of zero
                    // or less places none.
                    lengthOfRain-=10;
                    ParticleEffectPool.PooledEffect effect = null;
                    if(weatherPosition[3]==1){
                        effect = rainEffectPool.obtain();
                    }else if(weatherPosition[3]==2){
                        effect = snowEffectPool.obtain();
                    }else{
                        effect = rainEffectPool.obtain();
                    }
                    effect.setPosition(absoluteXPositionOfRainStart + lengthOfRain, flow.getBoundsHitBox().y + 18);
                    ( (ParticleEmitter) effect.getEmitters().first()).getDuration().setLow(durationOfRain, durationOfRain);
                    ( (ParticleEmitter) effect.getEmitters().first()).duration = durationOfRain; // sets it to also reset the total duration run.
                    weatherEffects.add(effect);

                }

            }
            // The stack is cleared after spawning so each queued weather entry produces its
            // effects only once.
            world.getWeatherStack().clear();
            world.setWeatherParticlesOccuring(false);
        }

        boolean rainInc = false;
        // Iterates backwards so removeIndex does not shift entries that have not been visited yet.
        for (int i = weatherEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = weatherEffects.get(i);
            int emitterX= (int) ( (ParticleEmitter) effect.getEmitters().first()).getX();
            int bobX= (int) world.getBob().getPositionHitBox().x;
            if(!flow.getState().equals(Flow.State.DYING)){ // do not progress with Y positions of emitters on death
                ( (ParticleEmitter) effect.getEmitters().first()).setPosition(  ( (ParticleEmitter) effect.getEmitters().first()).getX(), flow.getBoundsHitBox().y + 18);
            }
            // rainInc latches for the rest of this pass once an emitter less than 30 units ahead
            // of bob is seen. Later entries outside the draw window are then advanced without
            // being drawn, so they do not resume mid-animation when they come into view.
            if(emitterX< bobX+30) {
                rainInc=true;
            }
            if(emitterX< bobX+35 && emitterX> bobX-15) {
                effect.draw(spriteBatch, timeDelta);
            }else if(rainInc){
                effect.update(timeDelta);
            }
            // Emitters more than 15 units behind bob are returned to the pool and dropped from the
            // list. A freed effect must not stay in weatherEffects.
            if(emitterX< bobX-15){
                effect.free();
                weatherEffects.removeIndex(i);
            }
        }
    }
    private void drawParticleEffects(float timeDelta) {


        // Types 100, 110 and 120 pick glass, stomp and box effects. Any other type is ignored.
        if(world.isParticleEffectsOccuring()){ // if new particles were shown, adds them to the current particle array and sets standby of effect to false.
            int particleType= -1;
            for (Vector3 particlePosition : world.getParticleEffectStack()){
                particleType= (int) particlePosition.z;
                switch (particleType){
                    case 100:
                        ParticleEffectPool.PooledEffect effect = glassEffectPool.obtain();
                        effect.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effect);
                        break;
                    case 110:
                        effect = stomp1EffectPool.obtain();
                        effect.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effect);
                        break;
                    case 120:
                        effect = box1EffectPool.obtain();
                        effect.setPosition(particlePosition.x, particlePosition.y);
                        particleEffects.add(effect);
                        break;
                }
            }
            world.getParticleEffectStack().clear();
            world.setParticleEffectsOccuring(false);
            if(!game.soundMuted) {
                // particleType still holds the last queued entry, so each batch plays at most one
                // sound, chosen by its final effect. Stomp (110) and an empty stack (-1) play
                // nothing.
                switch (particleType) {
                    case 100:
                        game.getIngameSoundGlass1().play(game.soundVolume);
                        break;
                    case 120:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                }
            }

        }


        int i;
        // Iterates backwards so completed effects can be removed in place. Each one goes back to
        // its pool before removal.
        for (i = particleEffects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = particleEffects.get(i);
            effect.draw(spriteBatch, timeDelta);
            if(effect.isComplete()) {
                effect.free();
                particleEffects.removeIndex(i);
            }
        }
    }
    /**
     * effectStyle selects the animation in drawEffectsAnimations. Style 130 gives the intel
     * animation.
     */
    public void startIntelPickupAnimation(float positionX, float positionY, int effectStyle) {
        effectAnimations.add(new EffectAnimation(new Vector3(positionX, positionY, effectStyle)));
        numberOfEffectAnimationsOccuring++;
    }
    private void drawEffectsAnimations(float timeDelta) {
        int i;
        if(world.isGeneralEffectsOccuring()){

            int param=-1;
            for (Vector3 effect: world.getGeneralEffectStack()){
                effectAnimations.add(new EffectAnimation(new Vector3(effect.x, effect.y, effect.z)));
                numberOfEffectAnimationsOccuring++;
                param= (int) effect.z;
            }
            if(!game.soundMuted) {
                // param is the z of the last queued effect, so a batch plays one explosion sound
                // at most, whatever its earlier entries were.
                switch (param) {
                    case 1:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                    case 10:
                        game.getIngameSoundExplosion1().play(game.soundVolume);
                        break;
                }
            }
            world.setGeneralEffectsOccuring(false);
            world.getGeneralEffectStack().clear();
        }
        // This counter has to match effectAnimations.size. Every add increments it and every
        // finished animation decrements it. The draw loop is skipped entirely while it is zero.
        if(numberOfEffectAnimationsOccuring>0){
            i=0;
            for(EffectAnimation effectAnimation: effectAnimations){
                Animation tmpAnimation;
                // Styles 1 and 10 show tile destruction and 130 shows intel. Anything else falls
                // back to the wall explosion.
                switch ((int) effectAnimation.getPosition().z){
                    case 1:
                        tmpAnimation=destroyTileAnimation;
                        break;
                    case 10:
                        tmpAnimation=destroyTileAnimation;
                        break;
                    case 130:
                        tmpAnimation=intelAnimation;
                        break;
                    default:
                        tmpAnimation=explosionWallAnimation;
                        break;
                }
                float frameTimeSinceStart = effectAnimation.getKeyFrameTime();
                TextureRegion tmpRegion = tmpAnimation.getKeyFrame(frameTimeSinceStart, false);
                // Effects are always drawn at 1x1 world units regardless of frame size.
                spriteBatch.draw(tmpRegion, effectAnimation.getPosition().x, effectAnimation.getPosition().y, 1, 1);
                if (frameTimeSinceStart >= tmpAnimation.getAnimationDuration()) {
                    numberOfEffectAnimationsOccuring--;
                    effectAnimations.removeIndex(i);
                }
                effectAnimation.addKeyFrameTime(timeDelta);
                i++;
            }
        }
    }

    private void renderTutorialFinished() {
        // This one-time setup runs on the first frame after the run ends. gameOverFirst is cleared
        // below so it is not repeated.
        if(gameOverFirst){
            runDistance =(int) world.getBob().getPositionSprite().x;
            if(gameType.equals(MenuScreen.GameType.Training) || gameType.equals(MenuScreen.GameType.Tutorial)){
                tmpText = getAwesomeText();
            }else {
                tmpText = "disks collected: " +collectedIntel+"/"+world.getTotalIntel();
            }
            GlyphLayout glyl = new GlyphLayout(game.gameOverDistanceOnlyFont , tmpText);
            tmpTextPositionX = width/2f-glyl.width/2;

            // pick text based on intel collected
            if(collectedIntel==world.getTotalIntel()){ // if perfect run
                setMouseOverToNoSound(mainMenuGameOverImage);
                tmpTextCurrentHS="Perfect Run!";

                star1Sprite.setRegion(starTextureRegion);
                star2Sprite.setRegion(starTextureRegion);
                star3Sprite.setRegion(starTextureRegion);
            }else if(collectedIntel>0){ // if middle run
                setMouseOverToNoSound(retryGameOverImage);
                tmpTextCurrentHS="Great Run!";
                star1Sprite.setRegion(starTextureRegion);
                star2Sprite.setRegion(starTextureRegion);
            }else{
                setMouseOverToNoSound(retryGameOverImage);
                tmpTextCurrentHS="Good Run!";

                star1Sprite.setRegion(starTextureRegion);
            }
            // These width thresholds must match the font choice in the drawing branch further
            // down. Otherwise the centring is computed with a different font than the one drawn.
            if(width>1900){
                glyl.setText(game.monaco64,tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = width/2f-glyl.width/2;
            }else if(width>1200){
                glyl.setText(game.monaco48,tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = width/2f-glyl.width/2;
            }else {
                glyl.setText(game.monaco32,tmpTextCurrentHS);
                tmpTextCurrentHSPositionX = width/2f-glyl.width/2;
            }
            tmpTextPositionY = gameOverSprite.getY()+gameOverSprite.getHeight()*.05f - height/50f;
            tmpTextCurrentHSPositionY = star1Sprite.getY() - height/40f;

            yourDistanceSprite.setPosition(width/2f-yourDistanceSprite.getWidth()/2, tmpTextPositionY-yourDistanceSprite.getHeight());
            gameOverFirst=false;

            // Everything that fades in starts fully transparent here. The timeline below then
            // raises the alpha to 1 over tta seconds.
            startGameImage.getColor().a = 0;

            retryGameOverImage.getColor().a = 0;
            submitScoreGameOverImage.getColor().a = 0;
            mainMenuGameOverImage.getColor().a = 0;
            quitGameGameOverImage.getColor().a = 0;
            gameOverSprite.setColor(1,1,1,0);
            yourDistanceSprite.setColor(1,1,1,0);
            dividerSprite.setColor(1,1,1,0);

            star1Sprite.setColor(1,1,1,0);
            star2Sprite.setColor(1,1,1,0);
            star3Sprite.setColor(1,1,1,0);

            starUILeftSprite.setColor(1,1,1,0);
            starUIRightSprite.setColor(1,1,1,0);

            float tta=3;
            // tween type 0 fades the alpha
            if(!gameType.equals(MenuScreen.GameType.Tutorial)){
                Timeline.createParallel()
                        .push(Tween.to(starUIRightSprite, 0, tta).target(1))
                        .push(Tween.to(starUILeftSprite, 0, tta).target(1))
                        .push(Tween.to(star3Sprite, 0, tta).target(1))
                        .push(Tween.to(star2Sprite, 0, tta).target(1))
                        .push(Tween.to(star1Sprite, 0, tta).target(1))
                        .push(Tween.to(yourDistanceSprite, 0, tta).target(1))
                        .push(Tween.to(gameOverSprite, 0, tta).target(1))
                        .push(Tween.to(retryGameOverImage, 0, tta).target(1))
                        .push(Tween.to(mainMenuGameOverImage,0, tta).target(1))
                        .push(Tween.to(quitGameGameOverImage, 0, tta).target(1))
                        .push(Tween.to(intelUI, 0, tta).target(0))
                        .start(game.getTweenManagerAllTime());
            }else{
                // Tutorial fades in only the title, main menu and start buttons. The remaining
                // sprites stay transparent.
                Timeline.createParallel()
                        .push(Tween.to(gameOverSprite, 0, tta).target(1))
                        .push(Tween.to(mainMenuGameOverImage,0, tta).target(1))
                        .push(Tween.to(startGameImage, 0, tta).target(1))
                        .start(game.getTweenManagerAllTime());
            }
        }  //end gameOverFirst


        // In Challenge the intel alpha only ever follows intelUI downward as it fades out. It is
        // never raised here.
        if(gameType.equals(MenuScreen.GameType.Challenge) && intelAlpha>intelUI.getColor().a){
            intelAlpha=intelUI.getColor().a;
        }
        // sets arrow effect
        if(arrowAlpha==1 || arrowAlpha==0){
            arrowAlphaUp=!arrowAlphaUp;
        }
        if(arrowAlphaUp){
            // The pulse runs twice as fast below half alpha. Going from 0 to 0.5 takes 0.25 s and
            // from 0.5 to 1 takes 0.5 s, about 0.75 s each way.
            if(arrowAlpha<.5f){
                arrowAlpha+=Gdx.graphics.getDeltaTime()*2;
            }else{
                arrowAlpha+=Gdx.graphics.getDeltaTime();
            }
            if(arrowAlpha>1){
                arrowAlpha=1;
            }
        }else{
            if(arrowAlpha<.5f){
                arrowAlpha-=Gdx.graphics.getDeltaTime()*2;
            }else{
                arrowAlpha-=Gdx.graphics.getDeltaTime();
            }
            if(arrowAlpha<0){
                arrowAlpha=0;
            }
        }
        // set to current alpha value
        arrowLeftSide.setColor(1,1,1,arrowAlpha);
        arrowRightSide.setColor(1,1,1,arrowAlpha);


        // This stops advancing once it reaches 3, overshooting by at most one frame's delta. All
        // the fades below are scaled to this 3 second window.
        if(timeSinceGameOver<3){
            timeSinceGameOver+=Gdx.graphics.getDeltaTime();
        }
        // The dark overlay reaches half opacity at 3 s.
        tmpAlpha=.5f*(timeSinceGameOver/3);
        // Decays as 1/(4t): 1 at 0.25 s, 0.25 at 1 s. At t = 0 the float division gives Infinity,
        // but the flash is only drawn after the first die frame.
        tmpAlpha2=1*(1/(timeSinceGameOver*4));
        tmpAlphaText=1*(timeSinceGameOver/3);

        // ShapeRenderer does not enable blending itself, so translucent fills need GL blending on
        // around it.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
        gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameOverRenderer.setColor(new Color(0, 0, 0, tmpAlpha));
        // This covers the full screen when gameOverCam is centred on the origin.
        gameOverRenderer.rect(-width/2f,-height/2f,width, height);
        gameOverRenderer.end();

        gameOverTextBatch.begin();
        if(!gameType.equals(MenuScreen.GameType.Tutorial)){
            // Text alpha follows the main menu button, which is tweened in every game type, so the
            // text fades in with the buttons.
            game.gameOverDistanceOnlyFont.setColor(1,1,1, mainMenuGameOverImage.getColor().a);
            game.gameOverDistanceOnlyFont.draw(gameOverTextBatch, tmpText, tmpTextPositionX, tmpTextPositionY);
        }
        // The rating text is shown only in game types other than Daily, Tutorial and Training.
        if(!gameType.equals(MenuScreen.GameType.Daily) && !gameType.equals(MenuScreen.GameType.Tutorial) && !gameType.equals(MenuScreen.GameType.Training)){
            if(width>1900){
                game.monaco64.setColor(1,1,1,mainMenuGameOverImage.getColor().a);
                game.monaco64.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            }else if(width>1200){
                game.monaco48.setColor(1,1,1,mainMenuGameOverImage.getColor().a);
                game.monaco48.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            }else{
                game.monaco32.setColor(1,1,1,mainMenuGameOverImage.getColor().a);
                game.monaco32.draw(gameOverTextBatch, tmpTextCurrentHS, tmpTextCurrentHSPositionX, tmpTextCurrentHSPositionY);
            }
        }
        gameOverTextBatch.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);

        // Sprites are drawn after the dark overlay so they stay bright on top of it.
        textBatch.begin();
        // draws the arrows two seconds after the game ended
        if(timeSinceGameOver>2) {
            arrowLeftSide.draw(textBatch);
            arrowRightSide.draw(textBatch);
        }
        starUILeftSprite.draw(textBatch);
        starUIRightSprite.draw(textBatch);

        star1Sprite.draw(textBatch);
        star2Sprite.draw(textBatch);
        star3Sprite.draw(textBatch);
        gameOverSprite.draw(textBatch);
        yourDistanceSprite.draw(textBatch);
        dividerSprite.draw(textBatch);
        drawMessages();
        textBatch.end();


        // begins button drawing
        gameOverStage.act(Gdx.graphics.getDeltaTime());
        gameOverStage.draw();

        // The flash is drawn last, over the buttons, and only between the end of the first die
        // frame and 3 s.
        if(gameType.equals(MenuScreen.GameType.Challenge) || gameType.equals(MenuScreen.GameType.Training)){ // only show white flash on challenge and training
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            gameOverRenderer.setProjectionMatrix(gameOverCam.combined);
            gameOverRenderer.begin(ShapeRenderer.ShapeType.Filled);
            if(timeSinceGameOver>flowDieAnimation.getFrameDuration() && timeSinceGameOver<3){
                gameOverRenderer.setColor(new Color(1, 1, 1, tmpAlpha2 /2));
                gameOverRenderer.rect(-width/2f,-height/2f,width, height);
            }
            gameOverRenderer.end();
        }

    }
}
