/*
 * Shows a bottom sheet with a rating bar; each rating change swaps the Lottie emoji, the title,
 * the subtitle and the button text, and stores the rating. The button then routes by the stored
 * rating: 4 or 5 leads to the Play in-app review flow or to the store listing, chosen by the
 * "rate_app_mode" preference. Any other value opens a mail chooser aimed at the EMAIL package.
 * Paths that run Photoshare.updateFeedBackGivenPreference mark feedback as given. The context,
 * preferences and review manager come from the constructor or from onAttach, which runs before
 * onCreateView. rate_app_mode is read from the same default preferences that FirebaseRemote fills
 * from remote config.
 */
package com.bramerel.sharekit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class CustomRateUsDialog extends BottomSheetDialogFragment {

    /**
     * Used to start intents and, in the review path, cast to Activity.
     */
    Context context;
    LottieAnimationView ratingBarImg;
    AppCompatRatingBar ratingBar;
    AppCompatButton ratenow_btn;
    TextView subtitle;
    TextView title;
    /**
     * Stays 0 until the user moves the bar, so a click before any rating takes the feedback-mail
     * branch.
     */
    private float userRate = 0;
    /**
     * Static, so all instances share one manager; each constructor or onAttach call replaces it.
     */
    private static ReviewManager reviewManager;
    SharedPreferences sharedPreferences;
    String rate_app_mode;

    /** Used by the system when it recreates the sheet; onAttach then hands it its context. */
    public CustomRateUsDialog() {
    }

    /**
     * Sets up preferences and the review manager before attachment; onAttach repeats this with the
     * context it is attached to.
     */
    public CustomRateUsDialog(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        reviewManager = ReviewManagerFactory.create(context);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        reviewManager = ReviewManagerFactory.create(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback_custom_dialog_second, container, false);
        ratingBarImg = rootView.findViewById(R.id.ratingImg);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        ratenow_btn = rootView.findViewById(R.id.rateNowBtn);
        subtitle = rootView.findViewById(R.id.subtitle);
        title = rootView.findViewById(R.id.title);
        // Read once per view creation; "1" is used when remote config has not stored a value yet.
        rate_app_mode = sharedPreferences.getString("rate_app_mode", "1");
        // The button shows the unselected background until a rating is chosen; every branch of the
        // listener switches it to the blue one.
        ratenow_btn.setBackgroundResource(R.drawable.round_un_select);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings fall into the first bucket they fit: 0 or 1 gives emoji1, and 2.5 gives
                // emoji3. Any rating up to 3 uses the apology text, above 3 uses the thank-you
                // text.
                if (rating <= 1) {
                    ratingBarImg.setAnimation(R.raw.emoji1);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    title.setText("Oh No!");
                    ratenow_btn.setText("Rate Now");
                } else if (rating <= 2) {
                    ratingBarImg.setAnimation(R.raw.emoji2);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("Oh No!");
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    ratenow_btn.setText("Rate Now");
                } else if (rating <= 3) {
                    ratingBarImg.setAnimation(R.raw.emoji3);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("Oh No!");
                    subtitle.setText("We're sorry to hear you,Please share your thoughts and suggestions with us.");
                    ratenow_btn.setText("Rate Now");
                } else if (rating <= 4) {
                    ratingBarImg.setAnimation(R.raw.emoji4);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    title.setText("We loved to hear from you!");
                    subtitle.setText("Thanks for your valuable feedback.");
                    ratenow_btn.setText("Rate on Google play");
                } else if (rating <= 5) {
                    ratenow_btn.setBackgroundResource(R.drawable.round_back_blue_10);
                    ratingBarImg.setAnimation(R.raw.emoji5);
                    ratingBarImg.loop(true);
                    ratingBarImg.animate();
                    title.setText("We loved to hear from you!");
                    subtitle.setText("Thanks for your valuable feedback.");
                    ratenow_btn.setText("Rate on Google play");
                }
                // setAnimation only loads the file; this call starts it looping.
                animateImage(ratingBarImg);
                userRate = rating;
            }
        });
        ratenow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only exactly 4 or 5 takes the review path; every other stored value, including
                // 0, goes to the mail branch.
                if (userRate == 5 || userRate == 4) {

                    if (rate_app_mode.equals("1")) {
                        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                        // The request completes asynchronously after dismiss has already run.
                        // Feedback is marked only on success, and launchReviewFlow needs the
                        // context to be an Activity.
                        request.addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                Log.e("TAG", "Task is successful");
                                Photoshare.updateFeedBackGivenPreference(context, true);
                                ReviewInfo reviewInfo = task.getResult();
                                Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
                                flow.addOnCompleteListener(task1 -> {
                                });
                            }
                        });
                        dismiss();
                    } else {
                        // Feedback is marked before leaving the app. The market: URI is tried
                        // first, and the web listing is used when no app can handle it.
                        Photoshare.updateFeedBackGivenPreference(context, true);
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.telbevia.android")));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.telbevia.android")));
                        }
                    }

                } else {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL and EXTRA_CC take String arrays, even for one address.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Color splash");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Give us feedback");
                    emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"cc@mail.example"});
                    emailIntent.setType("text/html");
                    // setPackage limits the send to the app named by EMAIL, which is initialized
                    // with the instance, before any click.
                    emailIntent.setPackage(EMAIL);
                    context.startActivity(Intent.createChooser(emailIntent, "Send mail"));
                    Photoshare.updateFeedBackGivenPreference(context, true);
                    dismiss();
                }

            }
        });
        return rootView;
    }

    public final String EMAIL = "com.google.android.gm";

    /**
     * Turns looping back on and restarts playback after a new animation is set.
     */
    private void animateImage(LottieAnimationView imageView) {
        imageView.loop(true);
        imageView.playAnimation();
    }
}
