/*
 * Shows the actions that are currently available as a list and passes the chosen action's id to
 * the host activity. The host must implement OnActionClickListener, which both supplies the
 * actions and receives the clicks. When the "user_click_protection" preference is on, a plain
 * click does nothing. Instead, pressing a row starts a worker thread that posts nine progress
 * steps, 100 ms apart, to a main-thread Handler, which swaps the row's image; after one more pause
 * it posts an end message that fires the action. Lifting the finger, cancelling or touching
 * outside before then interrupts the worker, restores the default image and clears the shared
 * click state.
 */
package com.obrivel.fragments;

import actions.Akce;
import actions.AkceProsta;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrivel.adapters.GameActionAdapter;

import cz.malpal.obrivel.R;

import graph.Stav;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gamebooks actions
 */
public class DecisionListFragment extends ListFragment {

    /**
     * Pause before each worker step. With nine image steps plus one final pause, a row must be
     * held about 1000 ms before its action fires.
     */
    public static final int THREAD_SLEEP_TIME_MS = 100;
    /**
     * Count of progress images after load_0. The Handler maps progress values 1 to 9 onto load_1
     * to load_9.
     */
    public static final int NUMBER_OF_ANIMATION_IMAGES = 9;
    /**
     * Bundle key that sendNextAnimImage uses to pass the current step to the Handler.
     */
    public static final String BUNDLE_DATA_ANIMATION_PROGRESS = "DecisionListFragment.BUNDLE_DATA_ANIMATION_PROGRESS";
    /**
     * Message codes read by handlerUi: one per progress step, and one when the hold is complete.
     */
    public static final int NEXT_ANIMATE_IMAGE = 1;
    public static final int ANIMATION_END = 2;

    /**
     * Actions in list order. Both onListItemClick and the end message look an action up here by
     * list position.
     */
    private ArrayList<Akce> akce;

    private GameActionAdapter adapter;

    /**
     * Host activity, assigned in onAttach. It must be set before updateData or any click.
     */
    private OnActionClickListener listener;
    /**
     * Created only when click protection is on; otherwise it is still null when it is handed to
     * the adapter.
     */
    private View.OnTouchListener onTouchRowListener;

    private SharedPreferences settingsPref;

    private boolean useClickProtection;

    /**
     * Image of the row being held. Set on ACTION_DOWN and dropped by cleanAfterThread.
     */
    private ImageView rowImageView;

    private Handler handlerUi;

    /**
     * Written on the UI thread and read in the worker's loop condition, hence volatile.
     */
    private volatile Thread threadAnimation;

    /**
     * Loop flag of the worker. killAnimation clears it on the UI thread, and the worker clears it
     * itself after sending the end message.
     */
    private volatile boolean animate;

    /**
     * Blocks a second worker from starting while one is running. Set on ACTION_DOWN and reset in
     * cleanAfterThread.
     */
    private boolean animationStarted = false;

    /**
     * -1 means no row is pending. The end message only fires an action when this holds a position.
     */
    private int positionClicked;

    private int defaultId;


    /**
     * Used by game activity to keep communication of this list inside gameActivity
     */
    public interface OnActionClickListener {
        /**
         * Called when an action was clicked
         * @param idClicked
         */
        void onActionClick(int idClicked);

        /**
         * Returns actions currently available
         * @return
         */
        HashMap<Integer, Akce> getActualActions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the touch listener can exist, because both setDefaultImage paths rely on it.
        defaultId = R.drawable.load_0;
        settingsPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        useClickProtection = settingsPref.getBoolean("user_click_protection", false);
        // The Handler must exist before any touch can start a worker that sends to it.
        if (useClickProtection) {
            initHandler();
            setOnTouchRowListener();
        }
        int colorDivider = ContextCompat.getColor(getContext(), R.color.colorDivider);
        getListView().setDivider(new ColorDrawable(colorDivider));
        getListView().setDividerHeight(1);
        adapter = new GameActionAdapter(getActivity(), R.layout.item_decision, onTouchRowListener, useClickProtection);
        setListAdapter(adapter);
        // Relies on listener, which onAttach assigns before this callback runs.
        updateData();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initHandler() {
        // A Handler built without a Looper binds to the current thread's Looper. Since this runs
        // from onActivityCreated on the main thread, the image changes and the action call run on
        // the UI thread.
        handlerUi = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == NEXT_ANIMATE_IMAGE) {
                    Log.d("DecisionListFragment", "Budem menit obrazek");
                    Bundle data = msg.getData();
                    // A progress value outside 1 to 9 leaves the image unchanged.
                    int progress = data.getInt(BUNDLE_DATA_ANIMATION_PROGRESS);
                    if (rowImageView != null) {
                        switch (progress) {
                            case 1:
                                rowImageView.setImageResource(R.drawable.load_1);
                                break;
                            case 2:
                                rowImageView.setImageResource(R.drawable.load_2);
                                break;
                            case 3:
                                rowImageView.setImageResource(R.drawable.load_3);
                                break;
                            case 4:
                                rowImageView.setImageResource(R.drawable.load_4);
                                break;
                            case 5:
                                rowImageView.setImageResource(R.drawable.load_5);
                                break;
                            case 6:
                                rowImageView.setImageResource(R.drawable.load_6);
                                break;
                            case 7:
                                rowImageView.setImageResource(R.drawable.load_7);
                                break;
                            case 8:
                                rowImageView.setImageResource(R.drawable.load_8);
                                break;
                            case 9:
                                rowImageView.setImageResource(R.drawable.load_9);
                                break;
                        }
                    }
                }
                // setDefaultImage must run before cleanAfterThread, which nulls rowImageView. The
                // action fires for the stored position before that position is reset to -1.
                if (msg.what == ANIMATION_END) {
                    Log.d("DecisionListFragment", "Konec animace spustime dalsi akci");
                    setDefaultImage();
                    if (positionClicked != -1) {
                        listener.onActionClick(akce.get(positionClicked).getIdAkce());
                    } else Log.e("DecisionListFragment", "Po skonceni animace bylo position clicked spatne");
                    cleanAfterThread();
                }
            }
        };
    }


    /**
     * Drives the hold-to-confirm cycle. The listener returns true for every event, and on every
     * event it first marks the row as selected.
     */
    private void setOnTouchRowListener() {
        onTouchRowListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                v.setSelected(true);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A further DOWN while a worker is running neither restarts the animation
                        // nor changes the target row.
                        if (!animationStarted) {
                            positionClicked = getListView().getPositionForView(v);
                            rowImageView = v.findViewById(R.id.decision_item_image);
                            Log.d("DecisionListFragment", "Zacina animace");
                            animate = true;
                            animationStarted = true;
                            animate();
                        }
                        Log.d("DecisionListFragment", "DOWN");
                        break;
                    }

                    case MotionEvent.ACTION_OUTSIDE: {
                        Log.d("DecisionListFragment", "OUTSIdE");
                        killAnimation();
                        v.setSelected(false);
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        Log.d("DecisionListFragment", "CANCEL");
                        killAnimation();
                        v.setSelected(false);
                        break;
                    }

                    // If the finger lifts before the end message, the worker is stopped and
                    // nothing fires. After the end message, the state is already reset, so this
                    // only clears the selection.
                    case MotionEvent.ACTION_UP: {
                        Log.d("DecisionListFragment", "UP");
                        Log.d("DecisionListFragment", "Animation is over");
                        killAnimation();
                        v.setSelected(false);
                        break;
                    }
                }
                return true;
            }
        };
    }


    /**
     * Can be called when nothing is running. If animationStarted is false, no interrupt is sent,
     * and the reset helpers cope with a null rowImageView.
     */
    private synchronized void killAnimation() {
        Log.d("DecisionListFragment", "kiling thread");
        animate = false;

        if (animationStarted) {
            if (threadAnimation != null) {
                // Wakes the thread from sleep. The catch swallows the interrupt, and the loop then
                // sees that the thread is no longer threadAnimation and exits.
                threadAnimation.interrupt();
            }
        }
        // Runs before cleanAfterThread so that the image reference is still available.
        setDefaultImage();
        cleanAfterThread();
    }

    private void setDefaultImage() {
        if (rowImageView != null) {
            rowImageView.setImageResource(defaultId);
        }
    }


    /**
     * Resets the state shared by the touch listener, the Handler and the worker. Setting
     * threadAnimation to null also makes a still-running worker's loop condition fail.
     */
    private void cleanAfterThread() {
        threadAnimation = null;
        animationStarted = false;
        positionClicked = -1;
        rowImageView = null;
    }


    /**
     * Builds a fresh Thread for each press, because a Thread object cannot be started twice.
     */
    private void animate() {
        Log.d("DecisionListFragment", "Animation started");
        initThread();
        threadAnimation.start();
    }


    /**
     * Called on the worker thread. Routing the step through handlerUi keeps the view changes on
     * the UI thread.
     */
    private void sendNextAnimImage(int actualProgress) {
        Bundle data = new Bundle();
        data.putInt(BUNDLE_DATA_ANIMATION_PROGRESS, actualProgress);
        Message myMessage = handlerUi.obtainMessage(NEXT_ANIMATE_IMAGE);
        myMessage.setData(data);
        handlerUi.sendMessage(myMessage);
    }

    private void sendEndOfAnimation() {
        Message myMessage = handlerUi.obtainMessage(ANIMATION_END);
        handlerUi.sendMessage(myMessage);
    }


    /**
     * Each loop pass sleeps 100 ms. Passes 1 to 9 post progress steps 1 to 9, and pass 10 posts
     * the end message and clears animate. Timeline: load_1 at 100 ms, load_9 at 900 ms, action at
     * about 1000 ms.
     */
    private void initThread() {
        threadAnimation = new Thread(new Runnable() {

            // Kept per Runnable, so every press starts counting from 0.
            int numCycle = 0;

            @Override
            public void run() {
                // A thread that is no longer the current one stops, even if a new touch has set
                // animate again.
                while (animate && threadAnimation == Thread.currentThread()) {
                    try {
                        if (numCycle < NUMBER_OF_ANIMATION_IMAGES) {
                            Thread.sleep(THREAD_SLEEP_TIME_MS);
                            numCycle++;
                            sendNextAnimImage(numCycle);
                        } else {
                            Thread.sleep(THREAD_SLEEP_TIME_MS);
                            sendEndOfAnimation();
                            animate = false;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.d("Klikam", "klikam");
        // With protection on, plain clicks are ignored; the action only comes from the end
        // message.
        if (!useClickProtection) {
            listener.onActionClick(akce.get(position).getIdAkce());
        }
    }


    /**
     * Updating list
     */
    public void updateData() {
        // HashMap.values() has no defined order, so the row order follows the map's iteration
        // order.
        akce = getListFromMap(listener.getActualActions());
        clearAdapterAndAddActions();
    }


    /**
     * Replaces the list with one action whose label comes from a string resource.
     */
    public void setEndData() {
        String EndTxt = getResources().getString(R.string.game_activity_end_game_action);
        Akce endAction = new AkceProsta("End", EndTxt, new Stav(0), new Stav(0));
        akce = new ArrayList<>(1);
        akce.add(endAction);
        clearAdapterAndAddActions();
    }


    /**
     * Clears the adapter before adding, so rows from the previous list never stay behind.
     */
    private void clearAdapterAndAddActions() {
        adapter.clear();
        adapter.addAllAction(akce);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }


    private ArrayList<Akce> getListFromMap(HashMap<Integer, Akce> map) {
        // A new list, so later changes to akce do not alter the host's map.
        return new ArrayList<>(map.values());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("bla", "Value1");
        super.onSaveInstanceState(outState);
        outState.putString("bla2", "Value2");
    }


    /**
     * Runs before onActivityCreated, which is why updateData there can use listener. A host
     * without the interface fails here with a descriptive ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnActionClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnActionClickListener");
        }
    }
}
