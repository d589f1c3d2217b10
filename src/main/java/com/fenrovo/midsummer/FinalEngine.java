/*
 * Customizes FlowerEngine with a single tree sprite, linear fog over sprites, a choice of seed
 * particle class, a clamped grass size and random vertical offsets for flowers. start creates and
 * registers the settings and helper before the base start runs. Each draw reloads the tree when
 * the chosen model differs from the last one loaded, and checkChangedSettings rescales it when the
 * size setting changes. The inner Tree sprite sways with time, sits at the plant height, and is
 * moved to the far side of the view whenever it scrolls out of sight.
 */
package com.fenrovo.midsummer;

import android.content.Context;

import com.fenrovo.flowers.Flower;
import com.fenrovo.flowers.FlowerEngine;
import com.fenrovo.flowers.FlowerImage;
import com.fenrovo.flowers.Grass;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class FinalEngine extends FlowerEngine {

    public FinalSettings s;
    public FinalHelper h;
    public Tree tree;
    /**
     * -1 makes the first comparison with the settings unequal unless a setting also holds -1,
     * which forces an initial load and resize.
     */
    public int treeModel = -1;
    public int treeSize = -1;

    public void start(Context c) {

        s = new FinalSettings(c);
        registerSettings(s);

        h = new FinalHelper(c);
        registerHelper(h);

        super.start(c);

    }

    public void initFlowerDraw() {

        super.initFlowerDraw();
    }

    @Override
    public void init(GL10 gl) {

        // These values are assigned after super.init, so they replace whatever the base init set,
        // and only on the first call.
        if (!initialized) {

            super.init(gl);

            s.swayLevel = 10;

            grassXDistance = 1;

            maxHorizonLevel = 0.5f;

            particleClass = SpinningSeed.class;
        }

    }

    @Override
    public void doubleTap(float x, float y) {

        rearrangeFlowers();

    }

    public void draw(GL10 gl) {

        // The tree is loaded before super.draw so a new model appears in the same frame.
        if (treeModel != s.treeModel)
            loadTree(gl);


        super.draw(gl);

    }

    @Override
    public void checkChangedSettings(GL10 gl) {

        super.checkChangedSettings(gl);

        if (treeSize != s.treeSize)
            setTreeSize(gl);

    }

    public void setTreeSize(GL10 gl) {

        treeSize = s.treeSize;

        // The sum is cast before dividing by 100: treeSize 60 gives a scale of 1.0, and 0 gives
        // 0.4.
        float scale = (float) (treeSize + 40) / 100;

        tree.plane.setSize(tree.plane.origWidth * scale, tree.plane.origHeight * scale);

    }

    public void loadTree(GL10 gl) {

        treeModel = s.treeModel;

        // An existing tree keeps its sprite and only frees its old texture; otherwise any Tree
        // sprites are removed and a new one is added at z = -20.
        if (tree != null) {

            if (tree.plane != null && tree.plane.texture != null) {

                clearTexture(gl, tree.plane.texture);

            }

        } else {

            removeSprites(Tree.class);
            tree = new Tree(this);
            tree.z = -20;
            sprites.add(tree);

        }

        Image img = h.getTreeImage(treeModel);

        if (img != null) {

            tree.plane = new Plane(gl, img, this);

            setTreeSize(gl);

        }

    }

    @Override
    public void setOffset(float x, float y) {
        // Don't offset
    }

    public void drawSprites(GL10 gl) {

        float fogColor[] = new float[4];

        // Fog is set up only for a positive thickness and takes the low sky color; it is disabled
        // after the sprites whether or not it was enabled.
        if (s.fogThickness > 0) {

            gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);

            setFogThickness(gl);

            fogColor[0] = skyFaderLow.r();
            fogColor[1] = skyFaderLow.g();
            fogColor[2] = skyFaderLow.b();
            fogColor[3] = 1;

            gl.glFogfv(GL10.GL_FOG_COLOR, fogColor, 0);

            gl.glEnable(GL10.GL_FOG);

        }
        // Straight alpha blending while drawing the sprites
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        super.drawSprites(gl);
        gl.glDisable(GL10.GL_FOG);
        // Restores the premultiplied blend (ONE, ONE_MINUS_SRC_ALPHA) for whatever draws next.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setFogThickness(GL10 gl) {


        gl.glFogf(GL10.GL_FOG_START, startZ);
        // Fog ends at startZ + plantMaxDistance · 4 · (1 - thickness/100): thickness 0 gives the
        // full 4×, 50 gives 2×, and 100 makes the end equal the start.
        gl.glFogf(GL10.GL_FOG_END, startZ + plantMaxDistance * 4 * (1 - (float) s.fogThickness / 100));

    }

    @Override
    public void loadParticles(GL10 gl) {

        // Sprites of the current class are removed before particleClass changes, so switching
        // models leaves none of the old kind.
        removeSprites(particleClass);

        if (s.particleModels == 0) {

            particleClass = SpinningSeed.class;
        } else {

            particleClass = Seed.class;
        }

        super.loadParticles(gl);

    }

    @Override
    public void setFlowerSize() {

        super.setFlowerSize();

        Plane[] planes = drawables.getPlanes(Grass.class);

        for (Plane p : planes) {

            // Only sizes outside 30..40 resize the grass here; for example flowerSize 50 is
            // clamped to 40, making the width 0.5w + 4w · 0.4 = 2.1w. plantGrass then runs once
            // for each resized plane.
            int size = s.flowerSize;

            // Keep the grass size within 30..40
            if (size > 40 || size < 30) {

                if (size > 40)
                    size = 40;

                if (size < 30)
                    size = 30;

                p.setSize(p.origWidth * 0.5f + p.origWidth * 4 * ((float) size / 100),
                        p.origHeight * 0.5f + p.origHeight * 4 * ((float) size / 100));

                plantGrass();
            }
        }

    }

    @Override
    public void plantFlowers() {

        super.plantFlowers();

        // Sprites are iterated while holding the engine's lock; each flower gets a yOffset in
        // (-0.5, -0.1].
        synchronized (this) {

            for (Sprite s : sprites) {

                if (s instanceof Flower) {

                    Flower f = (Flower) s;
                    f.yOffset = rand.nextFloat() * -0.4f - 0.1f;
                }
            }
        }

    }

    public class Tree extends Sprite {

        public Tree(FinalEngine fe) {
            super();
            registerEngine(fe);
        }

        @Override
        public void tick() {

            super.tick();

            // When the tree leaves the view it is placed just beyond the edge on the side given by
            // comparing realOffsetX with offsetX. Its distance is |z| · aspect · 0.415 plus half
            // its width; at z = -20 with aspect 0.6 that is 4.98 plus half the width.
            if (!FinalEngine.this.isVisible(this)) {

                if (FinalEngine.this.realOffsetX < FinalEngine.this.offsetX) {

                    x = FinalEngine.this.realOffsetX + Math.abs(z) * FinalEngine.this.aspect * 0.415f + plane.width * 0.5f;

                } else {

                    x = FinalEngine.this.realOffsetX - Math.abs(z) * FinalEngine.this.aspect * 0.415f - plane.width * 0.5f;

                }
            }

        }

        public void draw(GL10 gl) {

            // y is recomputed on every draw. The plane is translated to y - height/2, rotated,
            // then shifted up by height/2, so rotation pivots at y - height/2.
            y = FinalEngine.this.getPlantY(this);

            gl.glLoadIdentity();
            gl.glTranslatef(x - FinalEngine.this.realOffsetX, y - plane.height * 0.5f, z);

            if (plane.image != null && plane.image instanceof FlowerImage) {

                float slx, slz;
                double sp;
                slx = (float) ((FlowerImage) plane.image).swayLevelX;
                slz = (float) ((FlowerImage) plane.image).swayLevelZ;
                sp = ((FlowerImage) plane.image).swaySpeed;

                // The angle is sin(millis · swaySpeed) degrees, so it stays within ±1 around the
                // axis (0, swayLevelX, swayLevelZ).
                gl.glRotatef((float) Math.sin((FinalEngine.this.millis) * sp), 0, slx, slz);
            }

            gl.glTranslatef(0, plane.height * 0.5f, 0);

            plane.setColor(FinalEngine.this.flowerColor);
            plane.draw(gl);

        }

    }


}
