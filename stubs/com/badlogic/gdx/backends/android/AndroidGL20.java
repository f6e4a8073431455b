/*
 * Stand-in for libGDX's com.badlogic.gdx.backends.android.AndroidGL20 (gdx-backend-android), which calls OpenGL ES
 * 2.0 on an EGL context, which Robolectric has not. It answers as a working GL would and draws nothing: handles from
 * a counter, shaders compile and programs link, a program's active attributes and uniforms are those its shader
 * sources declare, framebuffers are complete, and the bound framebuffer, viewport and enabled caps read back as set.
 * Every other call draws nothing and returns 0 / false / null.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidGL20 implements InvocationHandler {
	private static final Pattern DECLARATION = Pattern.compile(
			"\\b(attribute|uniform)\\s+(?:(?:lowp|mediump|highp)\\s+)?(\\w+)\\s+(\\w+)\\s*(?:\\[\\s*(\\d+)\\s*\\])?");
	private static final List<String> TYPES = List.of("float", "vec2", "vec3", "vec4", "int", "ivec2", "ivec3", "ivec4",
			"bool", "bvec2", "bvec3", "bvec4", "mat2", "mat3", "mat4", "sampler2D", "samplerCube");
	private static final int[] TYPE_ENUMS = {GL20.GL_FLOAT, GL20.GL_FLOAT_VEC2, GL20.GL_FLOAT_VEC3, GL20.GL_FLOAT_VEC4,
			GL20.GL_INT, GL20.GL_INT_VEC2, GL20.GL_INT_VEC3, GL20.GL_INT_VEC4, GL20.GL_BOOL, GL20.GL_BOOL_VEC2,
			GL20.GL_BOOL_VEC3, GL20.GL_BOOL_VEC4, GL20.GL_FLOAT_MAT2, GL20.GL_FLOAT_MAT3, GL20.GL_FLOAT_MAT4,
			GL20.GL_SAMPLER_2D, GL20.GL_SAMPLER_CUBE};

	/** An active attribute or uniform: size is the array length, location that of its element 0. */
	private record Variable(String name, int type, int size, int location, boolean array) {}

	private int handles, framebuffer;
	private final int[] viewport = new int[4];
	private final Set<Object> enabled = new HashSet<>();
	private final Map<Object, String> sources = new HashMap<>();
	private final Map<Object, List<Object>> attached = new HashMap<>();
	private final Map<Object, List<Variable>> attributes = new HashMap<>(), uniforms = new HashMap<>();

	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, new AndroidGL20());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
		case "glCreateShader": case "glCreateProgram":
			// One counter serves every kind of object and no delete call frees a name, so no two
			// objects of any kind share a number. Real GL keeps a separate name space for each
			// kind.
			return ++handles;
		case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers":
			for (int i = 0; i < (int) args[0]; i++) put(args[1], i, ++handles);
			return null;
		case "glShaderSource": sources.put(args[0], (String) args[1]); return null;
		case "glAttachShader": attached.computeIfAbsent(args[0], k -> new ArrayList<>()).add(args[1]); return null;
		case "glLinkProgram": link(args[0]); return null;
		case "glGetShaderiv": put(args[2], 0, (int) args[1] == GL20.GL_COMPILE_STATUS ? GL20.GL_TRUE : 0); return null;
		case "glGetProgramiv": put(args[2], 0, programParameter(args[0], (int) args[1])); return null;
		case "glGetActiveAttrib": return active(attributes.get(args[0]), args);
		case "glGetActiveUniform": return active(uniforms.get(args[0]), args);
		case "glGetAttribLocation": return location(attributes.get(args[0]), (String) args[1]);
		case "glGetUniformLocation": return location(uniforms.get(args[0]), (String) args[1]);
		// Logs are always empty here, while real GL returns the compiler's and linker's messages.
		case "glGetShaderInfoLog": case "glGetProgramInfoLog": return "";
		case "glGetString": return string((int) args[0]);
		case "glGetIntegerv": integer((int) args[0], args[1]); return null;
		case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
		case "glBindFramebuffer": framebuffer = (int) args[1]; return null;
		case "glViewport": for (int i = 0; i < 4; i++) viewport[i] = (int) args[i]; return null;
		case "glEnable": enabled.add(args[0]); return null;
		case "glDisable": enabled.remove(args[0]); return null;
		case "glIsEnabled": return enabled.contains(args[0]);
		case "equals": return proxy == args[0];
		case "hashCode": return System.identityHashCode(proxy);
		case "toString": return "AndroidGL20 stand-in";
		}
		Class<?> type = method.getReturnType();
		return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : type == float.class ? (Object) 0f : null;
	}

	/** Collects the attributes and uniforms the attached shaders declare (one per name, in order). */
	private void link(Object program) {
		List<Variable> attributeList = new ArrayList<>(), uniformList = new ArrayList<>();
		for (Object shader : attached.getOrDefault(program, List.of())) {
			String source = sources.getOrDefault(shader, "").replaceAll("(?s)/\\*.*?\\*/|//[^\\n]*", "");
			Matcher m = DECLARATION.matcher(source);
			while (m.find()) {
				List<Variable> list = m.group(1).equals("attribute") ? attributeList : uniformList;
				int type = TYPES.indexOf(m.group(2));
				if (type < 0 || find(list, m.group(3)) != null) continue;
				Variable last = list.isEmpty() ? null : list.get(list.size() - 1);
				// Locations are numbered from 0 in declaration order, separately for attributes
				// and uniforms, and an array takes as many as its length. Real GL picks locations
				// itself and drops variables the shaders never use.
				list.add(new Variable(m.group(3), TYPE_ENUMS[type], m.group(4) == null ? 1 : Integer.parseInt(m.group(4)),
						last == null ? 0 : last.location() + last.size(), m.group(4) != null));
			}
		}
		attributes.put(program, attributeList);
		uniforms.put(program, uniformList);
	}

	private int programParameter(Object program, int name) {
		switch (name) {
		case GL20.GL_LINK_STATUS: case GL20.GL_VALIDATE_STATUS: return GL20.GL_TRUE;
		case GL20.GL_ACTIVE_ATTRIBUTES: return attributes.getOrDefault(program, List.of()).size();
		case GL20.GL_ACTIVE_UNIFORMS: return uniforms.getOrDefault(program, List.of()).size();
		case GL20.GL_ATTACHED_SHADERS: return attached.getOrDefault(program, List.of()).size();
		default: return 0;
		}
	}

	/** glGetActiveAttrib / glGetActiveUniform (program, index, size, type): an array's name ends in [0], as in GL. */
	private static String active(List<Variable> list, Object[] args) {
		Variable variable = list.get((int) args[1]);
		put(args[2], 0, variable.size());
		put(args[3], 0, variable.type());
		return variable.array() ? variable.name() + "[0]" : variable.name();
	}

	/** The location of name, name[0] or name[i]; -1 when the program has no such active variable. */
	private static int location(List<Variable> list, String name) {
		int bracket = name.indexOf('[');
		int index = bracket < 0 ? 0 : Integer.parseInt(name.substring(bracket + 1, name.indexOf(']')).trim());
		Variable variable = find(list, bracket < 0 ? name : name.substring(0, bracket));
		return variable == null || index >= variable.size() ? -1 : variable.location() + index;
	}

	private static Variable find(List<Variable> list, String name) {
		if (list != null) for (Variable variable : list) if (variable.name().equals(name)) return variable;
		return null;
	}

	private static String string(int name) {
		switch (name) {
		case GL20.GL_VERSION: return "OpenGL ES 2.0 stand-in";
		case GL20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
		case GL20.GL_VENDOR: case GL20.GL_RENDERER: return "AndroidGL20 stand-in";
		case GL20.GL_EXTENSIONS: return "";
		default: return null;
		}
	}

	private void integer(int name, Object out) {
		// Fixed limits of 4096 and 16 here, where real GL reports the device's own.
		if (name == GL20.GL_VIEWPORT) for (int i = 0; i < 4; i++) put(out, i, viewport[i]);
		else if (name == GL20.GL_FRAMEBUFFER_BINDING) put(out, 0, framebuffer);
		else if (name == GL20.GL_MAX_TEXTURE_SIZE || name == GL20.GL_MAX_RENDERBUFFER_SIZE) put(out, 0, 4096);
		else if (name == GL20.GL_MAX_TEXTURE_IMAGE_UNITS || name == GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS
				|| name == GL20.GL_MAX_VERTEX_ATTRIBS) put(out, 0, 16);
	}

	/** Writes value i places after the buffer's position, without moving it, as the GL binding does. */
	private static void put(Object buffer, int i, int value) {
		IntBuffer ints = (IntBuffer) buffer;
		ints.put(ints.position() + i, value);
	}
}
