/*
 * Wraps MediaRecorder and MediaPlayer in a small state machine for recording to, or playing back,
 * one sample file. Init reads a Bundle that picks recording or playing mode and the file path, and
 * it must run before the other operations. Every state change goes through SetState, which logs it
 * and synchronously notifies the listener given to the constructor. Elapsed recording time comes
 * from the clock measured against mSampleStart, and playback progress comes from the player's
 * position. A failure sets ERROR_STATE and stores a message in mErrMsg. After that, the start,
 * stop, delete and sample-file calls do nothing until Reset returns the recorder to idle.
 */
package com.android.hubo.sys.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.android.hubo.sys.tools.FileTools;
import com.android.hubo.sys.tools.ToolKit;
import com.android.hubo.sys.utils.ServiceTools;

import java.io.File;
import java.io.IOException;

public class Recorder 
	implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	/* keys of the info bundle */
	public static final String RECORD_MODE = "RECORD_MODE";
	public static final String FILENAME  = "FILENAME";
	public static final String FILE_TIME = "FILE_TIME";
	/**
	 * FILE_LEN is read only in playing mode, as the sample length in seconds that GetSampleLen
	 * then reports.
	 */
	public static final String FILE_LEN  = "FILE_LEN";

	/** current state of the recorder */
	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	public static final int PAUSE_STATE = 3;
	public static final int ERROR_STATE = 255;

	static final String TAG = "hubo_Recorder";
	private Context mContext;
	MediaRecorder mRecorder = null;
	MediaPlayer mPlayer = null;
	AudioManager mAudioManager;
	OnStateChangedListener mStateChangeListener;
	Bundle mInfo;

	boolean audioFocusFlag = false;
	/**
	 * Starts at 0, which is IDLE_STATE, until the first SetState call.
	 */
	int mState;
	boolean mRecordingMode;
	File mSampleFile = null;
	long mSampleStart = 0; // Time at which latest record or play operation 
	                       // started
	int mSampleLength = 0; // Length of current sample
	String mErrMsg;  /* store at case error */

	public interface OnStateChangedListener
	{
		public void onStateChanged(int state);
	}

	/**
	 * The listener must not be null, because SetState calls it on every transition without a
	 * check.
	 */
	public Recorder(Context context, OnStateChangedListener l)
	{
		mContext = context;
		mStateChangeListener = l;

		mAudioManager = ServiceTools.GetAudioMgr(mContext);
	}

	public void StopRecording()
	{
		if (IsStatusOK()) {
			if (mRecorder != null) {
				mRecorder.stop();
				ResetRecorder();
				// The length is the elapsed milliseconds since StartRecording divided by 1000 and
				// truncated: a start at 10000 and a stop at 73500 give 63 seconds.
				mSampleLength = (int) ((ToolKit.GetTimeNow() - mSampleStart) /
						1000);
				SetState(IDLE_STATE);
			}
		}
	}

	public void StartRecording() 
	{
		if (IsStatusOK()) {
			boolean suc = false;
    		// Stops and releases any recorder still running, so that GetRecorder below builds a
    		// fresh one writing to the current sample file.
    		StopRecording();
    		try { 
    			GetRecorder(/* needCreate = */true).prepare();
    			// suc is set between prepare and start, so OnRecordingError can tell a prepare
    			// failure from a start failure.
    			suc = true;
    			mRecorder.start();
    		} catch (Exception exception) {
    			OnRecordingError(suc, exception);
    			return;
    		}

    		// The start time is taken only after start succeeds; GetProgress and StopRecording
    		// both measure from it.
    		mSampleStart = ToolKit.GetTimeNow();
    		SetState(RECORDING_STATE);
		}
	}

	/**
	 * The only way out of ERROR_STATE. It also clears the sample file, so GetFileReady or
	 * SetSampleFile must run again before recording or playing.
	 */
	public void Reset()
	{
		mSampleStart = 0;
		mSampleLength = 0;
		mSampleFile = null;
		mErrMsg = null;
		SetState(IDLE_STATE);
	}

	public String GetErrMsg()
	{
		return mErrMsg;
	}

	public void PausePlayback()
	{
		if (mPlayer != null) {
			mPlayer.pause();
			SetState(PAUSE_STATE);
		}
	}

	public int GetState() 
	{
		return mState;
	}

	public boolean IsStatusOK () {
		return (mState != ERROR_STATE) ? true : false;
	}

	/**
	 * @return  sample length based on second
	 */
	public int GetSampleLen() {
		return mSampleLength;
	}

	public int GetDuration() {
		// Duration in milliseconds; valid only while a player exists, that is while playing or
		// paused.
		return mPlayer.getDuration();
	}

	public void seekTo(int msec) {
		try {
			mPlayer.seekTo(msec);
		} catch (IllegalArgumentException e) {
			mErrMsg = "Failed to make seek to proc";
			SetState(ERROR_STATE);
			mPlayer = null;
			return;
		}

		// Rebases the start time so the elapsed time matches the seek position. A paused player
		// stays paused.
		mSampleStart = ToolKit.GetTimeNow() - msec;
		if (mState != PAUSE_STATE)
			SetState(PLAYING_STATE);
	}

	/**
	 * @return  current audio progress based on second
	 */
	public int GetProgress() {
		// Recording progress is measured against the clock and playback progress comes from the
		// player, both in whole seconds. Any other state reports 0.
		if (mState == RECORDING_STATE) {
			return ((int) ((ToolKit.GetTimeNow() - mSampleStart) / 1000));
		} else if (mState == PLAYING_STATE || mState == PAUSE_STATE) {
			return mPlayer.getCurrentPosition() / 1000;
		}
		return 0;
	}

	public File GetSampleFile() {
		// Don't return a reference to the sample file when in the error state
		return (IsStatusOK() == false) ? null : mSampleFile;
	}

	public boolean SetSampleFile(String path) {
		if (IsStatusOK() == false) {
			return false;
		}
		return !mRecordingMode ? GetFileReadyForPlayingMode(path)
				: GetFileReadyForRecordingMode(path);
	}

	public void StopPlayback() 
	{
		if (IsStatusOK()) {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				SetState(IDLE_STATE);
			}
		}
	}

	public void StartPlayback()
	{
		if (IsStatusOK()) {
			// A null player means a fresh start from the beginning; an existing player is a paused
			// one that is resumed in place.
			if (mPlayer == null) {
				StopPlayback();

				// Create a new MediaPlayer and start playing the sample
        		mPlayer = new MediaPlayer();
        		try {
        			mPlayer.setDataSource(mSampleFile.getAbsolutePath());
        			mPlayer.setOnCompletionListener(this);
        			mPlayer.setOnErrorListener(this);
        			mPlayer.prepare();
        			mPlayer.start();
        		} catch (Exception ex) {
        			// An IOException reports the failing path through OnIoExceptionWhenPlayback,
        			// and any other failure uses a generic message. Both end in ERROR_STATE with
        			// the player released.
        			if (ex instanceof IOException) {
        				OnIoExceptionWhenPlayback();
        				return;
        			} else {
        				mErrMsg = "Failed to Start Player";
        				SetState(ERROR_STATE);
        				mPlayer.release();
        				mPlayer = null;
        				return;
        			}
        		}
        		mSampleStart = System.currentTimeMillis();
	        } else {
				mPlayer.start();
	        }

			SetState(PLAYING_STATE);
		}
	}

	public void Delete()
	{
		if (IsStatusOK()) {
			// Delete the current sample file
			mSampleFile.delete();
			mSampleFile = null;
			mSampleLength = 0;
		}
	}

	/**
	 * Delete clears mSampleFile, so GetFileReady sets it again (in recording mode this creates the
	 * file) before StartRecording builds a recorder for it.
	 */
	public void RestartRecording() 
	{
		// Moves to the recording state, deleting the old sample if necessary
		Delete();

		GetFileReady();

		// Start recording
		StartRecording();
	}
	
	public boolean IsRecordingMode()
	{
	    return mRecordingMode;
	}

	// Called when the sample has finished playing.
	public void onCompletion(MediaPlayer mp) 
	{
		StopPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer call onCompletion next. StopPlayback then does
		// nothing, because the state is already ERROR_STATE.
		OnIoExceptionWhenPlayback();
		return false;
	}

    void OnIoExceptionWhenPlayback()
    {
        mErrMsg = "Failed to open path = " + mSampleFile.getAbsolutePath();
        RecordTools.Log(TAG, mErrMsg);
        SetState(ERROR_STATE);
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = null;
    }

	boolean GetFileReadyForRecordingMode(String path)
    {
        boolean ret = true;
        FileTools.AuthFileOrDir(path);

        try {
            //open file
            mSampleFile = new File(path);
            // A path that is missing or not a regular file goes to createNewFile. That call
            // returns false when something such as a directory already exists at the path, which
            // makes this method fail.
            if (!mSampleFile.isFile() || !mSampleFile.exists()) {
                if (mSampleFile.createNewFile() != true) {
                    RecordTools.Log(TAG, "Failed to create file = " + path);
                    ret = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

	boolean GetFileReadyForPlayingMode(String path)
	{
		boolean ret = false;
		if (FileTools.IsFileOrDirExist(path)) {
			mSampleFile = new File(path);
			// The length comes from FILE_LEN in the bundle, not from the file. A missing key reads
			// as 0, and the file is then refused.
			mSampleLength = mInfo.getInt(FILE_LEN);
			ret = mSampleLength > 0 ? true : false;
		}

		return ret;
	}

	void OnRecordingError(boolean prepared, Exception exception)
	{
		if (prepared) {
			if (IsInCall()) {
				mErrMsg = "failed recording due to in call mode";
				RecordTools.Log(TAG, mErrMsg);
			}
		}
		RecordTools.Log(TAG, exception.toString());

		// The message tells a prepare failure from a start failure. The recorder is then released,
		// so the next StartRecording begins from scratch.
		mErrMsg = prepared ? "Failed to start" : "Prepare failed";
		SetState(ERROR_STATE);
		ResetRecorder();
	}

	public void Init(Bundle bundle)
	{
		mInfo = bundle;

		if (mInfo == null) {
    		mErrMsg = "info is null";
    		SetState(ERROR_STATE);
    		return;
    	}
    	
    	// The mode is read before GetFileReady, because SetSampleFile chooses its file check by
    	// it.
    	mRecordingMode = mInfo.getBoolean(RECORD_MODE);

		if (!GetFileReady()) {
	    	mErrMsg = "File not ready";
	        SetState(ERROR_STATE);
	        return;
		}

		SetState(IDLE_STATE);
	}

	/**
	 * release frees the recorder's resources, and nulling the field makes GetRecorder(true) create
	 * a new recorder next time.
	 */
	void ResetRecorder()
	{
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
	}

	void SetState(int state)
	{
    	RecordTools.Log(TAG, "State Change from " + mState + " to " + state);
        mState = state;

        mStateChangeListener.onStateChanged(state);
	}

    boolean GetFileReady()
    {
        String path = mInfo.getString(FILENAME);
        RecordTools.Log(TAG, "target name = " + path);
        // A missing or empty FILENAME fails here, and Init then enters ERROR_STATE.
        if (path == null || path.length() == 0) {
            return false;
        }

        return SetSampleFile(path);
    }

    
    /**
     * @param needCreate if recorder == null, create new recorder
     * @return MediaRecorder
     */
    MediaRecorder GetRecorder(boolean needCreate)
    {
        if (mRecorder == null && needCreate) {
            InitRecorder();
        }
        return mRecorder;
    }

    void InitRecorder()
    {
        // MediaRecorder needs the audio source set before the output format, and the format before
        // the encoder and output file, so these calls keep that order. mSampleFile must already be
        // set by SetSampleFile.
        mRecorder = new MediaRecorder();

        // 3gp output with AMR-NB audio from the microphone
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
    }

    boolean IsInCall()
    {
        // True when the audio manager's mode is MODE_IN_CALL; OnRecordingError checks this after a
        // start failure.
        return (mAudioManager.getMode() == AudioManager.MODE_IN_CALL);
    }
}
