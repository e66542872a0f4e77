/*
 * Drives a RecyclerView for a match-the-following quiz: position 0 is a header with the question
 * text, an image carousel and an optional countdown, and each later position is one option button,
 * alternating between a left-column and a right-column layout. The option list and the status map
 * keyed by option index are held by reference and read on every bind, so a status change shows
 * once that item is rebound. The countdown runs on the shared QuizTimer singleton: binding the
 * header builds the tick listener, and binding an option starts the timer once after
 * setTimerStart(true). Taps, and timer expiry as index -1, go to OnQuizClickListener together with
 * the remaining seconds.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.app.R;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.listeners.OnQuizClickListener;
import com.zalrotra.app.listeners.QuizTimerListener;
import com.zalrotra.app.objects.ModuleUnitObjectNew;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.QuizTimer;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps mutable quiz state (quizTime, qTimePercentage, isAnswered, isTimerStart) that bind calls,
 * timer callbacks and click handlers all read and write.
 */
public class MatchTheFollowingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LEFT = 1;
    private static final int TYPE_RIGHT = 2;
    /**
     * Tick interval passed to QuizTimer, so onTick refreshes the header text and ring once per
     * second.
     */
    private static final long TIMER_INTERVAL = 1000; // 1 second
    /**
     * quizTime holds the remaining seconds as a decimal string; each tick overwrites it and
     * completion sets it to "0". timerType chooses between "assessment_time" (display only) and
     * "quiz_time" (live countdown).
     */
    private String question,quizTime, timerType;
    /**
     * Ring percentage per remaining second, multiplied by the seconds left; for example 2.0 with
     * 20 seconds left gives 40.
     */
    private float quizTimePercentage;
    /**
     * Horizontal shift in dp for answered options: left-column rows move right by this amount and
     * right-column rows move left.
     */
    private int moveDp = 0;
    /**
     * Set when a saved attempt is restored or the timer completes; once it is true, option taps
     * are ignored.
     */
    public boolean isAnswered = false;
    /**
     * One-shot flag, set from outside, that the next option bind consumes to start the countdown.
     */
    private boolean isTimerStart = false;
    /**
     * Last progress shown on the ring; it starts full at 100 and each tick recomputes it, so a
     * header rebind resumes from the latest value.
     */
    private float qTimePercentage = 100;
    private List<ModuleUnitObjectNew.Data.OptionsMatchFollowing> optionsList;
    private OnQuizClickListener onItemClickListener;
    private QuizTimerListener qTimerListener;
    /**
     * One image URL per carousel page; the page index also forms the local file name refid_index.
     */
    private String[] bannerImages;
    private Context context;
    /**
     * Maps option index (adapter position minus one) to one of the status strings mtf_attempt,
     * mtf_true, mtf_false, mtf_enable or mtf_disable.
     */
    private HashMap<Integer, String> optionsStatusList;
    private UnitActivity activity;
    /**
     * Saved attempts; the last entry's timer field holds the remaining seconds used when the
     * header is restored.
     */
    private List<ArticleQuizUpdateTable> articleQuizUpdateTableList;
    private CardsTable contentTable;
    /**
     * The context must be a UnitActivity, because it is cast to read mUserObject and mCourseRefId
     * for image loading and downloads.
     */
    public MatchTheFollowingAdapter(Context context, String[] bannerImages, String question, List<ModuleUnitObjectNew.Data.OptionsMatchFollowing> optionsList, HashMap<Integer, String> optionsStatusList, List<ArticleQuizUpdateTable> articleQuizUpdateTableList, CardsTable contentTable, String quizTime, float quizTimePercentage, String timerType, int moveDp, OnQuizClickListener onItemClickListener) {
        this.context = context;
        this.bannerImages = bannerImages;
        this.question = question;
        this.optionsList = optionsList;
        this.articleQuizUpdateTableList = articleQuizUpdateTableList;
        this.contentTable = contentTable;
        this.optionsStatusList = optionsStatusList;
        this.quizTime = quizTime;
        this.quizTimePercentage = quizTimePercentage;
        this.timerType = timerType;
        this.moveDp = moveDp;
        this.onItemClickListener = onItemClickListener;
        activity = (UnitActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both option view types use VHData; only the inflated layout differs.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_quiz, parent, false);
            return new VHHeader(view);
        } else if (viewType == TYPE_LEFT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_the_following_left, parent, false);
            return new VHData(view);
        } else if (viewType == TYPE_RIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_the_following_right, parent, false);
            return new VHData(view);
        }
        // Not reached for types from getItemViewType, which returns only these three.
        return null;
    }

    /**
     * Loads each carousel page, preferring a local copy; otherwise it loads from the network and
     * records and queues a download, so a later bind can read the page from disk.
     */
    private ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {

            String imageExtension = HTUtils.getImageExtension(bannerImages[position]);
            // Storage path keyed by refid plus page index; a null path takes the same network
            // route as a missing file.
            String imagePath = HTUtils.getImageStoragePath(contentTable.refid + "_" + position, imageExtension);
            GlideUrl glideUrl = HTUtils.getGlideUrl(bannerImages[position], activity.mUserObject);

            if (imagePath == null) {
                // RESOURCE keeps the transformed image in Glide's disk cache while the file
                // download is still pending.
                Glide.with(context).load(glideUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().placeholder(R.drawable.module_default_placeholder)).into(imageView);
                // Looks up an existing row by name and type and only creates a new one when none
                // is found, so repeated binds rewrite the same record.
                DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(contentTable.refid + "_" + position, "image");
                if (downloadObjectTable == null) {
                    downloadObjectTable = new DownloadObjectTable();
                }
                downloadObjectTable.refId = contentTable.refid;
                downloadObjectTable.name = contentTable.refid + "_" + position;
                downloadObjectTable.objectType = "image";
                downloadObjectTable.url = bannerImages[position];
                downloadObjectTable.courseRefId = activity.mCourseRefId;
                downloadObjectTable.parentRefId = contentTable.getParent();
                downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                // Marked as not downloaded before saving, so the row matches the download queued
                // just below.
                downloadObjectTable.isDownloaded = false;
                downloadObjectTable.extension = imageExtension;
                downloadObjectTable.save();
                // Queues the file fetch; once the file exists, a later bind of this page takes the
                // local-file branch.
                DownloadService.getInstance().download(downloadObjectTable, false, activity.mUserObject, null);
            } else {
                File file = new File(imagePath);
                if (file.exists()) {
                    // The file is already on disk, so Glide's disk cache is skipped.
                    Glide.with(context).load(file).apply(new RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.module_default_placeholder)).into(imageView);
                } else {
                    // A path is known but the file is gone, so the page is refreshed exactly as in
                    // the null-path case.
                    Glide.with(context).load(glideUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().dontAnimate().placeholder(R.drawable.module_default_placeholder)).into(imageView);
                    DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(contentTable.refid + "_" + position, "image");
                    if (downloadObjectTable == null) {
                        downloadObjectTable = new DownloadObjectTable();
                    }
                    downloadObjectTable.refId = contentTable.refid;
                    downloadObjectTable.name = contentTable.refid + "_" + position;
                    downloadObjectTable.objectType = "image";
                    downloadObjectTable.url = bannerImages[position];
                    downloadObjectTable.courseRefId = activity.mCourseRefId;
                    downloadObjectTable.parentRefId = contentTable.getParent();
                    downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                    downloadObjectTable.isDownloaded = false;
                    downloadObjectTable.extension = imageExtension;
                    downloadObjectTable.save();
                    DownloadService.getInstance().download(downloadObjectTable, false, activity.mUserObject, null);
                }
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHHeader) {
            final VHHeader header = (VHHeader) holder;

            // An empty or null question leaves whatever text the layout already shows.
            if (question != null && question.length() != 0) {
                header.tvQuestion.setText(question);
            }

            if (bannerImages != null && bannerImages.length != 0) {
                header.carouselView.setVisibility(View.VISIBLE);
                header.carouselView.setImageListener(imageListener);
                header.carouselView.setPageCount(bannerImages.length);
                // With a single image the indicator fill and stroke become transparent, which
                // hides the lone page dot.
                if (bannerImages.length == 1) {
                    header.carouselView.setFillColor(context.getResources().getColor(android.R.color.transparent));
                    header.carouselView.setStrokeColor(context.getResources().getColor(android.R.color.transparent));
                }
                // Auto-cycling is stopped, so pages change only when the user swipes.
                header.carouselView.pauseCarousel();
            } else {
                header.carouselView.setVisibility(View.GONE);
            }

            // assessment_time only displays values: quizTime is shown as given and the ring is set
            // from quizTimePercentage, with no listener created and no timer started.
            if (quizTime != null && quizTime.length() != 0 && timerType != null && timerType.length() != 0 && timerType.equalsIgnoreCase("assessment_time")) {
                header.tvTime.setText(quizTime);
                header.cpbTime.setProgressWithAnimation(quizTimePercentage, 500);
                header.layoutTime.setVisibility(View.VISIBLE);
            } else if (quizTime != null && quizTime.length() != 0 && timerType != null && timerType.length() != 0 && timerType.equalsIgnoreCase("quiz_time")) {
                // An existing listener with no running timer means the header is being rebound
                // after the timer stopped or was cancelled, so saved state is restored instead of
                // a ticking value.
                if (qTimerListener != null && !(QuizTimer.getInstance().isTimerRunning)) {
                    // A saved attempt means the question was answered: taps are locked and the
                    // time stored with the last attempt is shown.
                    if (articleQuizUpdateTableList != null && articleQuizUpdateTableList.size() != 0) {
                        isAnswered = true;
                        ArticleQuizUpdateTable quizUpdateTable = articleQuizUpdateTableList.get(articleQuizUpdateTableList.size() - 1);
                        if (quizUpdateTable != null && quizUpdateTable.timer != null && quizUpdateTable.timer.length() != 0) {
                            try {
                                // Seconds become milliseconds, then whole minutes and leftover
                                // seconds; a timer of "75" gives 75000 ms, 1 minute and 75 - 60 =
                                // 15 seconds.
                                long timeMill = (Long.parseLong(quizUpdateTable.timer) * 1000);
                                // Ring value from the stored seconds; 15 seconds at 2.0 per second
                                // gives 30.
                                float progress = (Long.parseLong(quizUpdateTable.timer)) * quizTimePercentage;

                                String time_format = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timeMill),
                                        TimeUnit.MILLISECONDS.toSeconds(timeMill) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMill)));

                                header.tvTime.setText(time_format);
                                header.cpbTime.setProgressWithAnimation(progress);
                            } catch (Exception e) {
                                try {
                                    long timeMill = (Long.parseLong(quizTime) * 1000);
                                    String time_format = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timeMill),
                                            TimeUnit.MILLISECONDS.toSeconds(timeMill) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMill)));
                                    header.tvTime.setText(time_format);
                                } catch (Exception e1) {
                                    header.tvTime.setText(quizTime);
                                }
                                header.cpbTime.setProgressWithAnimation(qTimePercentage);
                            }
                        } else {
                            // The last attempt has no stored timer, so the current quizTime and
                            // last progress are shown.
                            try {
                                long timeMill = (Long.parseLong(quizTime) * 1000);
                                String time_format = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timeMill),
                                        TimeUnit.MILLISECONDS.toSeconds(timeMill) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMill)));

                                header.tvTime.setText(time_format);
                            } catch (Exception e) {
                                header.tvTime.setText(quizTime);
                            }
                            header.cpbTime.setProgressWithAnimation(qTimePercentage);
                        }
                    } else {
                        // No saved attempts: the remaining time is shown but isAnswered is left
                        // unchanged.
                        try {
                            long timeMill = (Long.parseLong(quizTime) * 1000);
                            String time_format = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timeMill),
                                    TimeUnit.MILLISECONDS.toSeconds(timeMill) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMill)));

                            header.tvTime.setText(time_format);
                        } catch (Exception e) {
                            header.tvTime.setText(quizTime);
                        }
                        header.cpbTime.setProgressWithAnimation(qTimePercentage);
                    }
                } else {
                    // Reached on the first header bind, when no listener exists yet, or while the
                    // timer is running; the current quizTime is shown and the running timer keeps
                    // updating it.
                    try {
                        long timeMill = (Long.parseLong(quizTime) * 1000);
                        String time_format = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timeMill),
                                TimeUnit.MILLISECONDS.toSeconds(timeMill) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMill)));

                        header.tvTime.setText(time_format);
                    } catch (Exception e) {
                        header.tvTime.setText(quizTime);
                    }
                    header.cpbTime.setProgressWithAnimation(qTimePercentage, 500);
                }
                header.layoutTime.setVisibility(View.VISIBLE);
                // A fresh listener tied to this header holder is made on every quiz_time header
                // bind; QuizTimer receives whichever listener exists when an option bind starts
                // it.
                qTimerListener = new QuizTimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining seconds are written back, so the click handler, a restart and
                        // later rebinds all use the current value.
                        quizTime = String.valueOf(millisUntilFinished / 1000);
                        String time_format = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                        header.tvTime.setText(time_format);
                        // Whole seconds come from long division, so 19999 ms counts as 19 s before
                        // being multiplied by the per-second percentage.
                        qTimePercentage = (millisUntilFinished / 1000) * quizTimePercentage;
                        header.cpbTime.setProgressWithAnimation(qTimePercentage, 500);
                    }

                    @Override
                    public void onComplete() {
                        // On expiry the display is zeroed, taps are locked and a timeout is
                        // reported.
                        quizTime = "0";
                        header.tvTime.setText(context.getString(R.string.quiz_timer_initial));
                        qTimePercentage = 0;
                        header.cpbTime.setProgress(0);
                        isAnswered = true;
                        // Index -1 with empty content and 0 seconds marks that time ran out, as
                        // opposed to a tap on an option.
                        onItemClickListener.onClick(-1, "", 0);
                    }
                };
            } else {
                header.layoutTime.setVisibility(View.GONE);
            }


        } else if (holder instanceof VHData) {

            // The header takes position 0, so adapter position 1 is option 0.
            final int optionIndex = position - 1;
            final ModuleUnitObjectNew.Data.OptionsMatchFollowing option = optionsList.get(optionIndex);

            VHData data = (VHData) holder;

            if (option.getContent() != null && option.getContent().length() != 0) {
                data.btnOption.setText(option.getContent());
            }


            RelativeLayout.LayoutParams params;

            // The status string chooses the styling, so the map needs an entry for every option
            // index; comparison ignores case, and an unrecognised status leaves the holder's
            // previous styling in place.
            if (optionsStatusList.get(optionIndex).equalsIgnoreCase("mtf_attempt")) {
                data.btnOption.setBackgroundResource(R.drawable.btn_bg_attempt);
                data.btnOption.setTextColor(context.getResources().getColor(android.R.color.white));
                int move = 0;
                // An odd option index sits at an even adapter position, which is the right-column
                // layout; its circle is made transparent.
                if (optionIndex % 2 != 0) {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_transparent);
                    data.vLine.setBackgroundColor(context.getResources().getColor(R.color.colorQuizBtnAttempt));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    move = -moveDp;
                } else {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_attempt);
                    data.vLine.setBackgroundColor(context.getResources().getColor(R.color.colorQuizBtnAttempt));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    move = moveDp;
                }
                // The sign is chosen before converting dp to px. With moveDp 20, index 0 gets
                // margins +20dp left and -20dp right and moves right, while index 1 gets -20dp and
                // +20dp and moves left, so a matched pair slides toward the middle.
                move = HTUtils.dpToPx(move, context);
                params.setMargins(move, 0, -move, 0);
                data.layoutRelative.setLayoutParams(params);
            } else if (optionsStatusList.get(optionIndex).equalsIgnoreCase("mtf_true")) {
                data.btnOption.setBackgroundResource(R.drawable.btn_bg_correct);
                data.btnOption.setTextColor(context.getResources().getColor(android.R.color.white));
                if (optionIndex % 2 == 0) {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_correct);
                    data.vLine.setBackgroundColor(context.getResources().getColor(R.color.colorQuizBtnSelect));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int move = HTUtils.dpToPx(moveDp, context);
                    params.setMargins(move, 0, -move, 0);
                    data.layoutRelative.setLayoutParams(params);
                } else {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int move = HTUtils.dpToPx(-moveDp, context);
                    params.setMargins(move, 0, -move, 0);
                    data.layoutRelative.setLayoutParams(params);
                    data.vLine.setBackgroundColor(context.getResources().getColor(R.color.colorQuizBtnSelect));
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_transparent);
                }
            } else if (optionsStatusList.get(optionIndex).equalsIgnoreCase("mtf_false")) {
                data.btnOption.setBackgroundResource(R.drawable.btn_bg_wrong);
                data.btnOption.setTextColor(context.getResources().getColor(android.R.color.white));
                int move = 0;
                if (optionIndex % 2 != 0) {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_transparent);
                    data.vLine.setBackgroundColor(context.getResources().getColor(R.color.colorQuizBtnWrong));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    move = -moveDp;
                } else {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_wrong);
                    data.vLine.setBackgroundColor(context.getResources().getColor(R.color.colorQuizBtnWrong));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    move = moveDp;
                }
                move = HTUtils.dpToPx(move, context);
                params.setMargins(move, 0, -move, 0);
                data.layoutRelative.setLayoutParams(params);
            } else if (optionsStatusList.get(optionIndex).equalsIgnoreCase("mtf_enable")) {
                data.btnOption.setBackgroundResource(R.drawable.btn_bg_deselected);
                data.btnOption.setTextColor(context.getResources().getColor(android.R.color.black));

                if (optionIndex % 2 == 0) {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_left);
                    data.vLine.setBackgroundColor(context.getResources().getColor(R.color.colorQuizBtnDeselect));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_right);
                    data.vLine.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }

                params.setMargins(0, 0, 0, 0);
                data.layoutRelative.setLayoutParams(params);
            } else if (optionsStatusList.get(optionIndex).equalsIgnoreCase("mtf_disable")) {
                data.btnOption.setBackgroundResource(R.drawable.btn_bg_disable);
                data.btnOption.setTextColor(context.getResources().getColor(android.R.color.black));

                if (optionIndex % 2 == 0) {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_disable);
                    data.vLine.setBackgroundColor(context.getResources().getColor(R.color.colorQuizBtnDisable));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    data.vCircle.setBackgroundResource(R.drawable.circle_match_quiz_right);
                    data.vLine.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }

                params.setMargins(0, 0, 0, 0);
                data.layoutRelative.setLayoutParams(params);
            }


            // The countdown is started from an option bind, and only in quiz_time mode with time
            // left.
            if (quizTime != null && quizTime.length() != 0 && !quizTime.equalsIgnoreCase("0") && timerType != null && timerType.length() != 0 && timerType.equalsIgnoreCase("quiz_time")) {
                if (isTimerStart) {
                    // The flag is cleared first, so only the first option bound after
                    // setTimerStart(true) starts the timer.
                    isTimerStart = false;
                    // One second is added: quizTime "30" gives a 31000 ms run with 1000 ms ticks.
                    // The listener passed is the one from the latest header bind.
                    QuizTimer.getInstance().startTimer((Integer.parseInt(quizTime) + 1) * 1000L, TIMER_INTERVAL, qTimerListener);
                }
            }


            data.btnOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks taps after an answer is restored, after the timer expires, or when
                    // isAnswered is set from outside.
                    if (isAnswered)
                        return;
                    if (optionsStatusList.get(optionIndex).equalsIgnoreCase("mtf_disable"))
                        return;

                    // Remaining seconds at the moment of the tap; 0 when quizTime is empty or not
                    // a number.
                    long timer = 0;
                    if (quizTime != null && quizTime.length() != 0) {
                        try {
                            timer = Long.parseLong(quizTime);
                        } catch (Exception ex) {

                        }
                    }
                    // Reports the option index, its text and the seconds left; the status map must
                    // change and the item be rebound for the new look to appear.
                    onItemClickListener.onClick(optionIndex, option.getContent(), timer);
                }
            });

        }

    }

    /**
     * Cancels the shared QuizTimer singleton's current timer, whichever adapter started it.
     */
    public void cancelTimer() {
        QuizTimer.getInstance().cancelTimer();
    }

    @Override
    public int getItemCount() {
        if (optionsList == null) {
            return 0;
        }
        // One extra slot for the header; a null list shows nothing, not even the header.
        return optionsList.size() + 1;
    }

    /**
     * Arms a one-shot start that the next option bind consumes.
     */
    public void setTimerStart(boolean timerStart) {
        isTimerStart = timerStart;
    }

    public boolean getTimerStart() {
        return isTimerStart;
    }

    /**
     * Header at 0; odd positions (even option indices) are left-column, even positions are
     * right-column, so columns alternate starting from the left.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        if (position % 2 != 0)
            return TYPE_LEFT;

        return TYPE_RIGHT;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Stores a new remaining time and per-second percentage; they show on the next bind, and a
     * later timer start uses the new quizTime.
     */
    public void setUpdateTimer(String timer_value, float timerPercentage) {
        quizTime = timer_value;
        quizTimePercentage = timerPercentage;
    }

    /**
     * Header holder: question text, image carousel, and the timer block with its text and circular
     * progress ring.
     */
    private static class VHHeader extends RecyclerView.ViewHolder {
        private RelativeLayout layoutTime;
        private CarouselView carouselView;
        private TextView tvQuestion, tvTime;
        private CircularProgressBar cpbTime;

        private VHHeader(View itemView) {
            super(itemView);
            layoutTime = (RelativeLayout) itemView.findViewById(R.id.layoutTimer);
            carouselView = (CarouselView) itemView.findViewById(R.id.carouselView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            cpbTime = (CircularProgressBar) itemView.findViewById(R.id.cpbTime);
        }
    }

    /**
     * Option holder: the button, the row container shifted by margins, and the connector circle
     * and line coloured by status.
     */
    private static class VHData extends RecyclerView.ViewHolder {
        private Button btnOption;
        private RelativeLayout layoutRelative;
        private View vCircle, vLine;

        private VHData(View itemView) {
            super(itemView);
            layoutRelative = (RelativeLayout) itemView.findViewById(com.zalrotra.gfi.R.id.layoutRelative);
            btnOption = (Button) itemView.findViewById(R.id.btnOption);
            vCircle = itemView.findViewById(R.id.vCircle);
            vLine = itemView.findViewById(R.id.vLine);
        }
    }
}
