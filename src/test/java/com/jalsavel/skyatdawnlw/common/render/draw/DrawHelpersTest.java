/*
 * Checks two drawing helpers. PathSmoother must keep a straight gesture straight and pass through
 * its points, and SpriteFrame's faded draws must leave the batch colour as it was.
 */
package com.jalsavel.skyatdawnlw.common.render.draw;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.jalsavel.skyatdawnlw.common.render.ScreenLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawHelpersTest {

    @Test
    public void aStraightGestureStaysStraight() {
        PathSmoother smoother = new PathSmoother();
        // A two-point line: the sampled curve must end exactly on the last point, since
        // Vector2.equals compares the floats exactly.
        smoother.simplify(new ArrayList<>(Arrays.asList(new Vector2(0, 0), new Vector2(20, 0))), 0.01f, 0.1f, 0.3f);
        List<Vector2> line = smoother.sampleCurve();
        assertEquals(new Vector2(20, 0), line.get(line.size() - 1));
        // The same smoother is given three collinear points, and sample 10 must equal the middle
        // point exactly.
        smoother.simplify(new ArrayList<>(Arrays.asList(new Vector2(0, 0), new Vector2(10, 0), new Vector2(20, 0))), 0.01f, 0.1f, 0.3f);
        assertEquals(new Vector2(10, 0), smoother.sampleCurve().get(10)); // the kept middle point
    }

    @Test
    public void fadedDrawsLeaveTheBatchColourAsItWas() {
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() { });
        }
        Gdx.gl = Gdx.gl20 = AndroidGL20.create();
        SpriteBatch batch = new SpriteBatch();
        SpriteFrame frame = new SpriteFrame(RuntimeEnvironment.getApplication(), new TextureRegion(),
                new ScreenLayout(RuntimeEnvironment.getApplication(), 1080, 1920), 1, 1);
        // Both draws use alpha 0.5, an off-screen position and an empty region. Afterwards the
        // batch must still report WHITE, its starting colour, so each draw undoes its own tint.
        frame.drawAlpha(batch, -100, -100, 0.5f);
        frame.drawScaledAlpha(batch, -100, -100, 1, 1, 0.5f);
        assertEquals(Color.WHITE, batch.getColor());
    }
}
