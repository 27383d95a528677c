/*
 * Holds the data for one enemy placed on a tile map: a hitbox copied from a rectangle map object,
 * positions, a rotation, a motion path, a State value, timers and lists of Extension directions.
 * The class itself only sets starting values and changes state in destroy; all further progress,
 * such as advancing timers or moving through the states, is done by callers through the accessors.
 * Settings for each object stay in the map object's properties and can be looked up with the
 * PROPERTY_ keys.
 */
package net.belvitix.runordie.model;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class Spherion {

    /**
     * The copying constructors start at IDLE, and destroy sets DESTROYED.
     */
    public enum State {
        IDLE,FLYING,EXTENDING,EXTENDED,EXTENDINGAGAIN,DESTROYED
    }

    /**
     * Key names for values in properties.
     */
    public static final String PROPERTY_EXTENSIONS = "extensions";

    public static final String PROPERTY_MOVETYPE = "moveType";

    Rectangle hitbox;

    /**
     * Null until setCurrentPosition is called; no constructor sets it.
     */
    Vector2 currentPosition;

    float rotation;

    /**
     * Set to the hitbox's bottom-left corner when built from a map object or another Spherion.
     */
    Vector2 endPosition;

    Vector2 startPosition;

    Polyline motionPath;

    State state;

    boolean extended;

    /**
     * All three timers start at zero and change only through their setters.
     */
    float timer = 0.0f;
    float secondTimer = 0.0f;
    float idleTimer = 0.0f;
    boolean extendedAgain = false;
    boolean extensionsLoaded = false;

    MapProperties properties;

    ArrayList<Extension> extensions = new ArrayList<Extension>();
    /**
     * A second set of directions, separate from extensions; empty unless setSecondExtensions
     * replaces it.
     */
    ArrayList<Extension> secondExtensions = new ArrayList<Extension>();

    /**
     * Keeps a reference to the caller's list, so later changes to that list show up here; the
     * hitbox is copied, so moving it leaves the map object unchanged.
     */
    public Spherion(RectangleMapObject minionObject,ArrayList<Extension> extensions)
    {
        this.hitbox = new Rectangle(minionObject.getRectangle());
        this.endPosition = new Vector2(hitbox.x, hitbox.y);
        state = State.IDLE;
        properties = minionObject.getProperties();
        this.extensions = extensions;
    }

    /**
     * Leaves extensions as the empty list declared above.
     */
    public Spherion(RectangleMapObject minionObject)
    {
        this.hitbox = new Rectangle(minionObject.getRectangle());
        this.endPosition = new Vector2(hitbox.x, hitbox.y);
        state = State.IDLE;
        properties = minionObject.getProperties();
    }

    public Spherion(RectangleMapObject objectRecMapObject, boolean looping) {

    }

    public void destroy()
    {
        // Only the state changes; timeSinceDestruction and destructionFlag are left for callers to
        // update.
        state = State.DESTROYED;
    }

    /**
     * Copies the hitbox and starts at IDLE at the source's hitbox corner, but shares the source's
     * properties object; extensions, timers and flags are not copied and start from their
     * defaults.
     */
    public Spherion(Spherion minionObject) {
        this.hitbox = new Rectangle(minionObject.hitbox);
        this.endPosition = new Vector2(hitbox.x, hitbox.y);
        state = State.IDLE;
        properties = minionObject.properties;
    }

    float timeSinceDestruction = 0;
    boolean destructionFlag = false;

    public enum Extension
    {
        UP,DOWN,LEFT,RIGHT;
    }

    public Rectangle getHitbox() {
        return hitbox;
    }

    public void setHitbox(Rectangle hitbox) {
        this.hitbox = hitbox;
    }

    public Vector2 getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(Vector2 currentPosition) {
        this.currentPosition = currentPosition;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Vector2 getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(Vector2 endPosition) {
        this.endPosition = endPosition;
    }

    public Vector2 getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(Vector2 startPosition) {
        this.startPosition = startPosition;
    }

    public Polyline getMotionPath() {
        return motionPath;
    }

    public void setMotionPath(Polyline motionPath) {
        this.motionPath = motionPath;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public MapProperties getProperties() {
        return properties;
    }

    public void setProperties(MapProperties properties) {
        this.properties = properties;
    }

    public ArrayList<Extension> getExtensions() {
        return extensions;
    }

    public void setExtensions(ArrayList<Extension> extensions) {
        this.extensions = extensions;
    }

    public float getTimer() {
        return timer;
    }

    public void setTimer(float timer) {
        this.timer = timer;
    }

    public float getTimeSinceDestruction() {
        return timeSinceDestruction;
    }

    public void setTimeSinceDestruction(float timeSinceDestruction) {
        this.timeSinceDestruction = timeSinceDestruction;
    }

    public boolean isDestructionFlag() {
        return destructionFlag;
    }

    public void setDestructionFlag(boolean destructionFlag) {
        this.destructionFlag = destructionFlag;
    }

    public ArrayList<Extension> getSecondExtensions() {
        return secondExtensions;
    }

    public void setSecondExtensions(ArrayList<Extension> secondExtensions) {
        this.secondExtensions = secondExtensions;
    }

    public float getSecondTimer() {
        return secondTimer;
    }

    public void setSecondTimer(float secondTimer) {
        this.secondTimer = secondTimer;
    }

    public boolean isExtendedAgain() {
        return extendedAgain;
    }

    public void setExtendedAgain(boolean extendedAgain) {
        this.extendedAgain = extendedAgain;
    }

    public boolean isExtensionsLoaded() {
        return extensionsLoaded;
    }

    public void setExtensionsLoaded(boolean extensionsLoaded) {
        this.extensionsLoaded = extensionsLoaded;
    }

    public float getIdleTimer() {
        return idleTimer;
    }

    public void setIdleTimer(float idleTimer) {
        this.idleTimer = idleTimer;
    }
}
