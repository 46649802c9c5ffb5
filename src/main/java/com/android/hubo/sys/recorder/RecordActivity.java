/*
 * An abstract recorder screen that owns a Recorder and a RecordViewCtrl supplied by the subclass.
 * It listens for recorder state changes and maps each one to a view update and to holding or
 * releasing a partial wake lock. Three buttons act on the recorder according to its current state.
 * The center button either starts the first recording or finishes with a result Intent that
 * carries the sample path, length and time under Recorder's keys, which a subclass may add to. The
 * RECORD_INFO Bundle from the Intent seeds the Recorder.
 */
package com.android.hubo.sys.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.android.hubo.sys.tools.ToolKit;

public abstract class RecordActivity extends Activity implements
		Recorder.OnStateChangedListener {
	protected static final String TAG = "hubo_RecordActivity";

	public static final String RECORD_INFO = "RECORD_INFO";
	public static final String AUTO_START = "AUTO_START";
	private Recorder mRecorder;
	RecordViewCtrl mViewCtrl;
	PowerManager.WakeLock mWakeLock;

	protected Recorder GetRecorder() {
		return mRecorder;
	};

	protected abstract RecordViewCtrl CreateViewCtrl();

	// ------------------------------------------------------------
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"SoundRecorder");
		// The view controller is built before the Recorder, since onStateChanged works through
		// mViewCtrl.
		mViewCtrl = CreateViewCtrl();
		mRecorder = new Recorder(this, this);
		mRecorder.Init(getIntent().getBundleExtra(RECORD_INFO));
	}

	@Override
	public void onResume() {
		super.onResume();
		// RESULT_FIRST_USER stays the result until OnResultGot or a cancel replaces it.
		setResult(Activity.RESULT_FIRST_USER);
		// The flag is read on every resume, not just the first, for as long as the Intent holds
		// it.
		if (getIntent().getBooleanExtra(AUTO_START, false)) {
			OnCenterBtnClick();
		}
	}

	// keep the cpu awake while recording (1) or playing (2)
	void ProcessWakeLock(int state) {
		if (state == Recorder.RECORDING_STATE || state == Recorder.PLAYING_STATE) {
			mWakeLock.acquire();
		} else if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	public void onStateChanged(int state) {
		ProcessWakeLock(state);
		switch (state) {
		case Recorder.IDLE_STATE:
			// A sample length of 0 while idle means nothing has been recorded yet.
			if (GetRecorder().GetSampleLen() == 0) {
				mViewCtrl.OnStateIdle();
			} else {
				mViewCtrl.OnStateIdleAfterSampled();
			}
			break;
		case Recorder.RECORDING_STATE:
			mViewCtrl.OnStateRecording();
			break;
		case Recorder.PLAYING_STATE:
			mViewCtrl.OnStatePlaying();
			break;
		case Recorder.PAUSE_STATE:
			mViewCtrl.OnStatePause();
			break;
		case Recorder.ERROR_STATE:
			// An error shows the recorder's message and then ends the screen as canceled.
			OnErrOccured();
			break;
		default:
			RecordTools.Log(TAG, "should never happen state = " + state);
			break;
		}
	}

	public void OnCenterBtnClick() {
		// Only an idle recorder with an empty sample starts recording. In any other state the
		// current sample is returned.
		if (GetRecorder().GetState() == Recorder.IDLE_STATE
				&& GetRecorder().GetSampleLen() == 0) {
			GetRecorder().StartRecording();
		} else {
			OnResultGot();
		}
	}

	public void OnLeftBtnClick() {
		int stateNow = GetRecorder().GetState();
		if (stateNow == 0) {
			// While idle, recording mode restarts the recording, and otherwise the press cancels
			// the screen.
			if (GetRecorder().IsRecordingMode()) {
				GetRecorder().RestartRecording();
			} else {
				OnUserCanceled();
			}
		} else if (stateNow == 3
				|| stateNow == 2) {
			GetRecorder().StopPlayback();
		} else if (stateNow == 1) {
			OnCancelClickedWhenRecording();
		} else {
			RecordTools.Log(TAG, "should never happen state = " + stateNow);
		}
	}

	public void OnRightBtnClick() {
		int stateNow = GetRecorder().GetState();
		if (stateNow == 1) {
			GetRecorder().StopRecording();
		} else if (stateNow == 2) {
			GetRecorder().PausePlayback();
		} else {
			// Any state other than the two checked above starts playback.
			GetRecorder().StartPlayback();
		}
	}

	public void OnDiscardBtnClick() {
		RecordTools.Log(TAG, "Discard click");
	};

	protected void OnCancelClickedWhenRecording() {
	};

	protected void ExtraHandleOnResultGot(Bundle info) {

	}

	protected void OnResultGot() {
		Intent rtn = new Intent();
		rtn.putExtra(Recorder.FILENAME, GetRecorder().GetSampleFile()
				.getAbsolutePath());
		rtn.putExtra(Recorder.FILE_LEN, GetRecorder().GetSampleLen());
		rtn.putExtra(Recorder.FILE_TIME, ToolKit.GetTimeNowStr());
		// getExtras returns a copy of the extras, so replaceExtras puts the subclass's changes
		// back into the result Intent.
		Bundle info = rtn.getExtras();
		ExtraHandleOnResultGot(info);
		rtn.replaceExtras(info);
		setResult(RESULT_OK, rtn);
		finish();
	}

	protected void OnErrOccured() {
		ToolKit.ShowHint(this, GetRecorder().GetErrMsg());
		// After an error the result is RESULT_CANCELED, not an empty RESULT_OK.
		OnUserCanceled();
	};

	void OnUserCanceled() {
		setResult(RESULT_CANCELED);
		finish();
	}
};
