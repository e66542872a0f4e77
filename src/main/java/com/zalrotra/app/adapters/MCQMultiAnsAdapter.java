/*
 * Shows one multi-answer multiple-choice question in a RecyclerView, with a header row at position
 * 0 and one row per option after it. The header shows the question, an optional image carousel
 * and, for timed quizzes, a countdown that a shared QuizTimer drives through a QuizTimerListener
 * created during the header bind. Option rows are coloured from the saved picks in
 * articleQuizUpdateTableList and, when the activity reveals answers, from optionsAnsList. Taps go
 * to OnQuizClickListener with the option order, its content and the seconds left. The timer starts
 * from an option bind only after setTimerStart(true), and the flag is cleared once it has fired.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalrotra.app.dbmodels.OptionsTable;
import com.zalrotra.app.listeners.OnQuizClickListener;
import com.zalrotra.app.listeners.QuizTimerListener;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.QuizTimer;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MCQMultiAnsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set to true when the countdown completes, when saved picks exist and a quiz_time header is
     * rebound after its listener was created, or when a correct pick is shown and correctAns is at
     * least the number of answers.
     */
    public boolean isAnswered = false;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Serves as the tick period in milliseconds and as the divisor that turns milliseconds into
     * whole seconds.
     */
    private static final long TIMER_INTERVAL = 1000;
    private UnitActivity activity;
    private OnQuizClickListener onItemClickListener;
    private CardsTable contentTable;
    private String question, timerType;
    /**
     * Under quiz_time this acts as a per-second factor, so progress is remaining seconds times
     * this value. For example, 30 seconds left with 1.5 gives 45. Under assessment_time it is
     * passed to the progress bar as it is.
     */
    private float quizTimePercentage;
    private List<OptionsTable> optionsList;
    private List<ArticleQuizUpdateTable> articleQuizUpdateTableList;
    private String[] bannerImages;
    private Context context;
    private QuizTimerListener qTimerListener;
    /**
     * Holds seconds as text. Each tick overwrites it with the remaining seconds, and completion
     * sets it to "0", so later binds and taps see the current value.
     */
    private String quizTime;
    private boolean isTimerStart = false;
    private int correctAns = 0;
    /**
     * Progress from the last tick, reused when the header is rebound while the timer runs.
     */
    private float qTimePercentage = 100f;
    private List<OptionsTable> optionsAnsList = new ArrayList<>();
    /**
     * Counts how many saved picks the loop in onBindViewHolder walked before it found a match, or
     * all of them if none matched. The field is shared by all option rows.
     */
    private int optionSelected = 0;

    public MCQMultiAnsAdapter(Context context, String[] bannerImages, String question, List<OptionsTable> optionsList, List<OptionsTable> optionsAnsList, CardsTable contentTable, List<ArticleQuizUpdateTable> articleQuizUpdateTableList, int correctAns, String quizTime, float quizTimePercentage, String timerType, OnQuizClickListener onItemClickListener) {
        this.context = context;
        this.bannerImages = bannerImages;
        this.question = question;
        this.optionsList = optionsList;
        this.contentTable = contentTable;
        this.optionsAnsList = optionsAnsList;
        this.quizTime = quizTime;
        this.quizTimePercentage = quizTimePercentage;
        this.articleQuizUpdateTableList = articleQuizUpdateTableList;
        this.correctAns = correctAns;
        this.timerType = timerType;
        this.onItemClickListener = onItemClickListener;
        // The context must be a UnitActivity, or this cast throws. Its mShowCorrect, mUserObject
        // and mCourseRefId are read during binding.
        activity = (UnitActivity) context;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * QuizTimer is a singleton, so this stops whichever countdown it is running.
     */
    public void cancelTimer() {
        QuizTimer.getInstance().cancelTimer();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.header_quiz, viewGroup, false);
            return new VHHeader(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_mcq, viewGroup, false);
            return new VHData(v);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHHeader) {
            final VHHeader header = (VHHeader) holder;

            if (question != null && question.length() != 0) {
                header.tvQuestion.setText(question);
            }

            if (bannerImages != null && bannerImages.length != 0) {
                header.carouselView.setVisibility(View.VISIBLE);
                header.carouselView.setImageListener(imageListener);
                header.carouselView.setPageCount(bannerImages.length);
                // With a single image, the page indicator's fill and stroke are made transparent.
                if (bannerImages.length == 1) {
                    header.carouselView.setFillColor(context.getResources().getColor(android.R.color.transparent));
                    header.carouselView.setStrokeColor(context.getResources().getColor(android.R.color.transparent));
                }
                // Paused so the carousel does not page through the images on its own.
                header.carouselView.pauseCarousel();
            } else {
                header.carouselView.setVisibility(View.GONE);
            }

            // assessment_time shows the given text and progress as they are. No listener is
            // created, so this adapter runs no countdown for it.
            if (quizTime != null && quizTime.length() != 0 && timerType != null && timerType.length() != 0 && timerType.equalsIgnoreCase("assessment_time")) {
                header.tvTime.setText(quizTime);
                header.cpbTime.setProgressWithAnimation(quizTimePercentage, 500);
                header.layoutTime.setVisibility(View.VISIBLE);
            } else if (quizTime != null && quizTime.length() != 0 && timerType != null && timerType.length() != 0 && timerType.equalsIgnoreCase("quiz_time")) {
                // This path runs on the first bind or while the timer runs, and formats the live
                // quizTime. Otherwise the listener exists but the timer has stopped, so the
                // display is rebuilt from the last saved pick.
                if (qTimerListener == null || QuizTimer.getInstance().isTimerRunning) {
                    try {
                        // Despite its name, this variable holds milliseconds. For example, "125"
                        // gives 125000 ms, which becomes 2 minutes and 125 − 120 = 5 seconds for
                        // the format string. Text that does not parse is shown raw.
                        long minutes = Long.parseLong(quizTime) * 1000;
                        String time = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(minutes), TimeUnit.MILLISECONDS.toSeconds(minutes) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(minutes)));
                        header.tvTime.setText(time);
                    } catch (Exception e) {
                        header.tvTime.setText(quizTime);
                    }
                    header.cpbTime.setProgressWithAnimation(qTimePercentage, 500);
                } else {
                    if (articleQuizUpdateTableList != null && articleQuizUpdateTableList.size() != 0) {
                        isAnswered = true;
                        // The last saved pick's timer holds the seconds that were left at that
                        // pick. Progress is those seconds times quizTimePercentage.
                        ArticleQuizUpdateTable articleQuizUpdateTable = articleQuizUpdateTableList.get(articleQuizUpdateTableList.size() - 1);
                        if (articleQuizUpdateTable != null && articleQuizUpdateTable.timer != null && articleQuizUpdateTable.timer.length() != 0) {
                            try {
                                long firstTimer = Long.parseLong(articleQuizUpdateTable.timer);
                                float firstQuizTimePercentage = firstTimer * quizTimePercentage;
                                long minutes = firstTimer * 1000;
                                String time = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(minutes), TimeUnit.MILLISECONDS.toSeconds(minutes) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(minutes)));
                                header.tvTime.setText(time);
                                header.cpbTime.setProgressWithAnimation(firstQuizTimePercentage);
                            } catch (Exception e) {
                                try {
                                    long minutes = Long.parseLong(quizTime) * 1000;
                                    String time = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(minutes), TimeUnit.MILLISECONDS.toSeconds(minutes) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(minutes)));
                                    header.tvTime.setText(time);
                                } catch (Exception ex) {
                                    header.tvTime.setText(quizTime);
                                }
                                header.cpbTime.setProgressWithAnimation(qTimePercentage);
                            }
                        } else {
                            try {
                                long minutes = Long.parseLong(quizTime) * 1000;
                                String time = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(minutes), TimeUnit.MILLISECONDS.toSeconds(minutes) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(minutes)));
                                header.tvTime.setText(time);
                            } catch (Exception e) {
                                header.tvTime.setText(quizTime);
                            }
                            header.cpbTime.setProgressWithAnimation(qTimePercentage);
                        }
                    } else {
                        try {
                            long minutes = Long.parseLong(quizTime) * 1000;
                            String time = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(minutes), TimeUnit.MILLISECONDS.toSeconds(minutes) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(minutes)));
                            header.tvTime.setText(time);
                        } catch (Exception e) {
                            header.tvTime.setText(quizTime);
                        }
                        header.cpbTime.setProgressWithAnimation(qTimePercentage);
                    }
                }
                header.layoutTime.setVisibility(View.VISIBLE);

                // A new listener is created on each quiz_time header bind and captures this
                // holder, so ticks update this header's views. startTimer below passes whatever
                // listener the latest header bind created, or null if no header bind has happened
                // yet.
                qTimerListener = new QuizTimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the partial second, so 59999 ms gives 59. The
                        // text below is formatted from the raw milliseconds.
                        long remaining = millisUntilFinished / TIMER_INTERVAL;
                        String seconds = String.valueOf(remaining);
                        quizTime = seconds;
                        String time = context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        header.tvTime.setText(time);
                        // For example, 40 seconds left with a factor of 2.5 gives 100.
                        qTimePercentage = remaining * quizTimePercentage;
                        header.cpbTime.setProgressWithAnimation(qTimePercentage, 500);
                    }

                    @Override
                    public void onComplete() {
                        quizTime = "0";
                        header.tvTime.setText(context.getString(R.string.quiz_timer_initial));
                        qTimePercentage = 0f;
                        header.cpbTime.setProgress(0);
                        isAnswered = true;
                        // Reports the timeout through the click callback with order -1, empty
                        // content and zero time.
                        onItemClickListener.onClick(-1, "", 0);
                    }
                };
            } else {
                header.layoutTime.setVisibility(View.GONE);
            }
        } else if (holder instanceof VHData) {
            // Position 0 is the header, so option rows map to index position − 1.
            final OptionsTable option = optionsList.get(position - 1);
            final VHData data = (VHData) holder;

            if (option.getContent() != null && option.getContent().length() != 0) {
                // The flattened text is written back into the option. The comparisons below
                // against saved event_value and optionsAnsList therefore use the single-line form.
                option.setContent(option.getContent().replace("\n", " "));
                data.optionText.setText(option.getContent());
                // Rows run from 1 to size, so this is the last option, which shows the bottom
                // divider.
                if (position == optionsList.size()) {
                    data.vLine2.setVisibility(View.VISIBLE);
                } else {
                    data.vLine2.setVisibility(View.GONE);
                }

                String isCorrectEvent = "false";

                // The loop resets the row to default colours for each non-matching pick and stops
                // at the first pick whose event_value equals this option ignoring case. It leaves
                // optionSelected at that pick's 1-based index.
                if (articleQuizUpdateTableList != null && articleQuizUpdateTableList.size() != 0) {
                    optionSelected = 0;
                    for (ArticleQuizUpdateTable updateTable : articleQuizUpdateTableList) {
                        optionSelected++;
                        if (updateTable.event_value.equalsIgnoreCase(option.getContent())) {
                            isCorrectEvent = updateTable.is_correct;

                            data.optionText.setTextColor(context.getResources().getColor(android.R.color.white));
                            // When answers are revealed, a pick is coloured by its saved
                            // is_correct. Otherwise every pick gets the neutral attempt colour.
                            if (activity.mShowCorrect) {
                                if (isCorrectEvent.equalsIgnoreCase("true")) {
                                    data.optionText.setBackgroundResource(R.color.colorQuizBtnSelect);
                                    if (correctAns >= optionsAnsList.size()) {
                                        isAnswered = true;
                                    }
                                } else {
                                    data.optionText.setBackgroundResource(R.color.colorQuizBtnWrong);
                                }
                            } else {
                                data.optionText.setBackgroundResource(R.color.colorQuizBtnAttempt);
                            }
                            break;
                        } else {
                            data.optionText.setTextColor(context.getResources().getColor(R.color.colorQuizQuestion));
                            data.optionText.setBackgroundResource(android.R.color.transparent);
                        }
                    }
                } else {
                    data.optionText.setTextColor(context.getResources().getColor(R.color.colorQuizQuestion));
                    data.optionText.setBackgroundResource(android.R.color.transparent);
                }

                // When the count equals the number of answers and answers are revealed, correct
                // options are highlighted even if not picked. For example, with answers A and C
                // and saved picks [A, B], row C walks both picks without a match and reaches a
                // count of 2, so it turns green. Row A matches at 1 and skips this step.
                if (optionSelected == optionsAnsList.size() && activity.mShowCorrect) {
                    String isCorrect = "false";
                    for (OptionsTable option1 : optionsAnsList) {
                        if (option1.getContent() != null && option1.getContent().equalsIgnoreCase(option.getContent())) {
                            isCorrect = "true";
                            break;
                        }
                    }
                    if (isCorrect.equalsIgnoreCase("true")) {
                        data.optionText.setTextColor(context.getResources().getColor(android.R.color.white));
                        data.optionText.setBackgroundResource(R.color.colorQuizBtnSelect);
                    }
                }

                // The countdown is not restarted once quizTime reaches "0".
                if (quizTime != null && quizTime.length() != 0 && !quizTime.equalsIgnoreCase("0") && timerType != null && timerType.length() != 0 && timerType.equalsIgnoreCase("quiz_time")) {
                    // The flag is cleared here, so one setTimerStart(true) starts at most one
                    // countdown, from the first option row bound after it.
                    if (isTimerStart) {
                        isTimerStart = false;
                        // One extra second is added, so "125" starts a 126000 ms countdown ticking
                        // every 1000 ms.
                        long minutes = Integer.parseInt(quizTime) + 1;
                        QuizTimer.getInstance().startTimer(minutes * 1000, TIMER_INTERVAL, qTimerListener);
                    }
                }

                data.optionText.setOnClickListener(v -> {
                    // Once the saved picks reach the number of correct answers, clicks are ignored
                    // while answers are revealed; otherwise a new pick replaces the last one. The
                    // remaining seconds are passed along, or 0 if quizTime does not parse.
                    int picked = articleQuizUpdateTableList != null ? articleQuizUpdateTableList.size() : 0;
                    if (picked < optionsAnsList.size() || !activity.mShowCorrect) {
                        long time = 0;
                        if (quizTime != null && quizTime.length() != 0) {
                            try {
                                time = Long.parseLong(quizTime);
                            } catch (Exception e) {
                                // ignored
                            }
                        }
                        onItemClickListener.onClick(option.getOrder(), option.getContent(), time);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, including the header.
        if (optionsList == null) {
            return 0;
        }
        // The extra row is the header.
        return optionsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    public boolean getTimerStart() {
        return isTimerStart;
    }

    /**
     * Resets the shared counter before a full rebind. Binding resets it only when saved picks
     * exist, so with no picks a stale count would otherwise carry over.
     */
    public void notifyAdapter() {
        optionSelected = 0;
        notifyDataSetChanged();
    }

    /**
     * This is read and cleared by the next option bind, which starts the countdown if quiz_time
     * applies.
     */
    public void setTimerStart(boolean timerStart) {
        isTimerStart = timerStart;
    }

    /**
     * Only updates the values that later binds and ticks read. It neither restarts nor stops the
     * timer.
     */
    public void setUpdateTimer(String time, float timePercentage) {
        quizTime = time;
        quizTimePercentage = timePercentage;
    }

    /**
     * The carousel calls this for each page. A file stored under refid_position with the image's
     * extension is used if it exists; otherwise the image loads over the network and a download
     * record for that file is saved and queued.
     */
    private ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {

            String extension = HTUtils.getImageExtension(bannerImages[position]);
            String filePath = HTUtils.getImageStoragePath(contentTable.refid + "_" + position, extension);
            GlideUrl glideUrl = HTUtils.getGlideUrl(bannerImages[position], activity.mUserObject);

            DownloadObjectTable downloadObjectTable;
            if (filePath != null) {
                File file = new File(filePath);
                // Loads straight from the stored file without Glide's disk cache, and returns so
                // that no download record is written.
                if (file.exists()) {
                    Glide.with(context).load(file)
                            .apply(new RequestOptions()
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.module_default_placeholder))
                            .into(imageView);
                    return;
                }
                Glide.with(context).load(glideUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .centerCrop()
                                .placeholder(R.drawable.module_default_placeholder))
                        .into(imageView);
                // A record with the same name and type "image" is reused if one exists, so showing
                // a page again updates that entry rather than adding another.
                downloadObjectTable = DownloadObjectTable.getDownloadObject(contentTable.refid + "_" + position, "image");
                if (downloadObjectTable == null) {
                    downloadObjectTable = new DownloadObjectTable();
                }
                downloadObjectTable.refId = contentTable.refid;
                downloadObjectTable.name = contentTable.refid + "_" + position;
                downloadObjectTable.objectType = "image";
                downloadObjectTable.url = bannerImages[position];
            } else {
                Glide.with(context).load(glideUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .centerCrop()
                                .placeholder(R.drawable.module_default_placeholder))
                        .into(imageView);
                downloadObjectTable = DownloadObjectTable.getDownloadObject(contentTable.refid + "_" + position, "image");
                if (downloadObjectTable == null) {
                    downloadObjectTable = new DownloadObjectTable();
                }
                downloadObjectTable.refId = contentTable.refid;
                downloadObjectTable.name = contentTable.refid + "_" + position;
                downloadObjectTable.objectType = "image";
                downloadObjectTable.url = bannerImages[position];
            }

            downloadObjectTable.courseRefId = activity.mCourseRefId;
            downloadObjectTable.parentRefId = contentTable.getParent();
            downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
            // The record is saved as not yet downloaded before it is handed to DownloadService,
            // which is asked to fetch it with the activity's user object.
            downloadObjectTable.isDownloaded = false;
            downloadObjectTable.extension = extension;
            downloadObjectTable.save();
            DownloadService.getInstance().download(downloadObjectTable, false, activity.mUserObject, null);
        }
    };

    /**
     * Holds the header's question text, carousel, timer container, time text and circular progress
     * bar.
     */
    private static class VHHeader extends RecyclerView.ViewHolder {
        private TextView tvQuestion, tvTime;
        private CarouselView carouselView;
        private RelativeLayout layoutTime;
        private CircularProgressBar cpbTime;

        private VHHeader(View v) {
            super(v);
            layoutTime = v.findViewById(R.id.layoutTimer);
            carouselView = v.findViewById(R.id.carouselView);
            tvQuestion = v.findViewById(R.id.tvQuestion);
            tvTime = v.findViewById(R.id.tvTime);
            cpbTime = v.findViewById(R.id.cpbTime);
        }
    }

    /**
     * Holds an option's text view and the divider shown only under the last option.
     */
    private static class VHData extends RecyclerView.ViewHolder {
        private TextView optionText;
        private View vLine2;

        private VHData(View v) {
            super(v);
            optionText = v.findViewById(R.id.option);
            vLine2 = v.findViewById(R.id.vLine2);
        }
    }
}
