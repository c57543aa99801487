/*
 * Stand-in for the native media engine libMediaEngineAndroid (which can't be had here): Robolectric shadows
 * of the conference and participant wrappers. MediaEngineStandIn.calledIntoConference() and
 * conferenceConnected() drive them; the only participant handed out is the app's own (self).
 */
package com.dallezo.standin.mediaengine;

import com.dallezo.mediaengine.Call;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Both shadows ignore the handle: initialize answers the call set by calledIntoConference, and
 * every participant reports itself as self.
 */
public final class ConferenceShadows
{
    private ConferenceShadows()
    {
    }

    @Implements(className = "com.dallezo.mediaengine.impl.ConferenceImpl", isInAndroidSdk = false)
    public static class ShadowConferenceImpl
    {
        volatile Call mCall;

        @Implementation protected Call nativeInitialize(int h) { return mCall; }
    }

    @Implements(className = "com.dallezo.mediaengine.impl.ParticipantImpl", isInAndroidSdk = false)
    public static class ShadowParticipantImpl
    {
        @Implementation protected boolean nativeGetIsSelf(int h) { return true; }
        @Implementation protected void nativeMuteNotification(int h, boolean audioMuted, boolean videoMuted) { MediaEngineStandIn.sMuteNotification = new boolean[] {audioMuted, videoMuted}; }
        @Implementation protected void nativeClick(int h, int x, int y, int width, int height) {}
    }
}
