package net.belvitix.runordie.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.belvitix.runordie.RunOrDieGame;

/*
 * Options sub screen driven by keyboard or controller: moves the highlight between menu items,
 * adjusts sliders, listens for new key bindings and applies video settings.
 */
public class ControllerOptionsSubScreen implements SubScreenInterface {
  private static int TAB_SYSTEM = 0;
  private static int TAB_DISAU = 1;
  private Actor selectedItem;

   private RunOrDieGame game;
   private Stage stage;
   private MenuScreen menuScreen;
   private Slider musicVolumeSlider;
   private Slider soundVolumeSlider;
   private Slider redSlider;
   private Slider greenSlider;
   private Slider blueSlider;
   private TextButton applyVideo;
   private TextButton showControlsDialogButton;
   private TextButton showRunnerDialogButton;
   private int newWidth;
   private int newHeight;
   private boolean newFullscreen;
   private boolean newBorderless;
   private CheckBox musicMuteCheckbox;
   private CheckBox soundMuteCheckbox;
   private Dialog buttonDialog;
   private boolean gettingKey = false;
   private RunOrDieGame.GameKeys gettingKeyType;
   private int screenMaxWidth;
   private int screenMaxHeight;
   private Slider alphaSlider;
   private Dialog videoSettingsDialog;
   private boolean videoDiaActive = false;
   /**
    * Holds TAB_SYSTEM or TAB_DISAU. This decides where UP and DOWN go from the tabs and from the
    * back-to-menu image.
    */
   private int selectedTab = TAB_SYSTEM;
   private Image systemTab;
   private Image displayAudioTab;
   private Image quickStartDefaultToggle;
   private Image controlsImage;
   private TextButton chooseBombColorButton;
   private TextButton restoreDefaultButton;
   private Image backToMainMenuImage;
   private Image windowedFullscreenToggle;
   private Image resArrowLeft;
   private Label resSelectedLabel;
   private Image resArrowRight;
   private Image vSyncToggle;
   private Image borderlessToggle;
   private Image dialogSFXToggle;
   private Image lowVRAMToggle;
   private TextureRegionDrawable onOffOnD;
   private boolean newLowVRAM;
   private InputEvent inputTD;
   private InputEvent inputTU;
   private InputEvent inputKD;
   /**
    * When false, keyDown sends keys to the open dialog instead of moving the highlight.
    */
   private boolean safeToDia = true;
   private boolean loadingAtlases;
  private CheckBox perfectResToggle;
  private Slider buttonSizeSlider;

   public void disableTouches() {

   }

   /**
    * The controller listener is activated and touch is turned off before the flag is set. keyDown
    * then ignores everything until the flag is cleared.
    */
   protected void listenForKeyFor(RunOrDieGame.GameKeys keyType) {
      activateControllerListener();
      disableAllTheButtons();
      gettingKey = true;
      gettingKeyType = keyType;
   }

   /**
    * Only the stage's top-level actors are touched. Touchable.disabled also stops events reaching
    * their children.
    */
   private void disableAllTheButtons() {
      for(Actor actor : stage.getActors()) {
         actor.setTouchable(Touchable.disabled);
      }
   }

   /**
    * This reverses disableAllTheButtons and also deactivates the controller listener started by
    * listenForKeyFor.
    */
   private void enableAllTheButtons() {
      for(Actor actor : stage.getActors()) {
         actor.setTouchable(Touchable.enabled);
      }
      deactivateControllerListener();
   }

   // Falls back to low VRAM mode after running out of memory
   private void handleOOM() {
      System.gc();
      // The low VRAM flag and the game's out-of-memory flag are both set before updateLowVRAM
      // runs.
      newLowVRAM = true;
      game.setOutOfMem(true);
      updateLowVRAM();
   }

   @Override
   public boolean keyDown(int keycode) {
      // While a rebind is pending or atlases are loading, every key is swallowed: nothing runs,
      // yet true is still returned.
      if(!(gettingKey || loadingAtlases)) {
         // When dialogs are not safe to drive by navigation, the key goes to the open dialog as a
         // keyDown then a keyUp. The same inputKD event is reused. The video dialog wins over the
         // runner-name dialog, and buttonDialog is the fallback.
         if(!safeToDia) {
            if(menuScreen.isDiaActive() && videoDiaActive) {
               inputKD.setKeyCode(keycode);
               inputKD.setType(InputEvent.Type.keyDown);
               videoSettingsDialog.fire(inputKD);
               inputKD.setType(InputEvent.Type.keyUp);
               videoSettingsDialog.fire(inputKD);
            } else if(menuScreen.isDiaActive() && menuScreen.isRunnerNameDiaActive()) {
               inputKD.setKeyCode(keycode);
               inputKD.setType(InputEvent.Type.keyDown);
               game.getUserPwDia().fire(inputKD);
               inputKD.setType(InputEvent.Type.keyUp);
               game.getUserPwDia().fire(inputKD);
            } else if(menuScreen.isDiaActive()) {
               inputKD.setKeyCode(keycode);
               inputKD.setType(InputEvent.Type.keyDown);
               buttonDialog.fire(inputKD);
               inputKD.setType(InputEvent.Type.keyUp);
               buttonDialog.fire(inputKD);
            }
         } else {
            if(keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1) || keycode == Input.Keys.ENTER || keycode == 10000) {
               if(selectedItem.equals(musicVolumeSlider)) {
                  click(musicMuteCheckbox);
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  click(soundMuteCheckbox);
               } else if(selectedItem.equals(resSelectedLabel)) {
                  click(perfectResToggle);
               } else if(selectedItem.equals(redSlider)) {
                  // Enter on a colour slider does not click it. It steps down the chain red,
                  // green, blue, alpha and then to the bomb colour button.
                  setMouseOverTo(greenSlider);
               } else if(selectedItem.equals(greenSlider)) {
                  setMouseOverTo(blueSlider);
               } else if(selectedItem.equals(blueSlider)) {
                  setMouseOverTo(alphaSlider);
               } else if(selectedItem.equals(alphaSlider)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(systemTab)) {
                  // Enter on a tab opens it and drops the highlight onto that tab's first item.
                  click(selectedItem);
                  setMouseOverTo(showRunnerDialogButton);
               } else if(selectedItem.equals(displayAudioTab)) {
                  click(displayAudioTab);
                  setMouseOverTo(windowedFullscreenToggle);
               } else {
                  click(selectedItem);
               }
            } else if(keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2) || keycode == Input.Keys.ESCAPE || keycode == 10001) {
               if(selectedItem.equals(backToMainMenuImage)) {
                  click(backToMainMenuImage);
               } else if(selectedItem.equals(redSlider) || selectedItem.equals(greenSlider) || selectedItem.equals(blueSlider) || selectedItem.equals(alphaSlider)) {
                  setMouseOverTo(chooseBombColorButton);
               } else {
                  setMouseOverTo(backToMainMenuImage);
               }
            } else if(keycode == Input.Keys.RIGHT || keycode == 10050) {
               if(selectedItem.equals(quickStartDefaultToggle) || selectedItem.equals(windowedFullscreenToggle) || selectedItem.equals(controlsImage) || selectedItem.equals(vSyncToggle) || selectedItem.equals(borderlessToggle) || selectedItem.equals(lowVRAMToggle) || selectedItem.equals(dialogSFXToggle)) {
                  click(selectedItem);
               } else if(selectedItem.equals(resSelectedLabel)) {
                  click(resArrowRight);
               } else if(selectedItem.equals(redSlider)) {
                  // Colour sliders step by 0.1 and snap to exactly 1 near the top. For example,
                  // 0.95 goes to 1, not 1.05. This also stops float drift leaving the value just
                  // short of 1.
                  if(redSlider.getValue() >= 0.9f) {
                     redSlider.setValue(1);
                  } else {
                     redSlider.setValue(redSlider.getValue() + 0.1f);
                  }
               } else if(selectedItem.equals(greenSlider)) {
                  if(greenSlider.getValue() >= 0.9f) {
                     greenSlider.setValue(1);
                  } else {
                     greenSlider.setValue(greenSlider.getValue() + 0.1f);
                  }
               } else if(selectedItem.equals(blueSlider)) {
                  if(blueSlider.getValue() >= 0.9f) {
                     blueSlider.setValue(1);
                  } else {
                     blueSlider.setValue(blueSlider.getValue() + 0.1f);
                  }
               } else if(selectedItem.equals(alphaSlider)) {
                  if(alphaSlider.getValue() >= 0.9f) {
                     alphaSlider.setValue(1);
                  } else {
                     alphaSlider.setValue(alphaSlider.getValue() + 0.1f);
                  }
               } else if(selectedItem.equals(musicVolumeSlider)) {
                  // Volume and button-size sliders use a finer 0.05 step, with the same snap to 1
                  // at 0.95 and above.
                  if(musicVolumeSlider.getValue() >= 0.95f) {
                     musicVolumeSlider.setValue(1);
                  } else {
                     musicVolumeSlider.setValue(musicVolumeSlider.getValue() + 0.05f);
                  }
               } else if(selectedItem.equals(buttonSizeSlider)) {
                  if(buttonSizeSlider.getValue() >= 0.95f) {
                     buttonSizeSlider.setValue(1);
                  } else {
                     buttonSizeSlider.setValue(buttonSizeSlider.getValue() + 0.05f);
                  }
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  if(soundVolumeSlider.getValue() >= 0.95f) {
                     soundVolumeSlider.setValue(1);
                  } else {
                     soundVolumeSlider.setValue(soundVolumeSlider.getValue() + 0.05f);
                  }
               } else if(selectedItem.equals(systemTab)) {
                  // The highlight moves to the other tab before the click, so the click fires on
                  // the newly selected tab.
                  setMouseOverTo(displayAudioTab);
                  click(selectedItem);
               }
            } else if(keycode == Input.Keys.LEFT || keycode == 10040) {
               if(selectedItem.equals(quickStartDefaultToggle) || selectedItem.equals(windowedFullscreenToggle) || selectedItem.equals(controlsImage) || selectedItem.equals(vSyncToggle) || selectedItem.equals(borderlessToggle) || selectedItem.equals(lowVRAMToggle) || selectedItem.equals(dialogSFXToggle)) {
                  click(selectedItem);
               } else if(selectedItem.equals(resSelectedLabel)) {
                  click(resArrowLeft);
               } else if(selectedItem.equals(redSlider)) {
                  // At 0.1 or below the value snaps to exactly 0. This stops float drift leaving a
                  // tiny positive value such as 0.0000001.
                  if(redSlider.getValue() <= 0.1f) {
                     redSlider.setValue(0);
                  } else {
                     redSlider.setValue(redSlider.getValue() - 0.1f);
                  }
               } else if(selectedItem.equals(greenSlider)) {
                  if(greenSlider.getValue() <= 0.1f) {
                     greenSlider.setValue(0);
                  } else {
                     greenSlider.setValue(greenSlider.getValue() - 0.1f);
                  }
               } else if(selectedItem.equals(blueSlider)) {
                  if(blueSlider.getValue() <= 0.1f) {
                     blueSlider.setValue(0);
                  } else {
                     blueSlider.setValue(blueSlider.getValue() - 0.1f);
                  }
               } else if(selectedItem.equals(alphaSlider)) {
                  if(alphaSlider.getValue() <= 0.1f) {
                     alphaSlider.setValue(0);
                  } else {
                     alphaSlider.setValue(alphaSlider.getValue() - 0.1f);
                  }
               } else if(selectedItem.equals(buttonSizeSlider)) {
                  if(buttonSizeSlider.getValue() <= 0.05f) {
                     buttonSizeSlider.setValue(0);
                  } else {
                     buttonSizeSlider.setValue(buttonSizeSlider.getValue() - 0.05f);
                  }
               } else if(selectedItem.equals(musicVolumeSlider)) {
                  if(musicVolumeSlider.getValue() <= 0.05f) {
                     musicVolumeSlider.setValue(0);
                  } else {
                     musicVolumeSlider.setValue(musicVolumeSlider.getValue() - 0.05f);
                  }
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  if(soundVolumeSlider.getValue() <= 0.05f) {
                     soundVolumeSlider.setValue(0);
                  } else {
                     soundVolumeSlider.setValue(soundVolumeSlider.getValue() - 0.05f);
                  }
               } else if(selectedItem.equals(displayAudioTab)) {
                  // Same order as the right-arrow case: select the system tab, then click it.
                  setMouseOverTo(systemTab);
                  click(selectedItem);
               }
            } else if(keycode == Input.Keys.DOWN || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE) || keycode == 10030) {
               if(selectedItem.equals(systemTab) || selectedItem.equals(displayAudioTab)) {
                  if(selectedTab == TAB_SYSTEM) {
                     setMouseOverTo(showRunnerDialogButton);
                  } else if (selectedTab == TAB_DISAU) {
                     // On mobile the window, resolution, apply, vSync and borderless items are
                     // skipped. The list starts at the button size slider and continues to the low
                     // VRAM toggle. The UP branch at 370 mirrors this.
                     if(game.isMobileVersion()) {
                        setMouseOverTo(buttonSizeSlider);
                     } else {
                        setMouseOverTo(windowedFullscreenToggle);
                     }
                  }
               } else if(selectedItem.equals(backToMainMenuImage)) {
                  if(selectedTab == TAB_SYSTEM) {
                     setMouseOverTo(systemTab);
                  } else if (selectedTab == TAB_DISAU) {
                     setMouseOverTo(displayAudioTab);
                  }
               } else if(selectedItem.equals(showRunnerDialogButton)) {
                  setMouseOverTo(quickStartDefaultToggle);
               } else if(selectedItem.equals(buttonSizeSlider)) {
                  setMouseOverTo(lowVRAMToggle);
               } else if(selectedItem.equals(quickStartDefaultToggle)) {
                  setMouseOverTo(controlsImage);
               } else if(selectedItem.equals(controlsImage)) {
                  setMouseOverTo(showControlsDialogButton);
               } else if(selectedItem.equals(showControlsDialogButton)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(redSlider)) {
                  setMouseOverTo(greenSlider);
               } else if(selectedItem.equals(greenSlider)) {
                  setMouseOverTo(blueSlider);
               } else if(selectedItem.equals(blueSlider)) {
                  setMouseOverTo(alphaSlider);
               } else if(selectedItem.equals(alphaSlider)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(chooseBombColorButton)) {
                  setMouseOverTo(restoreDefaultButton);
               } else if(selectedItem.equals(restoreDefaultButton)) {
                  setMouseOverTo(backToMainMenuImage);
               } else if(selectedItem.equals(windowedFullscreenToggle)) {
                  setMouseOverTo(resSelectedLabel);
               } else if(selectedItem.equals(resSelectedLabel)) {
                  setMouseOverTo(applyVideo);
               } else if(selectedItem.equals(applyVideo)) {
                  setMouseOverTo(vSyncToggle);
               } else if(selectedItem.equals(vSyncToggle)) {
                  setMouseOverTo(borderlessToggle);
               } else if(selectedItem.equals(borderlessToggle)) {
                  setMouseOverTo(lowVRAMToggle);
               } else if(selectedItem.equals(lowVRAMToggle)) {
                  setMouseOverTo(musicVolumeSlider);
               } else if(selectedItem.equals(musicVolumeSlider)) {
                  setMouseOverTo(soundVolumeSlider);
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  setMouseOverTo(dialogSFXToggle);
               } else if(selectedItem.equals(dialogSFXToggle)) {
                  setMouseOverTo(backToMainMenuImage);
               }
            } else if(keycode == Input.Keys.UP || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.JUMP) || keycode == 10020) {
               // The first item of each tab leads back up to whichever tab is selected.
               if(selectedItem.equals(windowedFullscreenToggle) || selectedItem.equals(buttonSizeSlider) || selectedItem.equals(showRunnerDialogButton)) {
                  if(selectedTab == TAB_SYSTEM) {
                     setMouseOverTo(systemTab);
                  } else if (selectedTab == TAB_DISAU) {
                     setMouseOverTo(displayAudioTab);
                  }
               } else if(selectedItem.equals(systemTab) || selectedItem.equals(displayAudioTab)) {
                  setMouseOverTo(backToMainMenuImage);
               } else if(selectedItem.equals(quickStartDefaultToggle)) {
                  setMouseOverTo(showRunnerDialogButton);
               } else if(selectedItem.equals(controlsImage)) {
                  setMouseOverTo(quickStartDefaultToggle);
               } else if(selectedItem.equals(showControlsDialogButton)) {
                  setMouseOverTo(controlsImage);
               } else if(selectedItem.equals(redSlider)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(greenSlider)) {
                  setMouseOverTo(redSlider);
               } else if(selectedItem.equals(blueSlider)) {
                  setMouseOverTo(greenSlider);
               } else if(selectedItem.equals(alphaSlider)) {
                  setMouseOverTo(blueSlider);
               } else if(selectedItem.equals(chooseBombColorButton)) {
                  setMouseOverTo(showControlsDialogButton);
               } else if(selectedItem.equals(restoreDefaultButton)) {
                  setMouseOverTo(chooseBombColorButton);
               } else if(selectedItem.equals(backToMainMenuImage)) {
                  // UP from the back-to-menu image wraps to the last item of the selected tab.
                  if(selectedTab == TAB_SYSTEM) {
                     setMouseOverTo(restoreDefaultButton);
                  } else if (selectedTab == TAB_DISAU) {
                     setMouseOverTo(dialogSFXToggle);
                  }
               } else if(selectedItem.equals(resSelectedLabel)) {
                  setMouseOverTo(windowedFullscreenToggle);
               } else if(selectedItem.equals(applyVideo)) {
                  setMouseOverTo(resSelectedLabel);
               } else if(selectedItem.equals(vSyncToggle)) {
                  setMouseOverTo(applyVideo);
               } else if(selectedItem.equals(borderlessToggle)) {
                  setMouseOverTo(vSyncToggle);
               } else if(selectedItem.equals(lowVRAMToggle)) {
                  if(game.isMobileVersion()) {
                     setMouseOverTo(buttonSizeSlider);
                  } else {
                     setMouseOverTo(borderlessToggle);
                  }
               } else if(selectedItem.equals(musicVolumeSlider)) {
                  setMouseOverTo(lowVRAMToggle);
               } else if(selectedItem.equals(soundVolumeSlider)) {
                  setMouseOverTo(musicVolumeSlider);
               } else if(selectedItem.equals(dialogSFXToggle)) {
                  setMouseOverTo(soundVolumeSlider);
               }
            }
            // This check runs after the branches above, not as an else. A key bound to QUICKSTART
            // and to another action does both, and the return to the main menu is requested last.
            if(keycode == 9998 || keycode == game.keyBindings.get(RunOrDieGame.GameKeys.QUICKSTART)) {
               menuScreen.setNextSubScreen(MenuScreen.MenuType.Main);
            }
         }
      }
      return true;
   }

   /**
    * A synthetic touchDown followed by touchUp, so the actor's click listeners see a full press.
    * inputTD and inputTU must be set before any key reaches here.
    */
   private void click(Actor actor) {
      actor.fire(inputTD);
      actor.fire(inputTU);
   }

   public void enableTouches() {
   }

   private void applyVideoSettings() {
      try {
         // The mode in effect before the change is recorded first. These reads come after
         // setDisplayMode would already show the new size.
         game.setLastKnownWidth(Gdx.graphics.getWidth());
         game.setLastKnownHeight(Gdx.graphics.getHeight());
         game.setLastKnownFullscreen(Gdx.graphics.isFullscreen());
         // Controller navigation is off while the window changes. Only the failure path below
         // turns it back on here.
         menuScreen.deactivateController();
         if(newWidth == screenMaxWidth && newHeight == screenMaxHeight && !newFullscreen) {
            // A windowed mode at the full screen size is always turned borderless. The undecorated
            // property is set before the display mode calls below, and the toggle image is
            // switched on to match.
            System.setProperty("org.lwjgl.opengl.Window.undecorated", "true");
            newBorderless = true;
            borderlessToggle.setDrawable(onOffOnD);
         }
         // Set before the display mode calls so the menu screen knows a resize is under way.
         menuScreen.setResizing(true);
         if(newBorderless != game.prefs.getBoolean("hideHUD") && !newFullscreen && newHeight == Gdx.graphics.getHeight() && newWidth == Gdx.graphics.getWidth()) {
            // When only the borderless choice differs from the stored value and the size is
            // unchanged, the window is first set 2 pixels shorter. The next call then asks for a
            // different size and not a repeat of the current one.
            Gdx.graphics.setDisplayMode(newWidth, newHeight-2, newFullscreen);
         }
         Gdx.graphics.setDisplayMode(newWidth, newHeight, newFullscreen);
         // Prefs are written only when the mode Gdx reports afterwards matches the request
         // exactly. If the platform gave a different size or mode, the old stored values are kept.
         // The borderless choice is stored under the hideHUD key, which line 411 also compares
         // against.
         if(Gdx.graphics.getWidth() == newWidth && Gdx.graphics.getHeight() == newHeight && Gdx.graphics.isFullscreen() == newFullscreen) {
            game.prefs.putInteger("screenWidth", Gdx.graphics.getWidth());
            game.prefs.putInteger("screenHeight", Gdx.graphics.getHeight());
            game.prefs.putBoolean("fullscreen", Gdx.graphics.isFullscreen());
            game.prefs.putBoolean("hideHUD", newBorderless);
         } else {
            Gdx.graphics.isFullscreen();
         }
         game.prefs.flush();
         game.setJustAppliedNewVideoSettings(true);
      } catch (Exception e) {
         menuScreen.activateController();
          Gdx.graphics.isFullscreen();
      }
   }
}
