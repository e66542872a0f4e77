/*
 * RecyclerView adapter for a two-option quiz: position 0 is a header with the question, a banner
 * carousel and an optional timer, and each later position is one option. Binding the header builds
 * a QuizTimerListener that updates the header's text and circular progress and reports a time-out
 * through OnQuizClickListener. Binding an option colours it from the recorded attempts in
 * articleQuizUpdateTableList and, when armed by setTimerStart, starts the shared QuizTimer
 * singleton with that listener, so a start only works after the header has been bound. Option taps
 * forward the option's order, content and remaining seconds to the same click listener.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.graphics.Color;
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

import timber.log.Timber;

public class TwoOptionQuizAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set to true when the quiz counts as finished: the timer ran out, a saved timer state was
     * restored, or enough correct attempts were found.
     */
    public boolean isAnswered = false;
    private static final int TYPE_HEADER=0;
    private static final int TYPE_ITEM=1;
    /**
     * One-shot flag: the first option bind that sees it true clears it and starts the timer, so
     * each setTimerStart(true) starts at most one countdown.
     */
    private boolean isTimerStart = false;
    /**
     * Number of correct answers given so far; once it reaches the size of optionsAnsList, a
     * correct row marks the quiz answered.
     */
    private int correctAns = 0;
    /**
     * In quiz_time mode quizTimePercentage is progress per remaining second, and qTimePercentage
     * is the last value computed from it; for example 2.5 per second with 20 seconds left gives
     * 50. In assessment_time mode quizTimePercentage is shown as the progress itself.
     */
    private float quizTimePercentage,qTimePercentage=100f;
    private Context context;
    private String[] bannerImages;
    private String question;
    private String quizTime;
    private String timerType;
    private String elementsColor;
    private QuizTimerListener qTimerListener;
    /**
     * optionsList holds the rows shown. optionsAnsList holds the correct options, and its size
     * also caps how many attempts a tap may send. The inline ArrayList is replaced by the
     * constructor argument.
     */
    private List<OptionsTable> optionsList,optionsAnsList = new ArrayList<>();
    /**
     * Recorded attempts: event_value is matched against option content, is_correct is the string
     * "true" or not, and the last entry's timer holds the seconds saved for restoring.
     */
    private List<ArticleQuizUpdateTable> articleQuizUpdateTableList;
    private OnQuizClickListener onItemClickListener;
    private CardsTable contentTable;
    private UnitActivity activity;
    /**
     * Counts attempt entries scanned while binding a row; as a single field it carries over
     * between rows and into the click check, and notifyAdapter resets it.
     */
    private int optionSelected = 0;

    public TwoOptionQuizAdapter(Context context, String[] bannerLink, String question, List<OptionsTable> optionsList, List<OptionsTable> optionsAnsList,
                                CardsTable cardsTable, List<ArticleQuizUpdateTable> articleQuizUpdateTables,int correctAns,
                                String quizTime,float percentage,String timerType,
                                OnQuizClickListener onClickListener,String color) {
        this.context = context;
        this.bannerImages = bannerLink;
        this.question = question;
        this.optionsList = optionsList;
        this.optionsAnsList = optionsAnsList;
        this.contentTable = cardsTable;
        this.correctAns = correctAns;
        this.quizTime = quizTime;
        this.quizTimePercentage = percentage;
        this.articleQuizUpdateTableList = articleQuizUpdateTables;
        this.timerType = timerType;
        this.onItemClickListener = onClickListener;
        this.elementsColor = color;
        // The context must be a UnitActivity, or this cast throws; its mShowCorrect, mUserObject
        // and mCourseRefId fields are read during binding.
        activity = (UnitActivity)context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns these two types, so the null return is never reached from
        // normal layout.
        if(viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_two_option_quiz, parent, false);
            return new VHHeader(view);
        }
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_option, parent, false);
            return new VHData(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof VHHeader){
            final VHHeader header = (VHHeader)holder;
            // An empty or null question leaves the layout's default text in place.
            if(question!=null && question.length()!=0) {
                header.tvQuestion.setText(question);
            }
            if(bannerImages!=null && bannerImages.length!=0) {
                header.carouselView.setVisibility(View.VISIBLE);
                header.carouselView.setImageListener(imageListener);
                header.carouselView.setPageCount(bannerImages.length);
                // With a single banner the page indicator is made transparent, because there is
                // nothing to page between.
                if (bannerImages.length == 1) {
                    header.carouselView.setFillColor(context.getResources().getColor(android.R.color.transparent));
                    header.carouselView.setStrokeColor(context.getResources().getColor(android.R.color.transparent));
                } else {
                    // A colour string that Color.parseColor rejects is logged, and the indicator
                    // keeps its default fill.
                    if (elementsColor != null) {
                        try {
                            header.carouselView.setFillColor(Color.parseColor(elementsColor));
                        } catch (Exception e) {
                            Timber.d("ElementsColor:" + e.toString());
                        }
                    }
                }
                // Stops automatic paging, so banners change only when swiped.
                header.carouselView.pauseCarousel();
            }else{
                header.carouselView.setVisibility(View.GONE);
            }
            // assessment_time only shows the given text and percentage; no listener is created
            // here, so any countdown for this mode is driven through setUpdateTimer and a rebind.
            if (quizTime!=null && quizTime.length()!=0 && timerType!=null && timerType.length()!=0 &&
                    timerType.equalsIgnoreCase("assessment_time")) {
                header.tvTime.setText(quizTime);
                header.cpbTime.setProgressWithAnimation(quizTimePercentage, 500);
                header.layoutTime.setVisibility(View.VISIBLE);
            }else if (quizTime!=null && quizTime.length()!=0 && timerType!=null && timerType.length()!=0 &&
                    timerType.equalsIgnoreCase("quiz_time")) {
                // Taken on the first header bind (no listener yet) or while the timer runs;
                // quizTime is in seconds, so "95" becomes 95000 ms and shows 1 minute and 35
                // seconds. Text that is not a number is shown as is.
                if(qTimerListener==null || QuizTimer.getInstance().isTimerRunning) {
                    try {
                        long timer = Long.parseLong(quizTime) * 1000;
                        header.tvTime.setText(context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timer),
                                TimeUnit.MILLISECONDS.toSeconds(timer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timer))));
                    } catch (Exception e) {
                        header.tvTime.setText(quizTime);
                    }
                    header.cpbTime.setProgressWithAnimation(qTimePercentage, 500);
                }else{
                    // Listener exists but the timer has stopped: the display is restored from the
                    // last recorded attempt, and the quiz is treated as answered.
                    if (articleQuizUpdateTableList != null && articleQuizUpdateTableList.size() != 0) {
                        isAnswered = true;
                        ArticleQuizUpdateTable at = articleQuizUpdateTableList.get(articleQuizUpdateTableList.size() - 1);
                        if (at != null && at.timer != null && at.timer.length()!=0) {
                            try {
                                long utimer = Long.parseLong(at.timer);
                                // Progress for the saved time is saved seconds times the
                                // per-second percentage, for example 12 × 2.5 = 30.
                                float ftimer = utimer * quizTimePercentage;
                                utimer = utimer * 1000;
                                header.tvTime.setText(context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(utimer),
                                        TimeUnit.MILLISECONDS.toSeconds(utimer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(utimer))));
                                header.cpbTime.setProgressWithAnimation(ftimer);
                            } catch (Exception e) {
                                try {
                                    long timer = Long.parseLong(quizTime) * 1000;
                                    header.tvTime.setText(context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timer),
                                            TimeUnit.MILLISECONDS.toSeconds(timer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timer))));
                                } catch (Exception ex) {
                                    header.tvTime.setText(quizTime);
                                }
                                header.cpbTime.setProgressWithAnimation(qTimePercentage);
                            }
                        }else{
                            try {
                                long timer = Long.parseLong(quizTime) * 1000;
                                header.tvTime.setText(context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timer),
                                        TimeUnit.MILLISECONDS.toSeconds(timer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timer))));
                            } catch (Exception e) {
                                header.tvTime.setText(quizTime);
                            }
                            header.cpbTime.setProgressWithAnimation(qTimePercentage);
                        }
                    }else{
                        try {
                            long timer = Long.parseLong(quizTime) * 1000;
                            header.tvTime.setText(context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(timer),
                                    TimeUnit.MILLISECONDS.toSeconds(timer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timer))));
                        } catch (Exception e) {
                            header.tvTime.setText(quizTime);
                        }
                        header.cpbTime.setProgressWithAnimation(qTimePercentage);
                    }
                }
                header.layoutTime.setVisibility(View.VISIBLE);
                // A new listener is built on every quiz_time header bind and writes into this
                // holder's views; onTick keeps quizTime and qTimePercentage current, so a rebind
                // or a tap sees the remaining time.
                qTimerListener = new QuizTimerListener() {
                    @Override
                    public void onComplete() {
                        // Setting quizTime to "0" keeps the start check in option binding from
                        // starting the timer again; the call with order -1 and empty content tells
                        // the listener that time ran out.
                        quizTime = "0";
                        header.tvTime.setText(context.getString(R.string.quiz_timer_initial));
                        qTimePercentage = 0f;
                        header.cpbTime.setProgress(0f);
                        isAnswered = true;
                        onItemClickListener.onClick(-1,"",0);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 9999 ms left is stored as 9 seconds.
                        long quizTimeL = millisUntilFinished / 1000;
                        quizTime = String.valueOf(quizTimeL);
                        header.tvTime.setText(context.getString(R.string.quiz_timer_format, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                        qTimePercentage = quizTimePercentage * quizTimeL;
                        header.cpbTime.setProgressWithAnimation(quizTimePercentage * quizTimeL, 500);
                    }
                };
            }else{
                header.layoutTime.setVisibility(View.GONE);
            }
        }else if(holder instanceof VHData) {
            // Row positions are shifted by one because position 0 is the header.
            final OptionsTable currentOption = optionsList.get(position - 1);
            final VHData data = (VHData) holder;
            data.optionText.setText(currentOption.getContent());
            // The loop counts entries up to and including the first whose event_value equals this
            // option's content, ignoring case; after a break optionSelected is that entry's index
            // plus one, and without a match it equals the number of attempts.
            if(articleQuizUpdateTableList!=null && articleQuizUpdateTableList.size()!=0){
                optionSelected = 0;
                for (ArticleQuizUpdateTable eTable : articleQuizUpdateTableList) {
                    optionSelected = optionSelected + 1;
                    if (eTable.event_value.equalsIgnoreCase(currentOption.getContent())) {
                        String isCorrect = eTable.is_correct;
                        data.optionText.setTextColor(context.getResources().getColor(android.R.color.white));
                        // When answers are hidden, an attempted option gets the neutral attempt
                        // style; otherwise it is styled correct or wrong from is_correct.
                        if (!activity.mShowCorrect) {
                            data.optionText.setBackgroundResource(R.drawable.btn_bg_attempt);
                        } else {
                            if (isCorrect.equalsIgnoreCase("true")) {
                                // A correct attempt marks the quiz answered once correctAns has
                                // reached the number of correct options.
                                if (correctAns >= optionsAnsList.size()) {
                                    isAnswered = true;
                                }
                                data.optionText.setBackgroundResource(R.drawable.btn_bg_correct);
                            } else {
                                data.optionText.setBackgroundResource(R.drawable.btn_bg_wrong);
                            }
                        }
                        break;
                    }else{
                        // Entries that don't match only restyle the row when answers are hidden;
                        // with answers shown, a non-matching row keeps whatever styling it already
                        // has.
                        if (!activity.mShowCorrect) {
                            data.optionText.setTextColor(context.getResources().getColor(R.color.colorQuizQuestion));
                            data.optionText.setBackgroundResource(R.drawable.btn_bg_deselected);
                        }
                    }
                }
            }else{
                // No attempts yet: every option shows as unselected.
                data.optionText.setTextColor(context.getResources().getColor(R.color.colorQuizQuestion));
                data.optionText.setBackgroundResource(R.drawable.btn_bg_deselected);
            }

            // When as many attempts are counted as there are correct answers and answers are
            // shown, any option listed in optionsAnsList is painted correct. For example, with one
            // correct option and one wrong attempt on the other option, scanning one entry gives
            // optionSelected 1, which equals the size, so the correct option turns green.
            if(optionSelected== optionsAnsList.size() && activity.mShowCorrect) {
                String isCorrect = "false";
                for (OptionsTable optionsTable : optionsAnsList) {
                    if (optionsTable.getContent() != null && optionsTable.getContent().equalsIgnoreCase(currentOption.getContent())) {
                        isCorrect = "true";
                        break;
                    }
                }
                if (isCorrect.equalsIgnoreCase("true")) {
                    data.optionText.setTextColor(context.getResources().getColor(android.R.color.white));
                    data.optionText.setBackgroundResource(R.drawable.btn_bg_correct);
                }
            }

            // Starts the countdown once, and only when armed, in quiz_time mode and with time
            // left; the duration adds one second to quizTime, so "30" starts a 31000 ms countdown
            // ticking every 1000 ms.
            if (quizTime!=null && quizTime.length()!=0 && !quizTime.equalsIgnoreCase("0") && timerType!=null &&
                    timerType.length()!=0 && timerType.equalsIgnoreCase("quiz_time") && isTimerStart) {
                isTimerStart = false;
                QuizTimer.getInstance().startTimer((Integer.parseInt(quizTime) + 1) * 1000L, 1000L, qTimerListener);
            }

            data.optionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are forwarded only while fewer attempts are counted than there are
                    // correct answers. The remaining seconds are read from quizTime, and the value
                    // sent is 0 when quizTime is missing or not a number.
                    if(optionSelected<optionsAnsList.size()) {
                        long timer = 0;
                        if (quizTime != null && quizTime.length() != 0) {
                            try {
                                timer = Long.parseLong(quizTime);
                            } catch (Exception ignored) {
                            }
                        }
                        onItemClickListener.onClick(currentOption.getOrder(), currentOption.getContent(), timer);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header; a null option list gives no items at all, not even the
        // header.
        return optionsList==null ? 0 : optionsList.size()+1;
    }

    @Override
    public int getItemViewType(int pos) {
        if(isPositionHeader(pos))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int pos) {
        return pos==0;
    }

    /**
     * Holds the single text view that shows an option's content and takes its taps.
     */
    private static class VHData extends RecyclerView.ViewHolder {
        private TextView optionText;
        private VHData(View v) {
            super(v);
            optionText = v.findViewById(R.id.option);
        }
    }

    /**
     * Holds the header's timer block, banner carousel, question text, time text and circular
     * progress bar.
     */
    private static class VHHeader extends RecyclerView.ViewHolder {
        private RelativeLayout layoutTime;
        private CarouselView carouselView;
        private TextView tvQuestion,tvTime;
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
     * Cancels the app-wide QuizTimer singleton, not a timer owned by this adapter.
     */
    public void cancelTimer(){
        QuizTimer.getInstance().cancelTimer();
    }

    /**
     * Resets the attempt counter before a full rebind so counting restarts from zero.
     */
    public void notifyAdapter(){
        optionSelected = 0;
        notifyDataSetChanged();
    }

    public boolean getTimerStart(){
        return isTimerStart;
    }

    /**
     * Arms or disarms the one-shot timer start performed during the next option bind.
     */
    public void setTimerStart(boolean isStart){
        this.isTimerStart = isStart;
    }

    /**
     * Replaces the time text and percentage that the next header bind will display.
     */
    public void setUpdateTimer(String timer,float timerP){
        quizTime = timer;
        quizTimePercentage = timerP;
    }

    private static final long TIMER_INTERVAL = 1000;

    /**
     * Loads each carousel page's image. The local path is keyed by the card's refid and the page
     * index plus the image extension. An existing file is loaded directly without disk caching.
     * Otherwise the image loads from a GlideUrl built with the user object, and a download record
     * is saved and queued so the file can be used on later binds.
     */
    private ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            String imageExtension = HTUtils.getImageExtension(bannerImages[position]);
            String filePath = HTUtils.getImageStoragePath(contentTable.refid+"_"+position,imageExtension);
            RequestOptions requestOptions;
            GlideUrl imgUrl = HTUtils.getGlideUrl(bannerImages[position],activity.mUserObject);
            // A null storage path is handled the same way as a missing file.
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    requestOptions = new RequestOptions()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(R.drawable.module_default_placeholder);
                    Glide.with(context)
                            .load(file)
                            .apply(requestOptions)
                            .into(imageView);
                }else{
                    requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.module_default_placeholder);
                    Glide.with(context)
                            .load(imgUrl)
                            .apply(requestOptions)
                            .into(imageView);
                    // Reuses the stored download record for this name and type when one exists,
                    // otherwise creates a new one, and then fills in all of its fields.
                    DownloadObjectTable downloadObject = DownloadObjectTable.getDownloadObject(contentTable.getRefid()+"_"+position, "image");
                    if (downloadObject == null) {
                        downloadObject = new DownloadObjectTable();
                    }
                    downloadObject.refId = contentTable.getRefid();
                    downloadObject.name = contentTable.getRefid()+"_"+position;
                    downloadObject.objectType = "image";
                    downloadObject.url = bannerImages[position];
                    downloadObject.courseRefId = activity.mCourseRefId;
                    downloadObject.parentRefId = contentTable.getParent();
                    downloadObject.timeStamp = HTUtils.getTimeStamp();
                    // The record is marked not downloaded before it is passed to DownloadService.
                    downloadObject.isDownloaded = false;
                    downloadObject.extension = imageExtension;
                    downloadObject.save();

                    DownloadService.getInstance().download(downloadObject, false, activity.mUserObject, null);
                }
            }else{
                requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .placeholder(R.drawable.module_default_placeholder);
                Glide.with(context)
                        .load(imgUrl)
                        .apply(requestOptions)
                        .into(imageView);
                // Same record lookup, fill and download as for a missing file, because there is no
                // local path to check.
                DownloadObjectTable downloadObject = DownloadObjectTable.getDownloadObject(contentTable.getRefid()+"_"+position, "image");
                if (downloadObject == null) {
                    downloadObject = new DownloadObjectTable();
                }
                downloadObject.refId = contentTable.getRefid();
                downloadObject.name = contentTable.getRefid()+"_"+position;
                downloadObject.objectType = "image";
                downloadObject.url = bannerImages[position];
                downloadObject.courseRefId = activity.mCourseRefId;
                downloadObject.parentRefId = contentTable.getParent();
                downloadObject.timeStamp = HTUtils.getTimeStamp();
                downloadObject.isDownloaded = false;
                downloadObject.extension = imageExtension;
                downloadObject.save();

                DownloadService.getInstance().download(downloadObject, false, activity.mUserObject, null);
            }
        }
    };
}
