/*
 * A GLSL program for libGDX sprite batching: the vertex stage passes position, colour and texture
 * coordinate through, and the fragment stage tints the sampled texel by the vertex colour.
 */
package com.jalsavel.skyatdawnlw.common.render.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/** The default {@link com.badlogic.gdx.graphics.g2d.SpriteBatch} shader, used by batch A. */
public class BatchAShader extends ShaderProgram {
    /**
     * Packed batch colours hold alpha at most 254/255, so scaling by 255/254 brings an opaque
     * colour back to 1.0.
     */
    static final String VERTEX = "attribute vec4 " + POSITION_ATTRIBUTE + ";\n"
            + "attribute vec4 " + COLOR_ATTRIBUTE + ";\n"
            + "attribute vec2 " + TEXCOORD_ATTRIBUTE + "0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "  v_color = " + COLOR_ATTRIBUTE + ";\n"
            + "  v_color.a = v_color.a * (255.0/254.0);\n"
            + "  v_texCoords = " + TEXCOORD_ATTRIBUTE + "0;\n"
            + "  gl_Position = u_projTrans * " + POSITION_ATTRIBUTE + ";\n"
            + "}\n";
    /**
     * OpenGL ES needs a default float precision and knows lowp, while desktop GLSL gets an empty
     * LOWP.
     */
    static final String FRAGMENT = "#ifdef GL_ES\n"
            + "#define LOWP lowp\n"
            + "precision mediump float;\n"
            + "#else\n"
            + "#define LOWP \n"
            + "#endif\n"
            + "varying LOWP vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main() {\n"
            + "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n"
            + "}\n";

    public BatchAShader() {
        super(VERTEX, FRAGMENT);
        // ShaderProgram compiles in its constructor, so the check can run right after super.
        if (!isCompiled()) {
            throw new RuntimeException("Batch shader could not be compiled: " + getLog());
        }
    }
}
