package com.jalsavel.skyatdawnlw.common.render.shader;

/** The default {@link com.badlogic.gdx.graphics.g2d.SpriteBatch} shader, used by batch B. */
public class BatchBShader extends BatchAShader {
}
