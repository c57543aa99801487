/*
 * Keeps opened Android cameras in one list, each paired with a cached Camera.Parameters, and lets
 * callers address them by list index. openCameraWrapper runs Camera.open on a fresh single-thread
 * executor whose task appends the camera under mCamListLock and returns its index through a
 * Future. Every other method uses the static cameraThreadHelperInst's list, whichever instance it
 * is called on: it range-checks the index, takes mCamListLock and forwards to that Camera or its
 * cached parameters. The one-value setters edit the cached parameters and store them through
 * setParameters, which can also push them to the device and reload what the device kept.
 */
package com.dallezo.mediaengine.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CameraThreadHelper {

	private static String TAG = "CameraThreadHelper";
	private static CameraThreadHelper cameraThreadHelper = null;
	/**
	 * Single shared instance created when the class loads; its mCamList and mCamListLock back
	 * every method, so an index returned through one CameraThreadHelper object works on any other.
	 */
	private static final CameraThreadHelper cameraThreadHelperInst = new CameraThreadHelper();
	private static final int WAIT_FOR_COMMAND_TO_COMPLETE = 10000;
	
	/**
	 * Pairs an opened Camera with the parameters cached for it; getters read params, setters
	 * replace it, and setParameters reloads it from the camera after applying.
	 */
	class CamItem
	{
		public Camera camera;
		public Camera.Parameters params;
		
		public CamItem(Camera cam, Camera.Parameters prms) {
			camera = cam;
			params = prms;
		}
	}
	
	private Camera mCamera;
	private Looper mLooper = null;
	private ArrayList<CamItem> mCamList = new ArrayList<CamItem>();		/* Will keep list of opened cameras */
	private Object mCamListLock = new Object();								/* Lock for mCamList to not do concurrent changes */
	
	/**
	 * Opens the camera and returns its index in the camera list, or -1 on failure
	 */
	
	public int openCameraWrapper(int cameraId)
	{
		// Stays -1 unless the task reports an index, so any failure before future.get returns -1.
		int camIdx = -1;
		
		/* Create executor with a single thread to open the camera */
		
		if (cameraThreadHelperInst == null)
		{
			Log.e(TAG, "openCameraWrapper(" + cameraId + "): Error: null cameraThreadHelperInst");
		}
		else
			try
			{
		        // A new executor per call, so each camera is opened on its own worker thread while
		        // the calling thread waits for the result.
		        ExecutorService executor = Executors.newSingleThreadExecutor();
		 
		        /* Class below is used to execute camera open on the executor thread */
		        
		        class CameraThreadTask implements Callable<Integer>
		        {
		        	private int mCameraId;
		        	
		        	public CameraThreadTask(int cameraId)
		        	{
		        		mCameraId = cameraId;
		        	}
		        	
		        	public Integer call()
		        	{
		        		// Returned unchanged when Camera.open throws or returns null.
		        		Integer idx = Integer.valueOf(-1);
		        		
				        try
				        {
				        	Camera camera = Camera.open(mCameraId);
				        	
				        	if(camera != null)
				        	{
				        		// Adding and reading size() under one lock makes idx the slot of
				        		// this item even if another open runs at the same time; with two
				        		// cameras already listed, add makes size 3 and idx 2.
				        		synchronized (cameraThreadHelperInst.mCamListLock)
				        		{
				        			/* Opened camera should be parked in the list, and it's index in the list
				        			 * should be returned back to the caller */
				        			
						            CamItem camitem = new CamItem(camera, camera.getParameters());
						        	cameraThreadHelperInst.mCamList.add(camitem);
						        	idx = cameraThreadHelperInst.mCamList.size() - 1;
						        }
				        	}
				        }
				        catch (RuntimeException e)
				        {
				            // Camera.open throws RuntimeException when it cannot open the device;
				            // it is logged here and -1 goes back to the caller.
				            Log.e(TAG, "Exception while opening camera: " + e.getMessage());
				        }
				        
				        return idx;
		        	}
		        	
		        };
		        
		        CameraThreadTask camTask = new CameraThreadTask(cameraId);
		        
		        Future<Integer> future = executor.submit(camTask);
	        	// Blocks until the task ends; an interrupt or an exception from the task lands in
	        	// the outer catch below.
	        	camIdx = future.get();		/* Get index of the camera in the list */
	        	
				/* Validate that camera was opened and it is not NULL */
	        	
				synchronized (cameraThreadHelperInst.mCamListLock)
				{
					// For a -1 index, get throws and the outer catch logs it; camIdx is already
					// -1, so -1 is returned.
					if (cameraThreadHelperInst.mCamList.get(camIdx).camera == null)
					{
						Log.e(TAG, "openCameraWrapper(): null camera: cameraId: " + cameraId);
						camIdx = -1;
					}
				}
			}
		    catch(Exception e)
		    {
		    	Log.e(TAG, "openCameraWrapper("+ cameraId + "): " + e.getMessage());
		    }

		return camIdx;
	}
	
	public void closeCameraWrapper(final int nCameraIdx) throws Exception
	{
		if (cameraThreadHelperInst == null)
		{
			Log.d(TAG, "closeCameraWrapper(): CameraThreadHelperInst is null");
			return;
		}
		
		// The range check is made before taking the lock; an out-of-range index only logs and
		// returns.
		if(nCameraIdx < 0 || nCameraIdx >= cameraThreadHelperInst.mCamList.size())
		{
			Log.d(TAG, "closeCameraWrapper(" + nCameraIdx + "): wrong camera idx; cameraThreadHelperInst.mCamList.size():" + cameraThreadHelperInst.mCamList.size());
			return;
		}
		
		try {
			/* In the lock retrieve camera object (at provided index) foor the list and
			 * do stop preview for it, set callback to null, release the camera,
			 * and remove it from the list */
			
			synchronized (cameraThreadHelperInst.mCamListLock)
			{
				Camera c = cameraThreadHelperInst.mCamList.get(nCameraIdx).camera; 

				if (c != null)
				{
					// Preview is stopped and the callback cleared before release; the list entry
					// is removed even when its camera is null.
					c.stopPreview();
					c.setPreviewCallback(null);
					c.release();
				}
				// ArrayList.remove shifts every later entry down one place, so each camera opened
				// after this one is now reached at its old index minus one; closing 0 of [A, B]
				// leaves B at 0.
				cameraThreadHelperInst.mCamList.remove(nCameraIdx);
			}
				
		} catch (Exception e) {
			Log.e(TAG, "closeCameraWrapper(" + nCameraIdx + "): " + e.getMessage());
		}
		Log.d(TAG, "closeCameraWrapper(" + nCameraIdx + "): Camera gracefully closed");
	}
	
	/**
	 * Returns the cached object itself, not a copy, so editing it changes the cache at once,
	 * before setParameters is called; null comes back for an out-of-range index or an empty cache
	 * slot.
	 */
	public Camera.Parameters getParameters(int nCameraIdx) throws Exception
	{
		Camera.Parameters params = null;
		
		if (cameraThreadHelperInst == null)
		{
			Log.d(TAG, "getParameters(): CameraThreadHelperInst is null");
			return params;
		}
		else if(nCameraIdx >= 0 && nCameraIdx < cameraThreadHelperInst.mCamList.size())		
			try {
				synchronized (cameraThreadHelperInst.mCamListLock)
				{
		            params = cameraThreadHelperInst.mCamList.get(nCameraIdx).params;

		            if (params == null) {
						Log.e(TAG, "getParameters(" + nCameraIdx + "): cannot retrieve camera parameters");
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "getParameters(" + nCameraIdx + "): " + e.getMessage());
			}
		else {
			Log.d(TAG, "getParameters(" + nCameraIdx + "): wrong camera idx" +
			" : cameraThreadHelperInst.mCamList.size():" + cameraThreadHelperInst.mCamList.size());
		}

		return params;
	}
	
	public List<Camera.Size> getSupportedPreviewSizes(int nCameraIdx)
	{
		List<Camera.Size> szList = null;
		
		try {
			Camera.Parameters params = getParameters(nCameraIdx);
			// Reads the cached parameters without touching the device; a null from getParameters
			// makes this line throw, which is logged, and null is returned.
			szList = params.getSupportedPreviewSizes();
		}
		catch (Exception e) {
			Log.e(TAG, "getSupportedPreviewSizes(" + nCameraIdx + ")  message: " + e.getMessage());
		}
		
		return szList;
	}
	
	public List<int[]> getSupportedPreviewFpsRange(int nCameraIdx)
	{
		List<int[]> frameRates = null;
		
		try {
			Camera.Parameters params = getParameters(nCameraIdx);
			// Same cached-read path as getSupportedPreviewSizes; null when the index is invalid.
			frameRates = params.getSupportedPreviewFpsRange();
		}
		catch (Exception e) {
			Log.e(TAG, "getSupportedPreviewFpsRange(" + nCameraIdx + ")  message: " + e.getMessage());
		}
		
		return frameRates;
	}
	
	public List<Integer> getSupportedPreviewFormats(int nCameraIdx)
	{
		List<Integer> formatList = null;
		
		try {
			Camera.Parameters params = getParameters(nCameraIdx);
			// Same cached-read path as above; null when the index is invalid.
			formatList = params.getSupportedPreviewFormats();
		}
		catch (Exception e) {
			Log.e(TAG, "getSupportedPreviewFormats(" + nCameraIdx + ") exception message: " + e.getMessage());
		}
		
		return formatList;
	}
		
	public void setPreviewFpsRange(int nCameraIdx, int _min, int _max, boolean bApplyParams)
	{
		try {
			// The cached object is edited in place, so the new range is in the cache even if
			// applying it fails; with bApplyParams false it stays only cached until a later apply.
			Camera.Parameters params = getParameters(nCameraIdx);
			params.setPreviewFpsRange(_min, _max);
			// setParameters rethrows a device rejection, and the catch below logs it, so callers
			// of this method never see the rejection.
			setParameters(nCameraIdx, params, bApplyParams);
		}
		catch (Exception e) {
			Log.e(TAG, "setPreviewFpsRange(" + nCameraIdx + "): min:" + _min + " _max:" + _max + " message: " + e.getMessage());
		}
	}
	
	public void setPreviewFormat(int nCameraIdx, int pixel_format, boolean bApplyParams)
	{
		try {
			Camera.Parameters params = getParameters(nCameraIdx);
			// Same read, edit and store path as setPreviewFpsRange, with the same log-only
			// handling of a rejection.
			params.setPreviewFormat(pixel_format);
			setParameters(nCameraIdx, params, bApplyParams);
		}
		catch (Exception e) {
			Log.e(TAG, "setPreviewFormat(" + nCameraIdx + "): pixel_format:" + pixel_format + " message: " + e.getMessage());
		}
	}
	
	public void setRotation(int nCameraIdx, int rotation, boolean bApplyParams)
	{
		try {
			Camera.Parameters params = getParameters(nCameraIdx);
			params.setRotation(rotation);
			setParameters(nCameraIdx, params, bApplyParams);
		}
		catch (Exception e) {
			Log.e(TAG, "setRotation(" + nCameraIdx + "): rotation:" + rotation + " message: " + e.getMessage());
		}
	}

	
	public void setPreviewSize(final int nCameraIdx, final int width, final int height, boolean bApplyParams) throws Exception
	{
		try {
			Camera.Parameters params = getParameters(nCameraIdx);
			// Declares throws Exception, yet every failure, including a rejection rethrown by
			// setParameters, is caught and logged below.
			params.setPreviewSize(width, height);
			setParameters(nCameraIdx, params, bApplyParams);
		} 
		catch (Exception e) {
			Log.e(TAG, "setPreviewSize(" + nCameraIdx + "): width:" + width + " height:" + height + " message: " + e.getMessage());
		}
		
	}
	
	/* Sets camera parameters from the call to the camera parmeters stored in camera list 
	 * If bApplyParams is TRUE, also sets parameters to Android Camera and take back
	 * from the Camera - the actual parameters which were applied */
	
	public void setParameters(final int nCameraIdx, Camera.Parameters params, boolean bApplyParams) throws Exception
	{
		Camera camera = null;
		// Holds a device rejection so it can be rethrown after the lock is released and outside
		// the general catch, which would otherwise only log it.
		RuntimeException rejected = null;
		
		if (cameraThreadHelperInst == null)
		{
			Log.w(TAG, "setParameters(): CameraThreadHelperInst is null");
			return;
		}
		
		// Index checked before locking; a bad index only logs a warning and returns.
		if(nCameraIdx < 0 || nCameraIdx >= cameraThreadHelperInst.mCamList.size())
		{
			Log.w(TAG, "setParameters(" + nCameraIdx + "): wrong camera idx");
			return;
		}
		
		try {
			
           	synchronized (cameraThreadHelperInst.mCamListLock)
    	 	{
           		/* Even if params is null, if bApplyParams is TRUE, apply parameters from the calling object
           		 * from cameraThreadHelperInst.mCamList to the camera for current index */
    	 		
               	if (params != null)
               	{
               		/* Replace parameters in the CamItem object, by new parameters */
               		
                    cameraThreadHelperInst.mCamList.get(nCameraIdx).params = params;
            		
               	}
        		// With bApplyParams false only the cache changes; the device keeps its old values
        		// until a later call applies them.
        		if (true == bApplyParams)
            	{
            		camera = cameraThreadHelperInst.mCamList.get(nCameraIdx).camera;
            		
					if (camera != null) {
	            		// Camera.setParameters throws RuntimeException for values the device
	            		// rejects; the cache is then refreshed from the camera below and the
	            		// exception is passed on to the caller.
	            		try {
	            			// Applies the cached object, which is params if one was passed,
	            			// otherwise what was cached before.
	            			camera.setParameters(cameraThreadHelperInst.mCamList.get(nCameraIdx).params);
	            		} catch (RuntimeException e) {
	            			Log.e(TAG, "setParameters(" + nCameraIdx + "): rejected: " + e.getMessage());
	            			rejected = e;
	            		}
	            		/* After setting parameters by passing params object to Camera, camera may modify parameters,
	            		 * so update parameters at used index in the array by polling latest parameters from Camera */
	            		cameraThreadHelperInst.mCamList.get(nCameraIdx).params = camera.getParameters();
	            	}
	            	else {
						Log.d(TAG, "setParameters(" + nCameraIdx + "): cannot set Camera parameters");
					}
				}
            }
			
		} catch (Exception e) {
			// Only failures other than the device rejection end here, such as one from
			// camera.getParameters, and they are logged, not thrown.
			Log.e(TAG, "setParameters(" + nCameraIdx + "): " + e.getMessage());
		}
		if (rejected != null) {
			// Reached after the synchronized block has exited, so the lock is not held while the
			// caller handles the rejection.
			throw rejected;
		}
	}
	
	
	/**
	 * Hands pBuffer to the camera under the list lock; a null camera only logs, and any exception
	 * from the camera is caught and logged rather than thrown.
	 */
	public void addCallbackBuffer(final int nCameraIdx, final byte[] pBuffer) throws Exception
	{
		Camera camera = null;
		
		if (cameraThreadHelperInst == null)
		{
			Log.w(TAG, "addCallbackBuffer(): CameraThreadHelperInst is null");
			return;
		}
		
		if(nCameraIdx < 0 || nCameraIdx >= cameraThreadHelperInst.mCamList.size())
		{
			Log.w(TAG, "addCallbackBuffer(" + nCameraIdx + "): wrong camera idx");
			return;
		}
		
		try {
			
           	synchronized (cameraThreadHelperInst.mCamListLock)
    	 	{
        		camera = cameraThreadHelperInst.mCamList.get(nCameraIdx).camera;
        		
				if (camera != null) {
            		camera.addCallbackBuffer(pBuffer);
            	}
            	else {
					Log.d(TAG, "addCallbackBuffer(" + nCameraIdx + "): cannot add Camera callback buffer");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "addCallbackBuffer(" + nCameraIdx + "): " + e.getMessage());
		}
	}	
	
	/**
	 * Camera.setPreviewTexture can throw IOException; like every failure here it is caught and
	 * logged, not passed on.
	 */
	public void setPreviewTexture(final int nCameraIdx, final SurfaceTexture surfaceTexture) throws Exception
	{
		Camera camera = null;
		
		if (cameraThreadHelperInst == null)
		{
			Log.w(TAG, "setPreviewTexture(): CameraThreadHelperInst is null");
			return;
		}
		
		if(nCameraIdx < 0 || nCameraIdx >= cameraThreadHelperInst.mCamList.size())
		{
			Log.w(TAG, "setPreviewTexture(" + nCameraIdx + "): wrong camera idx");
			return;
		}
		
		try {
			
           	synchronized (cameraThreadHelperInst.mCamListLock)
    	 	{
        		camera = cameraThreadHelperInst.mCamList.get(nCameraIdx).camera;
        		
				if (camera != null) {
            		camera.setPreviewTexture(surfaceTexture);
            	}
            	else {
					Log.d(TAG, "setPreviewTexture(" + nCameraIdx + "): cannot set Camera previewTexture");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "setPreviewTexture(" + nCameraIdx + "): " + e.getMessage());
		}
	}
	
	/**
	 * Registers cb for preview frames on the indexed camera; same guard, lock and log-only failure
	 * path as addCallbackBuffer.
	 */
	public void setPreviewCallbackWithBuffer(final int nCameraIdx, final Camera.PreviewCallback cb) throws Exception
	{
		Camera camera = null;
		
		if (cameraThreadHelperInst == null)
		{
			Log.w(TAG, "setPreviewCallbackWithBuffer(): CameraThreadHelperInst is null");
			return;
		}
		
		if(nCameraIdx < 0 || nCameraIdx >= cameraThreadHelperInst.mCamList.size())
		{
			Log.w(TAG, "setPreviewCallbackWithBuffer(" + nCameraIdx + "): wrong camera idx");
			return;
		}
		
		try {
			
           	synchronized (cameraThreadHelperInst.mCamListLock)
    	 	{
        		camera = cameraThreadHelperInst.mCamList.get(nCameraIdx).camera;
        		
				if (camera != null) {
            		camera.setPreviewCallbackWithBuffer(cb);
            	}
            	else {
					Log.d(TAG, "setPreviewCallbackWithBuffer(" + nCameraIdx + "): cannot do setPreviewCallbackWithBuffer");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "setPreviewCallbackWithBuffer(" + nCameraIdx + "): " + e.getMessage());
		}
	}
	
	/**
	 * Starts preview on the indexed camera under the lock; a camera failure is logged and not
	 * passed on despite the throws clause.
	 */
	public void startPreview(final int nCameraIdx) throws Exception
	{
		Camera camera = null;
		
		if (cameraThreadHelperInst == null)
		{
			Log.w(TAG, "startPreview(): CameraThreadHelperInst is null");
			return;
		}
		
		if(nCameraIdx < 0 || nCameraIdx >= cameraThreadHelperInst.mCamList.size())
		{
			Log.w(TAG, "startPreview(" + nCameraIdx + "): wrong camera idx");
			return;
		}
		
		try {
			
           	synchronized (cameraThreadHelperInst.mCamListLock)
    	 	{
        		camera = cameraThreadHelperInst.mCamList.get(nCameraIdx).camera;
        		
				if (camera != null) {
            		camera.startPreview();
            	}
            	else {
					Log.d(TAG, "startPreview(" + nCameraIdx + "): cannot do startPreview");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "startPreview(" + nCameraIdx + "): " + e.getMessage());
		}
	}
	
	/**
	 * Stops preview only; the callback stays set and the camera stays open until
	 * closeCameraWrapper clears and releases them.
	 */
	public void stopPreview(final int nCameraIdx) throws Exception
	{
		Camera camera = null;
		
		if (cameraThreadHelperInst == null)
		{
			Log.w(TAG, "stopPreview(): CameraThreadHelperInst is null");
			return;
		}
		
		if(nCameraIdx < 0 || nCameraIdx >= cameraThreadHelperInst.mCamList.size())
		{
			Log.w(TAG, "stopPreview(" + nCameraIdx + "): wrong camera idx");
			return;
		}
		
		try {
			
           	synchronized (cameraThreadHelperInst.mCamListLock)
    	 	{
        		camera = cameraThreadHelperInst.mCamList.get(nCameraIdx).camera;
        		
				if (camera != null) {
            		camera.stopPreview();
            	}
            	else {
					Log.d(TAG, "stopPreview(" + nCameraIdx + "): cannot do stopPreview");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "stopPreview(" + nCameraIdx + "): " + e.getMessage());
		}
	}
	
}
