/*
 * Disposes a libGDX resource, skipping null and logging any exception from the dispose call
 * instead of rethrowing it.
 */
package com.jalsavel.skyatdawnlw.common.render.draw;

import util.log.Logger;

public class Disposables {

    public static void disposeQuietly(com.badlogic.gdx.utils.Disposable object) {
        try {
            if (object != null) {
                object.dispose();
            }
        } catch (Exception ex) {
            Logger.warn(ex, "Unable to close resource");
        }
    }

}
