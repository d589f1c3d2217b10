/*
 * A stand-in for the GPU's OpenGL ES 1 interface (GL10, GL11, GL11ExtensionPack), for runs under
 * Robolectric, where no GPU or EGL context exists. Nothing is rendered: texture and framebuffer
 * ids are handed out from 1 up, glGetString answers (the extension string names
 * GL_OES_framebuffer_object), and draw calls (glDrawArrays) and every call by name are counted so a
 * run can read what a frame did. Every other call returns 0, false or null.
 *
 *   GL10 gl = GLStandIn.create();  ...  GLStandIn.drawCalls(gl);  GLStandIn.reset(gl);
 */
package gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class GLStandIn implements InvocationHandler {
	public static final String EXTENSIONS = "GL_OES_framebuffer_object GL_OES_point_sprite GL_OES_point_size_array";

	public int drawCalls;
	public int nextTexture = 1;
	public int nextFramebuffer = 1;
	// how often each GL call was made since the last reset
	public final HashMap<String, Integer> calls = new HashMap<String, Integer>();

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

	/** Zeroes the counters; ids stay. */
	public static void reset(GL10 gl) {
		of(gl).drawCalls = 0;
		of(gl).calls.clear();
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
			drawCalls++;
			return null;
		case "glGenTextures":
			nextTexture = fillIds(a, nextTexture);
			return null;
		case "glGenFramebuffersOES":
			nextFramebuffer = fillIds(a, nextFramebuffer);
			return null;
		case "glGetString":
			// An unknown name gives null, as in GL, but no GL_INVALID_ENUM is recorded; glGetError
			// always answers 0 here.
			return string((Integer) a[0]);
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
		// A negative n fills nothing and records no error, where GL gives GL_INVALID_VALUE.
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
}
