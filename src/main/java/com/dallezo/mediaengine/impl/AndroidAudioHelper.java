/*
 * Wraps Android AudioTrack and AudioRecord for 16-bit mono PCM playout and capture. Each side runs
 * init, start, repeated playBuffer or captureBuffer calls, then stop and deinit. Most failures
 * come back as false plus a log line rather than an exception. Playout keeps a running count in
 * mAudioPlayBuffered of data written but not yet played, measured against the track's playback
 * head. Capture can attach the platform echo canceller, noise suppressor and gain control to the
 * recording session.
 */
package com.dallezo.mediaengine.impl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

public class AndroidAudioHelper {
	private static final String TAG = AndroidAudioHelper.class.getName();
	private static final int PLAYER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int PLAYER_CHANNELS = AudioFormat.CHANNEL_OUT_MONO;
	private static final int PLAYER_STREAM_TYPE = AudioManager.STREAM_MUSIC;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_STREAM_TYPE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	private int mAudioCaptureBufferSize;
	private int mAudioPlayBufferSize;
	private boolean mIsPlaying = false;
	private boolean mIsRecording = false;
	private AudioTrack mAudioTrack = null;
	private AudioRecord mAudioRecord = null;
	private AcousticEchoCanceler mAEC = null;
	private NoiseSuppressor mNS = null;
	private AutomaticGainControl mAGC = null;
	private int mAudioPlayBuffered = 0;
	private int mAudioPlayCursor = 0;

	public AndroidAudioHelper() {
	}

	public boolean initPlayout(int sampleRate) {
		Log.v(TAG, "initPlayout()");
		// Twice the platform minimum for this rate and format: a reported minimum of 3840 gives a
		// 7680-byte buffer. A negative error code stays negative, so the constructor below fails
		// and the catch returns false.
		mAudioPlayBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				PLAYER_CHANNELS, PLAYER_AUDIO_ENCODING) * 2;
		Log.v(TAG, "audioPlayBufferSize=" + mAudioPlayBufferSize);
		// Re-initialising releases the previous track first, so its native resources are not held
		// twice.
		if (mAudioTrack != null) {
			deinitPlayout();
		}
		mIsPlaying = false;
		try {
			mAudioTrack = new AudioTrack(PLAYER_STREAM_TYPE, sampleRate,
					PLAYER_CHANNELS, PLAYER_AUDIO_ENCODING,
					mAudioPlayBufferSize, AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			Log.e(TAG, "Exception while creating AudioTrack: " + e.getMessage());
			return false;
		}
		// The object can be built yet unusable. mAudioTrack stays non-null on this path, so a
		// later deinitPlayout or initPlayout still releases it.
		if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			Log.e(TAG, "initPlayout: AudioTrack not initialized");
			return false;
		}
		// Starts the queue accounting in playBuffer afresh for the new track.
		mAudioPlayBuffered = 0;
		mAudioPlayCursor = 0;
		return true;
	}

	public boolean startPlayout() {
		Log.v(TAG, "startPlayout()");
		if (mAudioTrack == null) {
			Log.e(TAG, "startPlayout: AudioTrack not initialized");
			return false;
		}
		try {
			mAudioTrack.play();
		} catch (IllegalStateException ex) {
			Log.e(TAG, "Exception while AudioTrack.play: " + ex.getMessage());
			return false;
		}
		mIsPlaying = true;
		return true;
	}

	public boolean stopPlayout() {
		Log.v(TAG, "stopPlayout()");
		if (mAudioTrack == null) {
			Log.e(TAG, "stopPlayout: AudioTrack not initialized");
			return false;
		}
		// stop() is only called while playing. flush() then discards queued but unplayed data, so
		// the next start does not replay stale audio.
		if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			try {
				mAudioTrack.stop();
			} catch (IllegalStateException ex) {
				Log.e(TAG, "Exception while AudioTrack.stop: " + ex.getMessage());
				return false;
			}
			mAudioTrack.flush();
		}
		mIsPlaying = false;
		return true;
	}

	public boolean deinitPlayout() {
		Log.v(TAG, "deinitPlayout()");
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		return true;
	}

	/**
	 * Before writing, updates mAudioPlayBuffered by subtracting progress since the last call and
	 * adding what write() accepts. Example: with 960 buffered, the cursor at 1000 and the head at
	 * 1480, the count drops to 480. A write returning 960 raises it to 1440.
	 */
	public boolean playBuffer(byte[] audioBuffer, int lengthInBytes) {
		if (mAudioTrack == null) {
			Log.e(TAG, "playBuffer: AudioTrack not initialized");
			return false;
		}
		try {
			int playPos = mAudioTrack.getPlaybackHeadPosition();
			// the playback head position wrapped or was reset
			if (playPos < mAudioPlayCursor) {
				mAudioPlayCursor = 0;
			}
			// After a reset the cursor is 0, so the whole current head position counts as
			// progress.
			mAudioPlayBuffered -= (playPos - mAudioPlayCursor);
			mAudioPlayCursor = playPos;
			// Whatever count write() returns is added as is; the method returns true whether or
			// not all of lengthInBytes was accepted.
			int bytesWritten = mAudioTrack.write(audioBuffer, 0, lengthInBytes);
			mAudioPlayBuffered += bytesWritten;
		} catch (IllegalStateException ex) {
			Log.e(TAG, "Exception: " + ex.getMessage());
			return false;
		}
		return true;
	}

	public boolean initCapture(int sampleRate, boolean useAEC, boolean useNS,
			boolean useAGC) {
		Log.v(TAG, "initCapture() sampleRate=" + sampleRate + ",AEC=" + useAEC
				+ ", NS=" + useNS + ", AGC=" + useAGC);
		// Releases any earlier recorder and its effects before building a new one.
		if (mAudioRecord != null) {
			deinitCapture();
		}
		mIsRecording = false;
		// Same doubling of the platform minimum as for playout.
		mAudioCaptureBufferSize = AudioRecord.getMinBufferSize(sampleRate,
				RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING) * 2;
		try {
			mAudioRecord = new AudioRecord(RECORDER_STREAM_TYPE, sampleRate,
					RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING,
					mAudioCaptureBufferSize);
		} catch (Exception e) {
			Log.e(TAG, "Exception while creating AudioRecord: " + e.getMessage());
			return false;
		}
		// mAudioRecord is left set on failure, so deinitCapture can still release it.
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e(TAG, "initCapture: AudioRecord not initialized");
			return false;
		}

		// Each effect is attached only when both requested and reported available. initCapture
		// returns true even if none is created.
		if (useAEC && AcousticEchoCanceler.isAvailable()) {
			try {
				// create() may return null; the resulting NullPointerException from setEnabled is
				// caught, and capture proceeds without echo cancellation.
				mAEC = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
				mAEC.setEnabled(true);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		}

		if (useNS && NoiseSuppressor.isAvailable()) {
			// As with the echo canceller, a null from create() leaves capture without the effect.
			mNS = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
			if (mNS != null)
				mNS.setEnabled(true);
		}

		if (useAGC && AutomaticGainControl.isAvailable()) {
			mAGC = AutomaticGainControl.create(mAudioRecord.getAudioSessionId());
			if (mAGC != null)
				mAGC.setEnabled(true);
		}

		return true;
	}

	public boolean startCapture() {
		Log.v(TAG, "startCapture()");
		if (mAudioRecord == null) {
			Log.e(TAG, "startCapture: AudioRecord not initialized");
			return false;
		}
		try {
			mAudioRecord.startRecording();
		} catch (IllegalStateException ex) {
			Log.e(TAG, "Exception on AudioRecord.startRecording: " + ex.getMessage());
			return false;
		}
		mIsRecording = true;
		return true;
	}

	public boolean stopCapture() {
		Log.v(TAG, "stopCapture()");
		if (mAudioRecord == null) {
			Log.e(TAG, "stopCapture: AudioRecord not initialized");
			return false;
		}
		// stop() is only attempted while recording, so stopping an idle recorder just clears the
		// flag.
		if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			try {
				mAudioRecord.stop();
			} catch (IllegalStateException ex) {
				Log.e(TAG, "Exception on AudioRecord.stop: " + ex.getMessage());
				return false;
			}
		}
		mIsRecording = false;
		return true;
	}

	public boolean deinitCapture() {
		Log.v(TAG, "deinitCapture()");
		if (mAudioRecord != null) {
			mAudioRecord.release();
			mAudioRecord = null;
		}
		// The effects were created on the recorder's audio session and are released here with it;
		// a re-init then starts with none.
		if (mAEC != null) {
			mAEC.release();
			mAEC = null;
		}
		if (mNS != null) {
			mNS.release();
			mNS = null;
		}
		if (mAGC != null) {
			mAGC.release();
			mAGC = null;
		}
		return true;
	}

	/**
	 * Succeeds only when read() returns exactly lengthInBytes. A short read or a negative error
	 * code gives false, and any bytes already read stay in audioBuffer.
	 */
	public boolean captureBuffer(byte[] audioBuffer, int lengthInBytes) {
		if (mAudioRecord == null) {
			Log.e(TAG, "AudioRecord not initialized");
			return false;
		}
		try {
			int bytesRead = mAudioRecord.read(audioBuffer, 0, lengthInBytes);
			if (bytesRead != lengthInBytes)
				return false;
		} catch (IllegalStateException ex) {
			Log.e(TAG, "Exception: " + ex.getMessage());
			return false;
		}
		return true;
	}
}
