package net.belvitix.runordie.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import net.belvitix.runordie.RunOrDieGame;
import net.belvitix.runordie.RunOrDieGame.GameKeys;

public class ControllerOptionsSubScreen implements SubScreenInterface
{
	private boolean gettingKey=false;
	private GameKeys gettingKeyType;

	private BitmapFont fontToUse;
	
	private MenuScreen menuScreen;
	
	private RunOrDieGame game;
	
	private Stage dialogStage;
	private Dialog buttonDialog;
	
	private TextButton jumpButton, slideButton, upperSkillButton, bottomSkillButton, startButton, quickStartButton;
	private TextButton.TextButtonStyle textButtonStyle;
	
	private Image okImage, noImage;
	private Actor selectedButtonDiaItem;
	private Vector2 diaSelectorSize, diaSelectorPosition;
	private Sprite arrowLeftSide, arrowRightSide;
	private Image arrowLeftSideForDia, arrowRightSideForDia;
	
	private boolean videoDiaActive=false;
	private boolean safeToDia=true;
	private boolean keyboardSelected;
	private Image diaSelectorNP;

	private void createButtonDialog()
	{
		// The nine-patch keeps 45 px borders on all four sides unstretched.
		NinePatch tmpDialogBackground=new NinePatch(game.getAtlasForMenu().findRegion("9patch"), 45, 45, 45, 45);
		NinePatchDrawable tmpDialogBackgroundDrawable=new NinePatchDrawable(tmpDialogBackground);
		Window.WindowStyle tmpWindowStyle=new Window.WindowStyle(fontToUse, Color.WHITE, tmpDialogBackgroundDrawable);
		
		buttonDialog=new Dialog("", tmpWindowStyle);
		
		NinePatch tmpWhite=new NinePatch(game.getAtlasForRenderer().findRegion("1pxWhite"));
		NinePatchDrawable tmpWhiteDrawable=new NinePatchDrawable(tmpWhite);
		
		okImage=new Image(game.getAtlasForMenu().findRegion("OK"));
		// The width is fixed at 75 and the height keeps the region's aspect ratio. A 150x50 region
		// becomes 75x25.
		okImage.setSize(75, 75*(okImage.getHeight()/okImage.getWidth()));
		
		Sprite tmpArrow=game.getAtlasForMenu().createSprite("arrowLeftSide");
		
		arrowLeftSideForDia=new Image(tmpArrow);
		// The width comes from the arrowLeftSide field's aspect ratio, not tmpArrow's, so that
		// field must already be set before this method runs. The same applies to arrowRightSide
		// below.
		arrowLeftSideForDia.setSize(okImage.getHeight()*(arrowLeftSide.getWidth()/arrowLeftSide.getHeight()), okImage.getHeight());
		
		tmpArrow=game.getAtlasForMenu().createSprite("arrowLeftSide");
		tmpArrow.flip(true, false);
		
		arrowRightSideForDia=new Image(tmpArrow);
		arrowRightSideForDia.setSize(okImage.getHeight()*(arrowRightSide.getWidth()/arrowRightSide.getHeight()), okImage.getHeight());
		
		Label.LabelStyle tmpLabelStyle=new Label.LabelStyle(fontToUse, Color.WHITE);
		Label jumpLabel=new Label("Jump:", tmpLabelStyle);
		Label slideLabel=new Label("Slide:", tmpLabelStyle);
		Label upperSkillLabel=new Label("First Skill:", tmpLabelStyle);
		Label bottomSkillLabel=new Label("Second Skill:", tmpLabelStyle);
		Label startLabel=new Label("Start:", tmpLabelStyle);
		Label quickStartLabel=new Label("Quick Start:", tmpLabelStyle);
		
		jumpButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.JUMP)), textButtonStyle);
		slideButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.SLIDE)), textButtonStyle);
		upperSkillButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT1)), textButtonStyle);
		bottomSkillButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT2)), textButtonStyle);
		startButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.START)), textButtonStyle);
		quickStartButton=new TextButton(game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)), textButtonStyle);
		
		// The selector is added as a plain child before the table cells, so it is drawn behind
		// them and positioned by hand, not by the layout.
		buttonDialog.clear();
		buttonDialog.addActor(diaSelectorNP);
		
		buttonDialog.add(jumpLabel).expandX().right().padTop(30);
		buttonDialog.add(jumpButton).width(200).left().padRight(30).padTop(30);
		
		buttonDialog.add(upperSkillLabel).expandX().right().padTop(30);
		buttonDialog.add(upperSkillButton).width(200).left().padTop(30);
		buttonDialog.row();
		
		buttonDialog.add(slideLabel).expandX().right();
		buttonDialog.add(slideButton).width(200).left();
		
		buttonDialog.add(bottomSkillLabel).expandX().right();
		buttonDialog.add(bottomSkillButton).width(200).left();
		buttonDialog.row();
		
		buttonDialog.add(startLabel).expandX().right();
		buttonDialog.add(startButton).width(200).left();
		
		buttonDialog.add(quickStartLabel).expandX().right();
		buttonDialog.add(quickStartButton).width(200).left().padRight(30);
		buttonDialog.row();
		
		buttonDialog.add(okImage).size(okImage.getWidth(), okImage.getHeight()).center().colspan(4).padBottom(20);
		
		buttonDialog.center();
		
		buttonDialog.setBackground(tmpDialogBackgroundDrawable);
		
		// This must stay off, or the stage would clamp the dialog and the slide could not start
		// below the bottom edge.
		buttonDialog.setKeepWithinStage(false);
		buttonDialog.setVisible(true);
		
		selectedButtonDiaItem=okImage;
		
		// The selector is 10% wider and 25% taller than the item and is shifted back by half of
		// each margin so that it stays centred. For a 75x25 item it is 82.5x31.25, moved 3.75 left
		// and 3.125 down. The tween callback in pushDialogToScreen repeats this once the slide has
		// finished.
		diaSelectorSize.set(okImage.getWidth()*1.1f, okImage.getHeight()*1.25f);
		diaSelectorPosition.set(okImage.getX()-okImage.getWidth()*0.05f, okImage.getY()-okImage.getHeight()*0.125f);
		
		diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
		diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
		
		buttonDialog.addListener(new InputListener()
		{
			@Override
			public boolean keyDown(InputEvent event, int keycode)
			{
				if(gettingKey==true)
				{
					// While gettingKey is set, the very next key of any kind becomes the binding
					// for gettingKeyType, even an arrow, Escape or a key already used by another
					// action. Navigation is skipped for that press.
					game.keyBindings.put(gettingKeyType, keycode);
					gettingKey=false;
					enableAllTheButtons();
					if(gettingKeyType.equals(GameKeys.JUMP))
						jumpButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.JUMP)));
					else if(gettingKeyType.equals(GameKeys.SLIDE))
						slideButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.SLIDE)));
					else if(gettingKeyType.equals(GameKeys.SLOT1))
						upperSkillButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT1)));
					else if(gettingKeyType.equals(GameKeys.SLOT2))
						bottomSkillButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.SLOT2)));
					else if(gettingKeyType.equals(GameKeys.START))
						startButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.START)));
					else if(gettingKeyType.equals(GameKeys.QUICKSTART))
						quickStartButton.setText(game.keyNames.get(game.keyBindings.get(GameKeys.QUICKSTART)));
					
					// The whole map is saved as its toString form after every single rebinding.
					game.prefs.putString("keyBindings", game.keyBindings.toString());
					game.flushPrefs();
				}
				else
				{
					if(keycode==Keys.UP || keycode==game.keyBindings.get(GameKeys.JUMP) || keycode==10020)
					{
						// The grid has two columns and three rows, with OK below them. Up from the
						// top row goes to OK, and down from OK enters the left column.
						if(selectedButtonDiaItem==okImage)
							setDiaMouseOver(startButton);
						else if(selectedButtonDiaItem==startButton)
							setDiaMouseOver(slideButton);
						else if(selectedButtonDiaItem==slideButton)
							setDiaMouseOver(jumpButton);
						else if(selectedButtonDiaItem==quickStartButton)
							setDiaMouseOver(bottomSkillButton);
						else if(selectedButtonDiaItem==bottomSkillButton)
							setDiaMouseOver(upperSkillButton);
						else if(selectedButtonDiaItem==jumpButton || selectedButtonDiaItem==upperSkillButton)
							setDiaMouseOver(okImage);
					}
					else if(keycode==Keys.DOWN || keycode==game.keyBindings.get(GameKeys.SLIDE) || keycode==10030)
					{
						if(selectedButtonDiaItem==okImage)
							setDiaMouseOver(jumpButton);
						else if(selectedButtonDiaItem==startButton || selectedButtonDiaItem==quickStartButton)
							setDiaMouseOver(okImage);
						else if(selectedButtonDiaItem==slideButton)
							setDiaMouseOver(startButton);
						else if(selectedButtonDiaItem==bottomSkillButton)
							setDiaMouseOver(quickStartButton);
						else if(selectedButtonDiaItem==upperSkillButton)
							setDiaMouseOver(bottomSkillButton);
						else if(selectedButtonDiaItem==jumpButton)
							setDiaMouseOver(slideButton);
					}
					else if(keycode==Keys.RIGHT || keycode==10050)
					{
						// Left and right only move within a row; OK has no horizontal neighbour,
						// so these keys do nothing there.
						if(selectedButtonDiaItem==startButton)
							setDiaMouseOver(quickStartButton);
						else if(selectedButtonDiaItem==slideButton)
							setDiaMouseOver(bottomSkillButton);
						else if(selectedButtonDiaItem==jumpButton)
							setDiaMouseOver(upperSkillButton);
					}
					else if(keycode==Keys.LEFT || keycode==10040)
					{
						if(selectedButtonDiaItem==quickStartButton)
							setDiaMouseOver(startButton);
						else if(selectedButtonDiaItem==bottomSkillButton)
							setDiaMouseOver(slideButton);
						else if(selectedButtonDiaItem==upperSkillButton)
							setDiaMouseOver(jumpButton);
					}
					else if(keycode==Keys.ENTER || keycode==game.keyBindings.get(GameKeys.SLOT1) || keycode==10000)
						click(selectedButtonDiaItem);
					else if(selectedButtonDiaItem.equals(okImage) && (keycode==Keys.ESCAPE || keycode==game.keyBindings.get(GameKeys.SLOT2) || keycode==10001))
						click(selectedButtonDiaItem);
					else if(keycode==Keys.ESCAPE || keycode==game.keyBindings.get(GameKeys.SLOT2) || keycode==10001)
						setDiaMouseOver(okImage);
				}
				
				// InputListener's default keyDown returns false, so the event is not marked as
				// handled.
				return super.keyDown(event, keycode);
			}
			
			private void setDiaMouseOver(Actor menuItem)
			{
				selectedButtonDiaItem=menuItem;
				
				diaSelectorSize.set(menuItem.getWidth()*1.1f, menuItem.getHeight()*1.25f);
				diaSelectorPosition.set(menuItem.getX()-menuItem.getWidth()*0.05f, menuItem.getY()-menuItem.getHeight()*0.125f);
				
				diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
				diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
			}
		});
		
		okImage.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Closing happens on press. Returning true makes this listener also receive the
				// matching touchUp.
				pullDialogFromScreen(buttonDialog);
				menuScreen.restoreFocus();
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// When the keyboard is not selected, this overwrites the keyboard key names set above with
		// getBindingName.
		if(!keyboardSelected)
		{
			jumpButton.setText(game.getBindingName(GameKeys.JUMP));
			slideButton.setText(game.getBindingName(GameKeys.SLIDE));
			upperSkillButton.setText(game.getBindingName(GameKeys.SLOT1));
			bottomSkillButton.setText(game.getBindingName(GameKeys.SLOT2));
			startButton.setText(game.getBindingName(GameKeys.START));
			quickStartButton.setText(game.getBindingName(GameKeys.QUICKSTART));
		}
	}

	private void pushDialogToScreen(boolean comeIn, Dialog dialog)
	{
		// This is cleared here and is not set back anywhere in this method.
		safeToDia=false;
		if(comeIn==true)
		{
			Timeline tmpTimeline=Timeline.createSequence();
			// The dialog starts at minus its own height on tween type 1 and moves over one second
			// to height/2.5 minus half the dialog height. For a 720 px screen and a 300 px dialog
			// the target is 288 - 150 = 138.
			tmpTimeline.beginParallel().beginSequence().end().beginSequence().push(Tween.set(dialog, 1).target(-dialog.getHeight())).push(Tween.to(dialog, 1, 1).target((Gdx.graphics.getHeight()/2.5f)-(dialog.getHeight()/2))).end().start(game.getTweenManagerAllTime());
			
			// The one-second delay matches the slide's duration, so the selector and arrows are
			// placed only after the dialog has arrived.
			Tween.call(new TweenCallback()
			{
				@Override
				public void onEvent(int type, BaseTween<?> source)
				{
					diaSelectorSize.set(selectedButtonDiaItem.getWidth()*1.1f, selectedButtonDiaItem.getHeight()*1.25f);
					diaSelectorPosition.set(selectedButtonDiaItem.getX()-selectedButtonDiaItem.getWidth()*0.05f, selectedButtonDiaItem.getY()-selectedButtonDiaItem.getHeight()*0.125f);
					
					diaSelectorNP.setSize(diaSelectorSize.x, diaSelectorSize.y);
					diaSelectorNP.setPosition(diaSelectorPosition.x, diaSelectorPosition.y);
					
					if(videoDiaActive)
					{
						arrowLeftSideForDia.setPosition(noImage.getX()-arrowLeftSideForDia.getWidth(), noImage.getY());
						arrowRightSideForDia.setPosition(noImage.getRight(), noImage.getY());
					}
				}
			}).delay(1).start(game.getTweenManagerAllTime());
		}
		
		// The dialog is shown even when comeIn is false; it just appears without the slide.
		dialog.show(dialogStage);
	}
}
