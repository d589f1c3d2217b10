/*
 * Simulates snow particles drifting toward the camera and draws them as OpenGL ES 1.x points,
 * textured as point sprites when a texture is set. setParticleCount builds parallel per-point
 * arrays and matching direct float buffers. tick moves each visible point by its direction times
 * host.tf and respawns any point that leaves the view. draw binds the buffers and translates by
 * the horizontal offset; sort then orders points far-to-near and refills positions, premultiplied
 * colors and sizes before glDrawArrays reads them. Array replacement, movement and buffer refills
 * all synchronize on the Snow instance.
 */
package com.fenrovo.landscapewallpaper;

import android.graphics.Color;

import com.fenrovo.opengl.Texture;
import com.zenmevia.game.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Snow {

    /**
     * Upper bound for each point's radius, drawn in [0, maxRadius) when a point is created.
     */
    public static final float maxRadius = 20;
    private float[] vertices;

    private float[] sizes;
    private float[] colors;

    private FloatBuffer vertexBuffer;

    private FloatBuffer colorBuffer;
    private FloatBuffer sizeBuffer;

    public float size = 15, x=0, y=0, z=1;
    public float xDir = 0.1f, yDir = 0.13f, zDir = 0;
    /**
     * Negative far depth: points spawn between maxZ and maxZ/2, and color and size scale with how
     * far z has moved from maxZ toward 0.
     */
    public float maxZ = -200;
    public float maxX = 100, maxY = 100;
    public float offsetX = 0;
    public float groundFactor = 0.4f;
    public int mod = 25000;
    public Random rand = new Random();
    /**
     * Blended by depth in transferPointsToBuffers, so far points take farColor and points near z =
     * 0 take nearColor.
     */
    public int nearColor, farColor;
    public Texture texture = null;
    public boolean pointLock = false;
    public LandscapeEngine host;

    private float[] dirs;
    public float xFactor;
    public Point[] points;


    public class Point implements Comparable<Point>{
        float x, y, z;
        float realZ;
        float speed, angle, radius;
        public float xDir;
        public float yDir;
        public float zDir;
        public int fadeIn;
        float red, green, blue, alpha;

        // Sorts far points (larger realZ) first
        @Override
        public int compareTo(Point another) {
            // Returns 1 when this point is nearer (smaller realZ), so Arrays.sort's ascending
            // order puts the largest realZ, the farthest point, first.
            return (realZ < another.realZ) ? 1 : ((realZ > another.realZ) ? -1 : 0);
        }
    }


    public Snow(LandscapeEngine ge){

        host = ge;
        // Width is cast before dividing so the aspect ratio is not truncated by integer division;
        // it widens the x spawn and visibility range.
        xFactor = (float) host.width/host.height;
        points = new Point[0];
        setParticleCount(1000);
    }

    public void setParticleCount(int count){

        synchronized (this) {

            // The constructor starts with an empty array, so its first call with 1000 always
            // builds; a repeat call with the same count keeps the current points.
            if ((points != null) && (points.length == count))
                return;

            points = new Point[count];
            // Three floats per vertex, one per size and four per RGBA color, all indexed by point
            // index.
            vertices = new float[count * 3];
            dirs = new float[count * 3];
            sizes = new float[count];
            colors = new float[count * 4];

            for (int i = 0; i < count; i++) {

                points[i] = new Point();
                generatePoint(i);
                // speed falls in [-0.015, -0.010), angle in [0, 360) and radius in [0, maxRadius).
                points[i].speed = -rand.nextFloat() * 0.005f - 0.010f;
                points[i].angle = rand.nextFloat() * 360;
                points[i].radius = rand.nextFloat() * maxRadius;

                points[i].red = 1;
                points[i].green = 1;
                points[i].blue = 1;
                points[i].alpha = 1;

            }

            // Four bytes per float, in native byte order, so GL can read the direct buffer; each
            // buffer is rewound after put so the pointer starts at element 0.
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
            vertexBuffer.put(vertices);
            ((Buffer) vertexBuffer).position(0);

            ByteBuffer sbb = ByteBuffer.allocateDirect(sizes.length * 4);
            sbb.order(ByteOrder.nativeOrder());
            sizeBuffer = sbb.asFloatBuffer();
            sizeBuffer.put(sizes);
            ((Buffer) sizeBuffer).position(0);

            ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
            cbb.order(ByteOrder.nativeOrder());
            colorBuffer = cbb.asFloatBuffer();
            colorBuffer.put(colors);
            ((Buffer) colorBuffer).position(0);
        }
    }


    public void generatePoint(int i){

        points[i].fadeIn = 10;
        // With maxZ = -200 this gives z in (-200, -100].
        points[i].z = rand.nextFloat()*maxZ/2 + maxZ/2;
        points[i].x = rand.nextFloat()*2-1;
        points[i].y = rand.nextFloat()*2-1;

        // Scale to the visible frustum width/height at this depth
        points[i].x *= -points[i].z * 0.42f * xFactor;
        points[i].y *= -points[i].z * 0.42f;

        // zDir is positive, so points approach the camera; yDir is negative, so they fall; xDir is
        // positive, so they drift right.
        points[i].zDir = rand.nextFloat()*0.1f+0.1f;
        points[i].yDir = -0.06f - rand.nextFloat()*0.06f;
        points[i].xDir = rand.nextFloat()*0.03f + 0.03f;
    }

    public boolean isVisible(int i){
        // A point is kept while it is in front of the camera (z < 0) and inside ±0.42·|z|
        // vertically and ±0.42·|z|·xFactor horizontally, with x shifted by offsetX·-5, the same
        // shift draw applies.
        return (points[i].z < 0 && points[i].y < -points[i].z * 0.42f && points[i].y > points[i].z * 0.42f &&
                points[i].x+offsetX*-5 < -points[i].z * 0.42f * xFactor && points[i].x+offsetX*-5 > points[i].z * 0.42f * xFactor);
    }

    public void setTexture(Texture t){
        texture = t;
    }

    public void tick() {

        synchronized (this) {
            for (int i = 0; i < points.length; i++) {

                // Points that fail isVisible are respawned in place rather than moved, which also
                // restarts their fade-in.
                if (isVisible(i)) {

                    // fadeIn counts down from 10 only while the point is visible, one step per
                    // tick.
                    if (points[i].fadeIn > 0)
                        points[i].fadeIn--;

                    points[i].z += points[i].zDir * host.tf;
                    points[i].y += points[i].yDir * host.tf;
                    points[i].x += points[i].xDir * host.tf;
                }
                else
                    generatePoint(i);
            }
        }
    }

    public void offset(float x){
        offsetX = x;
    }

    public void draw(GL10 gl) {


        gl.glFrontFace(GL10.GL_CCW);

        //Setting the texture

        if(texture != null) {
            // With a texture, point sprites with coordinate replacement spread the texture across
            // each point's area.
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
            ((GL11) gl).glTexEnvi(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL10.GL_TRUE);
            gl.glEnable(GL11.GL_POINT_SPRITE_OES);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
        }

        gl.glEnable(GL10.GL_POINT_SMOOTH);


        // The pointers and the count must come from the same arrays: setParticleCount replaces
        // them under the same lock.
        synchronized (this) {
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);


            gl.glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
            ((GL11) gl).glPointSizePointerOES(GL10.GL_FLOAT, 0, sizeBuffer);


            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);


            // The modelview is reset to just the offset translation, which sort reads back, so
            // this must precede the sort call.
            gl.glLoadIdentity();

            gl.glTranslatef(offsetX * -5, 0, 0);

            // Sorting also refills the buffers, so it has to run before glDrawArrays and inside
            // the lock that guards them.
            sort(gl);

            // vertices.length / 3 equals points.length, since both come from the same
            // setParticleCount call.
            gl.glDrawArrays(GL10.GL_POINTS, 0, vertices.length/3);
        }


        // The enabled states and client arrays are switched off again so later drawing does not
        // inherit them.
        gl.glDisable(GL10.GL_POINT_SMOOTH);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL11.GL_POINT_SPRITE_OES);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_BUFFER_BINDING_OES);
        gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
    }

    public void sort(GL10 gl) {

        float matrix[] = new float[16];

        ((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, matrix, 0);

        // The matrix is column-major: elements 12 and 14 are the x and z translation, and 2, 6 and
        // 10 form the row that yields eye-space z.
        float posX = matrix[12];
        float posZ = matrix[14];

        float a = -matrix[2];
        float b = -matrix[6];
        float c = -matrix[10];

        float d = -a*posX - b*posX - c*posZ;

        synchronized (this) {
            for (Point p : points) {
                // With draw's matrix (identity plus an x translation), a = b = 0, c = -1 and d =
                // 0, so realZ = -z; a point at z = -180 (180) sorts before one at z = -120 (120).
                p.realZ = p.x * a + p.y * b + p.z * c + d;
            }
            // The points array itself is reordered, so after this call an index in tick refers to
            // a different point than before.
            Arrays.sort(points);
            transferPointsToBuffers();
        }
    }


    public void transferPointsToBuffers(){

        for (int i = 0; i < points.length; i++) {
            vertices[i * 3 + 0] = points[i].x;
            vertices[i * 3 + 1] = points[i].y;
            vertices[i * 3 + 2] = points[i].z;

            // The depth fraction (-maxZ + z) / -maxZ is 0 at z = maxZ, 0.5 at z = -100 and 1 at z
            // = 0 when maxZ = -200.
            int color = Util.colorTransition(farColor, nearColor, (-maxZ + points[i].z) / -maxZ);
            float fade = 1;

            if (points[i].fadeIn > 0){

                // fadeIn 10 gives fade 0, 5 gives 0.5, and 0 leaves fade at 1.
                fade = 1 - points[i].fadeIn / 10f;
            }

            // Premultiplied alpha
            colors[i * 4 + 3] = (Color.alpha(color) / 255f) * fade;
            // Alpha is written first because red, green and blue are multiplied by it.
            colors[i * 4 + 0] = (Color.red(color) / 255f) * colors[i * 4 + 3];
            colors[i * 4 + 1] = (Color.green(color) / 255f) * colors[i * 4 + 3];
            colors[i * 4 + 2] = (Color.blue(color) / 255f) * colors[i * 4 + 3];

            // Size is the squared depth fraction times size times host.density, floored at 3: z =
            // -100 gives 0.25 · 15 = 3.75 (times density), while z = -180 gives 0.15 and is raised
            // to 3.
            sizes[i] = (-maxZ + points[i].z) / -maxZ;
            sizes[i] *= sizes[i];
            sizes[i] *= size * host.density;
            if (sizes[i] < 3)
                sizes[i] = 3;
        }

        ((Buffer) vertexBuffer).position(0);
        // Each buffer is rewound, fully overwritten from its array, then rewound again so GL reads
        // from the start.
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        ((Buffer) colorBuffer).position(0);
        colorBuffer.put(colors);
        ((Buffer) colorBuffer).position(0);

        ((Buffer) sizeBuffer).position(0);
        sizeBuffer.put(sizes);
        ((Buffer) sizeBuffer).position(0);
    }
}
