package net.belvitix.runordie.view;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import net.belvitix.runordie.controller.MoveController;
import net.belvitix.runordie.model.Flow;
import net.belvitix.runordie.model.Spherion;
import net.belvitix.runordie.model.World;

public class WorldRenderer {

    /*
     * Kapselt alle Informationen und Daten der wichtigsten Objekte (f√ºr Rendering).
     */
    private final World world;
    private TextureRegion bobDying;
    private final Hashtable<String, TextureRegion> objectTextures = new Hashtable<>();
    private final Hashtable<String, Animation> objectAnimations = new Hashtable<>();

    private Animation wallLeft;
    private Animation wallRight;
    private Animation wallUp;
    private Animation wallDown;
    private SpriteBatch spriteBatch;
    private ParallaxBackground rbg;
    private MoveController controller;
    private float timeTotal;

    private final ArrayList<RectangleMapObject> objectsToRemove = new ArrayList<>();
    private final ArrayList<RectangleMapObject> collisionObjectsToRemove = new ArrayList<>();

    private Flow flow;
    private String tmpObjectName;
    private TextureRegion objectFrame;
    private String tmpString = new String();
    private boolean inCheckpoint;
    private float todIndex;
    private Rectangle tmp;
    private ArrayList<Spherion.Extension> tmpExtensions;
    private ArrayList<Spherion.Extension> tmpSecondExtensions;

    private Animation edgeUpLeft;
    private Animation edgeUpLeftIdle;
    private Animation edgeUpRight;
    private Animation edgeUpRightIdle;
    private Animation edgeDownLeftIdle;
    private Animation edgeDownLeft;
    private Animation edgeDownRightIdle;
    private Animation edgeDownRight;

    private Animation spherionBodyIdle;
    private Animation spherionBodyIdleRed;
    private Animation spherionBodyIdleRedGlow;
    private Animation spherionWallGlowLeft;
    private Animation spherionWallGlowUp;
    private Animation spherionWallGlowRight;


    /**
     * Draws one spherion and advances its state. IDLE turns EXTENDING when the flow comes close,
     * and EXTENDING turns EXTENDED when the walls finish opening. Pending second extensions are
     * merged in afterwards. Nothing is drawn and no timer moves while the spherion's x is above
     * the flow's x + 30.
     */
    private void sphereonMiniFunc(Spherion spherion, float delta){
        tmp = spherion.getHitbox();
        if (tmp.x <= flow.getBoundsHitBox().x + 30f) {
            // While IDLE, second extensions are merged straight into the main list. In any other
            // state the extendedAgain flag plays them as a separate animation driven by
            // secondTimer.
            if(!spherion.getSecondExtensions().isEmpty()){
                if(spherion.getState().equals(Spherion.State.IDLE)){
                    spherion.getExtensions().addAll(spherion.getSecondExtensions());
                }else{
                    spherion.setExtendedAgain(true);
                }
            }
            // The trigger window is measured from the flow hitbox: x from -5 to +20 and y from -12
            // to +14. A spherion with no extensions stays IDLE.
            if(spherion.getState().equals(Spherion.State.IDLE) && tmp.x <= flow.getBoundsHitBox().x + 20f && tmp.x >= flow.getBoundsHitBox().x - 5f && tmp.y <= flow.getBoundsHitBox().y + 14f && tmp.y >= flow.getBoundsHitBox().y - 12f){
                if(!spherion.getExtensions().isEmpty()){
                    spherion.setState(Spherion.State.EXTENDING);
                }
            }
            tmpExtensions = spherion.getExtensions();
            tmpSecondExtensions = spherion.getSecondExtensions();
            if(spherion.getState().equals(Spherion.State.IDLE)){
                objectFrame = spherionBodyIdle.getKeyFrame(spherion.getIdleTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }else{
                objectFrame = spherionBodyIdleRed.getKeyFrame(spherion.getIdleTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = spherionBodyIdleRedGlow.getKeyFrame(spherion.getTimer(), true);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }
            if(spherion.getState().equals(Spherion.State.EXTENDED)){
                // Timer keeps running while EXTENDED so the looping wall glows continue. It is not
                // reset on the switch from EXTENDING, so the glow does not jump.
                spherion.setTimer(spherion.getTimer()+delta);
                // A corner next to an open side shows its idle loop. Otherwise it opens on
                // secondTimer when a second extension needs it, or stays closed on frame 0.
                if(tmpExtensions.contains(Spherion.Extension.LEFT) || tmpExtensions.contains(Spherion.Extension.UP)) {
                    objectFrame = edgeUpLeftIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    if((spherion.isExtendedAgain() && tmpSecondExtensions.contains(Spherion.Extension.LEFT)) || tmpSecondExtensions.contains(Spherion.Extension.UP)){
                        objectFrame = edgeUpLeft.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = edgeUpLeft.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT) || tmpExtensions.contains(Spherion.Extension.UP)){
                    objectFrame = edgeUpRightIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else {
                    if((spherion.isExtendedAgain() && tmpSecondExtensions.contains(Spherion.Extension.RIGHT)) || tmpSecondExtensions.contains(Spherion.Extension.UP)){
                        objectFrame = edgeUpRight.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = edgeUpRight.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT) || tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = edgeDownRightIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    if((spherion.isExtendedAgain() && tmpSecondExtensions.contains(Spherion.Extension.RIGHT)) || tmpSecondExtensions.contains(Spherion.Extension.DOWN)){
                        objectFrame = edgeDownRight.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = edgeDownRight.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                if(tmpExtensions.contains(Spherion.Extension.LEFT) || tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = edgeDownLeftIdle.getKeyFrame(spherion.getIdleTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    if((spherion.isExtendedAgain() && tmpSecondExtensions.contains(Spherion.Extension.LEFT)) || tmpSecondExtensions.contains(Spherion.Extension.DOWN)){
                        objectFrame = edgeDownLeft.getKeyFrame(spherion.getSecondTimer(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    } else {
                        objectFrame = edgeDownLeft.getKeyFrame(0, false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                // Walls are held at their last frame, since they already finished opening during
                // EXTENDING.
                if(tmpExtensions.contains(Spherion.Extension.LEFT)){
                    objectFrame = wallLeft.getKeyFrame(wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = spherionWallGlowLeft.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.UP)){
                    objectFrame = wallUp.getKeyFrame(wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = spherionWallGlowUp.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = wallDown.getKeyFrame(wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT)){
                    objectFrame = wallRight.getKeyFrame(wallLeft.getAnimationDuration(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    objectFrame = spherionWallGlowRight.getKeyFrame(spherion.getTimer(), true);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
            }else if(spherion.getState().equals(Spherion.State.EXTENDING)){
                // Corners play their opening on timer. A corner with no adjacent extension stays
                // on frame 0.
                if(tmpExtensions.contains(Spherion.Extension.LEFT) || tmpExtensions.contains(Spherion.Extension.UP)) {
                    objectFrame = edgeUpLeft.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    objectFrame = edgeUpLeft.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT) || tmpExtensions.contains(Spherion.Extension.UP)){
                    objectFrame = edgeUpRight.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else {
                    objectFrame = edgeUpRight.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.RIGHT) || tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = edgeDownRight.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else {
                    objectFrame = edgeDownRight.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                if(tmpExtensions.contains(Spherion.Extension.LEFT) || tmpExtensions.contains(Spherion.Extension.DOWN)){
                    objectFrame = edgeDownLeft.getKeyFrame(spherion.getTimer(), false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }else{
                    objectFrame = edgeDownLeft.getKeyFrame(0, false);
                    spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                }
                // Walls start only after the corner opening ends, so their time is timer minus the
                // corner duration. Example: with corners of 0.4 s and walls of 0.6 s, walls start
                // once timer passes 0.4, and the state becomes EXTENDED once timer reaches 1.0.
                if(spherion.getTimer() > edgeUpLeft.getAnimationDuration()){
                    if(tmpExtensions.contains(Spherion.Extension.LEFT)){
                        objectFrame = wallLeft.getKeyFrame(spherion.getTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = spherionWallGlowLeft.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpExtensions.contains(Spherion.Extension.UP)){
                        objectFrame = wallUp.getKeyFrame(spherion.getTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = spherionWallGlowUp.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpExtensions.contains(Spherion.Extension.DOWN)){
                        objectFrame = wallDown.getKeyFrame(spherion.getTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpExtensions.contains(Spherion.Extension.RIGHT)){
                        objectFrame = wallRight.getKeyFrame(spherion.getTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                        objectFrame = spherionWallGlowRight.getKeyFrame(spherion.getTimer(), true);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(spherion.getTimer()-edgeDownLeft.getAnimationDuration() >= wallLeft.getAnimationDuration()){
                        spherion.setState(Spherion.State.EXTENDED);
                    }
                }
                // Timer advances after drawing, so each frame is drawn at the timer's value from
                // before this delta.
                spherion.setTimer(spherion.getTimer()+delta);
            }else if(spherion.getState().equals(Spherion.State.IDLE)){
                objectFrame = edgeUpLeft.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = edgeUpRight.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = edgeDownLeft.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                objectFrame = edgeDownRight.getKeyFrame(0, false);
                spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
            }
            if(spherion.isExtendedAgain()){
                // Same two-phase timing as EXTENDING, corners first and then walls, but on
                // secondTimer.
                if(spherion.getSecondTimer() > edgeDownLeft.getAnimationDuration()){
                    if(tmpSecondExtensions.contains(Spherion.Extension.LEFT)){
                        objectFrame = wallLeft.getKeyFrame(spherion.getSecondTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpSecondExtensions.contains(Spherion.Extension.UP)){
                        objectFrame = wallUp.getKeyFrame(spherion.getSecondTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpSecondExtensions.contains(Spherion.Extension.DOWN)){
                        objectFrame = wallDown.getKeyFrame(spherion.getSecondTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                    if(tmpSecondExtensions.contains(Spherion.Extension.RIGHT)){
                        objectFrame = wallRight.getKeyFrame(spherion.getSecondTimer()-edgeDownLeft.getAnimationDuration(), false);
                        spriteBatch.draw(objectFrame, tmp.x, tmp.y, tmp.width, tmp.height);
                    }
                }
                // Once both phases have run, the second extensions join the main list, which
                // EXTENDED then draws as open walls, and the pending list is emptied.
                if(spherion.getSecondTimer() >= wallLeft.getAnimationDuration()+edgeDownLeft.getAnimationDuration()){
                    spherion.setExtendedAgain(false);
                    spherion.getExtensions().addAll(spherion.getSecondExtensions());
                    spherion.getSecondExtensions().clear();
                }
                spherion.setSecondTimer(spherion.getSecondTimer()+delta);
            }

        }
    }

    public void drawObjects(){
        // When all four lists are empty, nothing is drawn and no queued removal runs.
        if(!world.getRndObjectsAlpha().isEmpty() || !world.getRndObjectsBeta().isEmpty() || !world.getRndCollisionObjectsAlpha().isEmpty() || !world.getRndCollisionObjectsBeta().isEmpty()) {
            objectFrame = bobDying;
            inCheckpoint = controller.isInCheckpointStage();
            todIndex = 0;

            // These are time offsets into the non-looping TodANI animations, one per time of day,
            // so the frame shown follows the background. Any other name leaves 0, which shows the
            // first frame.
            if (rbg.getTimeOfDay().equals("Morning")) {
                todIndex = 0.05f;
            } else if (rbg.getTimeOfDay().equals("Dawn")) {
                todIndex = 0.15f;
            } else if (rbg.getTimeOfDay().equals("Night")) {
                todIndex = 0.25f;
            } else if (rbg.getTimeOfDay().equals("Dusk")) {
                todIndex = 0.35f;
            }
            for (RectangleMapObject object : world.getRndObjectsAlpha()) {
                drawSingleObject(object);
            }
            for (RectangleMapObject object : world.getRndObjectsBeta()) {
                drawSingleObject(object);
            }

            for (RectangleMapObject object : world.getRndCollisionObjectsAlpha()) {
                // drawSingleObject applies its own tighter bound of x <= flow x + 30, so that is
                // the effective cut-off for collision objects too.
                if (object.getRectangle().x < flow.getBoundsHitBox().x + 40f) {
                    drawSingleObject(object);
                }
            }
            for (RectangleMapObject object : world.getRndCollisionObjectsBeta()) {
                if (object.getRectangle().x < flow.getBoundsHitBox().x + 40f) {
                    drawSingleObject(object);
                }
            }
            // Removal waits until all loops have finished, because removing from a list while a
            // for-each loop walks it throws ConcurrentModificationException. Each object is
            // removed from both lists, since the queue does not record which list it came from.
            if (!objectsToRemove.isEmpty()) {
                world.getRndObjectsAlpha().removeAll(objectsToRemove);
                world.getRndObjectsBeta().removeAll(objectsToRemove);
                objectsToRemove.clear();
            }
            if (!collisionObjectsToRemove.isEmpty()) {
                world.getRndCollisionObjectsAlpha().removeAll(collisionObjectsToRemove);
                world.getRndCollisionObjectsBeta().removeAll(collisionObjectsToRemove);
                collisionObjectsToRemove.clear();
            }
        }
    }
    private void drawSingleObject(RectangleMapObject object){
        tmp = object.getRectangle();
        tmpObjectName = object.getName();
        if (tmp.x <= flow.getBoundsHitBox().x + 30f) {
            // Every object that reaches this point needs a "tod" property, and a missing one makes
            // toString throw. An empty value shows the object at every time of day. Otherwise the
            // match is by substring, so one value may list several times of day.
            tmpString = object.getProperties().get("tod").toString();
            // Inside a checkpoint stage the next time of day is matched instead of the current
            // one. An object that fails the match is queued for removal, and once drawObjects
            // removes it, it is gone from its list for good.
            if (tmpString.isEmpty() || (tmpString.contains(rbg.getTimeOfDay()) && !inCheckpoint) || (tmpString.contains(rbg.getNextTimeOfDay()) && inCheckpoint)) {
                // Order matters here. "TodANI" and "NLANI" both contain "ANI", so they must be
                // tested before the generic "ANI" branch, or they would be played as looping
                // animations.
                if (tmpObjectName.contains("TodANI")) {
                    objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame(todIndex, false);
                }else if (tmpObjectName.contains("NLANI")) {
                    if(object.getProperties().containsKey("triggerAni") && Boolean.parseBoolean(object.getProperties().get("triggerAni").toString())){
                        // The property must hold a Float: the cast throws for any other type, and
                        // unboxing throws for null. A triggered object plays from its own
                        // triggerTimer. Otherwise it follows the shared timeTotal shifted by its
                        // "timer" offset, so objects with different offsets play at different
                        // points of their animations.
                        objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame((float)object.getProperties().get("triggerTimer"), false);
                    }else{
                        objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame(timeTotal + (float)object.getProperties().get("timer"), false);
                    }
                }else if(tmpObjectName.contains("ANI")) {
                    if(object.getProperties().containsKey("triggerAni") && Boolean.parseBoolean(object.getProperties().get("triggerAni").toString())){
                        // Same timing rules as the NLANI branch, but looping.
                        objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame((float)object.getProperties().get("triggerTimer"), true);
                    }else{
                        objectFrame = objectAnimations.get(tmpObjectName).getKeyFrame(timeTotal + (float)object.getProperties().get("timer"), true);
                    }
                } else {
                        objectFrame = objectTextures.get(tmpObjectName);
                    }
                // Up-down blocks larger than one unit are tiled from 1x1 cells instead of
                // stretching one frame. A 1x1 block takes the plain draw below.
                if (tmpObjectName.equals("BlockUpDownANI") && (tmp.getWidth() > 1 || tmp.getHeight() > 1)) {
                    // have to render width and height
                    drawUpDownBlock();
                } else {
                    spriteBatch.draw(objectFrame, tmp.getX(), tmp.getY(),
                            tmp.getWidth(), tmp.getHeight());
                }
            } else {
                objectsToRemove.add(object);
            }
        }
    }

    /**
     * Reads tmp and objectFrame as drawSingleObject left them, so it must only be called right
     * after both are set. Sizes are truncated: a 3.7 x 2 block draws 3 x 2 = 6 cells, and a width
     * below 1 draws nothing.
     */
    private void drawUpDownBlock(){
        for(int j = 0; j < (int)tmp.getWidth(); j++) {
            for(int i = 0; i < (int)tmp.getHeight(); i++) {
                spriteBatch.draw(objectFrame, tmp.getX() + j, tmp.getY() + i, 1, 1);
            }
        }
    }
}
