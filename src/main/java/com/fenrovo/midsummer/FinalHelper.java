/*
 * Supplies the display names and the images for each selectable scene element (trees, flowers,
 * backgrounds, grass, particles, butterflies) as index-keyed choices. Each names array is ordered
 * to match the index branches of the image getter of the same element, so a stored selection index
 * picks both a label and its images. The image getters build new Image or FlowerImage objects on
 * every call. Indices with no branch of their own fall through to the last branch, and
 * getFlowerImages first clamps large indices.
 */
package com.fenrovo.midsummer;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovo.flowers.FlowerHelper;
import com.fenrovo.flowers.FlowerImage;
import com.fenrovo.opengl.Image;

public class FinalHelper extends FlowerHelper {

	public FinalHelper(Context context) {
		super(context);
	}
	
	/**
	 * Position in this array is the tree model index. Indices 0 and 1 match the two explicit
	 * branches of getTreeImage, and "Nothing" matches its else branch.
	 */
	public String[] getTreeStrings() {
		return new String[]{
				"Midsummer Pole",
				"Broken Barn",
				"Nothing",
		};
	}

	/**
	 * Any index other than 0 or 1, negative values included, takes the else branch and gets the
	 * plain Image built from R.drawable.px.
	 */
	public Image getTreeImage(int treeModel) {
		if (treeModel == 0) {
			return new FlowerImage(R.drawable.midsummerpole0616, 1, 9.24f, 15, Bitmap.Config.ARGB_4444,  false, 0.1, 0.0, 0.0002);
		} else if (treeModel == 1) {
			return new FlowerImage(R.drawable.barnshed1869, 1, 11.214f, 6, Bitmap.Config.ARGB_4444,  false, 0, 0.0, 0.0);
		} else {
	        return new Image(R.drawable.px, 22, 22, Bitmap.Config.ARGB_4444,  false);
		}
	}
	
	@Override
	public String[] getFlowerStrings() {
		// The length of this array, 3, is the bound getFlowerImages clamps against, so entries
		// must stay in step with its three branches.
		return new String[]{
				"Midsummer Flowers",
				"7 Kinds of Flowers",
				"9 Kinds of Flowers"};
	}
	
	@Override
	public String[] getBackgroundStrings() {
		// Index 0 matches the first branch of getBackgroundImage, and every other index gets the
		// forest image.
		return new String[]{"Farm Landscape", "Forest"};
	}
	
	@Override
	public String[] getGrassStrings() {
		// Index 0 gives one grass image and any other index gives two, as built in getGrassImages.
		return new String[]{"Grass 1", "Grass 2"};
	}
	
	@Override
	public String[] getParticleStrings() {
		// Index 0 gives the single seed2 image and any other index gives the two dseed images in
		// getParticleImages.
		return new String[]{"Green Seeds", "Dandelion Seeds"};
	}
	
	@Override
	public Image[] getFlowerImages(int flowerModel) {
		
				// Three shared scale factors. scale1 sets the geranium and cow parsley sizes,
				// scale2 the buttercup size, and scale3 every smaller flower added in models 1 and
				// 2.
				float scale1 = 0.4f;
		        float scale2 = 0.5f;
		        float scale3 = 0.2f;
		
		        // Clamps too-large indices to the last model. For example, 5 becomes 2, since the
		        // names array has length 3. Negative indices are not clamped and reach the final
		        // else branch.
		        if (flowerModel >= getFlowerStrings().length) {
		                flowerModel = getFlowerStrings().length-1;
		        }
		
		        if (flowerModel == 0) {
		                Image[] images = new Image[3];

		               
		                // Model 0 uses the longer FlowerImage constructor, with an extra leading 1
		                // and a trailing false, for its three flowers. The buttercup factors work
		                // out to 0.629*0.5 = 0.3145 and 0.5, and the other two to 0.5*1.15*0.4 =
		                // 0.23 and 1.15*0.4 = 0.46.
		                images[0] = new FlowerImage(R.drawable.buttercup0629, 1, scale2*0.629f, scale2*1, Bitmap.Config.ARGB_4444,  false, 64.0, 0.0, 0.0004); 
		                images[1] = new FlowerImage(R.drawable.geranium, 1, 0.5f*1.15f*scale1, 1.15f*scale1, Bitmap.Config.ARGB_4444,  false, 64.0, 0.0, 0.0004); 
		                images[2] = new FlowerImage(R.drawable.cowparsley, 1, 0.5f*1.15f*scale1, 1.15f*scale1, Bitmap.Config.ARGB_4444,  false, 64.0, 0.0, 0.0004); 
		               
		                return images;
		        } else if (flowerModel == 1) {
		                // Model 1 repeats model 0's three flowers with the shorter constructor,
		                // then adds eight flowers at scale3. Each of these gets factors
		                // 0.5*1.15*0.2 = 0.115 and 1.15*0.2 = 0.23.
		                Image[] images = new Image[11];

		               
		                images[0] = new FlowerImage(R.drawable.buttercup0629, 0.629f*scale2, 1*scale2, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[1] = new FlowerImage(R.drawable.geranium, 0.5f*1.15f*scale1, 1.15f*scale1, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[2] = new FlowerImage(R.drawable.cowparsley, 0.5f*1.15f*scale1, 1.15f*scale1, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[3] = new FlowerImage(R.drawable.dandelion1, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[4] = new FlowerImage(R.drawable.blowball1, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[5] = new FlowerImage(R.drawable.daisy1, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[6] = new FlowerImage(R.drawable.daisy3, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[7] = new FlowerImage(R.drawable.poppy3, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[8] = new FlowerImage(R.drawable.poppy4, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[9] = new FlowerImage(R.drawable.clover3, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[10] = new FlowerImage(R.drawable.clover4, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                          

		                return images;
		               } else {

		                // Model 2 holds the same eleven entries as model 1 plus two more, so the
		                // array length must be 13.
		                Image[] images = new Image[13];

		                images[0] = new FlowerImage(R.drawable.buttercup0629, 0.629f*scale2, 1*scale2, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[1] = new FlowerImage(R.drawable.geranium, 0.5f*1.15f*scale1, 1.15f*scale1, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[2] = new FlowerImage(R.drawable.cowparsley, 0.5f*1.15f*scale1, 1.15f*scale1, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[3] = new FlowerImage(R.drawable.dandelion1, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[4] = new FlowerImage(R.drawable.blowball1, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[5] = new FlowerImage(R.drawable.daisy1, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[6] = new FlowerImage(R.drawable.daisy3, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[7] = new FlowerImage(R.drawable.poppy3, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[8] = new FlowerImage(R.drawable.poppy4, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[9] = new FlowerImage(R.drawable.clover3, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[10] = new FlowerImage(R.drawable.clover4, 0.5f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                // The last two entries use 0.25 in place of 0.5 in the first factor,
		                // giving 0.25*1.15*0.2 = 0.0575 against a second factor of 0.23.
		                images[11] = new FlowerImage(R.drawable.stichwort1, 0.25f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 
		                images[12] = new FlowerImage(R.drawable.bluebell1, 0.25f*1.15f*scale3, 1.15f*scale3, Bitmap.Config.ARGB_4444, 64.0, 0.0, 0.0004); 

		                return images;
		                }
	}
	
	@Override
	public Image getBackgroundImage(int background) {
		// Only index 0 selects the farm landscape. Any other value, including out-of-range ones,
		// gets the forest.
		if (background == 0) {
	        return new Image(R.drawable.farmlandscape, 1, 0.07250f, Bitmap.Config.ARGB_4444,  false);
		} else {
	        return new Image(R.drawable.forest, 0.3f, 0.075f, Bitmap.Config.ARGB_4444,  false);
		}
        
	}
	
	@Override
	public Image[] getGrassImages(int grass) {
		
		if (grass == 0) {
	        Image[] images = new Image[1];
	        
	
	        // Grass set 0 has one image with factors 0.42 and 0.42*0.5 = 0.21.
	        float scale1 = 0.42f;
	        images[0] = new Image(R.drawable.grasstest2, scale1, scale1*0.5f, Bitmap.Config.ARGB_4444,  false); 
	        
	        return images;
	        
		} else {

	        Image[] images = new Image[2];
	        
	
	        // Every other grass index gives two images, each with factors 0.75 and 0.375.
	        float scale1 = 0.75f;
	        images[0] = new Image(R.drawable.grass2, scale1, scale1*0.5f, Bitmap.Config.ARGB_4444,  false); 
	        images[1] = new Image(R.drawable.grass3, scale1, scale1*0.5f, Bitmap.Config.ARGB_4444,  false); 
	
	        return images;
		}
	}
	
	@Override
	public Image[] getParticleImages(int particle) {

		if (particle == 0) {
			Image[] images = new Image[1];

	        // The particle 0 seed image uses 0.19*0.5 = 0.095 for both factors.
	        float scale1 = 0.19f;
	        images[0] = new Image(R.drawable.seed2, scale1*0.5f, 0.5f*scale1, Bitmap.Config.ARGB_4444,  false);
	
	        return images;
		} else {
	        Image[] images = new Image[2];

	        // Both dandelion seed images use 0.1*1.1 = 0.11 for both factors.
	        float scale1 = 0.1f;
	        images[0] = new Image(R.drawable.dseed2, scale1*1.1f, scale1*1.1f, Bitmap.Config.ARGB_4444,  false);
	        images[1] = new Image(R.drawable.dseed1, scale1*1.1f, scale1*1.1f, Bitmap.Config.ARGB_4444,  false);
	
	        return images;
		}
	}
	
	@Override
	public Image[] getButterflyImages(int butterfly) {
		// The butterfly argument is ignored, so every call returns the same three images. Their
		// second factors are 1.01, 0.78 and 0.60 times 0.18, which is about 0.182, 0.140 and
		// 0.108.
		Image[] images = new Image[3];

        float scale1 = 0.18f;
        images[0] = new Image(R.drawable.butterfly1, scale1, 1.01f*scale1, Bitmap.Config.ARGB_4444,  false); 
        images[1] = new Image(R.drawable.butterfly2, scale1, 0.78f*scale1, Bitmap.Config.ARGB_4444,  false); 
        images[2] = new Image(R.drawable.butterfly3, scale1, 0.60f*scale1, Bitmap.Config.ARGB_4444,  false); 
        
        return images;
	}
	
}
