/*
 * Shows a dialog that cannot be cancelled; it animates a roll of a given number of dice, then
 * reveals results that were passed in. Pressing on the dice row starts a worker thread that posts
 * random image changes to a UI Handler about every 75 ms while the finger is held, then slows down
 * and posts an end message. The Handler draws the stored results, then reveals their sum and the
 * OK button. OK reports the caller's listener code to the hosting activity, which must implement
 * DiceListener. Whether a roll has started survives recreation through saved state, so a recreated
 * dialog shows the result at once.
 */
package com.obrivel.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import cz.malpal.obrivel.R;

import java.util.Random;

@SuppressLint("InflateParams")
public class DiceDialogFragment extends BaseDialogFragment {
    /**
     * Six face images, named DICE_NAME_PREFIX plus 1 to 6, and eight tumbling images, named
     * RANDOM_DICE_NAME_PREFIX plus 1 to 8, are looked up by name in loadAllDiceImage.
     */
    public static final int DICE_NUM = 6;
    public static final int RANDOM_DICE_NUM = 8;
    public static final String DICE_NUM_KEY = "dice_num";
    public static final String DICE_RESULTS_KEY = "dice_results";
    public static final String TITLE_KEY = "title_key";
    public static final String DICE_NAME_PREFIX = "kostka";
    public static final String RANDOM_DICE_NAME_PREFIX = "nah";
    private static final String DRAWABLE_STRIG = "drawable";
    private static final String MIN_RESULT_DICE_KEY = "min_result_dice";
    private static final String LISTENER_CODE_KEY = "listener_code";
    private static final String MESS_INT_RESULT_KEY = "message_result_key";
    /**
     * Message codes for handlerUi: CHANGE_RANDOM_IMAGE carries new tumbling indexes in its data
     * Bundle, and END_OF_ANIMATION carries no data and triggers the final faces.
     */
    public static final int CHANGE_RANDOM_IMAGE = 2;
    public static final int END_OF_ANIMATION = 3;
    /**
     * Saved-state key; it stores animationStarted, whether a roll was begun.
     */
    private static final String ANIMATION_COMPLETE = "animation_complete";

    private int diceNum;
    private TextView resultTv;
    private Drawable[] dice, randomDice, allDice;
    private DiceListener listener;
    private int[] diceResults;
    private Button button;
    private int minResult;
    /**
     * True only while the finger is held on the dice; the worker thread loops on it, and touch
     * release or onDestroyView clears it.
     */
    private boolean animate;
    private Handler handlerUi;
    private Thread animationThread;
    private ImageView[] images;
    private int listenerCode;
    /**
     * Set on the first press and never cleared; it blocks a second roll, gates the OK button and
     * is saved across recreation.
     */
    private boolean animationStarted = false;
    private View[] diceViews;

    @SuppressWarnings("SameParameterValue")
    public static DiceDialogFragment newInstance(int tilte, int diceNum, int[] diceResults, int listenerCode, int minResult) {

        DiceDialogFragment frag = new DiceDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, tilte);
        args.putInt(DICE_NUM_KEY, diceNum);
        args.putIntArray(DICE_RESULTS_KEY, diceResults);
        args.putInt(LISTENER_CODE_KEY, listenerCode);
        args.putInt(MIN_RESULT_DICE_KEY, minResult);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ANIMATION_COMPLETE, animationStarted);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt(TITLE_KEY);
        this.diceNum = getArguments().getInt(DICE_NUM_KEY);
        this.diceResults = getArguments().getIntArray(DICE_RESULTS_KEY);
        this.listenerCode = getArguments().getInt(LISTENER_CODE_KEY);
        this.minResult = getArguments().getInt(MIN_RESULT_DICE_KEY);
        // A saved true means a roll had started before recreation, so the result is shown at once
        // further down.
        if (savedInstanceState != null) {
            this.animationStarted = savedInstanceState.getBoolean(ANIMATION_COMPLETE);
        }
        String titleText = getResources().getString(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dice_dialog_view, null);
        LinearLayout imageContainer = view.findViewById(R.id.dice_dialog_container);
        TextView dialogTitle = view.findViewById(R.id.dice_dialog_title);
        dialogTitle.setText(titleText);
        this.button = view.findViewById(R.id.dice_dialog_button_ok);
        this.resultTv = view.findViewById(R.id.dice_dialog_rolled_tv);
        // These calls depend on their order: the button and result views must be found first, the
        // images must be created before they are added to the container, and the face drawables
        // must be loaded before setEndOfAnimation reads them.
        setButtonListener();
        loadImageVies();
        initHandler();
        // nacteni viech moznych obrazku
        loadAllDiceImage(getActivity());

        setImageListener(imageContainer);
        addImageViewToContainer(imageContainer);

        builder.setView(view);
        Dialog d = builder.create();
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        // Returns true for every key, so back and all other keys are consumed; with both cancel
        // flags off, OK is the only way the dialog closes.
        d.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d("DiceDialogFragment", "onBack");
                    return true;
                }
                return true;
            }
        });
        // Before a roll, the button and total stay hidden until animateButtonVisible shows them.
        if (!this.animationStarted) {
            this.button.setVisibility(View.GONE);
            this.resultTv.setVisibility(View.GONE);
        } else {
            setEndOfAnimation();
        }
        return d;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the fragment's activity is created, recreation included.
        this.listener.hideTextRequest();
    }

    /**
     * set button Ok listener
     */
    private void setButtonListener() {
        this.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
    }

    /**
     * add image views to the container
     */
    private void addImageViewToContainer(LinearLayout container) {
        for (int i = 0; i < this.diceNum; i++) {
            container.addView(this.diceViews[i]);
        }
    }

    /**
     * ok button clicked, send the listener code to the listener
     */
    private void onOkClick() {
        // Ignored before a roll has begun; the button is hidden then anyway.
        if (!this.animationStarted) {
            return;
        }
        if (this.animationThread != null) {
            try {
                // Blocks until the worker has posted its last messages and ended, so the listener
                // is called only after the roll's thread is finished.
                this.animationThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.listener.onOkButton(this.listenerCode);
        dismiss();
    }

    private void loadImageVies() {
        this.images = new ImageView[this.diceNum];
        this.diceViews = new View[this.diceNum];
        for (int i = 0; i < this.diceNum; i++) {
            // One template per die; the ImageView index matches the die's index in diceResults.
            View diceView = LayoutInflater.from(getActivity()).inflate(R.layout.dice_image_template, null);
            ImageView iv = diceView.findViewById(R.id.dice_image_template_image);
            images[i] = iv;
            this.diceViews[i] = diceView;
        }
    }

    /**
     * inicialize handler
     */
    private void initHandler() {
        // Created on the thread that builds the dialog, so handleMessage runs there and can touch
        // the views, which the worker thread must not do.
        this.handlerUi = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle b;
                int[] randomResult;
                if (msg.what == CHANGE_RANDOM_IMAGE) {
                    b = msg.getData();
                    randomResult = b.getIntArray(MESS_INT_RESULT_KEY);
                    // Indexes come from generateNewIndexes, so each one lies in 0 to 7 of
                    // randomDice; the array has diceNum entries, one per image.
                    for (int i = 0; i < randomResult.length; i++) {
                        int r = randomResult[i];
                        images[i].setImageDrawable(randomDice[r]);
                    }
                } else if (msg.what == END_OF_ANIMATION) {
                    setEndOfAnimation();
                }
            }
        };

    }

    /**
     * set and show Views at the end of animation
     */
    private void setEndOfAnimation() {
        int resultCount = 0;
        for (int i = 0; i < this.diceNum; i++) {
            int r = this.diceResults[i];
            resultCount += r;
            Log.d("DiceDialogFragment", "index:" + r);
            Log.d("DiceDialogFragment", "result:" + resultCount);
            // Maps the face value to an array index; values outside 1 to 6 show the first face but
            // still count toward the total. Example: results {3, 5} show faces three and five and
            // a total of 8.
            int imageIndx = r - 1;
            if (imageIndx < 0 || (imageIndx > 5)) {
                imageIndx = 0;
            }
            images[i].setImageDrawable(this.dice[imageIndx]);
        }
        animateButtonVisible(resultCount);
    }

    private void animateButtonVisible(int resultCount) {
        try {
            // A failure to load the fade-in is printed and reported, and the views are then shown
            // without it.
            Animation anim = AnimationUtils.loadAnimation(
                    getActivity().getApplicationContext(), android.R.anim.fade_in);
            this.button.setAnimation(anim);
            this.resultTv.setAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        String rolledText = "";
        // When not attached, the same lookup is wrapped, so a failure leaves the label empty and
        // only the bracketed total shows, e.g. "[8]".
        if (isAdded()) {
            rolledText = getResources().getString(R.string.dice_rolled);
        } else { // kdyz deje vyjimka, tohle aby dalo kontrolovat a nepadalo to
            try {
                rolledText = getResources().getString(R.string.dice_rolled);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Crashlytics.logException(e);
                } catch (Exception eh) {
                    eh.printStackTrace();
                }

            }

        }
        rolledText += "[" + resultCount + "]";
        this.resultTv.setText(rolledText);
        this.button.setVisibility(View.VISIBLE);
        this.resultTv.setVisibility(View.VISIBLE);
    }

    private void setImageListener(View v) {
        // Returning true consumes the gesture so ACTION_UP is delivered. animationStarted lets
        // only the first press start a roll. Release or cancel clears animate, which ends the
        // thread's loop.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!DiceDialogFragment.this.animationStarted) {
                            Log.d("DiceDialogFragment", "Zacne animace");
                            DiceDialogFragment.this.animate = true;
                            DiceDialogFragment.this.animationStarted = true;
                            animate();

                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.d("DiceDialogFragment", "Animation is over");
                        DiceDialogFragment.this.animate = false;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Each die gets a new index in 0 to 7 that differs from its last one, so every tick changes
     * every image. The array starts as zeros, so the first tick never picks index 0.
     */
    private void generateNewIndexes(int[] indexs, Random rand) {
        for (int i = 0; i < indexs.length; i++) {
            int in = indexs[i];
            int newInt;
            do {
                newInt = rand.nextInt(RANDOM_DICE_NUM);
            } while (newInt == in);
            indexs[i] = newInt;
        }
    }

    /**
     * The worker reuses the same array and Bundle for every message of a roll.
     */
    private void sendAnimateMessage(int[] result, Bundle b, Random r) {
        generateNewIndexes(result, r);
        b.putIntArray(MESS_INT_RESULT_KEY, result);
        Message m = this.handlerUi.obtainMessage(CHANGE_RANDOM_IMAGE);
        m.setData(b);
        this.handlerUi.sendMessage(m);
    }

    private void sendAnimateFinal() {
        this.handlerUi.sendMessage(this.handlerUi.obtainMessage(END_OF_ANIMATION));

    }

    /**
     * A fresh thread per roll; only one roll ever starts, since animationStarted is never reset.
     */
    private void initThread() {
        this.animationThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Random r = new Random();
                int[] result = new int[DiceDialogFragment.this.diceNum];
                Bundle b = new Bundle();
                try {
                    while (DiceDialogFragment.this.animate) {
                        // Keeps each tick near 75 ms by subtracting the posting time from the
                        // sleep. Example: 5 ms of work gives a 70 ms sleep; 80 ms of work still
                        // sleeps 10 ms.
                        long currentTime = System.currentTimeMillis();
                        sendAnimateMessage(result, b, r);
                        long timeBetwenAnimation = System.currentTimeMillis()
                                - currentTime;
                        long timeForSleep = 75 - timeBetwenAnimation;
                        if (timeForSleep > 0) {
                            Thread.sleep(timeForSleep);
                        } else {
                            Thread.sleep(10);
                        }
                    }
                    // zpomaleni animace
                    Thread.sleep(200);
                    // After release, three more image changes at 200, 300 and 500 ms slow the dice
                    // down before they stop.
                    sendAnimateMessage(result, b, r);
                    Thread.sleep(300);
                    sendAnimateMessage(result, b, r);
                    Thread.sleep(500);
                    sendAnimateMessage(result, b, r);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Also reached after the catch, so an interrupted roll still ends with the result
                // shown.
                sendAnimateFinal();

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            this.listener = (DiceListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DiceListener");
        }
    }

    @Override
    public void onDestroyView() {
        // A roll still held when the dialog goes, e.g. on recreation, is ended, so its thread
        // finishes; the recreated dialog shows the result from the saved state.
        this.animate = false;
        super.onDestroyView();
    }

    /**
     * animate dices
     */
    private void animate() {
        Log.d("DiceDialogFragment", "Animation starting");
        initThread();
        this.animationThread.start();
    }

    private void loadAllDiceImage(Context c) {
        // allDice holds the six faces first and the eight tumbling images after them, starting at
        // offset DICE_NUM.
        this.dice = new Drawable[DICE_NUM];
        this.randomDice = new Drawable[RANDOM_DICE_NUM];
        this.allDice = new Drawable[DICE_NUM + RANDOM_DICE_NUM];
        int drawableResourceId;
        for (int i = 0; i < DICE_NUM; i++) {
            String dice = DICE_NAME_PREFIX + (i + 1);

            // getIdentifier returns 0 for a name with no drawable, and getDrawable then throws, so
            // every prefixed name from 1 up to the count must exist.
            drawableResourceId = c.getResources().getIdentifier(dice,
                    DRAWABLE_STRIG, c.getPackageName());
            Drawable d = getResources().getDrawable(
                    drawableResourceId);
            this.dice[i] = d;
            this.allDice[i] = d;

        }
        for (int i = 0; i < RANDOM_DICE_NUM; i++) {
            String randomDice = RANDOM_DICE_NAME_PREFIX + (i + 1);

            drawableResourceId = c.getResources().getIdentifier(randomDice,
                    DRAWABLE_STRIG, c.getPackageName());
            Drawable d = getResources().getDrawable(
                    drawableResourceId);
            this.randomDice[i] = d;
            this.allDice[i + DICE_NUM] = d;

        }
    }

    public interface DiceListener {
        /**
         * Receives the listenerCode given to newInstance once the roll is done and OK is pressed.
         */
        void onOkButton(int code);

        /**
         * Called from onActivityCreated each time the fragment's activity is created.
         */
        void hideTextRequest();
    }

}
