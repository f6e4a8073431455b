/*
 * WrappedClockFace calls this at the start of every draw call.
 */
package com.jalsavel.skyatdawnlw.common.render.clockface.text;

public interface FaceLoadListener
{
    public void onLoaded();
}
