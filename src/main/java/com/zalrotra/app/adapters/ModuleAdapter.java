/*
 * Renders a program's module list in a RecyclerView: a header row with the program summary,
 * certificate, update, download, resources and feedback controls, then one card per module with
 * progress, assessment status and lock state. Position 0 is always the header, and each later
 * position p shows nodeTables.get(p - 1). Header buttons and module taps go to the hosting
 * Context, which must implement OnTypeClickListener, as a pair of a position and an action code.
 * For scheduled programs a java.util.Timer posts a tick each second to a Handler, and that tick
 * recomputes the lock and countdown state of every registered module holder against one shared
 * timestamp. Binding also writes lock changes back to each ModuleTable with save() and queues
 * thumbnail downloads when no local image file exists.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.app.R;
import com.zalrotra.app.activities.DiscussionForumActivity;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder inflates the header layout
     * for TYPE_HEADER and the module card layout for anything else.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Action codes sent as the second argument of OnTypeClickListener.onClick. MODULE_ITEM has the
     * same value as TYPE_ITEM but is used only as an action code. Header actions send TYPE_HEADER
     * (0) as the first argument, while a module tap sends the module's list index, which is also 0
     * for the first module. A listener must therefore tell the two apart by the action code.
     */
    private static final int MODULE_ITEM = 1;
    private static final int TOP_PERFORMERS = 2;
    private static final int DOWNLOAD_START = 3;
    private static final int DOWNLOAD_CANCEL = 4;
    private static final int DOWNLOAD_RESUME = 5;
    private static final int VIEW_RESOURCES = 6;
    private static final int FEEDBACK = 7;
    private static final int VIEW_CERTIFICATE = 8;
    private static final int UPDATE_PROGRAM = 9;


    /**
     * Holds the header row's views. They are looked up once here, so onBindViewHolder only has to
     * set text, visibility and click listeners on each bind.
     */
    public static class VHHeader extends RecyclerView.ViewHolder {
        View lineView;
        TextView gemsText;
        TextView coinsText;
        TextView durationText;
        TextView usersText;
        TextView certificateText;
        TextView emptyText;
        TextView introText;
        TextView browseModuleText;
        TextView downloadMsgText;
        RelativeLayout certificateLayout;
        RelativeLayout updateLayout;
        Button downloadProgramButton;
        TextView viewResourcesText;
        Button feedbackButton;
        ProgressBar downloadProgressBar;

        /**
         * Each id is resolved against the R class it is written with. findViewById returns null
         * for an id that is not in the inflated layout, and that leaves the field null.
         */
        public VHHeader(View itemView) {
            super(itemView);

            lineView = itemView.findViewById(R.id.vLine);
            gemsText = itemView.findViewById(com.zalrotra.gfi.R.id.tvGems);
            coinsText = itemView.findViewById(com.zalrotra.gfi.R.id.tvCoins);
            durationText = itemView.findViewById(R.id.tvDuration);
            usersText = itemView.findViewById(com.zalrotra.gfi.R.id.tvUser);
            certificateText = itemView.findViewById(com.zalrotra.gfi.R.id.tvCertificate);
            emptyText = itemView.findViewById(R.id.empty);
            introText = itemView.findViewById(com.zalrotra.gfi.R.id.tvProgramIntro);
            browseModuleText = itemView.findViewById(R.id.tvBrowseModule);
            downloadMsgText = itemView.findViewById(com.zalrotra.gfi.R.id.tvDownloadMsg);
            certificateLayout = itemView.findViewById(com.zalrotra.gfi.R.id.layoutCertificate);
            updateLayout = itemView.findViewById(R.id.layoutUpdate);
            downloadProgramButton = itemView.findViewById(com.zalrotra.gfi.R.id.btnDownloadProgram);
            viewResourcesText = itemView.findViewById(R.id.btnViewResources);
            feedbackButton = itemView.findViewById(R.id.btnFeedback);
            downloadProgressBar = itemView.findViewById(com.zalrotra.gfi.R.id.pbDownload);

        }
    }

    /**
     * Holds one module card's views plus the data last given to setData. The private fields let
     * the per-second tick redraw this card's lock and countdown state without going through
     * onBindViewHolder again.
     */
    public static class VHData extends RecyclerView.ViewHolder {
        RelativeLayout timerTextLayout;
        RelativeLayout lockLayout;
        View line1View;
        View line2View;
        CardView cardView;
        RelativeLayout gamificationLayout;
        ImageView coinsIcon;
        ImageView gemsIcon;
        ImageView certificateIcon;
        TextView coinsText;
        TextView gemsText;
        TextView certificateText;
        ImageView moduleIcon;
        ImageView lockBgIcon;
        ImageView lockIcon;
        ImageView doneIcon;
        ImageView discussionIcon;
        TextView assessmentStatusText;
        TextView numUnitsText;
        TextView numUnitsValueText;
        TextView moduleNameText;
        TextView numText;
        TextView assessmentNumText;
        TextView timerExpiredText;
        TextView timerTypeText;
        TextView timerDayText;
        CircularProgressBar progressCircle;
        ProgressBar moduleProgressBar;

        /**
         * Set only by setData, and updateTimeRemaining dereferences nodeTable without a check. The
         * adapter always calls setData before it adds a holder to the tick list, so ticks never
         * reach a holder whose nodeTable is null. nodeTablePrevious is null for the first module.
         */
        private ModuleTable nodeTable = null;
        private ModuleTable nodeTablePrevious = null;
        /**
         * A copy of the adapter's linear flag and the Context used to read strings and colors
         * while a tick redraws this card.
         */
        private boolean isLinear = false;
        private Context context = null;

        /**
         * The card's views are looked up once per holder. A recycled holder keeps these
         * references, so every bind has to reset each visibility and color it depends on.
         */
        public VHData(View itemView) {
            super(itemView);

            timerTextLayout = itemView.findViewById(R.id.layoutTimerText);
            lockLayout = itemView.findViewById(R.id.layoutLock);
            line1View = itemView.findViewById(R.id.vLine1);
            line2View = itemView.findViewById(R.id.vLine2);
            cardView = itemView.findViewById(R.id.viewCard);
            gamificationLayout = itemView.findViewById(R.id.layoutGamification);
            coinsIcon = itemView.findViewById(com.zalrotra.gfi.R.id.ivCoins);
            gemsIcon = itemView.findViewById(com.zalrotra.gfi.R.id.ivGems);
            certificateIcon = itemView.findViewById(com.zalrotra.gfi.R.id.ivCertificate);
            coinsText = itemView.findViewById(com.zalrotra.gfi.R.id.tvCoins);
            gemsText = itemView.findViewById(com.zalrotra.gfi.R.id.tvGems);
            certificateText = itemView.findViewById(com.zalrotra.gfi.R.id.tvCertificate);
            moduleIcon = itemView.findViewById(R.id.ivModule);
            lockBgIcon = itemView.findViewById(R.id.ivLockBg);
            lockIcon = itemView.findViewById(R.id.ivLock);
            doneIcon = itemView.findViewById(R.id.ivDone);
            discussionIcon = itemView.findViewById(R.id.ivDiscussion);
            assessmentStatusText = itemView.findViewById(R.id.tvAssessmentStatus);
            numUnitsText = itemView.findViewById(R.id.tvNumUnits);
            numUnitsValueText = itemView.findViewById(R.id.tvNumUnitsValue);
            moduleNameText = itemView.findViewById(R.id.tvModuleName);
            numText = itemView.findViewById(R.id.tvNum);
            assessmentNumText = itemView.findViewById(R.id.tvAssessmentNum);
            timerExpiredText = itemView.findViewById(R.id.tvTimerExpired);
            timerTypeText = itemView.findViewById(R.id.tvTimerType);
            timerDayText = itemView.findViewById(R.id.tvTimerDay);
            progressCircle = itemView.findViewById(R.id.cpbProgress);
            moduleProgressBar = itemView.findViewById(R.id.pbModule);

        }

        /**
         * Picks one of four schedule states from the millisecond distances to scheduled_start and
         * scheduled_end. It then sets the lock icons, discussion icon, countdown text and the
         * persisted locked flag to match. Example: with start 45 minutes ahead, startDiff =
         * 2,700,000, so the start-ahead branch runs, hrs is 0, and the card reads 45 plus the
         * minutes string in blue and is locked. Once start has passed and end is 3 hours ahead,
         * endDiff = 10,800,000 gives hrs 3 and a red countdown, with the card unlocked unless the
         * linear rule holds it.
         */
        private void updateTimeRemaining(long currentTimeStamp) {

            // Both times 0 mean the module has no schedule. Its lock state is then left to the
            // rules in onBindViewHolder.
            if (nodeTable.getScheduled_start() == 0 && nodeTable.getScheduled_end() == 0) {
                return;
            }

            // Both differences are in milliseconds, and a positive value means that moment is
            // still ahead. They are held as double and cast back to long for the TimeUnit
            // conversions, which truncate toward zero.
            double startDiff = nodeTable.getScheduled_start() - currentTimeStamp;
            double endDiff = nodeTable.getScheduled_end() - currentTimeStamp;
            long hrs;
            long minutes;

            // The zero-schedule case has already returned, so both differences are 0 only when
            // start and end both equal the current timestamp exactly.
            if (startDiff == 0 && endDiff == 0) {
                // In a linear program the module stays locked until the previous one has progress
                if (isLinear && nodeTablePrevious != null && nodeTablePrevious.getProgress() <= 0) {
                    // save() runs only when the flag actually flips, so a tick every second does
                    // not rewrite an unchanged row.
                    if (!nodeTable.isLocked()) {
                        nodeTable.setLocked(true);
                        nodeTable.save();
                    }
                    discussionIcon.setVisibility(View.GONE);
                    lockBgIcon.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    timerExpiredText.setVisibility(View.GONE);
                } else {
                    // Assessments never get a discussion icon. Other modules show one once they
                    // are unlocked.
                    if (nodeTable.is_evaluation()) {
                        discussionIcon.setVisibility(View.GONE);
                    } else {
                        discussionIcon.setVisibility(View.VISIBLE);
                    }

                    if (nodeTable.isLocked()) {
                        nodeTable.setLocked(false);
                        nodeTable.save();
                    }
                    // lockLayout stays visible but its lock icons are hidden. timerTextLayout is
                    // not touched in this branch, so it keeps whatever an earlier call set.
                    lockLayout.setVisibility(View.VISIBLE);
                    lockBgIcon.setVisibility(View.GONE);
                    lockIcon.setVisibility(View.GONE);
                    timerExpiredText.setVisibility(View.GONE);
                }
            } else if (startDiff > 0) {
                // Start is still ahead. toHours truncates, so 5,400,000 ms (1.5 h) gives 1 and
                // shows "1" plus the hours string. Any value of 24 hours or more (hrs > 23) hides
                // the countdown completely.
                hrs = TimeUnit.MILLISECONDS.toHours((long) startDiff);
                if (hrs > 23) {
                    timerTextLayout.setVisibility(View.GONE);
                } else {
                    if (hrs > 0) {
                        timerTypeText.setText(context.getResources().getString(R.string.program_timer_unlock));
                        timerDayText.setTextColor(context.getResources().getColor(R.color.colorTimerDayBlue));
                        timerDayText.setText(hrs + " " + context.getResources().getString(R.string.program_timer_hours));
                    } else {
                        timerTypeText.setText(context.getResources().getString(R.string.program_timer_unlock));
                        timerDayText.setTextColor(context.getResources().getColor(R.color.colorTimerDayBlue));
                        // Minutes left after removing whole hours. hrs is 0 here, so this equals
                        // the whole minute count: 2,700,000 ms gives 45 - 0 = 45. Less than a
                        // minute, for example 30,000 ms, gives 0, and the "now" string is shown
                        // instead.
                        minutes = TimeUnit.MILLISECONDS.toMinutes((long) startDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) startDiff));
                        if (minutes > 0) {
                            timerDayText.setText(minutes + " " + context.getResources().getString(R.string.program_timer_minutes));
                        } else {
                            timerDayText.setText(context.getResources().getString(R.string.program_timer_now));
                        }
                    }
                    timerTextLayout.setVisibility(View.VISIBLE);
                }
                // A module whose window has not opened is locked whether or not the program is
                // linear. The card's click handler then shows the locked alert instead of opening
                // it.
                if (!nodeTable.isLocked()) {
                    nodeTable.setLocked(true);
                    nodeTable.save();
                }
                discussionIcon.setVisibility(View.GONE);
                lockBgIcon.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.VISIBLE);
                timerExpiredText.setVisibility(View.GONE);
            } else if (endDiff >= 0) {
                // Start has passed and end has not, so the window is open. In a linear program the
                // module still stays locked while the previous module has no progress, and no
                // countdown is updated in that case.
                if (isLinear && nodeTablePrevious != null && nodeTablePrevious.getProgress() <= 0) {
                    if (!nodeTable.isLocked()) {
                        nodeTable.setLocked(true);
                        nodeTable.save();
                    }
                    discussionIcon.setVisibility(View.GONE);
                    lockBgIcon.setVisibility(View.VISIBLE);
                    lockIcon.setVisibility(View.VISIBLE);
                    lockLayout.setVisibility(View.VISIBLE);
                    timerExpiredText.setVisibility(View.GONE);
                } else {
                    // Countdown to the end of the window, shown in red. An endDiff of 10,800,000
                    // ms gives hrs 3. An endDiff of 600,000 ms gives hrs 0 and 10 minutes.
                    hrs = TimeUnit.MILLISECONDS.toHours((long) endDiff);
                    if (hrs > 23) {
                        timerTextLayout.setVisibility(View.GONE);
                    } else {
                        if (hrs > 0) {
                            timerTypeText.setText(context.getResources().getString(R.string.program_timer_lock));
                            timerDayText.setTextColor(context.getResources().getColor(R.color.colorTimerDayRed));
                            timerDayText.setText(hrs + " " + context.getResources().getString(R.string.program_timer_hours));
                        } else {
                            timerTypeText.setText(context.getResources().getString(R.string.program_timer_lock));
                            timerDayText.setTextColor(context.getResources().getColor(R.color.colorTimerDayRed));
                            minutes = TimeUnit.MILLISECONDS.toMinutes((long) endDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) endDiff));
                            // Less than one whole minute before the end shows the "now" string.
                            if (minutes <= 0) {
                                timerDayText.setText(context.getResources().getString(R.string.program_timer_now));
                            } else {
                                timerDayText.setText(minutes + " " + context.getResources().getString(R.string.program_timer_minutes));
                            }
                        }
                        timerTextLayout.setVisibility(View.VISIBLE);
                    }

                    // The window is open and the linear rule passed, so the module unlocks. Only
                    // non-assessment modules get the discussion icon.
                    if (nodeTable.is_evaluation()) {
                        discussionIcon.setVisibility(View.GONE);
                    } else {
                        discussionIcon.setVisibility(View.VISIBLE);
                    }

                    if (nodeTable.isLocked()) {
                        nodeTable.setLocked(false);
                        nodeTable.save();
                    }
                    lockLayout.setVisibility(View.VISIBLE);
                    lockBgIcon.setVisibility(View.GONE);
                    lockIcon.setVisibility(View.GONE);
                    timerExpiredText.setVisibility(View.GONE);
                }
            } else if (endDiff < 0) {
                // End has passed: the module is locked, the expired label and lock icons are
                // shown, and the countdown is hidden. Every later tick lands here again and
                // changes nothing stored, because the flag is already set.
                if (!nodeTable.isLocked()) {
                    nodeTable.setLocked(true);
                    nodeTable.save();
                }
                lockIcon.setVisibility(View.VISIBLE);
                discussionIcon.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
                timerExpiredText.setVisibility(View.VISIBLE);
                lockBgIcon.setVisibility(View.VISIBLE);
                timerTextLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Stores the module, its predecessor (null for the first module), the linear flag and a
         * Context for ticks. It then draws the schedule state at once, so the card is correct
         * before the first timer tick one second later.
         */
        public void setData(ModuleTable currentData, ModuleTable previousData, boolean isLinear, Context context) {
            this.nodeTable = currentData;
            this.nodeTablePrevious = previousData;
            this.isLinear = isLinear;
            this.context = context;
            updateTimeRemaining(HTUtils.getTimeStamp());
        }
    }

    private String programId;
    private String orgId;
    private String programName;
    private String programLogo;
    private String nodeRefId;
    /**
     * Module rows in display order; adapter position p shows index p - 1. The reference is kept as
     * given, so each bind reads the list as it stands at that moment.
     */
    private List<ModuleTable> nodeTables;
    /**
     * Module count reported for the program. It is read separately from nodeTables so the header
     * can tell a program with no modules from one whose modules are not yet in the list.
     */
    private int programNumModules;
    private UserObject userObject;
    private float programDurationValue;
    private int programUsers;
    private int programCoins;
    private int programGems;
    private String programDurationUnit;
    private String programIntro;
    private Context context;
    /**
     * Header download percentage. Any value of 0 or more puts the header in its download state.
     * The starting value 0 also counts, so a negative value must be passed to setDownloadProgress
     * before the normal header shows.
     */
    private int downloadProgress = 0;
    /**
     * Obtained by casting the constructor's Context. All header and module clicks report through
     * it.
     */
    private OnTypeClickListener onTypeClickListener;
    /**
     * The certificate flags decide whether the header offers to show a certificate, offers to earn
     * one, or hides the row. They are replaced through setCertificateData.
     */
    private boolean isCertificateAvailable = false;
    private boolean isCertificateGranted = false;
    private int handoutsSize;
    private String feedbackRefId;
    /**
     * When true, the header shows its update row, and tapping it sends UPDATE_PROGRAM.
     */
    private boolean isUpdate = false;
    private boolean isLinear;
    /**
     * When true, module binds register their holders for the per-second schedule tick.
     */
    private boolean isScheduled = false;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the adapter. The tick runnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The current repeating Timer, or null when none was started or it was cancelled by a pause.
     */
    private Timer timer;
    /**
     * Set only when pauseUpdateTimer cancels a running timer. resumeUpdateTimer restarts only if
     * this is set, so attaching a list whose adapter never started a timer does not start one.
     */
    private boolean isTimerPaused = false;

    /**
     * Follows the RecyclerView's window attachment: ticks stop while the list is detached from the
     * window and resume when it is attached again.
     */
    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            resumeUpdateTimer();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            pauseUpdateTimer();
        }
    };
    /**
     * Holders that receive ticks. It is guarded by its own monitor because binds add to it and the
     * tick iterates it. Entries are added on each scheduled bind and are not removed in this
     * class. Each entry redraws from the data its holder got in its latest setData.
     */
    private final List<VHData> lstHolders;

    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The timestamp is read once per tick, so every card in the list is compared against
            // the same instant.
            synchronized (lstHolders) {
                long currentTimeStamp = HTUtils.getTimeStamp();
                for (VHData holder : lstHolders) {
                    holder.updateTimeRemaining(currentTimeStamp);
                }
            }
        }
    };

    /**
     * Copies the program metadata into fields. If the Context does not implement
     * OnTypeClickListener, the cast throws ClassCastException. The timer starts here only for a
     * scheduled program that has at least one module.
     */
    public ModuleAdapter(Context c, String orgId, String programName, String programId, String programLogo, String programIntro,
                         String programDurationUnit, float programDurationValue, int programCoins, int programGems,
                         int programUsers, boolean isCertificateAvailable, boolean isCertificateGranted, UserObject userObject,
                         int programNumModules, List<ModuleTable> nodeTables, String nodeRefId, int handoutsSize,
                         String feedbackRefId, boolean isLinear, boolean isScheduled) {
        this.context = c;
        this.nodeTables = nodeTables;
        this.orgId = orgId;
        this.programName = programName;
        this.programIntro = programIntro;
        this.programLogo = programLogo;
        this.programId = programId;
        this.programDurationUnit = programDurationUnit;
        this.programDurationValue = programDurationValue;
        this.programCoins = programCoins;
        this.programGems = programGems;
        this.programUsers = programUsers;
        this.isCertificateAvailable = isCertificateAvailable;
        this.isCertificateGranted = isCertificateGranted;
        this.userObject = userObject;
        this.programNumModules = programNumModules;
        this.nodeRefId = nodeRefId;
        this.handoutsSize = handoutsSize;
        onTypeClickListener = (OnTypeClickListener) c;
        this.feedbackRefId = feedbackRefId;
        this.isScheduled = isScheduled;
        this.isLinear = isLinear;

        lstHolders = new ArrayList<>();
        if (nodeTables != null && nodeTables.size() > 0 && isScheduled) {
            startUpdateTimer();
        }
    }

    /**
     * Only position 0 is the header. Every other position is a module card.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    // Refreshes the schedule timers of the bound holders every second on the main thread
    private void startUpdateTimer() {
        // Every call replaces any earlier Timer with a new one. The first run comes after 1000 ms.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread does no view work itself. It only posts the runnable, so the
                // holders are updated on the handler's thread.
                handler.post(updateRemainingTimeRunnable);
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Cancels the timer and drops any tick already posted but not yet run, so no holder is redrawn
     * after a pause. The paused flag is set only if a timer was actually running.
     */
    private void pauseUpdateTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            isTimerPaused = true;
        }
        handler.removeCallbacks(updateRemainingTimeRunnable);
    }

    /**
     * Restarts ticks only after an earlier pause. An adapter whose timer was never started stays
     * without one.
     */
    private void resumeUpdateTimer() {
        if (isTimerPaused) {
            isTimerPaused = false;
            startUpdateTimer();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(attachStateListener);
        resumeUpdateTimer();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(attachStateListener);
        pauseUpdateTimer();
    }

    @Override
    public int getItemCount() {
        if (programId == null || programId.length() == 0) {
            return 0;
        }

        if (nodeTables == null || nodeTables.size() == 0) {
            return 1;
        } else {
            return nodeTables.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof VHHeader) {
            VHHeader vhHeader = (VHHeader) holder;

            // A null or empty intro hides the intro text rather than showing a blank row.
            if (programIntro != null && programIntro.length() != 0) {
                vhHeader.introText.setText(programIntro);
                vhHeader.introText.setVisibility(View.VISIBLE);
            } else {
                vhHeader.introText.setVisibility(View.GONE);
            }

            // The unit is normalized in the field itself, so "hours" or "Hour" becomes "hr" on the
            // first bind and later binds see "hr". Units other than hour(s) or minute(s) are shown
            // unchanged. The value is truncated, so 2.5 with "hours" shows "2hr". With a null or
            // empty unit the duration text is not set at all.
            if (programDurationUnit != null && programDurationUnit.length() != 0) {
                if (programDurationUnit.equalsIgnoreCase("hour") ||
                        programDurationUnit.equalsIgnoreCase("hours")) {
                    programDurationUnit = "hr";
                } else if (programDurationUnit.equalsIgnoreCase("minute") ||
                        programDurationUnit.equalsIgnoreCase("minutes")) {
                    programDurationUnit = "min";
                }
                vhHeader.durationText.setText(((int) programDurationValue) + programDurationUnit);
            }

            vhHeader.gemsText.setText(String.valueOf(programGems));
            vhHeader.coinsText.setText(String.valueOf(programCoins));
            vhHeader.usersText.setText(String.valueOf(programUsers));

            // The certificate row needs modules in the list. A granted certificate offers to show
            // it, an available one offers to earn it, and otherwise the row is hidden.
            if (isCertificateAvailable && isCertificateGranted && nodeTables != null && nodeTables.size() > 0) {
                vhHeader.certificateLayout.setVisibility(View.VISIBLE);
                vhHeader.certificateText.setText(context.getResources().getString(R.string.show_my_certificate));
            } else if (isCertificateAvailable && nodeTables != null && nodeTables.size() > 0) {
                vhHeader.certificateLayout.setVisibility(View.VISIBLE);
                vhHeader.certificateText.setText(context.getResources().getString(R.string.earn_a_certificate));
            } else {
                vhHeader.certificateLayout.setVisibility(View.GONE);
            }

            if (isUpdate) {
                vhHeader.updateLayout.setVisibility(View.VISIBLE);
            } else {
                vhHeader.updateLayout.setVisibility(View.GONE);
            }

            // The download state takes priority over every other header state. For example,
            // downloadProgress 42 sets the bar to 42 and shows a message built from 42, the
            // percentage string, a space and the progress text.
            if (downloadProgress >= 0) {
                vhHeader.lineView.setVisibility(View.GONE);
                vhHeader.browseModuleText.setVisibility(View.GONE);
                vhHeader.emptyText.setVisibility(View.GONE);
                vhHeader.downloadProgramButton.setVisibility(View.GONE);
                vhHeader.downloadProgressBar.setVisibility(View.VISIBLE);
                vhHeader.downloadProgressBar.setProgress(downloadProgress);
                vhHeader.downloadMsgText.setVisibility(View.VISIBLE);
                vhHeader.downloadMsgText.setText(downloadProgress + context.getResources().getString(R.string.percentage_string) + " " +
                        context.getResources().getString(R.string.text_program_progress));
            } else {
                // Not downloading. A program with no modules at all shows the empty text. One that
                // reports modules but has none in nodeTables offers the download button. Otherwise
                // the line and browse text are shown.
                if ((programNumModules == 0 && (nodeTables == null || nodeTables.size() == 0))) {
                    vhHeader.lineView.setVisibility(View.GONE);
                    vhHeader.browseModuleText.setVisibility(View.GONE);
                    vhHeader.emptyText.setVisibility(View.VISIBLE);
                    vhHeader.downloadProgressBar.setVisibility(View.GONE);
                    vhHeader.downloadMsgText.setVisibility(View.GONE);
                    vhHeader.downloadProgramButton.setVisibility(View.GONE);
                } else {
                    if (nodeTables == null || nodeTables.size() == 0) {
                        vhHeader.lineView.setVisibility(View.GONE);
                        vhHeader.browseModuleText.setVisibility(View.GONE);
                        vhHeader.emptyText.setVisibility(View.GONE);
                        vhHeader.downloadProgressBar.setVisibility(View.GONE);
                        vhHeader.downloadMsgText.setVisibility(View.GONE);
                        vhHeader.downloadProgramButton.setVisibility(View.VISIBLE);
                    } else {
                        vhHeader.lineView.setVisibility(View.VISIBLE);
                        vhHeader.browseModuleText.setVisibility(View.VISIBLE);
                        vhHeader.emptyText.setVisibility(View.GONE);
                        vhHeader.downloadProgressBar.setVisibility(View.GONE);
                        vhHeader.downloadMsgText.setVisibility(View.GONE);
                        vhHeader.downloadProgramButton.setVisibility(View.GONE);

                    }
                }
                // The button label is set only outside the download state, where the button can be
                // visible.
                vhHeader.downloadProgramButton.setText(context.getResources().getString(R.string.btn_download_program));
            }
            // Listeners are set again on every bind. Each one sends TYPE_HEADER together with its
            // action code.
            vhHeader.downloadProgramButton.setOnClickListener(view -> {
                if (onTypeClickListener != null) {
                    onTypeClickListener.onClick(TYPE_HEADER, DOWNLOAD_START);
                }
            });

            // The resources link is shown only when modules exist and there is at least one
            // handout.
            if (nodeTables == null || nodeTables.size() == 0 || handoutsSize == 0) {
                vhHeader.viewResourcesText.setVisibility(View.GONE);
            } else {
                vhHeader.viewResourcesText.setVisibility(View.VISIBLE);
            }

            // The feedback button appears only when a feedback reference id is set.
            if (feedbackRefId == null || feedbackRefId.length() == 0) {
                vhHeader.feedbackButton.setVisibility(View.GONE);
            } else {
                vhHeader.feedbackButton.setVisibility(View.VISIBLE);
            }

            vhHeader.viewResourcesText.setOnClickListener(view -> {
                if (onTypeClickListener != null) {
                    onTypeClickListener.onClick(TYPE_HEADER, VIEW_RESOURCES);
                }
            });

            vhHeader.feedbackButton.setOnClickListener(view -> {
                if (onTypeClickListener != null) {
                    onTypeClickListener.onClick(TYPE_HEADER, FEEDBACK);
                }
            });

            vhHeader.certificateLayout.setOnClickListener(view -> {
                if (onTypeClickListener != null) {
                    onTypeClickListener.onClick(TYPE_HEADER, VIEW_CERTIFICATE);
                }
            });

            vhHeader.updateLayout.setOnClickListener(view -> {
                if (onTypeClickListener != null) {
                    onTypeClickListener.onClick(TYPE_HEADER, UPDATE_PROGRAM);
                }
            });


        } else if (holder instanceof VHData) {
            VHData vhData = (VHData) holder;
            // The adapter position counts the header, so the module index is pos - 1. For example,
            // the card at pos 3 shows nodeTables.get(2).
            int nodePosition = pos - 1;
            ModuleTable nodeTable = nodeTables.get(nodePosition);
            ModuleTable nodeTablePrevious = null;
            // line1View is the connector above this card. The first module's connector always uses
            // the progress-count color. Later connectors are colored by the previous module's
            // result.
            if (nodePosition == 0) {
                vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressCount));
            } else {
                nodeTablePrevious = nodeTables.get(nodePosition - 1);
                if (nodeTablePrevious != null) {
                    float progress = nodeTablePrevious.getProgress();
                    if (nodeTablePrevious.is_evaluation()) {
                        float passPercentage = nodeTablePrevious.getPass_percentage();
                        // A null score becomes -1. That is below any pass percentage of 0 or more,
                        // so an unscored assessment counts as not passed.
                        float assessmentProgress = -1;
                        if (nodeTablePrevious.getScore() != null) {
                            assessmentProgress = nodeTablePrevious.getScore();
                        }
                        // Below the pass mark: a finished module (progress 100 or more) is failed,
                        // a started one (current_take > 0) is incomplete, and otherwise it is not
                        // started. For example, pass 60, score 40 and progress 100 give the fail
                        // color.
                        if (assessmentProgress < passPercentage) {
                            if (progress >= 100) {
                                vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleFail));
                            } else {
                                if (nodeTablePrevious.getCurrent_take() <= 0) {
                                    vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                                } else {
                                    vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleIncomplete));
                                }
                            }
                        } else if (passPercentage == 0 && assessmentProgress == 0 && nodeTablePrevious.getCurrent_take() > 0 && progress < 100) {
                            // Reached only with a pass percentage of 0 and a score of exactly 0.
                            // Such an assessment counts as incomplete while a take is open and
                            // progress is below 100.
                            vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleIncomplete));
                        } else if (assessmentProgress >= passPercentage && nodeTablePrevious.getProgress() > 0) {
                            // Passed: the score is at or above the pass mark and there is some
                            // progress, for example pass 60, score 75 and progress 100.
                            vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressCount));
                        } else if (progress > 0 || nodeTablePrevious.getCurrent_take() > 0) {
                            // Any remaining case with progress or a take is colored as failed. An
                            // untouched predecessor keeps the background color.
                            vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleFail));
                        } else {
                            vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                        }
                    } else {
                        // For the connector, a plain module counts as done only at 100 percent
                        // progress.
                        if (progress >= 100) {
                            vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressCount));
                        } else {
                            vhData.line1View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                        }
                    }
                }
            }

            Glide.with(context).load(R.drawable.ic_module_coin).apply(new RequestOptions().dontAnimate()).into(vhData.coinsIcon);
            vhData.coinsText.setText(nodeTable.getCoins() + "");

            if (nodeTable.getGem_status()) {
                Glide.with(context).load(R.drawable.ic_gems_count).apply(new RequestOptions().dontAnimate()).into(vhData.gemsIcon);
                // A module with gem status always shows a count of 1.
                vhData.gemsText.setText("1");
                vhData.gemsIcon.setVisibility(View.VISIBLE);
                vhData.gemsText.setVisibility(View.VISIBLE);
            } else {
                vhData.gemsIcon.setVisibility(View.GONE);
                vhData.gemsText.setVisibility(View.GONE);
            }
            // Per-module certificate views are always hidden. Only the header shows certificate
            // state.
            vhData.certificateIcon.setVisibility(View.GONE);
            vhData.certificateText.setVisibility(View.GONE);


            if (nodeTable.getBehaviour() != null && nodeTable.getBehaviour().length() > 0 && nodeTable.getBehaviour().equalsIgnoreCase("scorm")) {
                vhData.discussionIcon.setVisibility(View.GONE);
            }

            // Lock rules that do not depend on time. A non-linear program clears any stored lock.
            // In a linear program a module is open if it has progress and no schedule, or if it is
            // the first module and has no schedule. It is also open if it has no progress and its
            // predecessor is complete (a plain module at 100) or passed (an assessment with score
            // at or above pass and some progress). Anything else is locked. For scheduled
            // programs, updateTimeRemaining runs later in this bind and can change the result.
            if (!isLinear) {
                vhData.lockLayout.setVisibility(View.GONE);
                if (nodeTable.isLocked()) {
                    nodeTable.setLocked(false);
                    nodeTable.save();
                }
            } else {
                if (nodeTable.getProgress() > 0 && nodeTable.getScheduled_start() == 0 && nodeTable.getScheduled_end() == 0) {
                    if (nodeTable.isLocked()) {
                        nodeTable.setLocked(false);
                        nodeTable.save();
                    }
                    vhData.lockLayout.setVisibility(View.GONE);
                } else if (nodePosition == 0 && nodeTable.getScheduled_start() == 0 && nodeTable.getScheduled_end() == 0) {
                    if (nodeTable.isLocked()) {
                        nodeTable.setLocked(false);
                        nodeTable.save();
                    }
                    vhData.lockLayout.setVisibility(View.GONE);
                } else if (nodeTable.getProgress() == 0 && nodeTablePrevious != null && ((!nodeTablePrevious.is_evaluation() && nodeTablePrevious.getProgress() >= 100) ||
                        (nodeTablePrevious.is_evaluation() && nodeTablePrevious.getScore() != null && nodeTablePrevious.getScore() >= nodeTablePrevious.getPass_percentage() &&
                                nodeTablePrevious.getProgress() > 0))) {
                    // Unlocked once the previous module is completed or its assessment passed
                    if (nodeTable.isLocked()) {
                        nodeTable.setLocked(false);
                        nodeTable.save();
                    }
                    vhData.lockLayout.setVisibility(View.GONE);
                } else {
                    if (!nodeTable.isLocked()) {
                        nodeTable.setLocked(true);
                        nodeTable.save();
                    }
                    // Only this branch turns the lock icons on. The unlocking branches hide the
                    // whole lockLayout instead of resetting the icons inside it.
                    vhData.lockIcon.setVisibility(View.VISIBLE);
                    vhData.lockBgIcon.setVisibility(View.VISIBLE);
                    vhData.lockLayout.setVisibility(View.VISIBLE);
                }
            }

            // Uses the lock state just decided: locked modules and all assessments hide the
            // discussion icon.
            if (nodeTable.isLocked() || nodeTable.is_evaluation()) {
                vhData.discussionIcon.setVisibility(View.GONE);
            } else {
                vhData.discussionIcon.setVisibility(View.VISIBLE);
            }

            // Opens the discussion screen for this module, passing its refid and name as the
            // node_id and node_name extras.
            vhData.discussionIcon.setOnClickListener(view -> {
                Intent i = new Intent(context, DiscussionForumActivity.class);
                i.putExtra("node_id", nodeTable.refid);
                i.putExtra("node_name", nodeTable.name);
                context.startActivity(i);
            });

            vhData.moduleNameText.setText(nodeTable.name);

            // The unit count is the random subset size when random selection is on with a non-zero
            // set, and otherwise the number of children. For example, 20 children with a random
            // set of 5 show 5.
            if (nodeTable.getRandom_enabled() && nodeTable.getRandom_set() != 0) {
                vhData.numUnitsText.setText(String.valueOf(nodeTable.getRandom_set()));
            } else {
                vhData.numUnitsText.setText(String.valueOf(nodeTable.getChildren()));
            }

            if (nodeTable.is_evaluation()) {
                // pr is a percentage. The circle takes it truncated, and the bar takes p = pr *
                // 10, so 37.5 percent gives circle 37 and bar 375. Every p >= 1000 check below
                // means 100 percent.
                float pr = nodeTable.getProgress();
                vhData.progressCircle.setProgress((int) pr);
                float p = pr * 10;
                vhData.moduleProgressBar.setProgress((int) p);
                if (p > 0) {
                    vhData.moduleProgressBar.setVisibility(View.VISIBLE);
                } else {
                    vhData.moduleProgressBar.setVisibility(View.INVISIBLE);
                }
                // The status rules match the connector rules above, applied to this module. Each
                // outcome (failed, incomplete, passed or not started) sets the badge, circle
                // color, bar drawable and line2View color together.
                float passPercentage = nodeTable.getPass_percentage();
                float assessmentProgress = -1;
                if (nodeTable.getScore() != null) {
                    assessmentProgress = nodeTable.getScore();
                }
                if (assessmentProgress < passPercentage) {
                    vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                    vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar));
                    if (p >= 1000) {
                        vhData.assessmentStatusText.setText(context.getResources().getText(R.string.assessment_module_failed));
                        vhData.assessmentStatusText.setBackgroundResource(R.drawable.assessment_status_fail_bg);
                        vhData.assessmentStatusText.setVisibility(View.VISIBLE);
                        // The cast applies before the comparison, so a null score stored as -1 is
                        // shown as 0.
                        vhData.assessmentNumText.setText(String.valueOf((int) assessmentProgress == -1 ? 0 : (int) assessmentProgress));
                        vhData.assessmentNumText.setTextColor(context.getResources().getColor(android.R.color.white));
                        vhData.assessmentNumText.setBackgroundResource(R.drawable.completion_circle_fail);
                        vhData.doneIcon.setVisibility(View.GONE);
                        vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleFail));
                        vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleFail));
                        vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_fail));
                    } else {
                        // Below the pass mark and not finished: an open take shows "-" with the
                        // incomplete style.
                        if (nodeTable.getCurrent_take() > 0) {
                            vhData.assessmentNumText.setText("-");
                            vhData.assessmentNumText.setTextColor(context.getResources().getColor(android.R.color.white));
                            vhData.assessmentNumText.setBackgroundResource(R.drawable.completion_circle_incomplete);
                            vhData.doneIcon.setVisibility(View.GONE);
                            vhData.assessmentStatusText.setText(context.getResources().getText(R.string.assessment_module_incomplete));
                            vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleIncomplete));
                            vhData.assessmentStatusText.setBackgroundResource(R.drawable.assessment_status_incomplete_bg);
                            vhData.assessmentStatusText.setVisibility(View.VISIBLE);
                            vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleIncomplete));
                            vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_incomplete));
                        } else {
                            vhData.assessmentStatusText.setVisibility(View.INVISIBLE);
                            vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                            // Not started: the circle shows the card's adapter position, so the
                            // first module reads 1. Background resource 0 removes any colored
                            // circle left by an earlier bind.
                            vhData.assessmentNumText.setText(String.valueOf(pos));
                            vhData.assessmentNumText.setTextColor(context.getResources().getColor(android.R.color.black));
                            vhData.assessmentNumText.setBackgroundResource(0);
                            vhData.doneIcon.setVisibility(View.GONE);
                        }
                    }
                } else if (passPercentage == 0 && assessmentProgress == 0 && nodeTable.getCurrent_take() > 0 && p < 1000) {
                    // A pass percentage of 0 with a score of 0 counts as incomplete while a take
                    // is open and progress is below 1000, which is 100 percent.
                    vhData.assessmentNumText.setText("-");
                    vhData.assessmentNumText.setTextColor(context.getResources().getColor(android.R.color.white));
                    vhData.assessmentNumText.setBackgroundResource(R.drawable.completion_circle_incomplete);
                    vhData.doneIcon.setVisibility(View.GONE);
                    vhData.assessmentStatusText.setText(context.getResources().getText(R.string.assessment_module_incomplete));
                    vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleIncomplete));
                    vhData.assessmentStatusText.setBackgroundResource(R.drawable.assessment_status_incomplete_bg);
                    vhData.assessmentStatusText.setVisibility(View.VISIBLE);
                    vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleIncomplete));
                    vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_incomplete));
                } else if (assessmentProgress >= passPercentage && p > 0) {
                    // Passed: the circle shows the score truncated, so 82.6 shows 82.
                    vhData.assessmentStatusText.setText(context.getResources().getText(R.string.assessment_module_passed));
                    vhData.assessmentStatusText.setBackgroundResource(R.drawable.assessment_status_pass_bg);
                    vhData.assessmentStatusText.setVisibility(View.VISIBLE);
                    vhData.assessmentNumText.setText(String.valueOf((int) assessmentProgress));
                    vhData.assessmentNumText.setTextColor(context.getResources().getColor(android.R.color.white));
                    vhData.assessmentNumText.setBackgroundResource(R.drawable.completion_circle);
                    vhData.doneIcon.setVisibility(View.GONE);
                    vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleProgressCount));
                    vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressCount));
                    vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar));
                } else {
                    // Remaining cases: an untouched module (no progress and no take) shows as not
                    // started, and anything else as failed.
                    if (p <= 0 && nodeTable.getCurrent_take() <= 0) {
                        vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                        vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar));
                        vhData.assessmentStatusText.setVisibility(View.INVISIBLE);
                        vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                        vhData.assessmentNumText.setText(String.valueOf(pos));
                        vhData.assessmentNumText.setTextColor(context.getResources().getColor(android.R.color.black));
                        vhData.assessmentNumText.setBackgroundResource(0);
                        vhData.doneIcon.setVisibility(View.GONE);
                    } else {
                        vhData.assessmentStatusText.setText(context.getResources().getText(R.string.assessment_module_failed));
                        vhData.assessmentStatusText.setBackgroundResource(R.drawable.assessment_status_fail_bg);
                        vhData.assessmentStatusText.setVisibility(View.VISIBLE);
                        vhData.assessmentNumText.setText(String.valueOf((int) assessmentProgress == -1 ? 0 : (int) assessmentProgress));
                        vhData.assessmentNumText.setTextColor(context.getResources().getColor(android.R.color.white));
                        vhData.assessmentNumText.setBackgroundResource(R.drawable.completion_circle_fail);
                        vhData.doneIcon.setVisibility(View.GONE);
                        vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleFail));
                        vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleFail));
                        vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_fail));
                    }
                }

                // Assessments show the number or score circle and hide the plain number text.
                vhData.assessmentNumText.setVisibility(View.VISIBLE);
                vhData.numText.setVisibility(View.GONE);
            } else {
                // SCORM and other modules draw progress the same way. Only the SCORM card also
                // puts a SCORM badge in the status slot.
                if (nodeTable.getBehaviour() != null && nodeTable.getBehaviour().length() > 0 && nodeTable.getBehaviour().equalsIgnoreCase("scorm")) {
                    vhData.numUnitsValueText.setText(context.getResources().getText(R.string.units_module));

                    float pr = nodeTable.getProgress();
                    if (nodeTable.getProgress() > 0) {
                        vhData.progressCircle.setProgress((int) pr);
                        float p = pr * 10;
                        vhData.moduleProgressBar.setProgress((int) p);
                        vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar));
                        if (p > 0) {
                            vhData.moduleProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            vhData.moduleProgressBar.setVisibility(View.INVISIBLE);
                        }
                        // The plain number gives way to the done icon once p reaches 1000; for
                        // example, 100 percent gives p = 1000.
                        if (p >= 1000) {
                            vhData.doneIcon.setVisibility(View.VISIBLE);
                            vhData.numText.setVisibility(View.GONE);
                            vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressCount));
                        } else {
                            vhData.numText.setText(String.valueOf(pos));
                            vhData.numText.setTextColor(context.getResources().getColor(android.R.color.black));
                            vhData.numText.setBackgroundResource(0);
                            vhData.numText.setVisibility(View.VISIBLE);
                            vhData.doneIcon.setVisibility(View.GONE);
                            vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                        }
                    } else {
                        // No progress: both indicators are reset to 0, so a recycled holder does
                        // not keep the previous module's progress.
                        vhData.numText.setText(String.valueOf(pos));
                        vhData.numText.setTextColor(context.getResources().getColor(android.R.color.black));
                        vhData.numText.setBackgroundResource(0);
                        vhData.numText.setVisibility(View.VISIBLE);
                        vhData.doneIcon.setVisibility(View.GONE);
                        vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                        vhData.moduleProgressBar.setProgress(0);
                        vhData.progressCircle.setProgress(0);
                        vhData.moduleProgressBar.setVisibility(View.INVISIBLE);
                    }
                    // Non-assessment cards always use the progress-count color for the circle,
                    // whatever their progress.
                    vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleProgressCount));
                    vhData.assessmentStatusText.setText(context.getResources().getText(R.string.scorm_module));
                    vhData.assessmentStatusText.setBackgroundResource(R.drawable.scorm_bg);
                    vhData.assessmentStatusText.setVisibility(View.VISIBLE);
                } else {
                    vhData.numUnitsValueText.setText(context.getResources().getText(R.string.units_module));
                    if (nodeTable.getProgress() > 0) {
                        float pr = nodeTable.getProgress();
                        vhData.progressCircle.setProgress((int) pr);
                        float p = pr * 10;
                        vhData.moduleProgressBar.setProgress((int) p);
                        vhData.moduleProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar));
                        if (p > 0) {
                            vhData.moduleProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            vhData.moduleProgressBar.setVisibility(View.INVISIBLE);
                        }

                        // At 100 percent the done icon replaces the number and the connector below
                        // turns to the progress-count color.
                        if (p >= 1000) {
                            vhData.doneIcon.setVisibility(View.VISIBLE);
                            vhData.numText.setVisibility(View.GONE);
                            vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressCount));
                        } else {
                            vhData.numText.setText(String.valueOf(pos));
                            vhData.numText.setTextColor(context.getResources().getColor(android.R.color.black));
                            vhData.numText.setBackgroundResource(0);
                            vhData.numText.setVisibility(View.VISIBLE);
                            vhData.doneIcon.setVisibility(View.GONE);
                            vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                        }
                    } else {
                        vhData.numText.setText(String.valueOf(pos));
                        vhData.numText.setTextColor(context.getResources().getColor(android.R.color.black));
                        vhData.numText.setBackgroundResource(0);
                        vhData.numText.setVisibility(View.VISIBLE);
                        vhData.doneIcon.setVisibility(View.GONE);
                        vhData.line2View.setBackgroundColor(context.getResources().getColor(R.color.colorModuleProgressBG));
                        vhData.moduleProgressBar.setProgress(0);
                        vhData.progressCircle.setProgress(0);
                        vhData.moduleProgressBar.setVisibility(View.INVISIBLE);
                    }
                    vhData.progressCircle.setColor(context.getResources().getColor(R.color.colorModuleProgressCount));
                    // Plain modules leave the status slot empty, but use INVISIBLE rather than
                    // GONE so it still takes up space.
                    vhData.assessmentStatusText.setVisibility(View.INVISIBLE);
                }


                // Plain modules hide the assessment circle.
                vhData.assessmentNumText.setVisibility(View.GONE);
            }

            // pos equals the list size only for the last card (index size - 1), and that card gets
            // no connector below it.
            if (pos == nodeTables.size()) {
                vhData.line2View.setVisibility(View.GONE);
            } else {
                vhData.line2View.setVisibility(View.VISIBLE);
            }

            // No thumbnail URL loads the bundled placeholder with no disk cache. Otherwise a local
            // file at the path HTUtils builds from refid and extension is preferred. When that
            // file is absent, the image loads from the network while a download record is saved
            // and handed to DownloadService, so a later bind can use the local file.
            if (nodeTable.getThumbnail() == null || nodeTable.getThumbnail().length() == 0) {
                Glide.with(context).load(R.drawable.module_default_placeholder).apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(vhData.moduleIcon);
            } else {
                String thumbnailExt = HTUtils.getImageExtension(nodeTable.getThumbnail());
                String imgString = HTUtils.getImageStoragePath(nodeTable.refid, thumbnailExt);
                GlideUrl thumbnail_url = HTUtils.getGlideUrl(nodeTable.getThumbnail(), userObject);
                if (imgString != null) {
                    // The local file is loaded with disk caching off, since the image already sits
                    // in storage.
                    File file = new File(imgString);
                    if (file.exists()) {
                        Glide.with(context).load(file).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.module_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE)).into(vhData.moduleIcon);
                    } else {
                        Glide.with(context).load(thumbnail_url).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.module_default_placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(vhData.moduleIcon);

                        // Reuses the record returned for this refid with type "image", or creates
                        // a new one. Each bind that finds no file resets the record to not
                        // downloaded and queues the download again.
                        DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(nodeTable.refid, "image");
                        if (downloadObjectTable == null) {
                            downloadObjectTable = new DownloadObjectTable();
                        }
                        downloadObjectTable.refId = nodeTable.refid;
                        downloadObjectTable.name = nodeTable.refid;
                        downloadObjectTable.objectType = "image";
                        downloadObjectTable.url = nodeTable.getThumbnail();
                        downloadObjectTable.parentRefId = nodeTable.getThumbnail();
                        // The timestamp records when this request was last queued.
                        downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                        downloadObjectTable.isDownloaded = false;
                        downloadObjectTable.courseRefId = programId;
                        downloadObjectTable.extension = thumbnailExt;
                        downloadObjectTable.save();
                        DownloadService.getInstance().download(downloadObjectTable, false, userObject, null);
                    }
                } else {
                    // With no storage path, the record is filled the same way, except that refId
                    // is not assigned here and parentRefId takes the module's parent.
                    Glide.with(context).load(thumbnail_url).apply(new RequestOptions().dontAnimate().placeholder(R.drawable.module_default_placeholder).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(vhData.moduleIcon);

                    DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(nodeTable.refid, "image");
                    if (downloadObjectTable == null) {
                        downloadObjectTable = new DownloadObjectTable();
                    }
                    downloadObjectTable.name = nodeTable.refid;
                    downloadObjectTable.objectType = "image";
                    downloadObjectTable.url = nodeTable.getThumbnail();
                    downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                    downloadObjectTable.isDownloaded = false;
                    downloadObjectTable.courseRefId = programId;
                    downloadObjectTable.extension = thumbnailExt;
                    downloadObjectTable.parentRefId = nodeTable.parent;
                    downloadObjectTable.save();
                    DownloadService.getInstance().download(downloadObjectTable, false, userObject, null);
                }
            }

            ModuleTable finalNodeTablePrevious = nodeTablePrevious;
            // A tap opens the module through the listener with its list index only when it is
            // unlocked. Otherwise an alert is shown, with a separate message for unscheduled
            // assessments.
            vhData.cardView.setOnClickListener(view -> {
                if (onTypeClickListener != null && !nodeTable.isLocked()) {
                    onTypeClickListener.onClick(nodePosition, MODULE_ITEM);
                } else {
                    if (nodeTable.is_evaluation()) {
                        if (nodeTable.getScheduled_start() == 0 && nodeTable.getScheduled_end() == 0) {
                            HTUtils.showAlertMessage(context, context.getResources().getString(R.string.err_assessment_locked));
                        } else {
                            HTUtils.showAlertMessage(context, context.getResources().getString(R.string.err_locked));
                        }
                    } else {
                        HTUtils.showAlertMessage(context, context.getResources().getString(R.string.err_locked));
                    }
                }
            });
            // For scheduled programs the holder gets its data, joins the tick list and is drawn
            // against the current time. That can override the lock result chosen above.
            if (isScheduled) {
                vhData.setData(nodeTable, finalNodeTablePrevious, isLinear, context);
                synchronized (lstHolders) {
                    lstHolders.add(vhData);
                }
                long currentTimeStamp = HTUtils.getTimeStamp();
                vhData.updateTimeRemaining(currentTimeStamp);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        if (viewType == TYPE_HEADER) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_module_item, parent, false);
            return new VHHeader(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module, parent, false);
            return new VHData(itemView);
        }
    }

    /**
     * Stores the flags only; the header shows them on its next bind.
     */
    public void setCertificateData(boolean isCertificateAvailable, boolean isCertificateGranted) {
        this.isCertificateAvailable = isCertificateAvailable;
        this.isCertificateGranted = isCertificateGranted;
    }

    /**
     * Truncates the value, so 42.9 becomes 42, and redraws every row so the header picks it up. A
     * negative value leaves the download state.
     */
    public void setDownloadProgress(double progress) {
        downloadProgress = (int) progress;
        notifyDataSetChanged();
    }

    /**
     * A non-empty id shows the feedback button on the next header bind.
     */
    public void setFeedback(String feedbackRefId) {
        this.feedbackRefId = feedbackRefId;
    }

    /**
     * A value of zero hides the resources link on the next header bind.
     */
    public void setHandoutsSize(int handoutsSize) {
        this.handoutsSize = handoutsSize;
    }

    /**
     * Replaces the header values and the linear flag without redrawing. A new duration unit is
     * normalized again when the header is next bound.
     */
    public void setHeadersData(String programIntro, String programDurationUnit, float programDurationValue, int programUsers, int programCoins, int programGems, boolean isLinear) {
        this.programIntro = programIntro;
        this.programDurationUnit = programDurationUnit;
        this.programDurationValue = programDurationValue;
        this.programUsers = programUsers;
        this.programCoins = programCoins;
        this.programGems = programGems;
        this.isLinear = isLinear;
    }

    /**
     * Swaps in a new module list and schedule flag without notifying the RecyclerView, so the rows
     * change only on the next refresh. The timer restarts whenever the list is non-empty, whatever
     * isScheduled is, but ticks redraw only holders registered during scheduled binds.
     */
    public void setModuleList(List<ModuleTable> nodeTables, boolean isScheduled) {
        this.isScheduled = isScheduled;
        this.nodeTables = nodeTables;
        if (nodeTables != null && nodeTables.size() > 0) {
            startUpdateTimer();
        }
    }

    /**
     * Controls whether the header shows its update row on the next bind.
     */
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }


}
