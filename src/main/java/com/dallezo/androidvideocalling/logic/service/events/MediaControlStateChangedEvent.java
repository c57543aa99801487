/*
 * Pairs a media-controls state with an EnumSet of its flags, both set at construction and read
 * back through getters.
 */
package com.dallezo.androidvideocalling.logic.service.events;

import com.dallezo.androidvideocalling.logic.service.EndpointController;

import java.util.EnumSet;

public class MediaControlStateChangedEvent extends ServiceEvent {
	private EnumSet<EndpointController.MediaControlsState.Flag> mMediaControlType;

	/**
	 * Hands out the stored set itself, not a copy, so mutating it alters this event.
	 */
	public EnumSet<EndpointController.MediaControlsState.Flag> getMediaControlType() {
		return mMediaControlType;
	}

	public MediaControlStateChangedEvent(EndpointController.MediaControlsState state,
			EnumSet<EndpointController.MediaControlsState.Flag> mediaControlType) {
		super();
		mMediaControlsState = state;
		mMediaControlType = mediaControlType;
	}

	public EndpointController.MediaControlsState getMediaControlsState() {
		return mMediaControlsState;
	}

	private EndpointController.MediaControlsState mMediaControlsState;
}
