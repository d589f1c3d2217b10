/*
 * A stand-in for the GPU's OpenGL ES 1 interface (GL10, GL11, GL11ExtensionPack), for runs under
 * Robolectric, where no GPU or EGL context exists. Nothing is rendered: texture and framebuffer
 * ids are handed out from 1 up, the extension string names GL_OES_framebuffer_object, the matrix
 * stacks are kept so glGetFloatv can answer with real matrices, and draw calls (glDrawArrays,
 * glDrawElements) and texture uploads (glTexImage2D) are counted so a run can read what a frame
 * did. Every other call returns 0, false or null.
 *
 *   GL10 gl = GLStandIn.create();  ...  GLStandIn.drawCalls(gl);  GLStandIn.reset(gl);
 *
 * android.opengl.GLUtils.texImage2D goes to native code, not to this object, so its uploads are
 * not counted.
 */
package gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class GLStandIn implements InvocationHandler {
	public static final String EXTENSIONS = "GL_OES_framebuffer_object GL_OES_point_sprite GL_OES_point_size_array";

	public int drawCalls;
	public int textureUploads;
	public int nextTexture = 1;
	public int nextFramebuffer = 1;
	public int[] viewport = new int[4];
	// how often each GL call was made since the last reset
	public final HashMap<String, Integer> calls = new HashMap<String, Integer>();

	private int matrixMode = GL10.GL_MODELVIEW;
	// modelview, projection, texture; the top of each stack is the current matrix (column-major)
	@SuppressWarnings("unchecked")
	private final ArrayDeque<float[]>[] stacks = new ArrayDeque[3];

	public GLStandIn() {
		for (int i = 0; i < stacks.length; i++) {
			stacks[i] = new ArrayDeque<float[]>();
			stacks[i].push(identity());
		}
	}

	/** A new stand-in; the returned object is also a GL11 and a GL11ExtensionPack. */
	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL11.class, GL11ExtensionPack.class}, new GLStandIn());
	}

	public static GLStandIn of(GL10 gl) {
		return (GLStandIn) Proxy.getInvocationHandler(gl);
	}

	public static int drawCalls(GL10 gl) {
		return of(gl).drawCalls;
	}

	public static int textureUploads(GL10 gl) {
		return of(gl).textureUploads;
	}

	public static void reset(GL10 gl) {
		of(gl).reset();
	}

	/** Zeroes the counters; ids and matrices stay. */
	public void reset() {
		drawCalls = 0;
		textureUploads = 0;
		calls.clear();
	}

	/** A copy of the current matrix of the given mode (GL_MODELVIEW, GL_PROJECTION, GL_TEXTURE). */
	public float[] matrix(int mode) {
		return stacks[mode - GL10.GL_MODELVIEW].peek().clone();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] a) {
		String name = method.getName();
		calls.merge(name, 1, Integer::sum);
		switch (name) {
		case "equals":
			return proxy == a[0];
		case "hashCode":
			return System.identityHashCode(proxy);
		case "toString":
			return "GLStandIn";
		case "glDrawArrays":
		case "glDrawElements":
			drawCalls++;
			return null;
		case "glTexImage2D":
			textureUploads++;
			return null;
		case "glGenTextures":
			nextTexture = fillIds(a, nextTexture);
			return null;
		case "glGenFramebuffersOES":
			nextFramebuffer = fillIds(a, nextFramebuffer);
			return null;
		case "glGetString":
			return string((Integer) a[0]);
		case "glGetFloatv":
			getFloats((Integer) a[0], a);
			return null;
		case "glGetIntegerv":
			getInts((Integer) a[0], a);
			return null;
		case "glViewport":
			for (int i = 0; i < 4; i++)
				viewport[i] = (Integer) a[i];
			return null;
		case "glMatrixMode":
			int mode = (Integer) a[0];
			if (mode >= GL10.GL_MODELVIEW && mode <= GL10.GL_TEXTURE)
				matrixMode = mode;
			return null;
		case "glLoadIdentity":
			set(identity());
			return null;
		case "glPushMatrix":
			stack().push(current().clone());
			return null;
		case "glPopMatrix":
			if (stack().size() > 1)
				stack().pop();
			return null;
		case "glLoadMatrixf":
			set(floats(a));
			return null;
		case "glMultMatrixf":
			mult(floats(a));
			return null;
		case "glTranslatef":
			mult(translation((Float) a[0], (Float) a[1], (Float) a[2]));
			return null;
		case "glScalef":
			mult(scaling((Float) a[0], (Float) a[1], (Float) a[2]));
			return null;
		case "glRotatef":
			mult(rotation((Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3]));
			return null;
		case "glFrustumf":
			mult(frustum((Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3], (Float) a[4], (Float) a[5]));
			return null;
		case "glOrthof":
			mult(ortho((Float) a[0], (Float) a[1], (Float) a[2], (Float) a[3], (Float) a[4], (Float) a[5]));
			return null;
		}
		Class<?> r = method.getReturnType();
		if (r == int.class)
			return 0;
		if (r == boolean.class)
			return false;
		if (r == float.class)
			return 0f;
		return null;
	}

	// (int n, int[] ids, int offset) or (int n, IntBuffer ids); returns the next free id
	private static int fillIds(Object[] a, int next) {
		int n = (Integer) a[0];
		for (int i = 0; i < n; i++) {
			if (a[1] instanceof int[])
				((int[]) a[1])[(Integer) a[2] + i] = next++;
			else
				((IntBuffer) a[1]).put(((IntBuffer) a[1]).position() + i, next++);
		}
		return next;
	}

	private static String string(int name) {
		switch (name) {
		case GL10.GL_EXTENSIONS:
			return EXTENSIONS;
		case GL10.GL_VENDOR:
			return "GLStandIn";
		case GL10.GL_RENDERER:
			return "GLStandIn (no GPU)";
		case GL10.GL_VERSION:
			return "OpenGL ES-CM 1.1";
		}
		return null;
	}

	private void getFloats(int pname, Object[] a) {
		float[] v;
		switch (pname) {
		case GL11.GL_MODELVIEW_MATRIX:
			v = matrix(GL10.GL_MODELVIEW);
			break;
		case GL11.GL_PROJECTION_MATRIX:
			v = matrix(GL10.GL_PROJECTION);
			break;
		case GL11.GL_TEXTURE_MATRIX:
			v = matrix(GL10.GL_TEXTURE);
			break;
		default:
			return;
		}
		if (a[1] instanceof float[])
			System.arraycopy(v, 0, (float[]) a[1], (Integer) a[2], v.length);
		else
			((FloatBuffer) a[1]).duplicate().put(v);
	}

	private void getInts(int pname, Object[] a) {
		int[] v;
		switch (pname) {
		case GL10.GL_MAX_TEXTURE_SIZE:
			v = new int[] {4096};
			break;
		case GL11.GL_VIEWPORT:
			v = viewport.clone();
			break;
		case GL11.GL_MATRIX_MODE:
			v = new int[] {matrixMode};
			break;
		default:
			return;
		}
		if (a[1] instanceof int[])
			System.arraycopy(v, 0, (int[]) a[1], (Integer) a[2], v.length);
		else
			((IntBuffer) a[1]).duplicate().put(v);
	}

	// (float[] m, int offset) or (FloatBuffer m)
	private static float[] floats(Object[] a) {
		float[] m = new float[16];
		if (a[0] instanceof float[])
			System.arraycopy((float[]) a[0], (Integer) a[1], m, 0, 16);
		else
			((FloatBuffer) a[0]).duplicate().get(m);
		return m;
	}

	private ArrayDeque<float[]> stack() {
		return stacks[matrixMode - GL10.GL_MODELVIEW];
	}

	private float[] current() {
		return stack().peek();
	}

	private void set(float[] m) {
		System.arraycopy(m, 0, current(), 0, 16);
	}

	// current = current * m, as GL does
	private void mult(float[] m) {
		float[] c = current();
		float[] r = new float[16];
		for (int col = 0; col < 4; col++)
			for (int row = 0; row < 4; row++)
				for (int k = 0; k < 4; k++)
					r[col * 4 + row] += c[k * 4 + row] * m[col * 4 + k];
		set(r);
	}

	private static float[] identity() {
		return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
	}

	private static float[] translation(float x, float y, float z) {
		float[] m = identity();
		m[12] = x;
		m[13] = y;
		m[14] = z;
		return m;
	}

	private static float[] scaling(float x, float y, float z) {
		float[] m = identity();
		m[0] = x;
		m[5] = y;
		m[10] = z;
		return m;
	}

	private static float[] rotation(float deg, float x, float y, float z) {
		float len = (float) Math.sqrt(x * x + y * y + z * z);
		if (len == 0)
			return identity();
		x /= len;
		y /= len;
		z /= len;
		float c = (float) Math.cos(Math.toRadians(deg)), s = (float) Math.sin(Math.toRadians(deg)), t = 1 - c;
		return new float[] {
			x * x * t + c, y * x * t + z * s, x * z * t - y * s, 0,
			x * y * t - z * s, y * y * t + c, y * z * t + x * s, 0,
			x * z * t + y * s, y * z * t - x * s, z * z * t + c, 0,
			0, 0, 0, 1
		};
	}

	private static float[] frustum(float l, float r, float b, float t, float n, float f) {
		return new float[] {
			2 * n / (r - l), 0, 0, 0,
			0, 2 * n / (t - b), 0, 0,
			(r + l) / (r - l), (t + b) / (t - b), -(f + n) / (f - n), -1,
			0, 0, -2 * f * n / (f - n), 0
		};
	}

	private static float[] ortho(float l, float r, float b, float t, float n, float f) {
		return new float[] {
			2 / (r - l), 0, 0, 0,
			0, 2 / (t - b), 0, 0,
			0, 0, -2 / (f - n), 0,
			-(r + l) / (r - l), -(t + b) / (t - b), -(f + n) / (f - n), 1
		};
	}
}
