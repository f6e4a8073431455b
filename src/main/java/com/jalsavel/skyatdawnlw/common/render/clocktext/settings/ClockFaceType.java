/*
 * Lists the selectable clock faces, each tied to the face class that draws it. ClockSettings
 * stores one of these by name, and NONE, drawn by BlankStyle, is the default.
 */
package com.jalsavel.skyatdawnlw.common.render.clocktext.settings;

import com.jalsavel.skyatdawnlw.common.render.clocktext.ClockTextFace;
import com.jalsavel.skyatdawnlw.common.render.clocktext.faces.blank.BlankStyle;
import com.jalsavel.skyatdawnlw.common.render.clocktext.faces.timedate.TimeDateStyle;
import com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twentyfour.TwentyFourHourStyle;
import com.jalsavel.skyatdawnlw.common.render.clocktext.styles.twelvehour.TwelveHourStyle;
import com.jalsavel.skyatdawnlw.common.render.clocktext.faces.wordclock.WordClockStyle;

public enum ClockFaceType {
    NONE(BlankStyle.class),
    DIGIT12(TwelveHourStyle.class),
    DIGIT24(TwentyFourHourStyle.class),
    DIGIT_CTR24(TimeDateStyle.class),
    PEBBLE(WordClockStyle.class);

    public static final ClockFaceType DEFAULT = NONE;

    /**
     * The face class that renders this choice; each constant maps to exactly one class.
     */
    public final Class<? extends ClockTextFace> layerClass;

    private ClockFaceType(Class<? extends ClockTextFace> layerClass) {
        this.layerClass = layerClass;
    }
}
