package net.belvitix.runordie.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.tools.texturepacker.TexturePacker;

/**
 * Desktop tool that packs every image under the source folder, at any depth, into textures.atlas
 * with pages up to 2048x2048.
 */
public class TextureSetup {
    public static void main (String[] args) {
        TexturePacker.Settings param = new TexturePacker.Settings();
        param.paddingX = 6;
        param.paddingY = 6;

        // Edge padding, duplicated border pixels and 6 px gaps keep linear filtering from bleeding
        // neighbouring regions together.
        param.edgePadding = true;
        param.duplicatePadding = true;
        param.filterMag = Texture.TextureFilter.Linear;
        param.filterMin = Texture.TextureFilter.Linear;

        param.maxWidth = 2048;
        param.maxHeight = 2048;

        //select folder with all pictures here:

        //raw folder, it will find all items in here no matter how many directions deep !
        TexturePacker.process(param, "/Users/devuser/Documents/rodImages/MN",
                "/Users/devuser/Documents/workspaceLibGDX/RunOrDie-android/assets/images/texturesMN/","textures.atlas");
    }

}
