/*
 * Default asset lists for a flower scene, built on LandscapeHelper, which a subclass overrides to
 * supply real flowers, grass, backgrounds, particles and butterflies. Every string getter,
 * getFlowerImages, getParticles and getGrassImages return empty arrays, while the background,
 * particle and butterfly image getters return null.
 */
package com.fenrovo.flowers;

import android.content.Context;

import com.fenrovo.landscapewallpaper.LandscapeHelper;
import com.fenrovo.opengl.Image;

public class FlowerHelper extends LandscapeHelper {

	public FlowerHelper(Context c){
		super(c);
	}
	
    public String[] getFlowerStrings(){
    	return new String[]{
    	};
    }

    public String[] getBackgroundStrings(){
    	return new String[]{
    	};
    }

    /**
     * The model argument is ignored, so every model gets the same empty array.
     */
    public Image[] getFlowerImages(int model){
    	return new Image[]{

    	};
    }
    
    public String[] getParticleStrings()
    {
    	return new String[]{
    	};
    }
    
    public Image[] getParticles()
    {
    	return new Image[]{
    	};
    	
    }
    public String[] getGrassStrings()
    {
    	return new String[]{
    	};
    }
    
    /**
     * Delegates with model 0, so a subclass overriding only the int version changes both.
     */
    public Image[] getGrassImages()
    {
    	return getGrassImages(0);
    }
    
    public Image[] getGrassImages(int model)
    {
    	return new Image[]{
    	};
    }
    
    public Image getBackgroundImage(int model)
    {
    	return null;
    }

    /**
     * Delegates with model 0, so overriding getParticleImages(int) covers this call too.
     */
    public Image[] getParticleImages()
    {
    	return getParticleImages(0);
    }

    /**
     * Returns null, not an empty array, so the no-argument getParticleImages also yields null
     * until a subclass overrides this.
     */
    public Image[] getParticleImages(int model)
    {
    	return null;
    }

    public Image[] getButterflyImages(int model)
    {
    	return null;
    }
}
