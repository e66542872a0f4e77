/*
 * Binds a list of ProgramTable records into program cards in a RecyclerView. Each card shows
 * reward counts, module and user counts, progress or an update prompt, a feedback prompt, a
 * thumbnail and, for scheduled lists, a lock overlay with an unlock or lock countdown. setItemType
 * fills each card. A thumbnail is read from a local file when one exists; otherwise Glide loads it
 * from the network while a DownloadObjectTable record is saved and passed to DownloadService. In
 * scheduled lists, bound holders are collected in lstHolders, and a one-second Timer posts a
 * runnable through the Handler that reruns each tracked holder's countdown, which also saves lock
 * changes on the ProgramTable. The timer starts from the constructor, onAttachedToRecyclerView or
 * setCourseList when scheduled, and is stopped on detach.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.listeners.OnCourseClickListener;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ProgramSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * When true, binds give each holder a countdown and add it to lstHolders for the timer to
     * refresh.
     */
    private boolean isScheduled;
    /**
     * Created with the looper of the thread that builds the adapter; the Timer thread posts
     * through it, so holder views are only touched on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Null while no timer runs; startUpdateTimer checks it, so at most one timer exists at a time.
     */
    private Timer updateTimer;
    /**
     * Holders the timer refreshes each tick; every read and write is done inside a block
     * synchronized on this list.
     */
    private final List<VHData> lstHolders;
    private List<ProgramTable> programTableList;
    /**
     * Refids checked before showing the feedback prompt; a program whose refid is in this list
     * never shows it.
     */
    private List<String> programFeedbackTableList;
    private OnCourseClickListener onCourseClickListener;
    /**
     * Passed to HTUtils.getGlideUrl and DownloadService when a thumbnail is requested over the
     * network.
     */
    private UserObject userObject;

    public ProgramSectionAdapter(Context context, OnCourseClickListener onCourseClickListener,
                                 List<ProgramTable> programTableList, UserObject userObject,
                                 boolean isScheduled, List<String> programFeedbackTableList) {
        this.context = context;
        this.programTableList = programTableList;
        this.programFeedbackTableList = programFeedbackTableList;
        this.onCourseClickListener = onCourseClickListener;
        this.isScheduled = isScheduled;
        lstHolders = new ArrayList<>();
        this.userObject = userObject;
        // The timer is also started when setCourseList switches isScheduled to true.
        if (this.isScheduled) {
            startUpdateTimer();
        }
    }

    /**
     * Runs the steps in this order: rewards, name and counts, lock reset for unscheduled programs,
     * progress or update prompt, feedback prompt, thumbnail. A failure in any of them is logged
     * and skips the rest of those steps, but the click listeners and countdown tracking after the
     * try block still run. The position given here is captured by the card click listener.
     */
    private void setItemType(final ProgramTable courseTable, VHData holder, int position) {

        try {

            // Gamification
            Glide.with(context)
                    .load(R.drawable.ic_module_coin)
                    .apply(new RequestOptions().dontAnimate())
                    .into(holder.coinsImage);
            // Coins are always shown, even when the count is zero, while gems and certificate are
            // hidden when absent.
            holder.coinsText.setText("" + courseTable.getCoins());
            holder.coinsImage.setVisibility(View.VISIBLE);
            holder.coinsText.setVisibility(View.VISIBLE);

            if (courseTable.getGems() > 0) {
                Glide.with(context)
                        .load(R.drawable.ic_gems_count)
                        .apply(new RequestOptions().dontAnimate())
                        .into(holder.gemsImage);
                holder.gemsText.setText("" + courseTable.getGems());
                holder.gemsImage.setVisibility(View.VISIBLE);
                holder.gemsText.setVisibility(View.VISIBLE);
            } else {
                holder.gemsImage.setVisibility(View.GONE);
                holder.gemsText.setVisibility(View.GONE);
            }

            // A certificate is a flag, so the count text is always the fixed value 1 when it is
            // set.
            if (courseTable.getCertificates() == true) {
                Glide.with(context)
                        .load(R.drawable.ic_certificates_count)
                        .apply(new RequestOptions().dontAnimate())
                        .into(holder.certificateImage);
                holder.certificateText.setText("1");
                holder.certificateImage.setVisibility(View.VISIBLE);
                holder.certificateText.setVisibility(View.VISIBLE);
            } else {
                holder.certificateImage.setVisibility(View.GONE);
                holder.certificateText.setVisibility(View.GONE);
            }

            holder.programNameText.setText(courseTable.getName());
            holder.modulesText.setText("" + courseTable.getChildren());
            holder.usersText.setText("" + courseTable.getUsers_assigned());

            // With either schedule bound at zero the program is not treated as time-locked here: a
            // stored lock is cleared and saved, and the overlay hidden. When both bounds are set
            // the overlay is left for updateTimeRemaining to set in scheduled lists.
            if (courseTable.getScheduled_start() == 0 || courseTable.getScheduled_end() == 0) {
                if (courseTable.isLocked()) {
                    courseTable.setLocked(false);
                    courseTable.save();
                }
                holder.lockLayout.setVisibility(View.GONE);
            }


            try {
                // Progress is scaled by ten and truncated for the bar, e.g. 45.57 becomes 455.7
                // and the bar gets 455; 0.05 becomes 0.5, which counts as started, so the bar is
                // shown at 0.
                float progress = courseTable.getProgress() * 10.0f;
                holder.progressBar.setProgress((int) progress);
                // The update prompt replaces the progress bar only when both schedule bounds are
                // zero; a program with any bound set hides the prompt here and shows progress
                // instead.
                if (courseTable.is_update()) {
                    if (courseTable.getScheduled_start() == 0 && courseTable.getScheduled_end() == 0) {
                        holder.updateText.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.updateText.setVisibility(View.GONE);
                        if (!(progress > 0.0f)) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        } else {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.updateText.setVisibility(View.GONE);
                    if (!(progress > 0.0f)) {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Timber.d("Error:" + e.toString());
            }

            // The prompt appears only when feedback is enabled, the user's feedback count is zero
            // or below, the refid is not in programFeedbackTableList and raw progress is at least
            // 100; every other case hides it.
            if (courseTable.getFeedback()) {
                if (courseTable.getUserFeedback() > 0) {
                    holder.feedbackText.setVisibility(View.GONE);
                } else {
                    if (!programFeedbackTableList.contains(courseTable.refid)) {
                        if (courseTable.getProgress() >= 100.0f) {
                            holder.feedbackText.setVisibility(View.VISIBLE);
                        } else {
                            holder.feedbackText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.feedbackText.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.feedbackText.setVisibility(View.GONE);
            }

            // The local path is built from the refid and the extension taken from the URL, so each
            // program has one cached image file.
            if (courseTable.getThumbnail() != null && courseTable.getThumbnail().length() != 0) {
                String extension = HTUtils.getImageExtension(courseTable.getThumbnail());
                String storagePath = HTUtils.getImageStoragePath(courseTable.refid, extension);

                GlideUrl thumbnailUrl = HTUtils.getGlideUrl(courseTable.getThumbnail(), userObject);
                if (storagePath != null) {
                    File courseImage = new File(storagePath);
                    // Disk caching is off for the local file, and the signature joins its size and
                    // modified time, e.g. 20480@1700; when the file is replaced with a new size or
                    // time the memory cache key changes and the new image is loaded.
                    if (courseImage.exists()) {
                        Glide.with(context)
                                .load(courseImage)
                                .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.module_default_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .signature(new ObjectKey(courseImage.length() + "@" + courseImage.lastModified())))
                                .into(holder.programImage);
                    } else {
                        // While the local copy is missing the image is loaded from the URL, with
                        // only the decoded resource kept in Glide's disk cache.
                        Glide.with(context)
                                .load(thumbnailUrl)
                                .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.module_default_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(holder.programImage);


                        // Only URLs that pass the validator are downloaded. Here an existing
                        // record is reused, but all its fields are overwritten, isDownloaded is
                        // reset to false, and it is saved and sent to DownloadService again; this
                        // repeats on every bind until the file exists.
                        if (HTApplication.getAppContext().mImageUrlValidator.validate(courseTable.getThumbnail())) {
                            DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(courseTable.refid, "image");
                            if (downloadObjectTable == null) {
                                downloadObjectTable = new DownloadObjectTable();
                            }
                            downloadObjectTable.name = courseTable.refid;
                            downloadObjectTable.objectType = "image";
                            downloadObjectTable.url = courseTable.getThumbnail();
                            downloadObjectTable.courseRefId = courseTable.refid;
                            downloadObjectTable.parentRefId = courseTable.refid;
                            downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                            downloadObjectTable.isDownloaded = false;
                            downloadObjectTable.extension = extension;
                            downloadObjectTable.save();
                            DownloadService.getInstance().download(downloadObjectTable, false, userObject, null);
                        }
                    }
                } else {
                    // With no local path the image always comes from the URL and the file check is
                    // skipped.
                    Glide.with(context)
                            .load(thumbnailUrl)
                            .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.module_default_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(holder.programImage);

                    // Unlike the branch above, an existing record is passed on unchanged; fields
                    // are filled and saved only for a new record.
                    if (HTApplication.getAppContext().mImageUrlValidator.validate(courseTable.getThumbnail())) {
                        DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(courseTable.refid, "image");
                        if (downloadObjectTable == null) {
                            downloadObjectTable = new DownloadObjectTable();
                            downloadObjectTable.name = courseTable.refid;
                            downloadObjectTable.objectType = "image";
                            downloadObjectTable.url = courseTable.getThumbnail();
                            downloadObjectTable.courseRefId = courseTable.refid;
                            downloadObjectTable.parentRefId = courseTable.refid;
                            downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                            downloadObjectTable.isDownloaded = false;
                            downloadObjectTable.extension = extension;
                            downloadObjectTable.save();
                        }
                        DownloadService.getInstance().download(downloadObjectTable, false, userObject, null);
                    }
                }
            } else {
                // A new Glide request into programImage replaces whatever request a recycled view
                // still held from an earlier bind.
                Glide.with(context)
                        .load("")
                        .apply(new RequestOptions().dontAnimate().placeholder(R.drawable.module_default_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(holder.programImage);
            }


        } catch (Exception e) {
            // Any failure above is logged and ends the view setup. The click handlers below are
            // still attached.
            Timber.e(e, "Error binding program");
        }

        // Both checks are made at click time, on the program object bound last, so a flag saved
        // after binding is honoured.
        holder.updateText.setOnClickListener(v -> {
            if (onCourseClickListener != null && courseTable.is_update()) {
                onCourseClickListener.onSync(courseTable.refid, courseTable.getSync_time(), courseTable.getDownload_offline());
            }
        });

        // The lock is read when clicked, so a countdown that locks the program after binding
        // blocks the click. The alert is also shown when no listener is set. The listener receives
        // the position captured at bind time.
        holder.cardView.setOnClickListener(v -> {
            if (onCourseClickListener != null && !courseTable.isLocked()) {
                onCourseClickListener.onClick(position);
            } else {
                HTUtils.showAlertMessage(context, context.getResources().getString(R.string.err_program_locked));
            }
        });

        // Unscheduled lists do no countdown, and their holders are dropped from tracking.
        if (!this.isScheduled) {
            // removeAll with a singleton drops every duplicate entry of this holder, not just the
            // first.
            synchronized (lstHolders) {
                lstHolders.removeAll(Collections.singleton(holder));
            }
            return;
        }
        // The holder must hold its program before it joins lstHolders, since a tick calls
        // updateTimeRemaining, which reads courseTable straight away.
        holder.setData(courseTable, context);
        // Holders are added on each bind and removed only when bound in an unscheduled list. A
        // recycled holder can appear more than once, and each entry refreshes whatever program was
        // last given to it.
        synchronized (lstHolders) {
            lstHolders.add(holder);
        }
        // Refreshes the countdown with a fresh timestamp so the card is current before the first
        // tick, which comes up to one second later.
        holder.updateTimeRemaining(HTUtils.getTimeStamp());
    }


    /**
     * The first tick comes after one second and then every second. The timer is cancelled when
     * the adapter is detached from its RecyclerView.
     */
    private  void startUpdateTimer() {
        // A second call while running returns here, so the constructor, attach and setCourseList
        // can all call it without starting extra timers.
        if (updateTimer != null) {
            return;
        }
        Timer tmr = new Timer();
        updateTimer = tmr;
        tmr.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the refresh is posted to the
                // Handler instead of touching views here.
                handler.post(updateRemainingTimeRunnable);
            }
        }, 1000, 1000);
    }

    /**
     * Cancels the timer, then removes any refresh already posted, so no countdown runs after
     * detach. Clearing the field lets startUpdateTimer create a new timer on reattach.
     */
    private void stopUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        handler.removeCallbacks(updateRemainingTimeRunnable);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Reattaching a scheduled adapter restarts the timer cancelled on detach.
        if (isScheduled) {
            startUpdateTimer();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The timer stops on detach whether or not the list is scheduled; lstHolders keeps its
        // entries.
        stopUpdateTimer();
    }

    /**
     * Reads the time once per tick so every holder compares against the same timestamp; a holder
     * listed twice is updated twice.
     */
    private Runnable updateRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTimeStamp = HTUtils.getTimeStamp();

            synchronized (lstHolders) {
                for (VHData viewHolder : lstHolders) {
                    viewHolder.updateTimeRemaining(currentTimeStamp);
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows before a list is set.
        if (programTableList == null || programTableList.size() == 0) {
            return 0;
        }
        return programTableList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns only VHData, so every holder of this adapter passes this
        // check.
        if (holder instanceof VHData) {
            VHData vhData = (VHData) holder;
            setItemType(programTableList.get(position), vhData, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not read; each row uses the same layout and holder.
        View v = LayoutInflater.from(context).inflate(R.layout.item_program, parent, false);
        return new VHData(v);

    }


    /**
     * This swaps fields and starts the timer when scheduled. Callers must notify the adapter
     * themselves.
     */
    public void setCourseList(List<ProgramTable> courseList, boolean isScheduled) {
        // Setting isScheduled to false leaves a running timer in place; holders leave lstHolders
        // only as each is rebound.
        this.isScheduled = isScheduled;
        this.programTableList = courseList;
        if (isScheduled) {
            startUpdateTimer();
        }
    }

    public void setProgramFeedbackTableList(List<String> programFeedbackTableList) {
        // Used on the next bind of each card; visible cards keep their current prompt until
        // rebound.
        this.programFeedbackTableList = programFeedbackTableList;
    }

    /**
     * Holds one card's views and the program last given to setData. updateTimeRemaining turns the
     * schedule bounds into lock overlay, countdown text and progress state, and saves lock changes
     * on that program.
     */
    public class VHData extends RecyclerView.ViewHolder {

        /**
         * Null until setData runs; updateTimeRemaining reads resources through it.
         */
        private Context context;
        ImageView coinsImage;
        ImageView gemsImage;
        ImageView certificateImage;
        TextView coinsText;
        TextView gemsText;
        TextView certificateText;
        TextView updateText;
        ImageView programImage;
        ImageView syncImage;
        TextView programNameText;
        TextView modulesText;
        TextView usersText;
        ProgressBar progressBar;

        TextView timerTypeText;
        TextView timerDayText;
        TextView feedbackText;

        RelativeLayout timerTextLayout;
        RelativeLayout lockLayout;
        ImageView lockBgImage;
        ImageView lockImage;
        /**
         * Set only by setData; updateTimeRemaining requires it non-null.
         */
        private ProgramTable courseTable;
        TextView timerExpiredText;
        CardView cardView;
        RelativeLayout gamificationLayout;

        public VHData(View itemView) {

            super(itemView);

            timerTextLayout = itemView.findViewById(R.id.layoutTimerText);
            lockLayout = itemView.findViewById(R.id.layoutLock);
            cardView = itemView.findViewById(R.id.viewCard);
            gamificationLayout = itemView.findViewById(R.id.layoutGamification);
            // These views resolve their ids from a different R class than the other views of the
            // card.
            coinsImage = itemView.findViewById(com.zalrotra.gfi.R.id.ivCoins);
            gemsImage = itemView.findViewById(com.zalrotra.gfi.R.id.ivGems);
            certificateImage = itemView.findViewById(com.zalrotra.gfi.R.id.ivCertificate);
            coinsText = itemView.findViewById(com.zalrotra.gfi.R.id.tvCoins);
            gemsText = itemView.findViewById(com.zalrotra.gfi.R.id.tvGems);
            updateText = itemView.findViewById(com.zalrotra.gfi.R.id.tvUpdate);
            certificateText = itemView.findViewById(com.zalrotra.gfi.R.id.tvCertificate);
            programNameText = itemView.findViewById(R.id.tvProgramName);
            modulesText = itemView.findViewById(R.id.tvNumModules);
            usersText = itemView.findViewById(R.id.tvNumUsers);
            timerExpiredText = itemView.findViewById(R.id.tvTimerExpired);
            timerTypeText = itemView.findViewById(R.id.tvTimerType);
            timerDayText = itemView.findViewById(R.id.tvTimerDay);
            feedbackText = itemView.findViewById(R.id.tvFeedback);
            lockBgImage = itemView.findViewById(R.id.ivLockBg);
            lockImage = itemView.findViewById(R.id.ivLock);
            programImage = itemView.findViewById(R.id.ivProgram);
            syncImage = itemView.findViewById(R.id.ivSync);
            progressBar = itemView.findViewById(R.id.pbProgram);
        }

        /**
         * Bounds and currentTimeStamp are compared in one unit, which the TimeUnit conversions
         * treat as milliseconds. Cases: no bounds leaves the card alone; before start locks with
         * an unlock countdown; from start until end unlocks with a lock countdown; past the end
         * locks and shows the expired text. The program's lock is saved only when it changes.
         */
        private void updateTimeRemaining(long currentTimeStamp) {

            // A difference stays zero both when its bound is absent and when the bound equals the
            // current time.
            double timeDifferenceScheduledStart = 0.0;
            double timeDifferenceScheduledEnd = 0.0;

            // With no schedule at all, the lock overlay set in setItemType stays as is.
            if (courseTable.getScheduled_start() == 0 && courseTable.getScheduled_end() == 0) {
                return;
            }

            if (courseTable.getScheduled_start() != 0) {
                try {
                    timeDifferenceScheduledStart = (courseTable.getScheduled_start() - currentTimeStamp);
                } catch (Exception e) {
                    Timber.d("Error:" + e.toString());
                }
            }

            if (courseTable.getScheduled_end() != 0) {
                try {
                    timeDifferenceScheduledEnd = (courseTable.getScheduled_end() - currentTimeStamp);
                } catch (Exception e) {
                    Timber.d("Error:" + e.toString());
                }
            }

            // Reached only when each nonzero bound equals the current time exactly, e.g. start 0,
            // end 5000 and now 5000; the card is then shown open with no countdown.
            if (timeDifferenceScheduledStart == 0.0 && timeDifferenceScheduledEnd == 0.0) {
                lockLayout.setVisibility(View.VISIBLE);
                lockBgImage.setVisibility(View.GONE);
                lockImage.setVisibility(View.GONE);
                timerExpiredText.setVisibility(View.GONE);

                if (courseTable.isLocked()) {
                    courseTable.setLocked(false);
                    courseTable.save();
                }
                float progress = courseTable.getProgress() * 10.0f;
                progressBar.setProgress((int) progress);
                if (courseTable.is_update()) {
                    updateText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    updateText.setVisibility(View.GONE);
                    if (!(progress > 0.0f)) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }

            //If current time is less than schedule start time
            //Show the timer of remaining time for unlocking
            if (timeDifferenceScheduledStart > 0.0) {
                long days = TimeUnit.MILLISECONDS.toHours((long) timeDifferenceScheduledStart);
                if (days > 23) {
                    timerTextLayout.setVisibility(View.GONE);
                } else {
                    if (days > 0) {
                        timerTypeText.setText(context.getResources().getString(R.string.program_timer_unlock));
                        timerDayText.setTextColor(context.getResources().getColor(R.color.colorTimerDayBlue));
                        timerDayText.setText(days + " " + context.getResources().getString(R.string.program_timer_hours));
                    } else {
                        timerTypeText.setText(context.getResources().getString(R.string.program_timer_unlock));
                        timerDayText.setTextColor(context.getResources().getColor(R.color.colorTimerDayBlue));
                        // With whole hours at zero this equals the total minutes, e.g. 40 minutes
                        // ahead gives 40; under one minute gives 0, and the "now" text is shown.
                        long millis = TimeUnit.MILLISECONDS.toMinutes((long) timeDifferenceScheduledStart) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) timeDifferenceScheduledStart));

                        if (millis > 0) {
                            timerDayText.setText(millis + " " + context.getResources().getString(R.string.program_timer_minutes));
                        } else {
                            timerDayText.setText(context.getResources().getString(R.string.program_timer_now));
                        }

                    }
                    timerTextLayout.setVisibility(View.VISIBLE);
                }

                // The lock is saved before the overlay is shown, so the card click reads it as
                // locked.
                if (!courseTable.isLocked()) {
                    courseTable.setLocked(true);
                    courseTable.save();
                }
                lockBgImage.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.VISIBLE);
                timerExpiredText.setVisibility(View.GONE);
                return;
            }


            //Show the timer of remaining time for locking
            if (timeDifferenceScheduledEnd >= 0.0) {
                long days = TimeUnit.MILLISECONDS.toHours((long) timeDifferenceScheduledEnd);
                if (days > 23 || courseTable.getScheduled_end() == 0) {
                    timerTextLayout.setVisibility(View.GONE);
                } else {
                    if (days > 0) {
                        timerTypeText.setText(context.getResources().getString(R.string.program_timer_lock));
                        timerDayText.setTextColor(context.getResources().getColor(R.color.colorTimerDayRed));
                        timerDayText.setText(days + " " + context.getResources().getString(R.string.program_timer_hours));
                    } else {
                        timerTypeText.setText(context.getResources().getString(R.string.program_timer_lock));
                        timerDayText.setTextColor(context.getResources().getColor(R.color.colorTimerDayRed));
                        // As in the unlock countdown, this is the total minutes left once fewer
                        // than one hour remains, e.g. 59 minutes before the end gives 59.
                        long millis = TimeUnit.MILLISECONDS.toMinutes((long) timeDifferenceScheduledEnd) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours((long) timeDifferenceScheduledEnd));

                        if (millis > 0) {
                            timerDayText.setText(millis + " " + context.getResources().getString(R.string.program_timer_minutes));
                        } else {
                            timerDayText.setText(context.getResources().getString(R.string.program_timer_now));
                        }

                    }
                    timerTextLayout.setVisibility(View.VISIBLE);
                }

                if (courseTable.isLocked()) {
                    courseTable.setLocked(false);
                    courseTable.save();
                }

                lockLayout.setVisibility(View.VISIBLE);
                lockBgImage.setVisibility(View.GONE);
                lockImage.setVisibility(View.GONE);
                timerExpiredText.setVisibility(View.GONE);

                // Same progress and update-prompt rule as the unscheduled case in setItemType,
                // scaling progress by ten.
                float progress = courseTable.getProgress() * 10.0f;
                progressBar.setProgress((int) progress);
                if (courseTable.is_update()) {
                    updateText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    updateText.setVisibility(View.GONE);
                    if (!(progress > 0.0f)) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // The end is past: the program is locked and saved, and the expired text replaces
                // the countdown.
                if (!courseTable.isLocked()) {
                    courseTable.setLocked(true);
                    courseTable.save();
                }

                lockImage.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.VISIBLE);
                timerExpiredText.setVisibility(View.VISIBLE);
                lockBgImage.setVisibility(View.VISIBLE);
                timerTextLayout.setVisibility(View.GONE);

                return;
            }

            // Reached only from the branch where the program is open before its end.
            if (!courseTable.is_update() && courseTable.getProgress() * 10.0f > 0.0f) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Also stores the context, which updateTimeRemaining needs for strings and colours, and
         * shows the countdown straight away.
         */
        public void setData(ProgramTable courseTable, Context context) {
            this.courseTable = courseTable;
            this.context = context;
            updateTimeRemaining(HTUtils.getTimeStamp());
        }
    }

}
