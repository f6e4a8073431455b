package com.jalsavel.skyatdawnlw.common.render.shader;

import android.content.Context;
import android.util.Base64;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AuroraShader extends ShaderProgram {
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
            throw new RuntimeException("Unable to decrypt shader", e);
        }
    }

    public static AuroraShader create(Context context) {
        String vertShader = decrypt(context, "", new byte[]{});
        String fragShader = decrypt(context, "", new byte[]{});

        return new AuroraShader(vertShader, fragShader);
    }

    public AuroraShader(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);

        pedantic = false;

        // Throw exception if compilation failed.
        if (!isCompiled()) {
            throw new RuntimeException("Aurora shader could not be compiled: " + getLog());
        }
    }
}
