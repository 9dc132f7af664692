/*
 * Stand-in for asha MD360Player4Android vrlib (VR 360 renderer, not served by any registry): a
 * plain stand-in that lets the callers run. It keeps the configuration it is given but renders
 * nothing: no GL renderer is attached to the GLSurfaceView and no video Surface is created, so a
 * player built on it plays sound only; a picture source is asked for its bitmap, which is kept
 * but not drawn.
 */
package com.asha.vrlib;

public abstract class MD360DirectorFactory {

    public abstract MD360Director createDirector(int index);
}
