/*
 * Schedules wind gusts. A countdown runs down by each delta, and when it reaches zero or below,
 * new gust parameters are rolled from the `windAmount` setting. `active` is true only for the
 * single update that rolls them.
 */
package com.jalsavel.skyatdawnlw.common.render.birds;

import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.config.RenderSettings;
import com.jalsavel.skyatdawnlw.common.render.settings.ClusterSize;

import java.util.Random;

public class WindTimer {
    private final Random random = new Random();
    /**
     * Starts at 1, so the first gust comes once the deltas add up past 1.
     */
    private float countdown = 1;

    public int maxStrength;
    public int minStrength;
    public int duration;
    public boolean leftward;
    public boolean active = false;
    private final RenderSettings state;

    public WindTimer(RenderSettings state) {
        this.state = state;
    }

    public void update(RenderState context, float delta) {
        if (countdown > 0) {
            countdown -= delta;
            active = false;
            return;
        }
        ClusterSize cluster = state.windAmount;
        Random random = this.random;

        // `Random.nextInt` needs a positive bound, so every cluster field must be at least 1.
        // Strengths fall in 2 to `maxCount` + 1 and 1 to `minCount`. The maximum is forced above
        // the minimum: a minimum of 5 with a rolled maximum of 3 gives 6.
        maxStrength = random.nextInt(cluster.maxCount) + 2;
        minStrength = random.nextInt(cluster.minCount) + 1;
        if (maxStrength <= minStrength)
            maxStrength = minStrength + 1;

        duration = random.nextInt(cluster.steps) + 18;
        leftward = random.nextBoolean();
        active = true;
        // The next gust waits the gust duration, 18 to `steps` + 17, plus a random spacing.
        countdown = duration + random.nextInt(cluster.spacing);
    }
}
