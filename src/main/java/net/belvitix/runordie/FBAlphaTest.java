package net.belvitix.runordie;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Draws the stage once into an offscreen buffer in create(), then shows that snapshot as a second
 * image beside the original.
 */
public class FBAlphaTest extends ApplicationAdapter {
	Stage stage;
	private TextureRegion fboRegion;
	private boolean first;

	@Override
	public void create() {
		this.stage = new Stage(new ScreenViewport());
	    Gdx.input.setInputProcessor(this.stage);
	    
	    Image table = new Image(new Texture(Gdx.files.internal("images/highscoreTable.png")));
	    table.setPosition(300, 0);
	    this.stage.addActor(table);
				
	    // Sized to the window at create time with no depth buffer; resize() does not rebuild it.
	    FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
	    fbo.begin();
	    		stage.getBatch().setBlendFunction(-1,-1);
				// Color blends as ONE, ONE_MINUS_SRC_ALPHA, while the alpha channel is blended
				// separately with ONE, DST_ALPHA.
				Gdx.gl20.glBlendFuncSeparate(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_DST_ALPHA);
				// At this point the stage holds only the table image, so only that is captured.
				stage.draw();
	    fbo.end();
	    this.fboRegion = new TextureRegion(fbo.getColorBufferTexture());
		// Framebuffer textures are stored bottom-up, so the region is flipped vertically to show
		// upright.
		this.fboRegion.flip(false, true);
		Image tableFb = new Image(fboRegion);
		tableFb.setPosition(0,300);
		// White is the clear color used by glClear in render().
		Gdx.gl.glClearColor(1, 1, 1, 1);
	    first = true;
	    stage.addActor(tableFb);
	   
	}
	
	public void render () {
		if(first){
			first = false;
		}
		
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	   
	    stage.draw();
	    
	}
	
	@Override
	public void resize (int width, int height) {
	    // Passing true keeps the camera's origin at the window's bottom-left corner after a
	    // resize.
	    stage.getViewport().update(width, height, true);
	}
	
	public static void main(String[] args) throws Exception {
		new LwjglApplication(new FBAlphaTest());
	}
}
