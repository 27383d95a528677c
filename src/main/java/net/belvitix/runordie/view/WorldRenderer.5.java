package net.belvitix.runordie.view;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.World;

public class WorldRenderer {
    private final RunOrDieGame game;
    private final World world;
    private int width;
    private int height;

    private Image play;
    private Flow flow;
    private Array<ParticleEffectPool.PooledEffect> effects = new Array<ParticleEffectPool.PooledEffect>();
    private ParticleEffectPool speedEffectPool;


    private Vector2 safeZoneFlashFloat = new Vector2(1, 0);

    private TextureRegion ncdRodTR;
    private Vector2 ncdRodSize;
    private TextureRegion ncdRodBorderTR;
    private Vector2 ncdRodBorderSize;
    private Vector2 ncdRodPosition;
    private Vector2 ncdRodBorderPosition;
    private MutableFloat ncdRodX;
    private MutableFloat ncdRodBorderX;
    private MutableFloat stripesAlpha;

    private Sprite readyOne;
    private Sprite readyTwo;
    private Sprite readyFinal;
    private Sprite goStay;
    private Sprite goGo;

    private Sprite szS;
    private Sprite szA;
    private Sprite szF;
    private Sprite szE1;
    private Sprite szZ;
    private Sprite szO;
    private Sprite szN;
    private Sprite szE2;
    private Sprite safezoneFull;

    private float szPushAmount;
    private float szLetterDuration;
    private boolean showNewSafezone;
    private float newSafezoneTimer;
    private float safezoneTimeTotal;
    private Sprite safezoneFullFront;
    private float fullszWidth;


    private Sprite suS;
    private Sprite suE1;
    private Sprite suP1;
    private Sprite suE2;
    private Sprite suU;
    private Sprite suD;
    private Vector2 suStartPos;
    private Sprite suP2;
    private float suLetterHeight;
    private boolean showNewSpeedUp = false;
    private float suLetterDuration;
    private float newSpeedUpTimer;
    private float newSpeedUpTimeTotal;
    private int suBaseSpeed;



    private void setupNewCountDown(){
        Random rndGen = new Random();

        // The rod, border and ready/go sprites are built only on the first call, and the rod and
        // border offsets are randomised only then. The sizes and positions below are recomputed on
        // every call, so a changed width or height takes effect.
        if(ncdRodTR == null) { //only create the textures and sprites once
            //initialize
            ncdRodTR = new TextureRegion(game.getAtlasForUI().findRegion("RGrod"));
            // The rod spans half the screen width and keeps the region's aspect ratio. For
            // example, width 800 and a 200x50 region give 400x100.
            ncdRodSize = new Vector2(width / 2f, (width / 2f) * ((float)ncdRodTR.getRegionHeight() / ncdRodTR.getRegionWidth()));
            // This is the screen-pixels-per-texel factor of the rod, 400/200 = 2 in the example.
            // It is reused so the border is drawn at the same scale.
            float tmpMp = ncdRodSize.x / ncdRodTR.getRegionWidth();
            ncdRodPosition = new Vector2(0.0f, (height / 2f) - (ncdRodSize.y / 2f));
            // The rod starts at a random offset between -ncdRodSize.x and 0.
            ncdRodX = new MutableFloat(0f - (rndGen.nextFloat() * ncdRodSize.x));
            ncdRodBorderTR = new TextureRegion(game.getAtlasForUI().findRegion("RGedges"));
            ncdRodBorderSize = new Vector2(ncdRodBorderTR.getRegionWidth() * tmpMp, tmpMp * ncdRodBorderTR.getRegionHeight());
            ncdRodBorderPosition = new Vector2(0.0f, (height / 2f) - (ncdRodBorderSize.y / 2f));
            // The border starts further left, at a random offset between -3 and -2 border widths.
            ncdRodBorderX = new MutableFloat(-ncdRodBorderSize.x * 2f - (rndGen.nextFloat() * ncdRodBorderSize.x));
            stripesAlpha = new MutableFloat(0.0f);

            readyOne = new Sprite(game.getAtlasForUI().createSprite("RGready_flat"));
            readyTwo = new Sprite(game.getAtlasForUI().createSprite("RGready_flat"));
            readyFinal = new Sprite(game.getAtlasForUI().createSprite("RGready"));
            goStay = new Sprite(game.getAtlasForUI().createSprite("RGgo"));
            goGo = new Sprite(game.getAtlasForUI().createSprite("RGgo"));
        }

        // The height comes from the sprite's current ratio, which stays the same across calls
        // because every resize keeps it.
        readyOne.setSize(width * 0.51f, width * 0.51f * (readyOne.getHeight() / readyOne.getWidth()));
        readyTwo.setSize(readyOne.getWidth(), readyOne.getHeight());
        readyFinal.setSize(readyOne.getWidth(), readyOne.getHeight());
        // readyOne starts just above the top edge and readyTwo just below the bottom edge.
        readyOne.setPosition((width / 2f) - (readyOne.getWidth() / 2f), height + readyOne.getHeight());
        readyTwo.setPosition((width / 2f) - (readyTwo.getWidth() / 2f), -readyTwo.getHeight());
        readyFinal.setPosition((width / 2f) - (readyFinal.getWidth() / 2f), (height / 2f) - (readyFinal.getHeight() / 2f));
        readyOne.setColor(1f,1f,1f,.5f);
        readyTwo.setColor(1f,1f,1f,.5f);
        readyFinal.setColor(1f,1f,1f,0f);

        goStay.setSize(width * 0.3625f, (width * 0.3625f) * goStay.getHeight()/goStay.getWidth());
        goGo.setSize(goStay.getWidth(), goStay.getHeight());
        goStay.setPosition((width / 2f) - (goStay.getWidth() / 2f), (height / 2f) - (goStay.getHeight() / 2f));
        goGo.setPosition(goStay.getX(), goStay.getY());
        goStay.setColor(1f,1f,1f,0f);
        goGo.setColor(1f,1f,1f,0f);

    }

    /**
     * This must run before startNewSafezone or resetNewSafezone, which use these sprites without
     * null checks.
     */
    private void setupNewSafezone(){
        szS = game.getAtlasForUI().createSprite("sz_s");
        szA = game.getAtlasForUI().createSprite("sz_a");
        szF = game.getAtlasForUI().createSprite("sz_f");
        szE1 = game.getAtlasForUI().createSprite("sz_e1");
        szZ = game.getAtlasForUI().createSprite("sz_z");
        szO = game.getAtlasForUI().createSprite("sz_o");
        szN = game.getAtlasForUI().createSprite("sz_n");
        szE2 = game.getAtlasForUI().createSprite("sz_e2");

        safezoneFull = game.getAtlasForUI().createSprite("safezoneFull");
        safezoneFullFront = new Sprite(safezoneFull);

        // This offset is 10% of the screen height and comes from Gdx.graphics, not the
        // width/height fields.
        szPushAmount = Gdx.graphics.getHeight() * 0.10f;

        fullszWidth = Gdx.graphics.getWidth() * 0.7f;

        resetNewSafezone();
    }

    private void  szHelpPush(Sprite szLetter, boolean up){
        if (up) {
            szLetter.setY(szLetter.getY() + szPushAmount);
        }
        else{
            szLetter.setY(szLetter.getY() - szPushAmount);
        }
    }

    private void  szHelpPos(Sprite szLetterBefore, Sprite szLetterAfter){
        // Letters are bottom-aligned with the banner. The x spacing uses the previous letter's
        // width as it is at this moment.
        szLetterAfter.setPosition((szLetterBefore.getX()+szLetterBefore.getWidth()), safezoneFull.getY());
    }

    private void szHelpSize(Sprite szLetter){
        szLetter.setSize((safezoneFull.getHeight() * (szLetter.getWidth() / szLetter.getHeight())), safezoneFull.getHeight());
        szLetter.setColor(1,1,1,0);
    }


    private void resetNewSafezone(){

        safezoneFull.setSize(fullszWidth, fullszWidth * (safezoneFull.getHeight() / safezoneFull.getWidth()));
        safezoneFull.setPosition((Gdx.graphics.getWidth() / 2f) - (safezoneFull.getWidth()/2f), (Gdx.graphics.getHeight()/2f) - (safezoneFull.getHeight()/2f));

        // The front copy uses safezoneFull's ratio, which is unchanged by the resize on the line
        // before.
        safezoneFullFront.setSize(fullszWidth, fullszWidth * (safezoneFull.getHeight() / safezoneFull.getWidth()));
        safezoneFullFront.setPosition((Gdx.graphics.getWidth() / 2f) - (safezoneFull.getWidth()/2f), (Gdx.graphics.getHeight()/2f) - (safezoneFull.getHeight()/2f));




        safezoneFull.setColor(1,1,1,0);
        safezoneFullFront.setColor(1,1,1,0);

        // Only szS is placed directly and the rest chain off the previous letter, so the order of
        // these calls matters.
        szS.setPosition(safezoneFull.getX(), safezoneFull.getY());

        szHelpPos(szS, szA);
        // Each correction overlaps a letter by a fraction of its predecessor's width. Here szA
        // moves left by 28% of szS's width.
        szA.setX(szA.getX() - (szS.getWidth() * 0.28f));
        szHelpPos(szA, szF);
        szHelpPos(szF, szE1);
        szE1.setX(szE1.getX() - (szF.getWidth() * 0.39f));
        szHelpPos(szE1, szZ);
        szZ.setX(szZ.getX() - (szE1.getWidth() * 0.175f));
        szHelpPos(szZ, szO);
        szHelpPos(szO, szN);
        szHelpPos(szN, szE2);

        szHelpSize(szS);
        szHelpSize(szA);
        szHelpSize(szF);
        szHelpSize(szE1);
        szHelpSize(szZ);
        szHelpSize(szO);
        szHelpSize(szN);
        szHelpSize(szE2);

        // Letters are offset alternately up and down. startLetter tweens y back to
        // safezoneFull.getY(), so they slide in from opposite sides.
        szHelpPush(szS, true);
        szHelpPush(szA, false);
        szHelpPush(szF, true);
        szHelpPush(szE1, false);
        szHelpPush(szZ, true);
        szHelpPush(szO, false);
        szHelpPush(szN, true);
        szHelpPush(szE2, false);
    }



    public void startNewSafezone(){
        resetNewSafezone();

        szLetterDuration = 0.15f;
        showNewSafezone = true;
        newSafezoneTimer = 0;
        safezoneTimeTotal = 5;

        if(!game.soundMuted) {
            game.getIngameSoundSafezone().play(game.soundVolume);
        }

        Timeline.createSequence().push(Tween.to(safeZoneFlashFloat, 0, 0.1f).target(1.0f))
                .push(Tween.to(safeZoneFlashFloat, 0, 0.3f).target(0.0f)).start(game.getTweenManager());

        // szA starts 0.7 slot after szS, then each letter follows one slot later. With 0.15 s
        // slots, szE2 starts at 1.005 s and finishes fading in at 1.155 s.
        startLetter(szS, (0.0f *szLetterDuration));
        startLetter(szA, (1.0f *szLetterDuration * 0.7f));
        startLetter(szF, (1.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szE1,(2.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szZ, (3.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szO, (4.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szN, (5.0f *szLetterDuration + szLetterDuration * 0.7f));
        startLetter(szE2,(6.0f *szLetterDuration + szLetterDuration * 0.7f));


        Tween.call(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                szS.setColor(1,1,1,0);
                szA.setColor(1,1,1,0);
                szF.setColor(1,1,1,0);
                szE1.setColor(1,1,1,0);
                szZ.setColor(1,1,1,0);
                szO.setColor(1,1,1,0);
                szN.setColor(1,1,1,0);
                szE2.setColor(1,1,1,0);
            }
        }).delay((8f*szLetterDuration) * 1.15f).start(game.getTweenManager());


        float extrudeDuration = 0.5f;

        // The banner appears at 1.26 s, before the letters vanish at 1.38 s, so there is no blank
        // frame. The front copy fades out while growing and recentring over 0.5 s.
        Timeline.createSequence().delay(8f*szLetterDuration*1.05f).beginParallel()
                .push(Tween.set(safezoneFull, 0).target(1))
                .push(Tween.set(safezoneFullFront, 0).target(1))
                .push(Tween.to(safezoneFullFront, 0, extrudeDuration).target(0f))
                .push(Tween.to(safezoneFullFront, 5, extrudeDuration).target(safezoneFullFront.getWidth()*2f))
                .push(Tween.to(safezoneFullFront, 6, extrudeDuration).target(safezoneFullFront.getHeight()*2f))
                .push(Tween.to(safezoneFullFront, 1, extrudeDuration).target((width/2f)-(safezoneFullFront.getWidth()*2f/2f))) //posX
                .push(Tween.to(safezoneFullFront, 2, extrudeDuration).target((height/2f)-(safezoneFullFront.getHeight()*2f/2f))) //posY
                .end().start(game.getTweenManager());

        // The back copy stays visible until 2.26 s, then fades out over 1 s.
        Tween.to(safezoneFull, 0, 1f).target(0f).delay((8f*szLetterDuration*1.05f)+1f).start(game.getTweenManager());
    }

    private void startLetter(final Sprite szLetter, float delay){

        Timeline.createParallel().delay(delay)
                .push(Tween.to(szLetter, 0, szLetterDuration).target(1f)) //alpha
                .push(Tween.to(szLetter, 2, szLetterDuration).target(safezoneFull.getY())) //posY
                .start(game.getTweenManager());
    }



    /**
     * This must run before startNewSpeedUp or resetNewSpeedUp.
     */
    private void setupNewSpeedUp(){
        suS = game.getAtlasForUI().createSprite("su_s");
        suP1= game.getAtlasForUI().createSprite("su_p");
        suE1 = game.getAtlasForUI().createSprite("su_e");
        suE2 = game.getAtlasForUI().createSprite("su_e2");
        suD = game.getAtlasForUI().createSprite("su_d");
        suU = game.getAtlasForUI().createSprite("su_u");
        suP2= game.getAtlasForUI().createSprite("su_p2");

        // Letters are a tenth of the screen height tall. The row starts 65% across, with its top
        // at 80% of the height.
        suLetterHeight = Gdx.graphics.getHeight()/10f;
        suStartPos = new Vector2(Gdx.graphics.getWidth()*0.65f, (Gdx.graphics.getHeight())*0.8f - suLetterHeight);
        suBaseSpeed = 90;

        suHelpSize(suS);
        suHelpSize(suP1);
        suHelpSize(suE1);
        suHelpSize(suE2);
        suHelpSize(suD);
        suHelpSize(suU);
        suHelpSize(suP2);

        resetNewSpeedUp();

        // resetNewSpeedUp does not read this value, so setting it after the reset is enough.
        suLetterDuration = 0.25f;
    }

    public void startNewSpeedUp(){
        resetNewSpeedUp();
        showNewSpeedUp = true;
        newSpeedUpTimer = 0;
        newSpeedUpTimeTotal = 2.8f;

        if(!game.soundMuted) {
            game.getIngameSoundSpeedUp().play(game.soundVolume);
        }

        //add speedEffect
        ParticleEffectPool.PooledEffect effect = speedEffectPool.obtain();
        effect.setPosition(flow.getBoundsHitBox().x, flow.getBoundsHitBox().y);
        // Above a maximum velocity of 10 the effect runs for a shorter time. Exactly 10 still gets
        // 1300.
        if(world.getCurrentMaxVel() > 10)
            effect.setDuration(900);
        else
            effect.setDuration(1300);
        effects.add(effect);


        // Starts are 0.4 letter-duration apart, which is 0.1 s with 0.25. The last letter starts
        // at 0.6 s and is opaque by 0.85 s.
        startSuLetter(suS, 0f *suLetterDuration*0.4f);
        startSuLetter(suP1, 1f *suLetterDuration*0.4f);
        startSuLetter(suE1, 2f *suLetterDuration*0.4f);
        startSuLetter(suE2, 3f *suLetterDuration*0.4f);
        startSuLetter(suD, 4f *suLetterDuration*0.4f);
        startSuLetter(suU, 5f *suLetterDuration*0.4f);
        startSuLetter(suP2, 6f *suLetterDuration*0.4f);
    }


    private void startSuLetter(final Sprite szLetter, float delay){
        Timeline.createSequence().pushPause(delay)
                .push(Tween.to(szLetter, 0, suLetterDuration).target(1f)) //alpha
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        szLetter.setColor(1f, 1f, 1f, 1f); //make sure the letter ends fully opaque
                    }
                })
                .start(game.getTweenManager());
    }

    private void resetNewSpeedUp(){
        //init Vars
        suS.setPosition(suStartPos.x, suStartPos.y);
        suS.setColor(1.0f,1.0f,1.0f,0f);
        suP1.setColor(1.0f,1.0f,1.0f,0f);
        suE1.setColor(1.0f,1.0f,1.0f,0f);
        suE2.setColor(1.0f,1.0f,1.0f,0f);
        suD.setColor(1.0f,1.0f,1.0f,0f);
        suU.setColor(1.0f,1.0f,1.0f,0f);
        suP2.setColor(1.0f,1.0f,1.0f,0f);

        suHelpPos(suS, suP1);
        // This shifts suP1 and every later letter right by 20% of suP1's width.
        suP1.setX(suP1.getX() + (suP1.getWidth() * 0.2f));
        suHelpPos(suP1, suE1);
        suHelpPos(suE1, suE2);
        suHelpPos(suE2, suD);
        suHelpPos(suD, suU);
        // This shifts suU and suP2 right by 70% of suU's width.
        suU.setX(suU.getX() + (suU.getWidth() * 0.7f));
        suHelpPos(suU, suP2);

    }

    private void suHelpPos(Sprite szLetterBefore, Sprite szLetterAfter){
        // Each letter overlaps its predecessor by 15% of the predecessor's width.
        szLetterAfter.setPosition((szLetterBefore.getX()+szLetterBefore.getWidth() * 0.85f), suStartPos.y);
    }


    private void suHelpSize(Sprite szLetter){
        // Width follows the region's aspect ratio at the common letter height.
        szLetter.setSize((suLetterHeight * (szLetter.getWidth() / szLetter.getHeight())), suLetterHeight);
        szLetter.setColor(1,1,1,0);
    }
}
