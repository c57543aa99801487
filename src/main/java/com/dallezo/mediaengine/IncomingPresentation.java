package com.dallezo.mediaengine;

import android.view.SurfaceView;

/**
 * Incoming presentation.
 */
public interface IncomingPresentation extends MediaEngineObject {
    /**
     * Sets where the Incoming Presentation channel should be rendered.
     *
     * @param windowHandle A window handle.
     */
    void setVideoWindowHandle(SurfaceView windowHandle);

    /**
     * Returns the window handle set by the setVideoWindowHandle method.
     *
     * @return window handle.
     */
    SurfaceView getVideoWindowHandle();

    /**
     * @return the <code>IncomingPresentation::PresentationState</code> property.
     */
    DVPresentationState getPresentationState();

    /**
     * @return the <code>IncomingPresentation::ReasonCode</code> property.
     */
    DVPresentationReasonCode getReasonCode();

    /**
     * Stop the incoming presentation.
     */
    void stopPresentation();
}
