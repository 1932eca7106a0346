/*
 * Shows and hides the on-screen channel information pop-up over playback. It fills the pop-up from
 * the current channel's program guide and manages the channel strip, VPN badge, speed readout and
 * timeshift controls. The constructor resolves views through initViews, which switches to a second
 * set of view IDs when AppSettings.uiMode matches one value; show then binds the classic or the
 * alternative layout and sets AppSettings.popUpVisible. Auto-hide runs through hideHandler:
 * scheduleHide posts hideTask, which calls hidePopUp with the static channelIndex, and show
 * cancels any pending hide first. While the speed readout is on, startUpdates samples bandwidth
 * and posts UpdateTask, which writes this object's package-private fields and reposts itself until
 * stopTimers removes it.
 */
package app.update;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.gardario.im.modules.PopUpException;
import com.paultv.implayer.v28.R;

import main.AppSettings;

import adapter.ChannelAdapter;

import model.ChannelEntity;
import model.ProgramEntry;
import model.ProgramGuide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import timeshift.TimeshiftController;

import utils.PopUpUtils;

import cipher.StringCipherHelper;

import com.bumptech.glide.request.RequestOptions;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

public class ChannelPopUp {
    private AppSettings activity;
    Context context;
    public TimeshiftController timeshiftControl;
    private ViewGroup infoPopUpView;
    private LinearLayout qualityLayout, vpnLayout;
    /**
     * Static, so the grid, the index and the flag are shared by every ChannelPopUp instance and by
     * the static key handler; setChannelList must assign channelGrid before show or the key
     * handler uses it.
     */
    public static HorizontalGridView channelGrid;
    public static int channelIndex;
    public static boolean popUpActive;

    /**
     * Created lazily in startUpdates on the calling thread's Looper; UpdateTask reads it to
     * reschedule itself, so it must exist before updateTask first runs.
     */
    Handler updateHandler;
    ConnectionClassManager networkStats;
    private DeviceBandwidthSampler refreshTimer;
    /**
     * Written by UpdateTask on each tick and read back in the same tick to fill speedText and pick
     * how many quality bars to light.
     */
    String downloadSpeed, signalQuality;
    /**
     * One shared instance, so removeCallbacks(updateTask) in stopTimers can cancel every pending
     * post of it.
     */
    final Runnable updateTask = new UpdateTask(this);
    private Handler hideHandler;
    View qualityDivider1, qualityDivider2, qualityDivider3, qualityDivider4;

    TextView speedText;
    LinearLayout signalBarTop, signalBarMiddle, signalBarBottom;

    private PlayerControlView controls;

    /**
     * Kept as a single field so scheduleHide, show and showTemporarily can cancel the exact
     * Runnable they posted.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            onHideTimeout();
        }
    };

    /**
     * Runs on hideHandler's thread when the delay expires; it hides using the channelIndex stored
     * by the last scheduleHide or show, and swallows PopUpException so a failed hide does not
     * crash the timer callback.
     */
    private void onHideTimeout() {
        try {
            hidePopUp(channelIndex, false);
        } catch (PopUpException ignored) {
        }
    }


    /**
     * Views are resolved once here, so the activity's layout must already be inflated when this is
     * constructed.
     */
    public ChannelPopUp(final AppSettings activity, Context context) {
        this.activity = activity;
        this.context = context;
        initViews();
    }

    /**
     * The classic view IDs are assigned first and then overwritten when uiMode matches, so the
     * result depends on uiMode at call time. qualityLayout and the four dividers are only assigned
     * in the second branch and stay null otherwise.
     */
    private void initViews() {
        networkStats = ConnectionClassManager.getInstance();
        refreshTimer = DeviceBandwidthSampler.getInstance();
        vpnLayout = activity.findViewById(R.id.popVpnClassic);
        controls = activity.findViewById(R.id.controls);
        signalBarTop = activity.findViewById(R.id.meter1);
        signalBarMiddle = activity.findViewById(R.id.meter2);
        signalBarBottom = activity.findViewById(R.id.meter3);
        speedText = activity.findViewById(R.id.popSpeedTextView);
        infoPopUpView = activity.findViewById(R.id.infoPopUp);
        if (AppSettings.uiMode.equals(AttributeContextProto$1.b(17 + 72 + 72 + 17, ""))) {
            controls = activity.findViewById(R.id.controls_modern);
            vpnLayout = activity.findViewById(R.id.popVpnModern);
            speedText = activity.findViewById(R.id.popDownloadSpeedModern);
            qualityLayout = activity.findViewById(R.id.popQualityModern);
            qualityDivider4 = activity.findViewById(R.id.mQualityDivider4);
            qualityDivider3 = activity.findViewById(R.id.mQualityDivider3);
            qualityDivider2 = activity.findViewById(R.id.mQualityDivider2);
            qualityDivider1 = activity.findViewById(R.id.mQualityDivider1);
            infoPopUpView = activity.findViewById(R.id.infoPopUpModern);
        }
    }

    // Moves the selection to the other end of the grid when its first or last item is passed
    private static boolean handleKeyEvent(List channelList, KeyEvent event) {
        // Only ACTION_DOWN at an end is consumed; key-up events and presses in the middle return
        // false so the grid moves normally. Example with 10 channels: LEFT at position 0 selects
        // 9, and RIGHT at 9 selects 0.
        try {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (channelGrid.getSelectedPosition() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                        channelGrid.setSelectedPosition(channelList.size() - 1);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (channelGrid.getSelectedPosition() == (channelList.size() - 1) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        channelGrid.setSelectedPosition(0);
                        return true;
                    }
                    break;
            }
        } catch (PopUpException ignored) {

        }
        return false;
    }

    /**
     * Touching the pop-up while it is shown hides it and consumes the event; when it is already
     * hidden the touch passes through.
     */
    private boolean onInfoTouch(int index, View v, MotionEvent event) {
        try {
            if (AppSettings.popUpVisible) {
                hidePopUp(index, false);
                return true;
            } else {
                return false;
            }
        } catch (PopUpException e) {
            return false;
        }
    }

    /**
     * Showing the buttons runs a slide-from-bottom transition and switches the arrow to point up;
     * hiding them is immediate and switches the arrow back down.
     */
    private void toggleButtons(View view) {
        LinearLayout buttonsLayout = activity.findViewById(R.id.popButtonsLayoutModern);

        ImageView touchPopUpImageView = activity.findViewById(R.id.touchPopUpImageView);
        Slide params = new Slide(Gravity.BOTTOM);
        if (buttonsLayout.getVisibility() != View.VISIBLE) {
            touchPopUpImageView.setImageResource(R.drawable.ic_arrow_up);
            TransitionManager.beginDelayedTransition(buttonsLayout, params);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            touchPopUpImageView.setImageResource(R.drawable.ic_arrow_down);
            buttonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The controller is created on first use and reused afterwards, so later calls keep the same
     * player and source given at creation.
     */
    private void showTimeshift() {
        View view = activity.findViewById(R.id.vlc_timeshift_controler_layout);
        view.setVisibility(View.VISIBLE);
        if (timeshiftControl == null) {
            timeshiftControl = new TimeshiftController(activity, activity.mediaPlayer, AppSettings.timeshiftSource);
        }
        timeshiftControl.show();
        // Moving down from the seek bar lands on the channel grid instead of wherever the default
        // focus search would go.
        activity.findViewById(R.id.vlc_timeshift_seakbar).setNextFocusDownId(R.id.modernPopUpGridView);
        activity.findViewById(R.id.vlc_timeshift_play).requestFocus();
        // A missing player or a paused player both show the play icon; only a playing player shows
        // pause.
        if (activity.mediaPlayer == null || !activity.mediaPlayer.isPlaying()) {
            ((ImageButton) activity.findViewById(R.id.vlc_timeshift_play)).setImageResource(R.drawable.exo_icon_play);
        } else {
            ((ImageButton) activity.findViewById(R.id.vlc_timeshift_play)).setImageResource(R.drawable.exo_controls_pause);
        }
    }

    /**
     * Turning the readout on also starts the sampling loop through startUpdates; turning it off
     * only hides the views and leaves stopping the loop to hidePopUp.
     */
    private void updateTextVisibility() {
        if (AppSettings.showSpeedText) {
            try {
                if (speedText.getVisibility() == View.GONE) {
                    speedText.setVisibility(View.VISIBLE);
                }
                // qualityLayout can be null outside the alternative layout; the uiMode test comes
                // first so it is only touched there, and any failure is caught so show continues.
                if (AppSettings.uiMode.equals(AttributeContextProto$1.b(3, "")) && qualityLayout.getVisibility() == View.GONE) {
                    qualityLayout.setVisibility(View.VISIBLE);
                }
                startUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Null checks are needed because qualityLayout is never resolved in the classic
            // layout.
            if (speedText != null && speedText.getVisibility() == View.VISIBLE) {
                speedText.setVisibility(View.GONE);
            }
            if (qualityLayout != null && qualityLayout.getVisibility() == View.VISIBLE) {
                qualityLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The badge is visible only when the setting is on and a VPN is detected; every other
     * combination hides it.
     */
    private void updateVpnVisibility() {
        try {
            if (AppSettings.vpnEnabled) {
                if (PopUpUtils.isVpnActive()) {
                    vpnLayout.setVisibility(View.VISIBLE);
                } else {
                    vpnLayout.setVisibility(View.GONE);
                }
            } else {
                vpnLayout.setVisibility(View.GONE);
            }
        } catch (PopUpException ignored) {
        }
    }

    /**
     * Posts the task immediately, so the first speed reading appears at once rather than after the
     * repeat delay.
     */
    private void startUpdates() {
        if (updateHandler == null) {
            updateHandler = new Handler();
        }
        refreshTimer.startSampling();
        updateHandler.post(updateTask);
    }

    /**
     * Fills the classic pop-up. The caught exceptions are printed, so a missing view or malformed
     * guide leaves the remaining fields unchanged instead of aborting show.
     */
    private void bindChannelInfo(ChannelEntity channel, int index, ProgramEntry programInfo) {
        try {
            ImageView imageView = activity.findViewById(R.id.imageLogo);
            TextView numberTextView = activity.findViewById(R.id.popChannelName);
            TextView textViewTitle = activity.findViewById(R.id.popTitle);
            TextView textViewDescription = activity.findViewById(R.id.popDescription);
            TextView textViewCurrentTime = activity.findViewById(R.id.popTime);
            TextView textViewNextTime = activity.findViewById(R.id.nextTime);
            TextView textViewNext = activity.findViewById(R.id.next);
            TextView textViewChannelName = activity.findViewById(R.id.channelNumber);
            TextView textViewGroup = activity.findViewById(R.id.popGroupText);
            LinearLayout layoutCatchup = activity.findViewById(R.id.catchup);
            ProgressBar progressBar = activity.findViewById(R.id.progressBar);
            TextView textViewDate = activity.findViewById(R.id.popTimeText);
            TextView textViewDate2 = activity.findViewById(R.id.popDateText);
            textViewDate.setText(AppSettings.dateText);

            Calendar calendarCurrentDate = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(StringCipherHelper.decode("", 123, 222), Locale.US);
            // Stores the formatted time plus day of month in AppSettings.timeText for use outside
            // this class.
            AppSettings.timeText = new StringBuilder().append(sdf.format(calendarCurrentDate.getTime())).append(" ").append(calendarCurrentDate.get(Calendar.DAY_OF_MONTH)).toString();
            textViewDate2.setText(sdf.format(calendarCurrentDate.getTime()) + StringCipherHelper.decode("", 96, 144) + calendarCurrentDate.get(Calendar.DAY_OF_MONTH));
            ProgramGuide programGuide = null;
            try {
                textViewGroup.setText(StringCipherHelper.decode("", 125, 87) + channel.getGroupName());
                // Positions are zero-based while the displayed number starts at one, so index 0
                // shows 1.
                textViewChannelName.setText((index + 1) + "");
                programGuide = channel.getEpg();
                numberTextView.setText(channel.getName());
                String imageUrl = channel.getLogoUrl();
                // With the alternate-logo setting, a non-null guide icon replaces the channel
                // logo; a channel without a guide throws inside the inner try and keeps the
                // channel logo.
                if (AppSettings.useAltLogo) {
                    try {
                        if (channel.getEpg().getIconUrl() != null) {
                            imageUrl = channel.getEpg().getIconUrl();
                        }
                    } catch (Exception ignored) {

                    }
                }
                Uri imageUri = Uri.parse(imageUrl);
                com.bumptech.glide.Glide.with(context).load(imageUri).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (channel.hasCatchup()) {
                    layoutCatchup.setVisibility(View.VISIBLE);
                } else if (channel.hasCatchup()) {
                    layoutCatchup.setVisibility(View.VISIBLE);
                } else {
                    layoutCatchup.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (programGuide != null) {
                // -1 means no guide entry matches the current time, which leads to the placeholder
                // texts below.
                int item = PopUpUtils.currentProgramIndex(programGuide);
                if (item != -1) {
                    AppSettings.selectedIndex = item;
                    long remaining = 0L;
                    // Guides either carry Date lists or Calendar lists; when no start Dates exist,
                    // the end Calendar for the same entry is used instead.
                    if (programGuide.getStartDates() == null || programGuide.getStartDates().isEmpty()) {
                        remaining = PopUpUtils.getTimeDifference(Calendar.getInstance(), programGuide.getEndCalendars().get(item));
                    } else {
                        Calendar calendar = null;
                        calendar = Calendar.getInstance();
                        calendar.setTime(programGuide.getEndDates().get(item));
                        remaining = PopUpUtils.getTimeDifference(Calendar.getInstance(), calendar);
                    }
                    // The remaining time is cast to int for display.
                    int time = (int) remaining;
                    textViewTitle.setText(programGuide.getTitles().get(item) + StringCipherHelper.decode("", 43, 164) + time + StringCipherHelper.decode("", 99, 3));
                    Calendar startCalendar = programGuide.getStartTimes().get(item);
                    Calendar endCalendar = programGuide.getEndCalendars().get(item);
                    long progress = PopUpUtils.getProgressValue(
                            startCalendar.getTime(),
                            endCalendar.getTime()
                    );
                    // Resetting to 0 first means the animated update on API 24 and later starts
                    // from empty rather than from the previous channel's value.
                    progressBar.setProgress(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress((int) progress, true);
                    } else {
                        progressBar.setProgress((int) progress);
                    }
                    textViewDescription.setText(programGuide.getDescriptions().get(item));
                    textViewCurrentTime.setText(AppSettings.useAltTitle ? programGuide.getStartTimeTexts().get(item) : programGuide.getAltStartTimeTexts().get(item));
                    // The next entry's start text is looked up at item + 1.
                    textViewNextTime.setText(AppSettings.useAltTitle ? programGuide.getStartTimeText(item + 1) : programGuide.getAltStartTimeText(item + 1));
                    try {
                        // For the last entry, item + 1 is past the end of the list; the exception
                        // is caught and the next title is cleared.
                        textViewNext.setText(programGuide.getTitles().get(item + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        textViewNext.setText("");
                    }
                } else {
                    textViewTitle.setText(StringCipherHelper.decode("", 121, 162));
                    textViewDescription.setText(StringCipherHelper.decode("", 46, 302));
                    textViewCurrentTime.setText("");
                    textViewNext.setText(StringCipherHelper.decode("", 111, 295));
                    textViewNextTime.setText("");
                }
            } else {
                textViewTitle.setText(StringCipherHelper.decode("", 75, 216));
                textViewNext.setText(StringCipherHelper.decode("", 46, 190));
                textViewDescription.setText(StringCipherHelper.decode("", 36, 160));
                textViewCurrentTime.setText("");
                textViewNext.setText("");
                textViewNextTime.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alternative-layout counterpart of bindChannelInfo; it also sets a fallback logo image and
     * shows the remaining time in its own view instead of appending it to the title.
     */
    private void bindModernInfo(ChannelEntity channel, int index) {
        try {
            ImageView imageView = activity.findViewById(R.id.imageLogoModern);
            TextView numberTextView = activity.findViewById(R.id.popChannelNameModern);
            TextView textViewTitle = activity.findViewById(R.id.popTitleModern);
            TextView textViewDescription = activity.findViewById(R.id.popDescriptionModern);
            TextView textViewNextTime = activity.findViewById(R.id.nextTimeModern);
            TextView textViewNext = activity.findViewById(R.id.nextModern);
            ProgressBar progressBar = activity.findViewById(R.id.progressBarModern);
            TextView textProgressTime = activity.findViewById(R.id.popUpStartTime);
            TextView textViewDate2 = activity.findViewById(R.id.popTimeTextModern);
            Calendar calendarCurrentDate = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(FirebaseStorage$2.b("", 166));
            AppSettings.timeText = sdf.format(calendarCurrentDate.getTime());
            // Without this, string concatenation would print the word null before the time.
            if(AppSettings.dateText == null){
                AppSettings.dateText = "";
            }
            textViewDate2.setText(AppSettings.dateText + FirebaseStorage$2.b("", -52) + sdf.format(calendarCurrentDate.getTime()));
            ProgramGuide programGuide = null;
            try {
                programGuide = channel.getEpg();
                numberTextView.setText(channel.getName());
                String imageUrl = channel.getLogoUrl();
                if (AppSettings.useAltLogo) {
                    try {
                        if (channel.getEpg().getIconUrl() != null) {
                            imageUrl = channel.getEpg().getIconUrl();
                        }
                    } catch (Exception ignored) {

                    }
                }
                RequestOptions options = null;
                options = new RequestOptions();
                // Glide shows this drawable when the load model is null.
                options.fallback(R.drawable.fallback);
                Uri imageUri = null;
                imageUri = Uri.parse(imageUrl);
                com.bumptech.glide.Glide.with(context).load(imageUri).apply(options).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (programGuide != null) {
                int item = PopUpUtils.currentProgramIndex(programGuide);
                if (item != -1) {
                    AppSettings.selectedIndex = item;
                    long remaining;
                    if (programGuide.getStartDates() == null || programGuide.getStartDates().isEmpty()) {
                        remaining = PopUpUtils.getTimeDifference(Calendar.getInstance(), programGuide.getEndCalendars().get(item));
                    } else {
                        Calendar calendar = null;
                        calendar = Calendar.getInstance();
                        calendar.setTime(programGuide.getEndDates().get(item));
                        remaining = PopUpUtils.getTimeDifference(Calendar.getInstance(), calendar);
                    }
                    int time = (int) remaining;
                    textViewTitle.setText(programGuide.getTitles().get(item));

                    Date start = null, end = null;
                    // Chooses Date or Calendar bounds in the same way as the remaining-time
                    // calculation, so the progress bar and the remaining time use the same source.
                    if (programGuide.getStartDates() != null && !programGuide.getStartDates().isEmpty()) {
                        start = programGuide.getStartDates().get(item);
                        end = programGuide.getEndDates().get(item);
                    } else {
                        List startCalendars = programGuide.getStartTimes();
                        Calendar startCal = (Calendar) startCalendars.get(item);
                        start = startCal.getTime();
                        Calendar endCal = programGuide.getEndCalendars().get(item);
                        end = endCal.getTime();
                    }
                    long progress = PopUpUtils.getProgressValue(start, end);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBar.setProgress((int) progress, true);
                    } else {
                        progressBar.setProgress((int) progress);
                    }

                    textViewDescription.setText(programGuide.getDescriptions().get(item));
                    textViewNextTime.setText(AppSettings.useAltTitle ? programGuide.getStartTimeText(item + 1) : programGuide.getAltStartTimeText(item + 1));
                    textProgressTime.setText(time + "" + FirebaseStorage$2.b("", 3));
                    try {
                        textViewNext.setText(programGuide.getTitles().get(item + 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        textViewNext.setText("");
                    }
                } else {
                    textViewTitle.setText(FirebaseStorage$2.b("", 206));
                    textViewDescription.setText(FirebaseStorage$2.b("", 222));
                    textViewNext.setText(FirebaseStorage$2.b("", 162));
                    textViewNextTime.setText("");
                    textProgressTime.setText("");
                }
            } else {
                textViewTitle.setText(FirebaseStorage$2.b("", 675));
                textViewNext.setText(FirebaseStorage$2.b("", 334));
                textViewDescription.setText(FirebaseStorage$2.b("", 1365));
                textViewNext.setText("");
                textViewNextTime.setText("");
                textProgressTime.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes 13 strings and returns them in insertion order, with any duplicates dropped by the
     * LinkedHashSet.
     */
    public static Set<String> getLookupKeys() {
        List<String> keys = new ArrayList<>();
        keys.add(FirebaseStorage$2.b("", 3843));
        keys.add(FirebaseStorage$2.b("", 201));
        keys.add(FirebaseStorage$2.b("", 318));
        keys.add(FirebaseStorage$2.b("", 122));
        keys.add(FirebaseStorage$2.b("", 166));
        keys.add(FirebaseStorage$2.b("", 216));
        keys.add(FirebaseStorage$2.b("", 214));
        keys.add(FirebaseStorage$2.b("", 322));
        keys.add(FirebaseStorage$2.b("", 50));
        keys.add(FirebaseStorage$2.b("", 118));
        keys.add(FirebaseStorage$2.b("", 8));
        keys.add(FirebaseStorage$2.b("", 92));
        keys.add(FirebaseStorage$2.b("", 130));
        return new LinkedHashSet<>(keys);
    }

    /**
     * Picks which grid the static channelGrid refers to from uiMode, so it must be called before
     * show or the key handler runs.
     */
    public void setChannelList(List<String> CList) {
        if (AppSettings.uiMode.equals(StringCipherHelper.decode("", 36, 53 + 3 + 50))){
            channelGrid = activity.findViewById(R.id.modernPopUpGridView);
        }else {
            channelGrid = activity.findViewById(R.id.oldPopUpGridView);
        }

        if (CList != null) {
            ChannelAdapter adapter = new ChannelAdapter(CList, context, activity);

            // Assumes 200 px per item. Example: 5 channels give 1000 px, which is kept; 12
            // channels give 2400 px, which on a 1920 px screen switches to MATCH_PARENT.
            int width = CList.size() * 200;
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (width > metrics.widthPixels) {
                channelGrid.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                channelGrid.getLayoutParams().width = width;
            }
            channelGrid.setAdapter(adapter);
            // The listener holds this CList, so wraparound uses the size of the list passed here
            // until setChannelList is called again.
            channelGrid.setOnKeyInterceptListener(event -> handleKeyEvent(CList, event));
            if (AppSettings.touchMode) {
                // In touch mode a plain horizontal LinearLayoutManager replaces the grid's own
                // layout manager.
                channelGrid.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false));
            }
        }
    }

    /**
     * initViews runs afterwards and resolves infoPopUpView again from uiMode, so uiMode decides
     * which container is finally used.
     */
    public void switchLayout(boolean useModern) {
        if (useModern) {
            infoPopUpView = activity.findViewById(R.id.infoPopUpModern);
        } else {
            infoPopUpView = activity.findViewById(R.id.infoPopUp);
        }
        initViews();
    }

    /**
     * Cancels any pending auto-hide first, so a pop-up reopened during its countdown stays open
     * until hidden again. All exceptions are printed and swallowed, leaving the pop-up partly
     * updated.
     */
    public void show(boolean focus, int index) {
        popUpActive = false;
        try {
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hideTask);
            }
            TextView channelNumberText = activity.findViewById(R.id.popChannelName);

            // Falls back to choosing the container from uiMode if initViews left it null.
            if (infoPopUpView == null) {
                if (AppSettings.uiMode.equals(FirebaseStorage$2.b("", 169 + 109))) {
                    infoPopUpView = activity.findViewById(R.id.infoPopUpModern);
                } else {
                    infoPopUpView = activity.findViewById(R.id.infoPopUp);
                }
            }
            updateTextVisibility();
            updateVpnVisibility();

            channelIndex = index;
            // In one timeshift mode the player controls are shown and the grid's up-focus points
            // at them; in every other case they are hidden.
            if (AppSettings.timeshiftEnabled && AppSettings.timeshiftMode.equalsIgnoreCase(FirebaseStorage$2.b("", 130))) {
                controls.setVisibility(View.VISIBLE);
                channelGrid.setNextFocusUpId(controls.getId());
            } else {
                if (controls.getVisibility() == View.VISIBLE) {
                    controls.setVisibility(View.GONE);
                }
            }

            // The alternative layout is used only when uiMode matches and the current channel
            // reports support for it; otherwise the classic container is shown.
            if (AppSettings.uiMode.equals(FirebaseStorage$2.b("", 344)) && AppSettings.currentChannel.hasModernInfo()) {
                channelNumberText = activity.findViewById(R.id.popChannelNameModern);
                // Guide binding is skipped while timeshift is enabled, so the pop-up keeps its
                // previous texts.
                if (!AppSettings.timeshiftEnabled) {
                    bindModernInfo(AppSettings.currentChannel, channelIndex);
                }
                PopUpUtils.animateVisibility(infoPopUpView, true);
                infoPopUpView.setVisibility(View.VISIBLE);
                if (AppSettings.touchMode) {
                    // The listener captures this call's index, which is the one passed to
                    // hidePopUp on touch.
                    infoPopUpView.setOnTouchListener((v, event) -> onInfoTouch(index, v, event));
                    LinearLayout touchInfoLayout = activity.findViewById(R.id.touchInfoPopUp);
                    touchInfoLayout.setVisibility(View.VISIBLE);
                    touchInfoLayout.setOnClickListener(view -> toggleButtons(view));
                }
            } else {
                infoPopUpView.setVisibility(View.VISIBLE);
                if (!AppSettings.timeshiftEnabled) {
                    bindChannelInfo(AppSettings.currentChannel, channelIndex, null);
                }
            }
            AppSettings.popUpVisible = true;
            if (focus) {
                channelNumberText.requestFocus();
            }
            // Without an active timeshift session, the timeshift bar is hidden and the method
            // returns early when timeshift is off or in one particular mode; only the remaining
            // cases reach the delayed showTimeshift.
            if (!activity.timeshiftActive) {
                if (!AppSettings.timeshiftEnabled) {
                    View view = activity.findViewById(R.id.vlc_timeshift_controler_layout);
                    view.setVisibility(View.GONE);
                    return;
                } else {
                    if (AppSettings.timeshiftMode.equalsIgnoreCase(FirebaseStorage$2.b("", 260))) {
                        View view = activity.findViewById(R.id.vlc_timeshift_controler_layout);
                        view.setVisibility(View.GONE);
                        return;
                    }
                }
            }
            if (AppSettings.uiMode.equals(FirebaseStorage$2.b("", 252))) {
                // The 500 ms delay on the main Looper lets the pop-up become visible before the
                // timeshift bar takes focus.
                new Handler(Looper.getMainLooper()).postDelayed(this::showTimeshift, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows without taking focus and hides after 2000 ms; show also cancels the earlier timer, so
     * repeated calls keep extending the visible time.
     */
    public void showTemporarily(int index) {
        if (hideHandler != null) {
            hideHandler.removeCallbacks(hideTask);
        }
        show(false, index);
        scheduleHide(index, 2000);
    }

    /**
     * Stops bandwidth sampling and removes pending posts of updateTask, which ends its
     * self-rescheduling loop.
     */
    public void stopTimers() {
        if (refreshTimer != null) {
            refreshTimer.stopSampling();
        }
        if (updateHandler != null) {
            updateHandler.removeCallbacks(updateTask);
        }
    }

    /**
     * Creates the Handler on first use on the calling thread's Looper and replaces any earlier
     * pending hide, so only the latest delay applies. The index is stored in the static
     * channelIndex, where hideTask reads it.
     */
    public void scheduleHide(int index, long delay) {
        popUpActive = false;
        if (hideHandler == null) {
            hideHandler = new Handler();
        }
        hideHandler.removeCallbacks(hideTask);
        channelIndex = index;
        hideHandler.postDelayed(hideTask, delay);
    }

    /**
     * Only stops timers when the speed setting is on, matching updateTextVisibility, which only
     * starts them in that case.
     */
    public void hidePopUp(int index, boolean keepVisible) {
        if (AppSettings.showSpeedText) {
            stopTimers();
        }
        if (infoPopUpView == null) {
            if (AppSettings.uiMode.equals(FirebaseInstanceId$1.b(208, ""))) {
                infoPopUpView = activity.findViewById(R.id.infoPopUpModern);
            } else {
                infoPopUpView = activity.findViewById(R.id.infoPopUp);
            }
        }

        if (AppSettings.uiMode.equals(FirebaseInstanceId$1.b(20 + 29 + 49, ""))) {
            LinearLayout buttonsLayout = activity.findViewById(R.id.popButtonsLayoutModern);
            buttonsLayout.setVisibility(View.GONE);
            // keepVisible only skips the hide animation; the container is still set to GONE below.
            if (!keepVisible) {
                PopUpUtils.animateVisibility(infoPopUpView, false);
            }
        }

        infoPopUpView.setVisibility(View.GONE);
        AppSettings.popUpVisible = false;
        channelIndex = index;
        View view = activity.findViewById(R.id.vlc_timeshift_controler_layout);
        // The timeshift bar and its controller are hidden together, and only when the bar is
        // showing.
        if (view.getVisibility() == View.VISIBLE) {
            if (timeshiftControl != null) {
                timeshiftControl.hide();
            }
            view.setVisibility(View.GONE);
        }
    }
}
