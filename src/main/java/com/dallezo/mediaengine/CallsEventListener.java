/*
 * Notifies when a Call is created or removed.
 */
package com.dallezo.mediaengine;

public interface CallsEventListener extends EventListener
{
    void onCallCreated( Call pCall );
    void onCallRemoved( Call pCall );
}
