package com.dallezo.androidvideocalling.logic.service;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.WorkerThread;
import android.view.SurfaceView;
import android.view.View;

import com.dallezo.androidvideocalling.data.AppContentProvider;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.CallStatistics;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MENullPointerException;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.ValidationException;
import com.dallezo.androidvideocalling.logic.service.exceptions.VideoCallingInitializationException;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.OutgoingPresentationPicture;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the lifetime of a single incoming/outgoing call and associated conference.
 */
public class CallController implements CallLifetimeHandler.CallLifetimeHandlerCallbacks,
    CallHelper.CallHelperCallback,
    ConferenceHelper.ConferenceHelperCallback,
    AbstractAsyncExecutor.AbstractAsyncExecutorCallback
{
   public static class CallInfo
   {
      private String mRemoteURI;
      private String mRemoteDisplayName;
      private boolean mIsAudioOnly;

      public CallInfo(String remoteURI, String remoteDisplayName, boolean isAudioOnly)
      {
         mRemoteURI = remoteURI;
         mRemoteDisplayName = remoteDisplayName;
         mIsAudioOnly = isAudioOnly;
      }

      public String getRemoteURI()
      {
         return mRemoteURI;
      }

      public String getRemoteDisplayName()
      {
         return mRemoteDisplayName;
      }

      public boolean isAudioOnly()
      {
         return mIsAudioOnly;
      }
   }

   private class IllegalCallControllerStateException extends IllegalControllerStateException
   {
      public IllegalCallControllerStateException(CallControllerState callControllerState)
      {
         super("Illegal state of CallController object: state=" + callControllerState);
      }

      public IllegalCallControllerStateException(CallControllerState callControllerState, boolean isCallActive)
      {
         super("Illegal state of CallController object: state=" + callControllerState +  ", isCallActive=" + isCallActive);
      }
   }

   /** Callbacks to be implemented by the owner of CallController */
   public interface CallControllerCallbacks
   {
      void onCallControllerAsyncExecutorException(boolean isCritical, Exception exception);

      void onStatisticsUpdated(CallStatistics callStatistics);
      void onIncomingPresentationState(boolean isActive);
      void onOutgoingPresentationState(boolean isActive);
      void onCallCreated();
      void onCallDeclined();
      void onIncomingCall(String remoteDisplayName, String remoteURL, boolean isAudioOnly);
      void onCallPoorBandwidth();
      void onCallStateChanged(CallState callState, CallHelper.CallFinishedErrorCode callFinishedErrorCode, boolean isOnHold, boolean hasVideo, CallHelper.RemotePeerType remotePeerType);
      void setMediaControls(final EndpointController.MediaControlsState mediaControlsState, final EnumSet<EndpointController.MediaControlsState.Flag> mediaControlType);
      EndpointController.MediaControlsState getMediaControlsState();

      void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode);
   }

   private static final Logger LOG = LoggerFactory.getLogger(CallController.class);
   private static final int OUTGOING_PRESENTATION_PICTURE_MAX_WIDTH_HEIGHT = 720;

   //--- Configuration

   private Handler mHandler;                      // Application event loop handler/looper to post async tasks to
   private Context mContext;                      // Android app context

   //--- Sub-objects
   private CallControllerCallbacks mCallbacks;
   private EndpointHelper mEndpointHelper;
   private CallLifetimeHandler mCallLifetimeHandler;

   //--- State

   // CallController state
   private CallControllerState mCallControllerState;                 // Call controller state
   private ReentrantLock mCallControllerStateLock = new ReentrantLock();

   // All Media Engine object properties
   private CallHelper mCallHelper;                                   // Reference to call helper object
   private ConferenceHelper mConferenceHelper;                       // Reference to conference helper object
   private CallHelper mIncomingCallHelper;                           // Reference to incoming call object
   private CallHelper mTransferredCallHelper;                        // Reference to transferred call object
   private ReentrantLock mMEHelpersLock = new ReentrantLock();

   // Image to show on local presentation window
   private Bitmap mOutgoingPresentationImage;
   private ReentrantLock mOutgoingPresentationImageLock = new ReentrantLock();

   // Properties shared with async callbacks
   private boolean               mIsRemoteDisplayNameSavedToDb;
   private long                  mCallDbId;
   private long                  mCallStartTime;
   private ReentrantLock         mCallControllerPropertiesLock = new ReentrantLock();

   // Display options for Universal Image Loader requests
   private static DisplayImageOptions mImageLoaderDisplayOptions = new DisplayImageOptions.Builder()
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();

   private static final Map<Integer, DTMFDigit> DTMF_MAP = createDTMFMap();

   /**
    * Constructor.
    * @param callbacks Interface to pass events
    * @param context Android context
    * @param handler Application event handler (main thread handler)
    * @param endpointHelper Reference to EndpointHelper object
    */
   public CallController(CallControllerCallbacks callbacks,
                         Context context,
                         Handler handler,
                         EndpointHelper endpointHelper)
   {
      mCallbacks = callbacks;
      mContext = context;
      mHandler = handler;
      mEndpointHelper = endpointHelper;

      setCallControllerState(CallControllerState.CC_STATE_NOT_INITIALIZED);
   }

   /**
    * CallController initialization. Must be called from non-main thread.
    * @throws IllegalControllerStateException if initialization called twice
    */
   @WorkerThread
   synchronized void initialize() throws IllegalControllerStateException
   {
      LOG.trace("initialize()");

      // Validate state
      if (isCallControllerInitialized()) throw new IllegalCallControllerStateException(getCallControllerState());
      LOG.info("Initializing CallController");

      // Initialize image loader
      initImageLoader(mContext);

      // Control timers
      mCallLifetimeHandler = new CallLifetimeHandler(mHandler, this);

      // Initialize EndpointHelper objects
      mMEHelpersLock.lock();
      // Re-initialization always starts with no call, incoming, transferred or conference helper.
      mCallHelper = mIncomingCallHelper = mTransferredCallHelper = null;
      mConferenceHelper = null;
      mMEHelpersLock.unlock();

      setCallControllerState(CallControllerState.CC_STATE_INITIALIZED);
   }

   /**
    * CallController termination. Must be called from non-main thread.
    * Cleans up all resources.
    * @throws IllegalControllerStateException Call when uninitialized
    */
   @WorkerThread
   synchronized void terminate() throws IllegalControllerStateException, IllegalHelperStateException, GeneralException
   {
      LOG.trace("terminate()");

      // Validate state
      if (!isCallControllerInitialized()) throw new IllegalCallControllerStateException(getCallControllerState());
      LOG.info("Terminating CallController");

      // Cleanup objects linked to CallController object
      mCallLifetimeHandler.stopStatisticsTimer();
      mCallLifetimeHandler = null;

      // Prepare Media Engine objects for termination under lock, so in future methods they can be checked if they're null
      CallHelper call;
      CallHelper incomingCall;
      CallHelper transferredCall;
      ConferenceHelper conferenceHelper;

      mMEHelpersLock.lock();
      call = mCallHelper;
      mCallHelper = null;
      incomingCall = mIncomingCallHelper;
      mIncomingCallHelper = null;
      transferredCall = mTransferredCallHelper;
      mTransferredCallHelper = null;
      conferenceHelper = mConferenceHelper;
      mConferenceHelper = null;
      mMEHelpersLock.unlock();

      // Cleanup Media Engine objects
      if (call != null) call.terminate();
      if (incomingCall != null) incomingCall.terminate();
      if (transferredCall != null) transferredCall.terminate();
      if (conferenceHelper != null) conferenceHelper.terminate();

      // Finish state
      setCallControllerState(CallControllerState.CC_STATE_NOT_INITIALIZED);
   }

   /** @return true if CallController object has been initialized */
   boolean isCallControllerInitialized()
   {
      return (getCallControllerState() == CallControllerState.CC_STATE_INITIALIZED);
   }

   /**
    * @return True if CallController object has been initialized and a call is active, false otherwise
    */
   public boolean isCallActive()
   {
      return ((getCallControllerState() == CallControllerState.CC_STATE_INITIALIZED) && (getCallHelper() != null));
   }

   /**
    * @return true if CallController object has been initialized and a conference is active, false otherwise
    */
   public boolean isConferenceActive()
   {
      return  (getCallControllerState() == CallControllerState.CC_STATE_INITIALIZED) &&
              (getCallHelper() != null) &&
              (getConferenceHelper() != null);
   }

   /**
    * @return true if there is an incoming presentation from remote contact
    * @throws IllegalHelperStateException If call helper is in incorrect state when calling underlying call helper method
    */
   public boolean isIncomingPresentationActive() throws IllegalHelperStateException
   {
      // The activity check guards the unlocked mCallHelper read, but another thread can clear the
      // field between the check and the call.
      return isCallActive() && mCallHelper.isIncomingPresentationActive();
   }

   /**
    * @return true if there is an outgoing presentation to remote contact
    * @throws IllegalHelperStateException If call helper is in incorrect state when calling underlying call helper method
    */
   public boolean isOutgoingPresentationActive() throws IllegalHelperStateException
   {
      return isCallActive() && mCallHelper.isOutgoingPresentationActive();
   }

   /**
    * Attempts to create a call and associated objects asynchronously.
    * @param callMediaType - audio-only, audio-video, etc
    * @param connectionString address to call
    */
   public void startCall(final CallHelper.CallMediaType callMediaType, final String connectionString)
   {
      LOG.trace("startCall(), callMediaType=" + callMediaType);

      // Create call object on worker thread
      new CallControllerAsyncExecutor(this, "CC.startCall")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException, GeneralException
         {
            retrieveCallController().startCallSync(callMediaType, connectionString);
         }
      }.execute();
   }

   /**
    * Attempts to create a call and associated objects. Executes in worker thread.
    * @throws IllegalControllerStateException if method called when call exists
    * @throws IllegalHelperStateException
    * @throws MENullPointerException
    * @throws GeneralException
    */
   @WorkerThread
   private synchronized void startCallSync(CallHelper.CallMediaType callMediaType, String connectionString) throws IllegalControllerStateException, IllegalHelperStateException, MENullPointerException, GeneralException
   {
      LOG.trace("startCallSync(), callMediaType=" + callMediaType);
      // Only one call at a time. Starting while a call exists throws rather than replacing it.
      if (!isCallControllerInitialized() || isCallActive())
      {
         throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
      }

      // Create database entry for outgoing call
      long callDbId = -1;
      try
      {
         // A URL that fails validation still places the call, but no row is kept. callDbId stays
         // -1, which later stops the display-name update.
         callDbId = saveCallInDb(null, VideoCallingUtility.removeSipPrefixAndSuffix(connectionString), false, false);
      }
      catch (ValidationException ignored)
      {
         LOG.error("CC.startCallSync(): Validation Exception");
      }

      // Create call object
      CallHelper callHelper = mEndpointHelper.startCall(connectionString);

      // Initialize call
      initializeCall(callHelper, callMediaType, callDbId);

      // Handle success
      mCallbacks.onCallCreated();
   }

   /**
    * Attempts to initialize call and associated objects.
    * @throws IllegalHelperStateException If call helper is in incorrect state when calling underlying call helper method
    * @throws MENullPointerException
    * @throws GeneralException
    */
   @WorkerThread
   private void initializeCall(CallHelper callHelper, CallHelper.CallMediaType callMediaType, long callDbId) throws IllegalHelperStateException, MENullPointerException, GeneralException
   {
      LOG.trace("initializeCall(), callMediaType=" + callMediaType);

      // Prepare call properties and variables
      boolean isIncomingCall = callHelper.isIncoming();
      // Per-call properties are reset before the helper is installed as mCallHelper, so callbacks
      // from the new call never see values from the previous call.
      mOutgoingPresentationImageLock.lock();
      mOutgoingPresentationImage = null;
      mOutgoingPresentationImageLock.unlock();
      mCallControllerPropertiesLock.lock();
      mIsRemoteDisplayNameSavedToDb = isIncomingCall;
      mCallDbId = callDbId;
      mCallStartTime = 0;
      mCallControllerPropertiesLock.unlock();

      // Activate and initialize call object
      callHelper.setCallback(this);
      if (!callHelper.isCallHelperInitialized())
      {
         callHelper.initialize();
      }

      // Set initial media controls (camera muted for audio-only calls)
      mCallbacks.setMediaControls(new EndpointController.MediaControlsState(EndpointHelper.CameraType.CAMERA_FRONT,
          callMediaType == CallHelper.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY,
          false,
          false),
          EndpointController.MediaControlsState.ALL_TYPES);

      // Answer incoming call or invite to outgoing call
      if (isIncomingCall)
      {
         callHelper.answer(callMediaType);
      }
      else
      {
         callHelper.invite(callMediaType);
      }

      // Assign the new call object to activate it. Call status updates will be started
      mMEHelpersLock.lock();
      mCallHelper = callHelper;
      mIncomingCallHelper = mTransferredCallHelper = null;
      mConferenceHelper = null;
      mMEHelpersLock.unlock();

      // Start statistics timer
      mCallLifetimeHandler.stopStatisticsTimer();
      mCallLifetimeHandler.startStatisticsTimer();
   }

   /**
    * Same as "initializeCall", but is intended for transferred call
    */
   private void initializeTransferredCall(CallHelper callHelper)
   {
      LOG.trace("initializeTransferredCall()");

      // Prepare call properties and variables
      mOutgoingPresentationImageLock.lock();
      mOutgoingPresentationImage = null;
      mOutgoingPresentationImageLock.unlock();

      // Activate call object
      callHelper.setCallback(this);

      // Assign the new call object to activate it. Call status updates will be started
      mMEHelpersLock.lock();
      mCallHelper = callHelper;
      mIncomingCallHelper = mTransferredCallHelper = null;
      mConferenceHelper = null;
      mMEHelpersLock.unlock();

      // Start statistics timer
      mCallLifetimeHandler.stopStatisticsTimer();
      mCallLifetimeHandler.startStatisticsTimer();
   }

   /**
    * Ends a call asynchronously.
    */
   public void hangup()
   {
      LOG.trace("hangup()");
      new CallControllerAsyncExecutor(this, "CC.hangup")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException
         {
            LOG.trace("hangup.Run()");
            CallController callController = retrieveCallController();
            if (callController.isCallActive()) callController.hangupSync();
         }
      }.execute();
   }

   /**
    * Ends a call. Executes in worker thread.
    * @throws IllegalControllerStateException if method called when call helper not obtained yet, or when CallController in wrong state
    * @throws IllegalHelperStateException if this method's called in incorrect CallHelper state
    */
   @WorkerThread
   private void hangupSync() throws IllegalControllerStateException, IllegalHelperStateException, GeneralException
   {
      LOG.trace("hangupSync()");

      // Stop statistics timer
      resetCallLifetimeHandler();

      // End call
      CallHelper callHelperSnapshot = getCallHelper();
      if (callHelperSnapshot != null) callHelperSnapshot.hangup();
   }

   /**
    * Assign a video window handle to a specific layout asynchronously
    */
   public void setVideoWindowHandle(final SurfaceView surfaceView)
   {
      LOG.trace("setVideoWindowHandle()");
      final WeakReference<SurfaceView> weakSurfaceView = new WeakReference<>(surfaceView);
      new CallControllerAsyncExecutor(this, "CC.setVideoWindowHandle")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException
         {
            LOG.trace("setVideoWindowHandle.Run()");
            CallHelper callHelper = retrieveCallController().getCallHelper();
            if (callHelper != null) callHelper.setVideoWindowHandle(weakSurfaceView.get());
         }
      }.execute();
   }

   /**
    * Assign a video window handle to a specific layout synchronously.
    * @throws IllegalControllerStateException if called in invalid CallController state
    * @throws IllegalHelperStateException if called in invalid CallHelper state
    * @throws GeneralException
    */
   public void setVideoWindowHandleSync(SurfaceView surfaceView) throws IllegalControllerStateException, IllegalHelperStateException, GeneralException
   {
      LOG.trace("setVideoWindowHandleSync()");
      if (!isCallControllerInitialized()) throw new IllegalCallControllerStateException(getCallControllerState());
      CallHelper callHelperSnapshot = getCallHelper();
      if (callHelperSnapshot != null) callHelperSnapshot.setVideoWindowHandle(surfaceView);
   }

   /**
    * Assign surface view as a presentation window asynchronously
    */
   public void setPresentationWindowHandle(final SurfaceView surfaceView)
   {
      LOG.trace("setPresentationWindowHandle()");
      final WeakReference<SurfaceView> weakSurfaceView = new WeakReference<>(surfaceView);
      new CallControllerAsyncExecutor(this, "CC.setPresentationWindowHandle")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException, GeneralException
         {
            LOG.trace("setPresentationWindowHandle.Run()");
            CallHelper callHelper = retrieveCallController().getCallHelper();
            if (callHelper != null) callHelper.setPresentationWindowHandle(weakSurfaceView.get());
         }
      }.execute();
   }

   /**
    * Assign surface view as a presentation window synchronously.
    * @throws IllegalControllerStateException if called in invalid CallController state
    * @throws IllegalHelperStateException if called in invalid CallHelper state
    * @throws GeneralException
    */
   public void setPresentationWindowHandleSync(SurfaceView surfaceView) throws IllegalControllerStateException, IllegalHelperStateException, MENullPointerException, GeneralException
   {
      LOG.trace("setPresentationWindowHandleSync()");
      if (!isCallControllerInitialized()) throw new IllegalCallControllerStateException(getCallControllerState());
      CallHelper callHelperSnapshot = getCallHelper();
      if (callHelperSnapshot != null) callHelperSnapshot.setPresentationWindowHandle(surfaceView);
   }

   /**
    * @return CallController call state which is a mapped CallHelper call state
    * @throws IllegalControllerStateException if called when call is inactive
    * @throws IllegalHelperStateException if called in invalid CallHelper state
    */
   public CallState getCallState() throws IllegalControllerStateException, IllegalHelperStateException
   {
      LOG.trace("getCallState()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
      return translateHelperCallState(mCallHelper.getState());
   }

   /**
    * @return CallHelper call finished error code
    * @throws IllegalControllerStateException if called when call is inactive
    * @throws IllegalHelperStateException if called in invalid CallHelper state
    */
   public CallHelper.CallFinishedErrorCode getCallFinishedErrorCode() throws IllegalControllerStateException, IllegalHelperStateException
   {
      LOG.trace("getCallFinishedErrorCode()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
      return mCallHelper.getCallFinishedErrorCode();
   }

   /**
    * @return CallHelper URL of remote contact
    * @throws IllegalControllerStateException if called when call is inactive
    * @throws IllegalHelperStateException if called in invalid CallHelper state
    */
   public String getRemoteContact() throws IllegalControllerStateException, IllegalHelperStateException
   {
      LOG.trace("getRemoteContact()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
      return mCallHelper.getRemoteContact();
   }

   /**
    * @return CallHelper is-on-hold flag
    * @throws IllegalControllerStateException if called when call is inactive
    * @throws IllegalHelperStateException if called in invalid CallHelper state
    */
   public boolean getIsOnHold() throws IllegalControllerStateException, IllegalHelperStateException
   {
      LOG.trace("getIsOnHold()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
      return mCallHelper.getIsOnHold();
   }

   /**
    * @return Call start time
    * @throws IllegalCallControllerStateException if called when call is inactive
    */
   public long getCallStartTime() throws IllegalCallControllerStateException
   {
      LOG.trace("getCallStartTime()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());

      mCallControllerPropertiesLock.lock();
      try
      {
         return mCallStartTime;
      }
      finally
      {
         mCallControllerPropertiesLock.unlock();
      }
   }

   /**
    * @return CallHelper has-video flag
    * @throws IllegalControllerStateException if called when call is inactive
    * @throws IllegalHelperStateException if called in invalid CallHelper state
    */
   public boolean getHasVideo() throws IllegalControllerStateException, IllegalHelperStateException
   {
      LOG.trace("getHasVideo()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
      return mCallHelper.getHasVideo();
   }

   /**
    * @return CallHelper remote peer type
    * @throws IllegalControllerStateException if called when call is inactive
    * @throws IllegalHelperStateException if called in invalid CallHelper state
    */
   public CallHelper.RemotePeerType getRemotePeerType() throws IllegalControllerStateException, IllegalHelperStateException
   {
      LOG.trace("getRemotePeerType()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
      return mCallHelper.getRemotePeerType();
   }

   public boolean isCallEstablishedOrInviting()
   {
      LOG.trace("isCallEstablishedOrInviting()");
      return isCallActive() && mCallHelper.isAlive();
   }

   /**
    * @return presentation image that is being shown
    * @throws IllegalControllerStateException if called when call is inactive
    */
   public Bitmap getPresentationImage() throws IllegalControllerStateException
   {
      LOG.trace("getPresentationImage()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());

      mOutgoingPresentationImageLock.lock();
      try
      {
         return mOutgoingPresentationImage;
      }
      finally
      {
         mOutgoingPresentationImageLock.unlock();
      }
   }

   /**
    * @param digit DTMF digit to be sent to remote peer
    */
   public void sendDTMFSignal(final int digit)
   {
      LOG.trace("sendDTMFSignal(), digit=" + digit);
      // Only codes 0–11 map to a digit, with 10 for asterisk and 11 for pound. Other codes are
      // logged and dropped.
      if (!DTMF_MAP.containsKey(digit))
      {
         LOG.error("DTMF code about to be sent not mapped to DTMF digit");
      }
      else
      {
         final DTMFDigit dtmfDigit = DTMF_MAP.get(digit);
         new CallControllerAsyncExecutor(this, "CC.sendDTMFSignal")
         {
            @Override
            public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException
            {
               LOG.trace("sendDTMFSignal.Run(): dtmfDigit=" + dtmfDigit);
               CallHelper callHelper = retrieveCallController().getCallHelper();
               if (callHelper != null) callHelper.sendDTMFTone(dtmfDigit);
            }
         }.execute();
      }
   }

   /**
    * Does outgoing presentation of an image to remote peer.
    * Attempts to open the image and start the presentation; failures are reported through callbacks
    * @param imageFilePath Path to picture
    */
   public void startOutgoingPresentationImage(String imageFilePath)
   {
      LOG.trace("startOutgoingPresentationImage()");

      // Create target image size
      ImageSize targetImageSize = new ImageSize(OUTGOING_PRESENTATION_PICTURE_MAX_WIDTH_HEIGHT, OUTGOING_PRESENTATION_PICTURE_MAX_WIDTH_HEIGHT);

      // Create image loading listener
      class CustomImageLoadingListener extends SimpleImageLoadingListener
      {
         /**
          * A weak reference keeps a slow image load from holding the controller alive.
          */
         WeakReference<CallController> mWeakCallController;

         public CustomImageLoadingListener(final CallController callController)
         {
            mWeakCallController = new WeakReference<>(callController);
         }

         @Override
         public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
         {
            final CallController callController = mWeakCallController.get();
            if (callController != null)
            {
               new CallControllerAsyncExecutor(callController, "CC.startOutgoingPresentationImage.onLoadingComplete")
               {
                  @Override
                  public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException, GeneralException
                  {
                     LOG.trace("CC.startOutgoingPresentationImage.onLoadingComplete()");
                     CallController callController = retrieveCallController();
                     if (callController.isCallActive())
                     {
                        // The activity check runs again after loading, because the call may have
                        // ended while the image was decoding.
                        callController.startOutgoingPresentationImageSync(loadedImage);
                     }
                  }
               }.execute();
            }
         }
         @Override
         public void onLoadingFailed(String imageUri, View view, FailReason failReason)
         {
            OutgoingPresentationStartFailedEvent.ErrorCode errorCode;

            // Only an out-of-memory failure gets its own error code. Every other reason is
            // reported as a load failure.
            if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY)
            {
               errorCode = OutgoingPresentationStartFailedEvent.ErrorCode.ERROR_CODE_OUT_OF_MEMORY;
            }
            else
            {
               errorCode = OutgoingPresentationStartFailedEvent.ErrorCode.ERROR_CODE_LOAD_FAILED;
            }

            final CallController callController = mWeakCallController.get();
            if (callController != null)
            {
               callController.onOutgoingPresentationStartFailed(errorCode);
            }
         }
      }

      // Start image loading
      ImageLoader.getInstance().loadImage(imageFilePath, targetImageSize, mImageLoaderDisplayOptions,
                                          new CustomImageLoadingListener(this));
   }

   /**
    * Stops the presentation
    */
   public void stopOutgoingPresentation()
   {
      LOG.trace("stopOutgoingPresentation()");

      new CallControllerAsyncExecutor(this, "CC.stopOutgoingPresentation")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException, GeneralException
         {
            LOG.trace("stopOutgoingPresentation.Run()");
            CallController callController = retrieveCallController();
            CallHelper callHelper = callController.getCallHelper();
            if (callHelper != null)
            {
               callHelper.stopOutgoingPresentation();
            }
            // The stored image is cleared even when there is no active call, so the getter never
            // returns a stopped presentation.
            callController.setOutgoingPresentationImage(null);
         }
      }.execute();
   }

   /**
    * Does start outgoing presentation of an image to remote peer.
    * @param image Image to be presented
    */
   @WorkerThread
   private void startOutgoingPresentationImageSync(Bitmap image) throws IllegalHelperStateException, MENullPointerException, GeneralException
   {
      int imageHeight = image.getHeight();
      int imageWidth = image.getWidth();

      int[] pixels;
      try
      {
         // Allocating width*height ints can run out of memory. With the 720x720 target that is
         // 518,400 ints, about 2 MB, and the error is reported instead of thrown.
         pixels = new int[imageWidth * imageHeight];
      }
      catch (OutOfMemoryError ex)
      {
         onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode.ERROR_CODE_OUT_OF_MEMORY);
         return;
      }

      // The image is stored only once the buffer exists, so a failed start leaves no presentation
      // image behind.
      setOutgoingPresentationImage(image);

      // Creating Frame object and setting it into outgoing presentation picture
      image.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
      OutgoingPresentationPicture.Frame frame = new OutgoingPresentationPicture.Frame(imageWidth, imageHeight, pixels);
      OutgoingPresentationPicture.setFrame(frame);

      LOG.debug("Starting outgoing presentation");
      // This reads mCallHelper without the lock and relies on the isCallActive check made by the
      // caller just before.
      mCallHelper.startOutgoingPresentation();
   }

   /**
    * Switches the current call to audio-only.
    * Assumes the call is created.
    */
   @Override
   public void switchToAudioOnly()
   {
      LOG.trace("switchToAudioOnly()");
      switchCallType(CallHelper.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY);
   }

   /**
    * Same as switchToAudioOnly(), but allows to define call type
    * @param callMediaType New call type
    */
   public void switchCallType(final CallHelper.CallMediaType callMediaType)
   {
      LOG.trace("switchCallType(), callMediaType=" + callMediaType);
      new CallControllerAsyncExecutor(this, "CC.switchCallType")
      {
         @Override
         public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException
         {
            LOG.trace("switchCallType.Run(), callMediaType=" + callMediaType);
            CallController callController = retrieveCallController();
            CallHelper callHelper = callController.getCallHelper();
            if (callHelper != null)
            {
               callHelper.switchCallType(callMediaType);
               // An audio-only switch also mutes the camera in the shared media controls, so the
               // UI matches the call type.
               if (callMediaType == CallHelper.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY)
               {
                  callController.muteCameraSync(true);
               }
            }
         }
      }.execute();
   }

   /**
    * @return Call and media statistics for the current call
    * @throws IllegalCallControllerStateException if called when CallController is not initialized
    */
   public CallStatistics getCallStatistics() throws IllegalCallControllerStateException
   {
      LOG.trace("getCallStatistics()");
      if (!isCallControllerInitialized()) throw new IllegalCallControllerStateException(getCallControllerState());
      return mCallLifetimeHandler.getCallStatistics();
   }

   /**
    * Redirects a click event on the video layout to the conference object
    *
    * @param absoluteX     The absolute x-coordinate of the starting point of the touch motion.
    * @param absoluteY     The absolute y-coordinate of the starting point of the touch motion.
    * @param absoluteWidth The absolute with of the area in which the absolute coordinates were retrieved.
    * @param absoluteHeight The absolute height of the area in which the absolute coordinates were retrieved.
    */
   public void onLayoutClick(final int absoluteX, final int absoluteY, final int absoluteWidth, final int absoluteHeight) throws IllegalControllerStateException
   {
      LOG.trace("onLayoutClick()");
      new CallControllerAsyncExecutor(this, "CC.onLayoutClick")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException
         {
            LOG.trace("onLayoutClick.Run()");
            CallController callController = retrieveCallController();
            ConferenceHelper conferenceHelper = callController.getConferenceHelper();
            if (conferenceHelper != null && conferenceHelper.isActiveAndConnected())
            {
               conferenceHelper.onLayoutLongClick(absoluteX, absoluteY, absoluteWidth, absoluteHeight);
            }
         }
      }.execute();
   }

   /**
    * Called to refuse an incoming call. Must be called from non-main thread.
    * @throws IllegalHelperStateException
    */
   @WorkerThread
   private void incomingCallHangupSync(CallHelper callHelper) throws IllegalHelperStateException, GeneralException
   {
      LOG.trace("incomingCallHangupSync()");

      // Save call entry to DB
      saveCallInDb(callHelper.getCallRemoteDisplayName(), getCallRemoteURL(callHelper), true, true);

      // Refuse the incoming call
      if (callHelper.getState() != CallHelper.CallState.CALL_STATE_FINISHED) callHelper.refuse();

      // Cleanup the call object
      callHelper.cleanup();

      LOG.info("Incoming call successfully refused");
   }

   /**
    * @return true if CallController is initialized and holds an incoming call, false otherwise
    */
   public boolean isIncomingCallAvailable()
   {
      LOG.trace("isIncomingCallAvailable()");
      return isCallControllerInitialized() && getIncomingCall() != null;
   }

   /**
    * User's incoming call request processing, performed asynchronously.
    * @param accept  - If user clicked answer button (i.e. accept call) then "accept" argument is true, otherwise it's false
    * @param audioOnly - If user accepts a call this specifies audio-only state
    */
   public void processIncomingCall(final boolean accept, final boolean audioOnly)
   {
      LOG.trace("processIncomingCall(): accept=" + accept + "; audioOnly=" + audioOnly);
      new CallControllerAsyncExecutor(this, "CC.processIncomingCall")
      {
         @Override
         public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException, GeneralException
         {
            LOG.trace("processIncomingCall.Run()");
            retrieveCallController().processIncomingCallSync(accept, audioOnly);
         }
      }.execute();
   }

   /**
    * Handles user's incoming call request processing. Does nothing if no incoming call is available.
    * @throws IllegalHelperStateException
    * @throws MENullPointerException
    * @throws GeneralException
    */
   public void processIncomingCallSync(boolean isAccepted, boolean isAudioOnly) throws IllegalHelperStateException, MENullPointerException, GeneralException
   {
      LOG.trace("processIncomingCallSync(): accept=" + isAccepted + "; audioOnly=" + isAudioOnly);

      // Stop ringing
      CallRing.stopRinging();

      // Take incoming call object
      CallHelper callHelper = getIncomingCall();
      if (callHelper == null) return;

      // Mark incoming call as null
      setIncomingCall(null);

      // Save call entry to DB
      long callDbId = saveCallInDb(callHelper.getCallRemoteDisplayName(), getCallRemoteURL(callHelper), true, !isAccepted);

      if (isAccepted)
      {
         // Initialize call
         CallHelper.CallMediaType callMediaType = isAudioOnly ? CallHelper.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY :
                                                                CallHelper.CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION;
         initializeCall(callHelper, callMediaType, callDbId);

         // Handle success
         mCallbacks.onCallCreated();
      }
      else
      {
         // Decline incoming call
         callHelper.setCallback(null);
         callHelper.refuse();
         callHelper.cleanup();

         // Handle success
         mCallbacks.onCallDeclined();
      }
   }

   /**
    * @return Call info of ongoing call
    * @throws IllegalControllerStateException if called when no call exists
    * @throws IllegalHelperStateException
    * @throws GeneralException
    */
   public CallInfo getCallInfo() throws IllegalControllerStateException, IllegalHelperStateException, GeneralException
   {
      LOG.trace("getCallInfo()");
      if (!isCallActive()) throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());

      CallHelper callHelper = getCallHelper();
      return new CallInfo(getCallRemoteURL(callHelper), callHelper.getCallRemoteDisplayName(), !callHelper.getHasVideo());
   }

   /**
    * @return Call info of incoming call, or null if there is no incoming call
    * @throws IllegalControllerStateException if called when CallController is not initialized
    * @throws IllegalHelperStateException
    * @throws GeneralException
    */
   public CallInfo getIncomingCallInfo() throws IllegalControllerStateException, IllegalHelperStateException, GeneralException
   {
      LOG.trace("getIncomingCallInfo()");
      if (!isCallControllerInitialized()) throw new IllegalCallControllerStateException(getCallControllerState());

      CallHelper callHelper = getIncomingCall();
      // The audio-only flag is derived as not having video, the same rule getCallInfo uses.
      return (callHelper != null) ? new CallInfo(getCallRemoteURL(callHelper), callHelper.getCallRemoteDisplayName(), !callHelper.getHasVideo()) : null;
   }

   /**
    * Called when an incoming call event occurs
    * @param call incoming call helper object
    * @param callAttached is incoming call attached?
    */
   void onIncomingCall(final CallHelper call, final boolean callAttached)
   {
      LOG.trace("onIncomingCall()");
      new CallControllerAsyncExecutor(this, "CC.onIncomingCall")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException
         {
            retrieveCallController().onIncomingCallSync(call, callAttached);
         }
      }.execute();
   }

   /**
    * Handler for incoming call event. Worker thread.
    * @param call incoming call helper object
    * @param callAttached is incoming call attached?
    */
   @WorkerThread
   private void onIncomingCallSync(final CallHelper call, boolean callAttached) throws IllegalHelperStateException, MENullPointerException, GeneralException
   {
      LOG.trace("onIncomingCallSync(): callAttached=" + callAttached);

      // The helper must be initialized before getState, and before incomingCallHangupSync, which
      // may call hangup or cleanup.
      call.initialize();

      // Validate incoming call state
      CallHelper.CallState callState = call.getState();
      // An attached call, a second incoming call, or one already finished or failed is refused at
      // once. Only one pending incoming call is kept, and a stale one would otherwise ring.
      if (callAttached || isIncomingCallAvailable() || callState == CallHelper.CallState.CALL_STATE_FINISHED || callState == CallHelper.CallState.CALL_STATE_FAILURE)
      {
         // Hang up immediately, as we do not hold more than one incoming call
         incomingCallHangupSync(call);
         return;
      }

      // Hold incoming call object
      setIncomingCall(call);

      // Create state change event handler to mark incoming call as unavailable when hangup is initiated from caller side
      class IncomingCallStateEventHandler implements CallHelper.CallHelperCallback
      {
         @Override
         public void onCallStateChanged(CallHelper.CallState callState,
                                        CallHelper.CallFinishedErrorCode callFinishedErrorCode,
                                        boolean isOnHold,
                                        boolean hasVideo,
                                        CallHelper.RemotePeerType remotePeerType)
         {
            if (callState == CallHelper.CallState.CALL_STATE_FINISHED || callState == CallHelper.CallState.CALL_STATE_FAILURE)
            {
               // Hangup from caller side
               final CallHelper call = CallController.this.getIncomingCall();
               if (call != null)
               {
                  // Attempt to mark incoming call as unavailable
                  new CallControllerAsyncExecutor(CallController.this, "CC.IncomingCall.onCallStateChanged")
                  {
                     @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException
                     {
                        CallController callController = retrieveCallController();

                        // Stop ringing
                        CallRing.stopRinging();

                        // Mark the call as null
                        callController.setIncomingCall(null);

                        // Destroy call on ME side
                        callController.incomingCallHangupSync(call);

                        // Handle success
                        callController.mCallbacks.onCallDeclined();
                     }
                  }.execute();
               }
            }
         }

         @Override
         public void onIncomingPresentationState(boolean isActive)
         {

         }

         @Override
         public void onOutgoingPresentationState(boolean isActive)
         {

         }

         @Override
         public void onTransferOffered()
         {

         }

         @Override
         public void onCallInfoUpdated(CallHelper.CallInfo callInfo)
         {

         }
      }

      // Until the user answers, state changes go to this local handler rather than to
      // CallController. So a caller hangup only clears the pending incoming call and never touches
      // the active call.
      call.setCallback(new IncomingCallStateEventHandler());

      // Start ringing
      CallRing.startRinging(mContext);

      // Notify
      String remoteDisplayName = call.getCallRemoteDisplayName();
      String remoteUrl = getCallRemoteURL(call);
      // Without a display name, the URL is shown as the name and the URL is passed as null, so the
      // UI does not show the same text twice.
      if (StringUtils.isEmpty(remoteDisplayName))
      {
         remoteDisplayName = remoteUrl;
         remoteUrl = null;
      }
      boolean isAudioOnly = !call.getHasVideo();
      mCallbacks.onIncomingCall(remoteDisplayName, remoteUrl, isAudioOnly);
   }

   @WorkerThread
   private void onTransferredCallSync() throws IllegalHelperStateException, MENullPointerException, GeneralException
   {
      LOG.trace("onTransferredCallSync()");

      if (!isCallControllerInitialized())
      {
         LOG.error("CC.onTransferredCallSync: CallController not initialized");
         return;
      }

      CallHelper callHelper = getCallHelper();
      if (callHelper == null)
      {
         LOG.error("CC.onTransferredCallSync: Call is not active");
         return;
      }

      // The transfer target is held separately until the current call finishes. onCallStateChanged
      // then promotes it to the active call.
      CallHelper transferredCallHelper = callHelper.acceptTransfer();

      setTransferredCall(transferredCallHelper);
      transferredCallHelper.setCallback(new CallHelper.CallHelperCallback()
      {
         @Override
         public void onCallStateChanged(CallHelper.CallState callState,
                               CallHelper.CallFinishedErrorCode callFinishedErrorCode,
                               boolean isOnHold,
                               boolean hasVideo,
                               CallHelper.RemotePeerType remotePeerType)
         {
            if (callState == CallHelper.CallState.CALL_STATE_FINISHED || callState == CallHelper.CallState.CALL_STATE_FAILURE)
            {
               new CallControllerAsyncExecutor(CallController.this, "CC.TransferredCall.onCallStateChanged")
               {
                  @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException
                  {
                     CallController callController = retrieveCallController();
                     callController.finalizeTransferredCall();
                  }
               }.execute();
            }
         }

         @Override
         public void onIncomingPresentationState(boolean isActive)
         {

         }

         @Override
         public void onOutgoingPresentationState(boolean isActive)
         {

         }

         @Override
         public void onTransferOffered()
         {

         }

         @Override
         public void onCallInfoUpdated(CallHelper.CallInfo callInfo)
         {

         }
      });
      transferredCallHelper.initialize();

      // A transfer target that is not alive right after initialization is released at once,
      // because its FINISHED event may already have passed before the callback was set.
      if (!transferredCallHelper.isAlive()) finalizeTransferredCall();
   }

   @WorkerThread
   private void finalizeTransferredCall() throws IllegalHelperStateException
   {
      LOG.trace("finalizeTransferredCall()");
      CallHelper transferredCallHelper = getTransferredCall();
      if (transferredCallHelper != null)
      {
         setTransferredCall(null);

         // An uninitialized helper is only dropped, never hung up or cleaned, because those calls
         // require an initialized helper.
         if (transferredCallHelper.isCallHelperInitialized())
         {
            if (transferredCallHelper.getState() != CallHelper.CallState.CALL_STATE_FINISHED) transferredCallHelper.hangup();
            transferredCallHelper.cleanup();
            LOG.info("Transferred call finished");
         }
      }
   }

   /**
    * Event handler for conference creation event.
    * @param conferenceHelper Reference to conference object
    * @param callID ID of the call the conference belongs to
    */
   void onCalledIntoConference(ConferenceHelper conferenceHelper, String callID)
   {
      LOG.debug("onCalledIntoConference()");
      if (isCallControllerInitialized())
      {
         CallHelper callHelper = getCallHelper();
         if (callHelper != null)
         {
            String currentCallID;
            try
            {
               currentCallID = callHelper.getCallID();
            }
            catch (IllegalHelperStateException ex)
            {
               LOG.error("CC.onCalledIntoConference(): Exception: " + ex.getMessage());
               return;
            }
            // A conference is attached only when its call id matches the current call. Conferences
            // for other or old calls are ignored.
            if (currentCallID != null && currentCallID.equals(callID))
            {
               conferenceHelperInitialize(conferenceHelper);
            }
         }
      }
   }

   /**
    * Sends mute notifications to the conference when camera or mic mute state changes
    * @param mediaControlsState new media controls state
    * @param mediaControlType changed controls
    */
   void onMediaControlStateChange(EndpointController.MediaControlsState mediaControlsState, EnumSet<EndpointController.MediaControlsState.Flag> mediaControlType)
   {
      LOG.trace("onMediaControlStateChange()");

      // Only camera or microphone mute changes are sent on, and only to a connected conference of
      // an active call.
      if ((mediaControlType.contains(EndpointController.MediaControlsState.Flag.CAMERA_MUTE) || mediaControlType.contains(EndpointController.MediaControlsState.Flag.MIC_MUTE)) && isCallActive())
      {
         ConferenceHelper conferenceHelper = getConferenceHelper();
         if (conferenceHelper != null && conferenceHelper.isActiveAndConnected())
         {
            doMuteNotification(mediaControlsState.mIsCameraMuted, mediaControlsState.mIsMicMuted);
         }
      }
   }

   /**
    * @param callState new call state
    * @param callFinishedErrorCode finished-failure error code (if any)
    * @param isOnHold whether call is on hold
    * @param hasVideo whether call has video
    * @param remotePeerType remote peer's type
   */
   private void callCleanup(final CallState callState,
                            final CallHelper.CallFinishedErrorCode callFinishedErrorCode,
                            final boolean isOnHold,
                            final boolean hasVideo,
                            final CallHelper.RemotePeerType remotePeerType)
   {
      LOG.trace("callCleanup()");

      new CallControllerAsyncExecutor(this, "CC.callCleanup")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException
         {
            LOG.trace("callCleanup.Run()");
            CallController callController = retrieveCallController();
            // The activity check prevents double cleanup when two finish events are queued. Only
            // the first one clears mCallHelper and notifies the GUI.
            if (callController.isCallActive())
            {
               // Cleanup runs before the GUI is told, so the UI never sees a finished state while
               // the helpers are still held.
               callController.callCleanupSync();
               callController.mCallbacks.onCallStateChanged(callState, callFinishedErrorCode, isOnHold, hasVideo, remotePeerType);
            }
         }
      }.execute();
   }

   /**
    * Call state "finished"/"failure" handler. Must be called from non-main thread.
    * Called when call gets terminated and its cleanup is performed
    * @throws IllegalControllerStateException
    * @throws IllegalHelperStateException
    * @throws GeneralException
    */
   @WorkerThread
   private void callCleanupSync() throws IllegalControllerStateException, IllegalHelperStateException, GeneralException
   {
      LOG.trace("callCleanupSync()");

      // Reset image stored
      mOutgoingPresentationImageLock.lock();
      mOutgoingPresentationImage = null;
      mOutgoingPresentationImageLock.unlock();

      // Stop statistics timer
      resetCallLifetimeHandler();

      // Grab Media Engine objects
      mMEHelpersLock.lock();
      // Both fields are cleared under the lock before the slow terminate/cleanup runs. Concurrent
      // readers then see no active call instead of a helper that is being torn down.
      ConferenceHelper conferenceHelper = mConferenceHelper; mConferenceHelper = null;
      CallHelper callHelper = mCallHelper; mCallHelper = null;
      mMEHelpersLock.unlock();

      // Perform cleanup of all Media Engine helpers

      if (conferenceHelper != null) conferenceHelper.terminate();

      if (callHelper != null) callHelper.cleanup();
   }

   /**
    * Attempts to initialize conference helper asynchronously.
    * @param conferenceHelper ConferenceHelper to be initialized
    */
   private void conferenceHelperInitialize(final ConferenceHelper conferenceHelper)
   {
      LOG.trace("conferenceHelperInitialize()");

      new CallControllerAsyncExecutor(this, "CC.conferenceHelperInitialize")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException
         {
            LOG.trace("conferenceHelperInitialize.Run()");
            CallController callController = retrieveCallController();
            // A conference that arrives after the call ended is ignored. Its helper is not
            // terminated here.
            if (callController.isCallActive())
            {
               // Activate conference object
               conferenceHelper.initialize(callController);

               // Conference initialization was successful, so accept it
               callController.mMEHelpersLock.lock();
               callController.mConferenceHelper = conferenceHelper;
               callController.mMEHelpersLock.unlock();
            }
         }
      }.execute();
   }

   /**
    * @param isCameraMuted Camera is muted?
    * @param isMicMuted Mic is muted?
    */
   private void doMuteNotification(final boolean isCameraMuted, final boolean isMicMuted)
   {
      LOG.trace("doMuteNotification(): isCameraMuted=" + isCameraMuted + ", isMicMuted=" + isMicMuted);
      new CallControllerAsyncExecutor(this, "CC.doMuteNotification")
      {
         @Override
         public void Run()throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, GeneralException
         {
            LOG.trace("doMuteNotification.Run(): isCameraMuted=" + isCameraMuted + ", isMicMuted=" + isMicMuted);
            CallController callController = retrieveCallController();
            if (callController.isCallActive())
            {
               ConferenceHelper conferenceHelper = callController.getConferenceHelper();
               if (conferenceHelper != null && conferenceHelper.isActiveAndConnected())
               {
                  // The argument order is microphone first, then camera, which is the reverse of
                  // this method's own parameters.
                  conferenceHelper.muteNotification(isMicMuted, isCameraMuted);
               }
            }
         }
      }.execute();
   }

   /**
    * Updates presentation image
    * @param image New image
    */
   private void setOutgoingPresentationImage(Bitmap image)
   {
      LOG.trace("setOutgoingPresentationImage()");
      mOutgoingPresentationImageLock.lock();
      mOutgoingPresentationImage = image;
      mOutgoingPresentationImageLock.unlock();
   }

   /**
    * Mutes or unmutes camera
    * @param muteCamera Mute or unmute camera
    */
   @WorkerThread
   private void muteCameraSync(final boolean muteCamera)
   {
      LOG.trace("muteCameraSync(): muteCamera=" + muteCamera);
      EndpointController.MediaControlsState mediaControlsState = mCallbacks.getMediaControlsState();
      // setMediaControls is called only on a real change, to avoid a redundant camera-mute
      // notification.
      if (mediaControlsState.mIsCameraMuted != muteCamera)
      {
         mediaControlsState.mIsCameraMuted = muteCamera;
         mCallbacks.setMediaControls(mediaControlsState, EnumSet.of(EndpointController.MediaControlsState.Flag.CAMERA_MUTE));
      }
   }

   /**
    * Stops the call statistics timer
    */
   private void resetCallLifetimeHandler()
   {
      LOG.trace("resetCallLifetimeHandler()");

      mCallLifetimeHandler.stopStatisticsTimer();
   }

   /**
    * Stores the call information in the database.
    * @param displayName call display name
    * @param url Call URL
    * @param isIncoming whether the call is incoming
    * @param isMissed whether the call was missed
    * @return database id of the new entry
    */
   @WorkerThread
   private long saveCallInDb(String displayName, String url, boolean isIncoming, boolean isMissed)
   {
      LOG.debug("saveCallInDb(), url=" + url);

      ContentValues values = new ContentValues();
      // The name column is omitted when null, so outgoing calls get their name later from
      // onCallInfoUpdated.
      if (displayName != null)
      {
         values.put("name", displayName);
      }
      values.put("url", url);
      values.put("direction", isIncoming ? 1 : 0); // 1-incoming, 0-outgoing
      // The time is written as local wall-clock text in a fixed US-locale pattern, for example
      // "2000-01-31 13:05:09".
      values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
      values.put("duration", 0); // until we know call duration - initially it's 0
      values.put("missed", isMissed ? 1 : 0); // 1-missed, 0-answered

      Uri uri = mContext.getContentResolver().insert(AppContentProvider.CALLS_URI, values);

      // This returns the id of the inserted row, which is later used in the "_id=" update clause.
      return ContentUris.parseId(uri);
   }

   /**
    * Updates the call entry in the database; null name or duration -1 leaves the value unchanged
    */
   private void updateCallInfoInDb(long callDbId, String displayName, int duration)
   {
      LOG.debug("updateCallInfoInDb(), name=" + displayName + ", duration=" + duration);
      ContentValues values = new ContentValues();
      if (displayName != null)
      {
         values.put("name", displayName);
      }
      // The value -1 means the duration is left unchanged; 0 is written as a real duration.
      if (duration != -1)
      {
         values.put("duration", duration);
      }
      mContext.getContentResolver().update(AppContentProvider.CALLS_URI, values, "_id=" + callDbId, null);
   }

   /**
    * @param callHelperState CallHelper.CallState object
    * @return Translated CallState object
    */
   private CallState translateHelperCallState(CallHelper.CallState callHelperState)
   {
      CallState callState;

      // Any state not listed, including states added later, is treated as failure. EMPTY counts as
      // finished, and ESTABLISHING is reported to the GUI as already established.
      switch (callHelperState)
      {
         default:
            callState = CallState.CALL_STATE_FAILURE;
            break;
         case CALL_STATE_INVITING:
            callState = CallState.CALL_STATE_PENDING;
            break;
         case CALL_STATE_ESTABLISHING:
         case CALL_STATE_ESTABLISHED:
            callState = CallState.CALL_STATE_ESTABLISHED;
            break;
         case CALL_STATE_EMPTY:
         case CALL_STATE_FINISHED:
            callState = CallState.CALL_STATE_FINISHED;
            break;
      }

      return callState;
   }

   /**
    * Keys 0–9 are the digits, 10 is '*' and 11 is '#'. The map is unmodifiable.
    */
   private static Map<Integer, DTMFDigit> createDTMFMap()
   {
      Map<Integer, DTMFDigit> result = new HashMap<Integer, DTMFDigit>();

      result.put(0, DTMFDigit.DTMF_ZERO);
      result.put(1, DTMFDigit.DTMF_ONE);
      result.put(2, DTMFDigit.DTMF_TWO);
      result.put(3, DTMFDigit.DTMF_THREE);
      result.put(4, DTMFDigit.DTMF_FOUR);
      result.put(5, DTMFDigit.DTMF_FIVE);
      result.put(6, DTMFDigit.DTMF_SIX);
      result.put(7, DTMFDigit.DTMF_SEVEN);
      result.put(8, DTMFDigit.DTMF_EIGHT);
      result.put(9, DTMFDigit.DTMF_NINE);
      result.put(10, DTMFDigit.DTMF_ASTERISK);
      result.put(11, DTMFDigit.DTMF_POUND);

      return Collections.unmodifiableMap(result);
   }

   /**
    * @return CallController state (synchronized)
    */
   private CallControllerState getCallControllerState()
   {
      mCallControllerStateLock.lock();
      try
      {
         return mCallControllerState;
      }
      finally
      {
         mCallControllerStateLock.unlock();
      }
   }

   /**
    * Sets CallController state under lock
    * @param callControllerState new state
    */
   private void setCallControllerState(final CallControllerState callControllerState)
   {
      mCallControllerStateLock.lock();
      try
      {
         mCallControllerState = callControllerState;
      }
      finally
      {
         mCallControllerStateLock.unlock();
      }
   }

   /**
    * @return CallHelper object (synchronized)
    */
   private CallHelper getCallHelper()
   {
      mMEHelpersLock.lock();
      try
      {
         return mCallHelper;
      }
      finally
      {
         mMEHelpersLock.unlock();
      }
   }

   /**
    * @return ConferenceHelper object (synchronized)
    */
   private ConferenceHelper getConferenceHelper()
   {
      mMEHelpersLock.lock();
      try
      {
         return mConferenceHelper;
      }
      finally
      {
         mMEHelpersLock.unlock();
      }
   }

   /**
    * Sets incoming call helper object
    * @param incomingCallHelper new object
    */
   private void setIncomingCall(CallHelper incomingCallHelper)
   {
      mMEHelpersLock.lock();
      try
      {
         mIncomingCallHelper = incomingCallHelper;
      }
      finally
      {
         mMEHelpersLock.unlock();
      }
   }

   /**
    * Gets incoming call helper object
    *
    * @return object
    */
   private CallHelper getIncomingCall()
   {
      mMEHelpersLock.lock();
      try
      {
         return mIncomingCallHelper;
      }
      finally
      {
         mMEHelpersLock.unlock();
      }
   }


   /**
    * Sets transferred call helper object
    *
    * @param transferredCallHelper new object
    */
   private void setTransferredCall(CallHelper transferredCallHelper)
   {
      mMEHelpersLock.lock();
      try
      {
         mTransferredCallHelper = transferredCallHelper;
      }
      finally
      {
         mMEHelpersLock.unlock();
      }
   }

   /**
    * Gets transferred call helper object
    *
    * @return object
    */
   private CallHelper getTransferredCall()
   {
      mMEHelpersLock.lock();
      try
      {
         return mTransferredCallHelper;
      }
      finally
      {
         mMEHelpersLock.unlock();
      }
   }

   /**
    * @param callHelper Call helper object
    * @return Call remote URL (without "sip:" prefix and suffix, and without port for incoming calls)
    * @throws IllegalHelperStateException
    * @throws GeneralException
    */
   private static String getCallRemoteURL(CallHelper callHelper) throws IllegalHelperStateException, GeneralException
   {
      LOG.trace("getCallRemoteURL()");

      String callRemoteURL = callHelper.getCallRemoteURL();
      // A null remote URL is returned as is. A URL that fails validation is returned partly
      // stripped rather than rejected.
      if (callRemoteURL == null) return null;

      try
      {
         callRemoteURL = VideoCallingUtility.removeSipPrefixAndSuffix(callRemoteURL);
         // The SIP port is removed only for incoming calls, so outgoing call URLs keep any port
         // they carry.
         if (callHelper.isIncoming())
         {
            callRemoteURL = VideoCallingUtility.removeSIPPort(callRemoteURL);
         }
      }
      catch (ValidationException ex)
      {
         LOG.error("CC.getCallRemoteURL(): Exception: " + ex.getMessage());
      }

      return callRemoteURL;
   }

   /**
    * Notification pass-through for loading failed
    */
   private void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode)
   {
      mCallbacks.onOutgoingPresentationStartFailed(errorCode);
   }

   /**
    * Initializes an instance of Image loader
    */
   private static void initImageLoader(Context context)
   {
      LOG.trace("initImageLoader()");

      ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
      // Loader threads run two steps below normal priority, so decoding does not compete with call
      // media.
      config.threadPriority(Thread.NORM_PRIORITY - 2);
      config.denyCacheImageMultipleSizesInMemory();
      config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
      config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
      // With LIFO order, the most recently requested image is loaded first.
      config.tasksProcessingOrder(QueueProcessingType.LIFO);
      ImageLoader.getInstance().init(config.build());
   }

   //=============================================================================================
   // Async executor, call lifetime, call helper and conference helper callbacks
   //=============================================================================================

   @Override
   public void onAsyncExecutorException(boolean isCritical, Exception exception)
   {
      mCallbacks.onCallControllerAsyncExecutorException(isCritical, exception);
   }

   @Override
   public void onStatisticsUpdated(CallStatistics statistics)
   {
      mCallbacks.onStatisticsUpdated(statistics);
   }

   @Override
   public CallStatistics getStatistics(CallStatistics previousStatistics) throws IllegalHelperStateException, MENullPointerException, GeneralException
   {
      // Statistics are read from mCallHelper without the lock. The timer is stopped before that
      // field is cleared.
      return mCallHelper.getStatistics(previousStatistics);
   }

   @Override
   public void onCallPoorBandwidth()
   {
      mCallbacks.onCallPoorBandwidth();
   }

   @Override
   public void onMuteNotificationsRequired()
   {
      // No notification is sent when the owner has no media controls state yet.
      EndpointController.MediaControlsState mediaControlsState = mCallbacks.getMediaControlsState();
      if (mediaControlsState != null)
      {
         doMuteNotification(mediaControlsState.mIsCameraMuted, mediaControlsState.mIsMicMuted);
      }
   }

   @Override
   public void onCallStateChanged(CallHelper.CallState helperCallState,
                                  CallHelper.CallFinishedErrorCode callFinishedErrorCode,
                                  boolean isOnHold,
                                  boolean hasVideo,
                                  CallHelper.RemotePeerType remotePeerType)
   {
      // A finished or failed call is not cleaned up here when a live transferred call exists. The
      // transferred call becomes the current call, and the GUI gets its state instead of the
      // finished one. The finished helper is not terminated on this path; mCallHelper is simply
      // replaced. Cleanup on this callback thread only posts async work, so state changes reach
      // the GUI after the helpers are released.
      LOG.debug("onCallStateChanged(): callState=" + helperCallState +
                                   ", errorCode=" + callFinishedErrorCode +
                                   ", onHold=" + isOnHold + ", hasVideo=" + hasVideo +
                                   ", remotePeer=" + remotePeerType);

      // Translate call state received to call state exposed by CallController
      CallState callState = translateHelperCallState(helperCallState);

      // Finalize call if finished or failed
      if (callState == CallState.CALL_STATE_FINISHED || callState == CallState.CALL_STATE_FAILURE)
      {
         // If there is transferred call, mark it as current, and hangup currently finished call
         CallHelper transferredCallHelper = getTransferredCall();
         if (transferredCallHelper != null)
         {
            if (transferredCallHelper.isAlive())
            {
               initializeTransferredCall(transferredCallHelper);
               try
               {
                  mCallbacks.onCallStateChanged(translateHelperCallState(transferredCallHelper.getState()),
                                                transferredCallHelper.getCallFinishedErrorCode(),
                                                transferredCallHelper.getIsOnHold(),
                                                transferredCallHelper.getHasVideo(),
                                                transferredCallHelper.getRemotePeerType());
               }
               catch (IllegalHelperStateException ex)
               {
                  LOG.error("CC.onCallStateChanged(): Exception: " + ex.getMessage());
               }
               // Return here so callCleanup does not run. Otherwise it would null out the
               // transferred call that was just installed as mCallHelper and clean it up.
               return;
            }
            else
            {
               // A transferred call that is already dead is released on a worker thread. The
               // finished primary call still falls through to normal cleanup.
               new CallControllerAsyncExecutor(this, "CC.onCallStateChanged.finalizeTransferredCall")
               {
                  @Override
                  public void Run() throws VideoCallingInitializationException, IllegalHelperStateException
                  {
                     CallController callController = retrieveCallController();
                     callController.finalizeTransferredCall();
                  }
               }.execute();
            }
         }

         // Clean up
         callCleanup(callState, callFinishedErrorCode, isOnHold, hasVideo, remotePeerType);
      }
      else
      {
         if (callState == CallState.CALL_STATE_ESTABLISHED)
         {
            mCallControllerPropertiesLock.lock();
            try
            {
               // Only the first ESTABLISHED event sets the start time, so later ESTABLISHED
               // updates such as hold changes keep the original value. The value is 0 until then,
               // and initializeCall resets it to 0 for each new call.
               if (mCallStartTime == 0) mCallStartTime = System.currentTimeMillis();
            }
            finally
            {
               mCallControllerPropertiesLock.unlock();
            }

            // If call is put on hold, stop outgoing presentation
            if (isOnHold)
            {
               try
               {
                  // This reads mCallHelper without the helper lock. The event comes from that
                  // helper, but another thread may already have cleared the field.
                  if (mCallHelper.isOutgoingPresentationActive()) stopOutgoingPresentation();
               }
               catch (IllegalHelperStateException ex)
               {
                  LOG.error("CC.onCallStateChanged(): Exception: " + ex.getMessage());
               }
            }
         }

         // Notify GUI
         mCallbacks.onCallStateChanged(callState, callFinishedErrorCode, isOnHold, hasVideo, remotePeerType);
      }
   }

   @Override
   public void onIncomingPresentationState(boolean isActive)
   {
      mCallbacks.onIncomingPresentationState(isActive);
   }

   @Override
   public void onOutgoingPresentationState(boolean isActive)
   {
      mCallbacks.onOutgoingPresentationState(isActive);
   }

   @Override
   public void onTransferOffered()
   {
      LOG.trace("onTransferOffered()");
      new CallControllerAsyncExecutor(this, "CC.onTransferOffered")
      {
         @Override public void Run() throws VideoCallingInitializationException, IllegalControllerStateException, IllegalHelperStateException, MENullPointerException
         {
            CallController callController = retrieveCallController();
            callController.onTransferredCallSync();
         }
      }.execute();
   }

   @Override
   public void onCallInfoUpdated(CallHelper.CallInfo callInfo)
   {
      if (!isCallControllerInitialized())
      {
         LOG.warn("CC.onCallInfoUpdated(): CallController is not initialized");
         return;
      }

      long callDbId = -1;

      mCallControllerPropertiesLock.lock();
      try
      {
         // Only an outgoing call with a database row takes the name from call info. Incoming calls
         // start with the flag set because their name was saved at answer time. The id -1 means
         // the row could not be created.
         if (!mIsRemoteDisplayNameSavedToDb && mCallDbId != -1) callDbId = mCallDbId;
      }
      finally
      {
         mCallControllerPropertiesLock.unlock();
      }

      if (callDbId != -1)
      {
         String remoteDisplayName = callInfo.getRemoteDisplayName();
         // An empty name is ignored, so the flag stays false and a later callback with a real name
         // can still fill the row.
         if (!StringUtils.isEmpty(remoteDisplayName))
         {
            updateCallInfoInDb(callDbId, remoteDisplayName, -1);

            mCallControllerPropertiesLock.lock();
            mIsRemoteDisplayNameSavedToDb = true;
            mCallControllerPropertiesLock.unlock();
         }
      }
   }

   /**
    * Async executor holding a weak reference to its CallController
    */
   private abstract class CallControllerAsyncExecutor extends AbstractAsyncExecutor
   {
      WeakReference<CallController> mWeakCallController;

      public CallControllerAsyncExecutor(CallController callController, String calleeName)
      {
         super(callController, calleeName);
         mWeakCallController = new WeakReference<>(callController);
      }

      /**
       * Tasks that run after the controller has been collected fail with an exception instead of
       * using a dead object.
       */
      protected CallController retrieveCallController() throws VideoCallingInitializationException
      {
         CallController callController = mWeakCallController.get();
         if (callController == null)
            throw new VideoCallingInitializationException();
         return callController;
      }
   }

   public enum CallState
   {
      CALL_STATE_PENDING,
      CALL_STATE_ESTABLISHED,
      CALL_STATE_FINISHED,
      CALL_STATE_FAILURE
   }

   public enum CallControllerState
   {
      CC_STATE_NOT_INITIALIZED,
      CC_STATE_INITIALIZED
   }
}
