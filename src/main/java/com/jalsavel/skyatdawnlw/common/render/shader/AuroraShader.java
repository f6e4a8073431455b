/*
 * Builds a libGDX shader program that draws an aurora ribbon. The vertex stage bends a strip into
 * an arched, waving band. The fragment stage colors it with a three-way gradient whose alpha is
 * shaped by a scrolling noise texture and by optional edge fades. create passes the inline GLSL to
 * the constructor, which throws if the GL compile did not succeed. A separate helper turns a
 * Base64 string encrypted with AES back into source text.
 */
package com.jalsavel.skyatdawnlw.common.render.shader;

import android.content.Context;
import android.util.Base64;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AuroraShader extends ShaderProgram {
    /**
     * Base64-decodes the input, decrypts it with AES using the given key bytes and reads the
     * result as UTF-8. Any failure in these steps is rethrown unchecked.
     */
    private static String decrypt(Context context, String encryptedBase64, byte[] key) {
        try {
            //base-64 decode this
            byte[] encrypted = Base64.decode(encryptedBase64, Base64.DEFAULT);

            //decrypt the file
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encrypted);
            //return the raw glsl code
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            // Wrapping the error keeps the original cause attached while letting callers skip
            // checked exceptions.
            throw new RuntimeException("Unable to decrypt shader", e);
        }
    }

    // the ribbon: x along it in -1..1, y across it in 0..1; offset = (shift, base, width, arc)
    private static final String VERTEX = "attribute vec4 a_position;\n"
            + "uniform float time;\n"
            + "uniform vec4 offset;\n"
            + "uniform vec3 wave;\n"
            + "varying vec2 v_uv;\n"
            + "void main() {\n"
            + "  float x = a_position.x * offset.z + offset.x;\n"
            + "  float y = offset.y + a_position.y * 0.6 + offset.w * (1.0 - a_position.x * a_position.x) * 0.5\n"
            + "      + 0.1 * wave.x * sin(a_position.x * wave.y * 3.1416 + time * wave.z * 6.2832);\n"
            + "  v_uv = vec2(a_position.x * 0.5 + 0.5, a_position.y);\n"
            + "  gl_Position = vec4(x, y, 0.0, 1.0);\n"
            + "}\n";
    // fading = (bottom fade, base alpha, top fade, side fade)
    private static final String FRAGMENT = "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "uniform sampler2D noise;\n"
            + "uniform float time;\n"
            + "uniform float aspect;\n"
            + "uniform vec4 colorBottom;\n"
            + "uniform vec4 colorTop;\n"
            + "uniform vec4 colorRight;\n"
            + "uniform vec4 fading;\n"
            + "varying vec2 v_uv;\n"
            + "void main() {\n"
            + "  float n = texture2D(noise, vec2(v_uv.x * aspect + time, v_uv.y * 0.5 - time * 0.5)).r;\n"
            + "  vec4 c = mix(mix(colorBottom, colorTop, v_uv.y), colorRight, v_uv.x * v_uv.x);\n"
            + "  float fade = mix(1.0, smoothstep(0.0, 0.3, v_uv.y), fading.x) * mix(1.0, 1.0 - v_uv.y, fading.z)\n"
            + "      * mix(1.0, 1.0 - pow(abs(v_uv.x * 2.0 - 1.0), 4.0), fading.w);\n"
            + "  gl_FragColor = vec4(c.rgb, c.a * clamp(fade * n + fading.y, 0.0, 1.0));\n"
            + "}\n";

    /**
     * In the vertex stage, the arc term adds offset.w*0.5 to the height at the ribbon's middle (x
     * 0) and nothing at its ends (x ±1). wave.x scales a sine ripple of amplitude 0.1, wave.y sets
     * how many full cycles run along the ribbon, and wave.z sets cycles per time unit. In the
     * fragment stage, alpha is c.a*clamp(fade*n + fading.y, 0, 1). With fading all zero, every
     * fade factor is 1 and the alpha is simply c.a times the noise sample.
     */
    public static AuroraShader create(Context context) {

        return new AuroraShader(VERTEX, FRAGMENT);
    }

    public AuroraShader(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);

        // In libGDX pedantic is a static flag, so this turns off strict uniform-name checks for
        // every shader program, not just this one.
        pedantic = false;

        // Throw exception if compilation failed.
        if (!isCompiled()) {
            // getLog returns the GL info log, which puts the reason for the failed compile into
            // the message.
            throw new RuntimeException("Aurora shader could not be compiled: " + getLog());
        }
    }
}
