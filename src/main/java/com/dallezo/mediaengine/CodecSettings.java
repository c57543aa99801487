package com.dallezo.mediaengine;

public interface CodecSettings extends MediaEngineObject 
{
	/**
	 * Gets whether the G.729 Annex-B is offered. 
	 * @return whether the G.729 Annex-B is offered
	 */
	boolean getOfferedG729AnnexB();

	/**
	 * Sets whatever we can offer the G.729 Annex-B 
	 * @param offeredG729AnnexB whatever we can offer the G.729 Annex-B
	 */
	void setOfferedG729AnnexB( boolean offeredG729AnnexB );

	/* Gets whether the forward-error correction is enabled. */
	boolean getEnableVideoFEC();

	/**
	 * Sets whatever we can offer forward-error correction for video packets.
	 * @param enableVideoFEC
	 */
	void setEnableVideoFEC( boolean enableVideoFEC );

	/** 
	 * Gets whether we always send forward-error correction for video packets. 
	 */
	boolean getAlwaysSendVideoFEC();

	/**
	 * Sets whether we always send forward-error correction for video packets.
	 * @param alwaysSendVideoFEC whether we always send forward-error correction for video packets
	 */
	void setAlwaysSendVideoFEC( boolean alwaysSendVideoFEC ); 

	/** 
	 * Gets the string that contains the available audio codecs.
	 * @return the string that contains the available audio codecs
	 */
	String getAvailableAudioCodecs();

	/**
	 * The offered codec strings are set together through setOfferedCodecs, and the available lists
	 * show what can be offered.
	 */
	String getOfferedAudioCodecs();
	String getOfferedVideoCodecs();
	String getAvailableVideoCodecs();
	
	/**
	 * Audio and video offers are replaced in a single call, so pass the current value of the one
	 * not being changed.
	 */
	void setOfferedCodecs( String audioCodecs, String videoCodecs );
}
