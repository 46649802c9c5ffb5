/*
 * Drives the recorder screen's widgets from the Recorder's state. A subclass supplies the layout,
 * view ids, drawables and strings through the abstract getters, and the constructor installs the
 * layout and binds the click and seek listeners. The owning RecordActivity calls one OnState
 * method per recorder state. Each of these shows, hides and re-images the buttons, LED, texts and
 * seek bar, then refreshes the timer. While the recorder is recording, playing or paused, the
 * timer refresh reposts itself every second through a shared handler, so the clock and seek bar
 * keep moving without further calls. Button clicks go to the activity, and user drags on the seek
 * bar become seeks on the Recorder.
 */
package com.android.hubo.sys.recorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.hubo.sys.utils.HandlerWrap;
import com.android.hubo.sys.utils.ViewUnit;

public abstract class RecordViewCtrl
{
    protected static final String TAG = "hubo_RecordViewCtrl";

    RecordActivity mOwner;
    ViewUnit.ViewGroupCtrl mViewGroupCtrl;

    /**
     * Handler used to repost mUpdateTimer. Each run of updateTimerView schedules the next one only
     * while the state is ongoing, so the loop ends by itself once the recorder goes idle or fails.
     */
    HandlerWrap mHandler = new HandlerWrap();
    Runnable mUpdateTimer = new Runnable()
    {
        public void run()
        {
            updateTimerView();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {

        public void onStopTrackingTouch(SeekBar seekBar)
        {
            RecordTools.Log(TAG, "onStopTrackingTouch");

        }

        public void onStartTrackingTouch(SeekBar seekBar)
        {
            RecordTools.Log(TAG, "onStartTrackingTouch");

        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser)
        {
            RecordTools.Log(TAG, "onProgressChanged");
            // Only drags by the user seek. Progress set by updateTimerView arrives with fromUser
            // false, so the timer's own updates never feed back into a seek.
            if (fromUser) {
                int dest = seekBar.getProgress();
                int mMax = GetRecorder().GetDuration();
                int sMax = GetSeekBar().getMax();

                RecordTools.Log(TAG, 
                        "dest=" + dest +
                        ",mMax=" + mMax +
                        ",sMax=" + sMax +
                        ",mMax * dest / sMax = "+ (mMax * dest / sMax));
                // Scales seek-bar progress to a millisecond position in the track: a duration of
                // 90000 ms, a bar maximum of 100 and progress 25 give a seek to 90000 * 25 / 100 =
                // 22500 ms.
                GetRecorder().seekTo(mMax * dest / sMax);
            }
        }
    };

    protected Recorder GetRecorder()
    {
        return mOwner.GetRecorder();
    }

    protected RecordActivity GetOwner()
    {
        return mOwner;
    }

    protected abstract int GetLayoutId();

    protected abstract int GetLeftBtnId();

    protected abstract int GetCenterBtnId();

    protected abstract int GetRightBtnId();

    protected abstract int GetDiscardBtnId();

    protected abstract int GetLedId();

    protected abstract int GetText1Id();

    protected abstract int GetText2Id();

    protected abstract int GetTimerId();

    protected abstract int GetSeekBarId();

    protected abstract String GetPressRecordHint();

    protected abstract String GetRecordingHint();

    protected abstract String GetSavedInfo();

    protected abstract String GetTimeFormat();

    protected abstract int GetRecordBtnDrawable();

    protected abstract int GetCancelBtnDrawable();

    protected abstract int GetStopBtnDrawable();

    protected abstract int GetPlayBtnDrawable();

    protected abstract int GetPauseBtnDrawable();

    protected abstract int GetResultOkDrawable();

    protected abstract int GetLedIdle();

    protected abstract int GetLedRecording();

    /**
     * Init runs inside this constructor, so the abstract getters are called before a subclass's
     * own fields are initialised. Overrides should therefore return constants.
     */
    public RecordViewCtrl(RecordActivity owner)
    {
        mOwner = owner;
        mViewGroupCtrl = new ViewUnit.ViewGroupCtrl(mOwner);
        Init();
    }

    /**
     * Common tail of every OnState method: refreshes the timer text and, for ongoing states,
     * starts the one-second refresh loop.
     */
    void OnStateChange()
    {
        updateTimerView();
    }

    public void OnStateIdle()
    {
        HideView(GetLeftBtnId());
        HideView(GetRightBtnId());
        ShowImageButton(GetCenterBtnId(), GetRecordBtnDrawable(), true);
        ShowImageButton(GetLedId(), GetLedIdle(), false);
        ShowTextView(GetText2Id(), GetPressRecordHint());
        HideView(GetDiscardBtnId());
        HideView(GetSeekBarId());

        OnStateChange();
    }

    /**
     * Once a sample exists, recording mode gives the centre button the result-ok image and focus,
     * and the left button offers recording again. Playing mode moves the result-ok image to the
     * left button and hides the centre button. The discard button is shown with srcId 0, so it
     * keeps the image it already has.
     */
    public void OnStateIdleAfterSampled()
    {
        if (GetRecorder().IsRecordingMode()) {
            ShowImageButton(GetLeftBtnId(), GetRecordBtnDrawable(), false);
            ShowImageButton(GetCenterBtnId(), GetResultOkDrawable(), true);
            ShowImageButton(GetRightBtnId(), GetPlayBtnDrawable(), false);
        } else {
            ShowImageButton(GetLeftBtnId(), GetResultOkDrawable(), false);
            HideView(GetCenterBtnId());
            ShowImageButton(GetRightBtnId(), GetPlayBtnDrawable(), false);
        }
        HideView(GetText1Id());
        HideView(GetLedId());
        ShowTextView(GetText2Id(), GetSavedInfo());
        ShowImageButton(GetDiscardBtnId(), 0, false);
        HideView(GetSeekBarId());

        OnStateChange();
    }

    public void OnStateRecording()
    { 
        ShowImageButton(GetLeftBtnId(), GetCancelBtnDrawable(), false);
        HideView(GetCenterBtnId());
        ShowImageButton(GetRightBtnId(), GetStopBtnDrawable(), false);
        // Passing null keeps Text1's current text and only makes it visible.
        ShowTextView(GetText1Id(), null);
        ShowImageButton(GetLedId(), GetLedRecording(), false);
        ShowTextView(GetText2Id(), GetRecordingHint());
        HideView(GetDiscardBtnId());
        HideView(GetSeekBarId());

        OnStateChange();
    }

    public void OnStatePlaying()
    {
        ShowImageButton(GetLeftBtnId(), GetStopBtnDrawable(), false);
        HideView(GetCenterBtnId());
        ShowImageButton(GetRightBtnId(), GetPauseBtnDrawable(), false);
        HideView(GetText1Id());
        HideView(GetLedId());
        HideView(GetText2Id());
        HideView(GetDiscardBtnId());
        // The seek bar appears only while playing or paused; every other state hides it.
        GetSeekBar().setVisibility(View.VISIBLE);

        OnStateChange();
    }

    public void OnStatePause()
    {
        ShowImageButton(GetLeftBtnId(), GetStopBtnDrawable(), false);
        ShowImageButton(GetCenterBtnId(), GetResultOkDrawable(), true);
        ShowImageButton(GetRightBtnId(), GetPlayBtnDrawable(), false);
        HideView(GetText1Id());
        HideView(GetLedId());
        HideView(GetText2Id());
        HideView(GetDiscardBtnId());
        GetSeekBar().setVisibility(View.VISIBLE);

        OnStateChange();
    }

//////////////////Binding to resource/////////////////////////////////////////
    public void Init()
    {
        // The layout is installed first, since every AddView below registers a view by an id from
        // that layout.
        mOwner.setContentView(GetLayoutId());

        AddView(new ViewUnit<>(GetLeftBtnId()),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        mOwner.OnLeftBtnClick();
                    }
                });
        AddView(new ViewUnit<>(GetCenterBtnId()),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        mOwner.OnCenterBtnClick();
                    }
                });
        AddView(new ViewUnit<>(GetRightBtnId()),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        mOwner.OnRightBtnClick();
                    }
                });
        AddView(new ViewUnit<>(GetDiscardBtnId()),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        mOwner.OnDiscardBtnClick();
                    }
                });
        AddView(new ViewUnit<>(GetLedId()), null);
        AddView(new ViewUnit<>(GetText1Id()), null);
        AddView(new ViewUnit<>(GetText2Id()), null);
        AddView(new ViewUnit<>(GetTimerId()), null);
        
        // AddView returns the registered view, which is cast so the seek listener can be attached.
        // The seek-bar id must therefore name a SeekBar in the layout.
        SeekBar bar = (SeekBar)AddView(new ViewUnit<>(GetSeekBarId()), null);
        bar.setOnSeekBarChangeListener(mSeekListener);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the view takes no space. Disabling the view and clearing
     * its focusable flag keeps a hidden button from taking clicks or key focus.
     */
    void HideView(int id)
    {
        View btn = GetView(id).Get();
        btn.setEnabled(false);
        btn.setVisibility(View.GONE);
        btn.setFocusable(false);
    }

    void ShowImageButton(int id, int srcId, boolean getFocus)
    {
        ImageView btn = (ImageView) GetView(id).Get();
        btn.setEnabled(true);
        btn.setVisibility(View.VISIBLE);
        btn.setFocusable(true);
        // A srcId of 0 means keep the current image; the discard button relies on this.
        if (srcId != 0) {
            btn.setImageResource(srcId);
        }
        if (getFocus) {
          btn.requestFocus();
        }
    }

    void ShowTextView(int id, String text)
    {
        TextView view = (TextView) GetView(id).Get();
        // A null text leaves the existing text unchanged.
        if (text != null) {
            view.setText(text);
        }
        view.setEnabled(true);
        view.setVisibility(View.VISIBLE);
    }

    ViewUnit<? extends View> GetView(int id)
    {
        return mViewGroupCtrl.GetView(id);
    }

    View AddView(ViewUnit<? extends View> unit,
            View.OnClickListener onClickListener)
    {
        mViewGroupCtrl.AddView(unit, onClickListener);
        return unit.Get();
    }

    SeekBar GetSeekBar()
    {
        return (SeekBar) GetView(GetSeekBarId()).Get();
    }

    private void updateTimerView()
    {
        int state = GetRecorder().GetState();
        // Recording, playing and paused show live progress; idle and error show the stored sample
        // length.
        boolean ongoing = (state == Recorder.RECORDING_STATE ||
                           state == Recorder.PLAYING_STATE ||
                           state == Recorder.PAUSE_STATE);
        long time = ongoing ? GetRecorder().GetProgress() : 
                GetRecorder().GetSampleLen();

        // The time is in seconds and is split into minutes and seconds for the subclass's format:
        // 125 seconds gives the arguments 2 and 5.
        String timeStr = String.format(GetTimeFormat(), 
                time / 60, time % 60);
        ((TextView) GetView(GetTimerId()).Get()).setText(timeStr);

        if (state == Recorder.PLAYING_STATE || state == Recorder.PAUSE_STATE) {
            // The seek-bar position is the percentage of the sample played: 30 seconds into a
            // 120-second sample gives 100 * 30 / 120 = 25.
            GetSeekBar().setProgress((int)(100 * time / 
                    GetRecorder().GetSampleLen()));
        } else if (state == Recorder.RECORDING_STATE) {
            UpdateTimeRemaining();
        }

        // Reschedules this refresh one second later. Once the state is no longer ongoing, no new
        // run is posted and the loop stops.
        if (ongoing) {
            mHandler.RunCmdDelayed(mUpdateTimer, 1000);
        }
    }

    private void UpdateTimeRemaining()
    {
        
    }
}
