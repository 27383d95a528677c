/*
 * Methods a sub-screen provides: show, hide, render, key input, pre-render setup.
 */
package net.belvitix.runordie.screens;

public interface SubScreenInterface {

    public void showSubScreen();
    public void hideSubScreen();
    public boolean keyDown(int keycode);
    public void render(float delta);
    public void setPreRender();
}
