/*
 * Turns the screen into a six-string guitar: touching or sliding across string images plays
 * SoundPool samples, and tapping a chord button swaps some strings to chord samples or silences
 * them. onCreate wires the views and one SoundPool, then a one-second CountDownTimer calls
 * loadSounds("") for the open strings. loadSounds queues ogg assets through loadSound, and the
 * pool's load-complete listener counts successful loads against a per-set total before hiding the
 * loading overlay and setting loading_is_ready. onTouch ignores input until that flag is set, then
 * picks a sample per string from the chord flags that Chords_click maintains. Chords_click calls
 * check() before changing flags, and onDestroy cancels the timer and releases the pool.
 */
package com.raltavo.realguitar;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

/**
 * Registers itself as the touch listener of all six string views and of the root layout, so one
 * onTouch handles every touch; all state lives in instance fields read and written from these
 * callbacks.
 */
public class GuitarActivity extends Activity implements View.OnTouchListener {

    /**
     * The six string images. Their getY() positions define the vertical touch bands used while
     * dragging, and their alpha is dimmed to 0.5 for strings the selected chord silences.
     */
    ImageView str1, str2, str3, str4, str5, str6;
    /**
     * Only its x position is read: onTouch ignores any touch whose x is greater than
     * chords_menu.getX(), so touches on the menu side never strum.
     */
    ImageView chords_menu;
    /**
     * Loading overlay, made visible by loadSounds when a sample set has to be loaded and hidden by
     * the load-complete listener once enough samples report success.
     */
    FrameLayout load_layout;
    /**
     * Source of the ogg files that loadSound opens by file name.
     */
    AssetManager mAssetManager;
    /**
     * Single pool holding every sample; the int sample fields are the IDs it returns from load,
     * later passed back to play and unload.
     */
    SoundPool strings_sound;
    Context mContext;
    /**
     * Root layout; it shares the same touch listener as the strings, so touches between strings
     * also reach onTouch, with v set to this layout.
     */
    RelativeLayout relativeLayout;
    
    //animation
    Animation string_anim1, string_anim2, string_anim3, string_anim4, string_anim5, string_anim6;

    //chords
    ImageView amView, bmView, dmView, emView, cView, eView, fView, gView;



    //sound
    int s1, s2, s3, s4, s5, s6, s_am3, s_am4, s_am5, s_bm2, s_bm3, s_bm4, s_bm5, s_bm6, s_dm4, s_dm5, s_dm6, s_em2, s_em3, s_c2, s_c3,
    s_c5, s_e2, s_e3, s_e4, s_f1, s_f2, s_f3, s_f4, s_f5, s_f6, s_g1, s_g2, s_g6;
    
    

    //Chords flags
    int am1 = 0, bm1 = 0, dm1 = 0, em1 = 0, c1 = 0, e1 = 0, f1 = 0, g1 = 0;
    
    // String holders touch flags
    int str1Held = 0, str2Held = 0, str3Held = 0, str4Held = 0, str5Held = 0, str6Held = 0;
    /**
     * Becomes 1 once a second pointer is scanned in a move, which makes the first-pointer branch
     * skip pointer 0; ACTION_POINTER_UP sets it back to 0.
     */
    int touch_count = 0; // for 2 fingers

    //Sound load count 
    int countLoadedSound;

    /**
     * One-shot delay whose onFinish starts the first load; kept as a field so onDestroy can cancel
     * it if the activity ends within that second.
     */
    CountDownTimer timer;
    // loading spinner
    ProgressBar loading_circle;
    /**
     * Cached SDK level, compared in onResume before setting the immersive flags.
     */
    private int currentApiVersion;
    /**
     * Gate for onTouch: false while any sample set is loading, so touches do nothing until the
     * listener has counted the needed samples.
     */
    Boolean loading_is_ready = false;
    /**
     * Per-set loaded marks: index 0 is the open strings, 1 to 8 are am, bm, dm, em, c, e, f, g in
     * that order. loadSounds skips a set whose mark is true, so each set is loaded at most once
     * per activity.
     */
    private Boolean[] sounds_loaded = new Boolean[]{false,false,false,false,false,false,
                                                    false,false,false,false};

    /**
     * Name of the set most recently passed to loadSounds; the load-complete listener reads it to
     * know how many samples to wait for and which mark to set. The empty name means the open
     * strings.
     */
    private String activeChord = "";

    /**
     * Builds the UI and the pool but loads no audio itself; audio starts from the timer's
     * onFinish, so loading_is_ready stays false and touches are ignored for at least the first
     * second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guitar);

        currentApiVersion = Build.VERSION.SDK_INT;

        //animation
        string_anim1 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        // Each string gets its own Animation object from the same resource, so restarting one
        // string's animation leaves the others' animation state alone.
        string_anim2 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        string_anim3 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        string_anim4 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        string_anim5 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);
        string_anim6 = AnimationUtils.loadAnimation(this, R.anim.touch_string1);

        loading_circle = findViewById(R.id.circle);

        str1 = findViewById(R.id.string1);
        // The activity is the listener for every string; onTouch tells them apart by v.getId() on
        // a tap and by y position on a drag.
        str1.setOnTouchListener(this);

        str2 = findViewById(R.id.string2);
        str2.setOnTouchListener(this);

        str3 = findViewById(R.id.string3);
        str3.setOnTouchListener(this);

        str4 = findViewById(R.id.string4);
        str4.setOnTouchListener(this);

        str5 = findViewById(R.id.string5);
        str5.setOnTouchListener(this);

        str6 = findViewById(R.id.string6);
        str6.setOnTouchListener(this);

        chords_menu = findViewById(R.id.chords_menu);

        amView = findViewById(R.id.am);
        bmView = findViewById(R.id.bm);
        dmView = findViewById(R.id.dm);
        emView = findViewById(R.id.em);
        cView = findViewById(R.id.c);
        eView = findViewById(R.id.e);
        fView = findViewById(R.id.f);
        gView = findViewById(R.id.g);


        // Touches landing on the layout itself also reach onTouch; on a tap no string id matches,
        // but drags are still scanned by position.
        relativeLayout = findViewById(R.id.Guitar_layout); relativeLayout.setOnTouchListener(this);
        load_layout = findViewById(R.id.Loading);

        // up to 6 simultaneous streams on the music stream
        strings_sound = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);

        mAssetManager = getAssets();
        mContext = this;

        // count loaded samples and hide the loading screen once the active set is complete
        strings_sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            // Called once for each load queued by loadSound, with the sample ID and a status code.
            // It does not check which set a sample belongs to; it only looks at the current
            // activeChord.
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                // Status 0 means the sample loaded successfully; only such loads are counted, so a
                // failed file keeps the count below its target and the overlay stays visible.
                Log.d("MY", "Complete load sampleId = "+sampleId+" status = "+status);
                if (status == 0)
                {
                    countLoadedSound++;
                }

                // These defaults of index 0 and six samples cover the open-string set, which
                // loadSounds registers under the empty name; any name not listed below also gets
                // them.
                int chord_index = 0;
                int max_count = 6;

                // Each target equals the number of loadSound calls in the matching loadSounds
                // case: bm queues 5 files so max_count is 5, em queues 2, f queues 6.
                switch (activeChord) {

                    case "am":
                        chord_index = 1;
                        max_count = 3;
                        break;

                    case "bm":
                        chord_index = 2;
                        max_count = 5;
                        break;

                    case "dm":
                        chord_index = 3;
                        max_count = 3;
                        break;

                    case("em"):
                        chord_index = 4;
                        max_count = 2;
                        break;

                    case("c"):
                        chord_index = 5;
                        max_count = 3;
                        break;

                    case("e"):
                        chord_index = 6;
                        max_count = 3;
                        break;

                    case("f"):
                        chord_index = 7;
                        max_count = 6;
                        break;

                    case("g"):
                        chord_index = 8;
                        max_count = 3;
                        break;
                }


                // Worked example: choosing c resets the count to 0 and queues three files; the
                // third successful callback makes 3 >= 3, hides the overlay, re-enables touch and
                // marks sounds_loaded[5]. Later callbacks for the same set repeat the same
                // assignments.
                if(countLoadedSound>=max_count)
                {
                    loading_is_ready = true; // ready
                    load_layout.setVisibility(View.GONE);

                    // chord_index comes from the switch above, so the mark lands on the set named
                    // by activeChord when the callback runs.
                    sounds_loaded[chord_index] = true;
                }
            }
        });


        // load the open-string sounds after one second
        timer = new CountDownTimer(1000,1000) {
            // No per-tick work: with a 1000 ms total and a 1000 ms interval the timer is used only
            // for its single finish callback.
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // load ordinary guitar strings
                loadSounds("");
            }
        };
        // Started after every view and the listener exist, because onFinish calls loadSounds,
        // which touches load_layout and the pool.
        timer.start();



    }

    /**
     * Records the set name and resets the shared success counter; if the set is not yet marked
     * loaded it shows the overlay, clears loading_is_ready and queues each file through loadSound,
     * leaving the listener to finish the job. For a set already loaded it only updates activeChord
     * and the counter, and loading_is_ready keeps its value.
     */
    private void loadSounds(String chord)
    {
        // Set before any load is queued, so callbacks for this batch already see the new name.
        activeChord = chord; // activate

        // The count is per call: successes from an earlier set are discarded here, and the
        // listener compares only against the new set's target.
        countLoadedSound =0;
        // Case order does not affect the result: default catches the empty name and any unknown
        // name, and every case ends in break.
        switch (chord)
        {
            // main string
            default:
            {
                // A loaded set is skipped, so switching back to a chord needs no reload and shows
                // no overlay.
                if(!sounds_loaded[0]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);

                    // Samples map to strings 1 to 6 in order; s1 to s6 are what onTouch plays
                    // whenever no chord overrides a string.
                    s1 = loadSound("e1_1.ogg");
                    s2 = loadSound("a1_2.ogg");
                    s3 = loadSound("d2_3.ogg");
                    s4 = loadSound("g2_4.ogg");
                    s5 = loadSound("b2_5.ogg");
                    s6 = loadSound("e3_6.ogg");
                }
                break;
            }

            // Chord sets hold only strings whose sound differs from the open string; am supplies
            // strings 3 to 5, while onTouch silences string 1 and plays the open samples on
            // strings 2 and 6.
            case ("am"):
            {
                if(!sounds_loaded[1]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);
                    s_am3 = loadSound("am_3.ogg");
                    s_am4 = loadSound("am_4.ogg");
                    s_am5 = loadSound("am_5.ogg");
                }
                break;
            }

            case ("bm"):
            {
                // bm supplies five samples, for every string except string 1, which onTouch keeps
                // silent under bm.
                if(!sounds_loaded[2]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);
                    s_bm2 = loadSound("bm_2.ogg");
                    s_bm3 = loadSound("bm_3.ogg");
                    s_bm4 = loadSound("bm_4.ogg");
                    s_bm5 = loadSound("bm_5.ogg");
                    s_bm6 = loadSound("bm_6.ogg");
                }
                break;
            }

            case ("dm"):
            {
                if(!sounds_loaded[3]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);
                    s_dm4 = loadSound("dm_4.ogg");
                    s_dm5 = loadSound("dm_5.ogg");
                    s_dm6 = loadSound("dm_6.ogg");
                }
                break;
            }

            case ("em"):
            {
                if(!sounds_loaded[4]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);
                    s_em2 = loadSound("em_2.ogg");
                    s_em3 = loadSound("em_3.ogg");
                }
                break;
            }

            case ("c"):
            {
                if(!sounds_loaded[5]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);
                    s_c2 = loadSound("c_2.ogg");
                    s_c3 = loadSound("c_3.ogg");
                    s_c5 = loadSound("c_5.ogg");
                }
                break;
            }

            case ("e"):
            {
                if(!sounds_loaded[6]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);
                    s_e2 = loadSound("e_2.ogg");
                    s_e3 = loadSound("e_3.ogg");
                    s_e4 = loadSound("e_4.ogg");
                }
                break;
            }

            case ("f"):
            {
                // f is the only chord set with a sample for all six strings, which is why the
                // listener waits for six loads.
                if(!sounds_loaded[7]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);
                    s_f1 = loadSound("f_1.ogg");
                    s_f2 = loadSound("f_2.ogg");
                    s_f3 = loadSound("f_3.ogg");
                    s_f4 = loadSound("f_4.ogg");
                    s_f5 = loadSound("f_5.ogg");
                    s_f6 = loadSound("f_6.ogg");
                }
                break;
            }

            case ("g"):
            {
                // g supplies strings 1, 2 and 6; strings 3 to 5 fall back to the open samples in
                // onTouch.
                if(!sounds_loaded[8]) {
                    loading_is_ready = false; // not ready
                    load_layout.setVisibility(View.VISIBLE);
                    s_g1 = loadSound("g_1.ogg");
                    s_g2 = loadSound("g_2.ogg");
                    s_g6 = loadSound("g_6.ogg");
                }
                break;
            }

        }
    }


    //main string play sound and event function
    @Override
    public boolean onTouch(View v, final MotionEvent event) {

        // getAction packs the pointer index into upper bits for pointer events; masking keeps just
        // the action, so a second finger going down reports 0x0105, which masks to
        // ACTION_POINTER_DOWN (5).
        final int action = event.getAction();
        int touch_event = action & MotionEvent.ACTION_MASK;
        // Scratch buffers for this event's pointer coordinates, indexed by pointer index and
        // rebuilt on every call.
        float touch_pos_y[] = new float[10];
        float touch_pos_x[] = new float[10];

        // getX() without an index reads pointer 0, the only pointer present for ACTION_DOWN; it is
        // relative to v.
        float touch_x = event.getX();

        // While a set is loading every action is skipped, but the method still returns false.
        if(loading_is_ready) {

            //touch single
            switch (touch_event) {

                // A tap on a string plays it once; held flags are not set here, so only the drag
                // scan below suppresses repeats.
                case MotionEvent.ACTION_DOWN:
                    if (touch_x <= chords_menu.getX()) {
                        // When v is the root layout no case matches and the tap plays nothing.
                        switch (v.getId()) {

                            case (R.id.string1): {
                                if (f1 == 1) {
                                    str1.startAnimation(string_anim1);
                                    // Arguments: left and right volume 1, priority 1, loop 0 (play
                                    // once), rate 1 (normal speed). The returned stream ID is not
                                    // kept, so a started note is not stopped by this code.
                                    strings_sound.play(s_f1, 1, 1, 1, 0, 1);
                                } else if (g1 == 1) {
                                    str1.startAnimation(string_anim1);
                                    strings_sound.play(s_g1, 1, 1, 1, 0, 1);
                                } else if (am1 == 0 && bm1 == 0 && dm1 == 0 && c1 == 0) {
                                    str1.startAnimation(string_anim1);
                                    strings_sound.play(s1, 1, 1, 1, 0, 1);
                                }
                                break;
                            }

                            case (R.id.string2): {
                                // Under dm the last condition fails, so string 2 is silent and
                                // unanimated; am, like no chord, plays the open s2.
                                if (bm1 == 1) {
                                    strings_sound.play(s_bm2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(string_anim2);
                                } else if (em1 == 1) {
                                    strings_sound.play(s_em2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(string_anim2);
                                } else if (c1 == 1) {
                                    strings_sound.play(s_c2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(string_anim2);
                                } else if (e1 == 1) {
                                    strings_sound.play(s_e2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(string_anim2);
                                } else if (f1 == 1) {
                                    strings_sound.play(s_f2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(string_anim2);
                                } else if (g1 == 1) {
                                    strings_sound.play(s_g2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(string_anim2);
                                } else if (dm1 == 0) {
                                    strings_sound.play(s2, 1, 1, 1, 0, 1);
                                    str2.startAnimation(string_anim2);
                                }
                                break;
                            }

                            case (R.id.string3): {
                                // Strings 3 to 5 animate on every touch because each chord either
                                // has its own sample for them or falls back to the open one, for
                                // example g and dm use s3 on string 3.
                                str3.startAnimation(string_anim3);
                                if (am1 == 1) {
                                    strings_sound.play(s_am3, 1, 1, 1, 0, 1);
                                } else if (bm1 == 1) {
                                    strings_sound.play(s_bm3, 1, 1, 1, 0, 1);
                                } else if (em1 == 1) {
                                    strings_sound.play(s_em3, 1, 1, 1, 0, 1);
                                } else if (c1 == 1) {
                                    strings_sound.play(s_c3, 1, 1, 1, 0, 1);
                                } else if (e1 == 1) {
                                    strings_sound.play(s_e3, 1, 1, 1, 0, 1);
                                } else if (f1 == 1) {
                                    strings_sound.play(s_f3, 1, 1, 1, 0, 1);
                                } else {
                                    strings_sound.play(s3, 1, 1, 1, 0, 1);
                                }
                                break;
                            }

                            case (R.id.string4): {
                                str4.startAnimation(string_anim4);
                                if (am1 == 1) {
                                    strings_sound.play(s_am4, 1, 1, 1, 0, 1);
                                } else if (bm1 == 1) {
                                    strings_sound.play(s_bm4, 1, 1, 1, 0, 1);
                                } else if (dm1 == 1) {
                                    strings_sound.play(s_dm4, 1, 1, 1, 0, 1);
                                } else if (e1 == 1) {
                                    strings_sound.play(s_e4, 1, 1, 1, 0, 1);
                                } else if (f1 == 1) {
                                    strings_sound.play(s_f4, 1, 1, 1, 0, 1);
                                } else {
                                    strings_sound.play(s4, 1, 1, 1, 0, 1);
                                }
                                break;
                            }

                            case (R.id.string5): {
                                str5.startAnimation(string_anim5);
                                if (am1 == 1) {
                                    strings_sound.play(s_am5, 1, 1, 1, 0, 1);
                                } else if (bm1 == 1) {
                                    strings_sound.play(s_bm5, 1, 1, 1, 0, 1);
                                } else if (dm1 == 1) {
                                    strings_sound.play(s_dm5, 1, 1, 1, 0, 1);
                                } else if (c1 == 1) {
                                    strings_sound.play(s_c5, 1, 1, 1, 0, 1);
                                } else if (f1 == 1) {
                                    strings_sound.play(s_f5, 1, 1, 1, 0, 1);
                                } else {
                                    strings_sound.play(s5, 1, 1, 1, 0, 1);
                                }
                                break;
                            }

                            case (R.id.string6): {
                                // am, em, c and e have no string 6 sample, so they play the open
                                // s6.
                                str6.startAnimation(string_anim6);
                                if (bm1 == 1) {
                                    strings_sound.play(s_bm6, 1, 1, 1, 0, 1);
                                } else if (dm1 == 1) {
                                    strings_sound.play(s_dm6, 1, 1, 1, 0, 1);
                                } else if (f1 == 1) {
                                    strings_sound.play(s_f6, 1, 1, 1, 0, 1);
                                } else if (g1 == 1) {
                                    strings_sound.play(s_g6, 1, 1, 1, 0, 1);
                                } else {
                                    strings_sound.play(s6, 1, 1, 1, 0, 1);
                                }
                                break;
                            }
                        }
                    }
                    break;

                    // two fingers
                case MotionEvent.ACTION_POINTER_DOWN:
                // A new pointer and every movement run the same scan: each pointer's y is tested
                // against a band from 30 px above to 100 px below each string's top, and a string
                // sounds when a pointer is in its band while its held flag is 0.
                case MotionEvent.ACTION_MOVE: {
                    int pointerCount = event.getPointerCount();

                    // Only pointer indices 0 and 1 reach a branch below; a third finger only fills
                    // the arrays.
                    for (int i = 0; i < pointerCount; ++i) {

                        touch_pos_y[i] = event.getY(i);
                        touch_pos_x[i] = event.getX(i);


                        // Each pointer is checked against the chord menu's x on its own, so one
                        // finger over the menu does not block the other.
                        if (touch_pos_x[i] <= chords_menu.getX()) {


                            // check first finger or second
                            if(i == 0 & touch_count == 0){


                                // play each string the pointer is over and not already held
                                if (touch_pos_y[i] >= str1.getY() - 30 & touch_pos_y[i] <= str1.getY() + 100 & str1Held == 0) {

                                    if (f1 == 1) {
                                        str1.startAnimation(string_anim1);
                                        strings_sound.play(s_f1, 1, 1, 1, 0, 1);
                                    } else if (g1 == 1) {
                                        str1.startAnimation(string_anim1);
                                        strings_sound.play(s_g1, 1, 1, 1, 0, 1);
                                    } else if (am1 == 0 && bm1 == 0 && dm1 == 0 && c1 == 0) {
                                        str1.startAnimation(string_anim1);
                                        strings_sound.play(s1, 1, 1, 1, 0, 1);
                                    }

                                    // Marked held even when the current chord silences string 1,
                                    // so staying in the band does not retrigger the check on each
                                    // move.
                                    str1Held = 1;
                                }


                                // Worked example: with str2.getY() at 300 the band is 270 to 400,
                                // so a pointer at y 350 plays string 2 once and sets str2Held;
                                // later moves inside the band play nothing until the flag is
                                // cleared. If str1 sits at 220 its band is 190 to 320, so y 300
                                // lies in both and one move sounds both strings.
                                if (touch_pos_y[i] >= str2.getY() - 30 & touch_pos_y[i] <= str2.getY() + 100 & str2Held == 0) {

                                    if (bm1 == 1) {
                                        strings_sound.play(s_bm2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (em1 == 1) {
                                        strings_sound.play(s_em2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (c1 == 1) {
                                        strings_sound.play(s_c2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (e1 == 1) {
                                        strings_sound.play(s_e2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (g1 == 1) {
                                        strings_sound.play(s_g2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (dm1 == 0) {
                                        strings_sound.play(s2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    }

                                    str2Held = 1;
                                }

                                if (touch_pos_y[i] >= str3.getY() - 30 & touch_pos_y[i] <= str3.getY() + 100 & str3Held == 0) {
                                    str3.startAnimation(string_anim3);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am3, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm3, 1, 1, 1, 0, 1);
                                    } else if (em1 == 1) {
                                        strings_sound.play(s_em3, 1, 1, 1, 0, 1);
                                    } else if (c1 == 1) {
                                        strings_sound.play(s_c3, 1, 1, 1, 0, 1);
                                    } else if (e1 == 1) {
                                        strings_sound.play(s_e3, 1, 1, 1, 0, 1);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f3, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s3, 1, 1, 1, 0, 1);
                                    }
                                    str3Held = 1;
                                }

                                if (touch_pos_y[i] >= str4.getY() - 30 & touch_pos_y[i] <= str4.getY() + 100 & str4Held == 0) {
                                    str4.startAnimation(string_anim4);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am4, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm4, 1, 1, 1, 0, 1);
                                    } else if (dm1 == 1) {
                                        strings_sound.play(s_dm4, 1, 1, 1, 0, 1);
                                    } else if (e1 == 1) {
                                        strings_sound.play(s_e4, 1, 1, 1, 0, 1);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f4, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s4, 1, 1, 1, 0, 1);
                                    }
                                    str4Held = 1;
                                }

                                if (touch_pos_y[i] >= str5.getY() - 30 & touch_pos_y[i] <= str5.getY() + 100 & str5Held == 0) {
                                    str5.startAnimation(string_anim5);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am5, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm5, 1, 1, 1, 0, 1);
                                    } else if (dm1 == 1) {
                                        strings_sound.play(s_dm5, 1, 1, 1, 0, 1);
                                    } else if (c1 == 1) {
                                        strings_sound.play(s_c5, 1, 1, 1, 0, 1);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f5, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s5, 1, 1, 1, 0, 1);
                                    }
                                    str5Held = 1;
                                }

                                if (touch_pos_y[i] >= str6.getY() - 30 & touch_pos_y[i] <= str6.getY() + 100 & str6Held == 0) {
                                    str6.startAnimation(string_anim6);
                                    if (bm1 == 1) {
                                        strings_sound.play(s_bm6, 1, 1, 1, 0, 1);
                                    } else if (dm1 == 1) {
                                        strings_sound.play(s_dm6, 1, 1, 1, 0, 1);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f6, 1, 1, 1, 0, 1);
                                    } else if (g1 == 1) {
                                        strings_sound.play(s_g6, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s6, 1, 1, 1, 0, 1);
                                    }
                                    str6Held = 1;
                                }

                                // release strings the pointer has left
                                if (str1Held == 1 & touch_pos_y[i] < str1.getY() - 30 || touch_pos_y[i] > str1.getY() + 100) {
                                    // Worked example: with str1.getY() at 200 the band ends at
                                    // 300; a pointer at y 320 clears str1Held, so moving back into
                                    // 170 to 300 sounds string 1 again. These checks run after the
                                    // play checks, so a string played in this pass stays held
                                    // while the pointer remains inside its band.
                                    str1Held = 0;
                                }

                                if (str2Held == 1 & touch_pos_y[i] < str2.getY() - 30 || touch_pos_y[i] > str2.getY() + 100) {
                                    str2Held = 0;
                                }

                                if (str3Held == 1 & touch_pos_y[i] < str3.getY() - 30 || touch_pos_y[i] > str3.getY() + 100) {
                                    str3Held = 0;
                                }

                                if (str4Held == 1 & touch_pos_y[i] < str4.getY() - 30 || touch_pos_y[i] > str4.getY() + 100) {
                                    str4Held = 0;
                                }

                                if (str5Held == 1 & touch_pos_y[i] < str5.getY() - 30 || touch_pos_y[i] > str5.getY() + 100) {
                                    str5Held = 0;
                                }

                                if (str6Held == 1 & touch_pos_y[i] < str6.getY() - 30 || touch_pos_y[i] > str6.getY() + 100) {
                                    str6Held = 0;
                                }
                            }


                            // The second pointer runs the same play and release logic on the same
                            // held flags, so a string held by one finger is not replayed by the
                            // other until it is released.
                            if (i == 1){
                                // Setting the count here stops pointer 0 from being scanned on
                                // later events while two fingers stay down.
                                touch_count = 1;

                                // play each string the pointer is over and not already held
                                if (touch_pos_y[i] >= str1.getY() - 30 & touch_pos_y[i] <= str1.getY() + 100 & str1Held == 0) {

                                    if (f1 == 1) {
                                        str1.startAnimation(string_anim1);
                                        strings_sound.play(s_f1, 1, 1, 1, 0, 1);
                                    } else if (g1 == 1) {
                                        str1.startAnimation(string_anim1);
                                        strings_sound.play(s_g1, 1, 1, 1, 0, 1);
                                    } else if (am1 == 0 && bm1 == 0 && dm1 == 0 && c1 == 0) {
                                        str1.startAnimation(string_anim1);
                                        strings_sound.play(s1, 1, 1, 1, 0, 1);
                                    }

                                    str1Held = 1;
                                }


                                if (touch_pos_y[i] >= str2.getY() - 30 & touch_pos_y[i] <= str2.getY() + 100 & str2Held == 0) {

                                    if (bm1 == 1) {
                                        strings_sound.play(s_bm2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (em1 == 1) {
                                        strings_sound.play(s_em2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (c1 == 1) {
                                        strings_sound.play(s_c2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (e1 == 1) {
                                        strings_sound.play(s_e2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (g1 == 1) {
                                        strings_sound.play(s_g2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    } else if (dm1 == 0) {
                                        strings_sound.play(s2, 1, 1, 1, 0, 1);
                                        str2.startAnimation(string_anim2);
                                    }

                                    str2Held = 1;
                                }

                                if (touch_pos_y[i] >= str3.getY() - 30 & touch_pos_y[i] <= str3.getY() + 100 & str3Held == 0) {
                                    str3.startAnimation(string_anim3);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am3, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm3, 1, 1, 1, 0, 1);
                                    } else if (em1 == 1) {
                                        strings_sound.play(s_em3, 1, 1, 1, 0, 1);
                                    } else if (c1 == 1) {
                                        strings_sound.play(s_c3, 1, 1, 1, 0, 1);
                                    } else if (e1 == 1) {
                                        strings_sound.play(s_e3, 1, 1, 1, 0, 1);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f3, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s3, 1, 1, 1, 0, 1);
                                    }
                                    str3Held = 1;
                                }

                                if (touch_pos_y[i] >= str4.getY() - 30 & touch_pos_y[i] <= str4.getY() + 100 & str4Held == 0) {
                                    str4.startAnimation(string_anim4);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am4, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm4, 1, 1, 1, 0, 1);
                                    } else if (dm1 == 1) {
                                        strings_sound.play(s_dm4, 1, 1, 1, 0, 1);
                                    } else if (e1 == 1) {
                                        strings_sound.play(s_e4, 1, 1, 1, 0, 1);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f4, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s4, 1, 1, 1, 0, 1);
                                    }
                                    str4Held = 1;
                                }

                                if (touch_pos_y[i] >= str5.getY() - 30 & touch_pos_y[i] <= str5.getY() + 100 & str5Held == 0) {
                                    str5.startAnimation(string_anim5);
                                    if (am1 == 1) {
                                        strings_sound.play(s_am5, 1, 1, 1, 0, 1);
                                    } else if (bm1 == 1) {
                                        strings_sound.play(s_bm5, 1, 1, 1, 0, 1);
                                    } else if (dm1 == 1) {
                                        strings_sound.play(s_dm5, 1, 1, 1, 0, 1);
                                    } else if (c1 == 1) {
                                        strings_sound.play(s_c5, 1, 1, 1, 0, 1);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f5, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s5, 1, 1, 1, 0, 1);
                                    }
                                    str5Held = 1;
                                }

                                if (touch_pos_y[i] >= str6.getY() - 30 & touch_pos_y[i] <= str6.getY() + 100 & str6Held == 0) {
                                    str6.startAnimation(string_anim6);
                                    if (bm1 == 1) {
                                        strings_sound.play(s_bm6, 1, 1, 1, 0, 1);
                                    } else if (dm1 == 1) {
                                        strings_sound.play(s_dm6, 1, 1, 1, 0, 1);
                                    } else if (f1 == 1) {
                                        strings_sound.play(s_f6, 1, 1, 1, 0, 1);
                                    } else if (g1 == 1) {
                                        strings_sound.play(s_g6, 1, 1, 1, 0, 1);
                                    } else {
                                        strings_sound.play(s6, 1, 1, 1, 0, 1);
                                    }
                                    str6Held = 1;
                                }

                                // release strings the pointer has left
                                if (str1Held == 1 & touch_pos_y[i] < str1.getY() - 30 || touch_pos_y[i] > str1.getY() + 100) {
                                    str1Held = 0;
                                }

                                if (str2Held == 1 & touch_pos_y[i] < str2.getY() - 30 || touch_pos_y[i] > str2.getY() + 100) {
                                    str2Held = 0;
                                }

                                if (str3Held == 1 & touch_pos_y[i] < str3.getY() - 30 || touch_pos_y[i] > str3.getY() + 100) {
                                    str3Held = 0;
                                }

                                if (str4Held == 1 & touch_pos_y[i] < str4.getY() - 30 || touch_pos_y[i] > str4.getY() + 100) {
                                    str4Held = 0;
                                }

                                if (str5Held == 1 & touch_pos_y[i] < str5.getY() - 30 || touch_pos_y[i] > str5.getY() + 100) {
                                    str5Held = 0;
                                }

                                if (str6Held == 1 & touch_pos_y[i] < str6.getY() - 30 || touch_pos_y[i] > str6.getY() + 100) {
                                    str6Held = 0;
                                }

                            }


                        }
                    }

                    break;
                }

                // Lifting one of several fingers lets pointer 0 be scanned again; the last
                // finger's ACTION_UP matches no case, so held flags keep their values after it.
                case MotionEvent.ACTION_POINTER_UP: {
                    touch_count = 0;
                }
            }
        }
        // Returning false leaves the event unconsumed by this listener, so the framework continues
        // its normal dispatch for the view.
        return false;
    }

    /**
     * Opens the named asset as a file descriptor and hands it to the pool. It returns the pool's
     * sample ID, or -1 when the asset cannot be opened, after showing a toast and logging the
     * name.
     */
    private int loadSound(String fname) {
        AssetFileDescriptor afd;
        try {
            afd = mAssetManager.openFd(fname);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Load failed " + fname, Toast.LENGTH_SHORT).show();

            Log.d("FAILED", "Load failed " + fname);

            return -1;
        }
        // The call returns a sample ID at once while decoding continues; completion is reported to
        // the listener registered in onCreate, and only then does loading_is_ready change.
        int sampleId = strings_sound.load(afd, 1);
        // The pool keeps its own copy of the descriptor, so this one is closed once loaded.
        try {
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sampleId;
    }

    /**
     * Reapplies fullscreen immersive flags every time the activity comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19 (KITKAT), so devices below that keep
        // their normal system bars.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT){
            // This work only for android 4.4+
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // The same flag set is applied again through a local reference to the decor view.
            final View decorView = getWindow().getDecorView();
            decorView
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav
                            // bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }


    // click chords
    public void Chords_click(View v) {
        // check() runs before any flag changes, so it restores the scale of the chord that was
        // active before this click; the case below then shrinks the clicked button to 0.8 if that
        // chord is being turned on.
        check();

        switch (v.getId()){
            //a chords
            case (R.id.am) : {
                if (am1==0){
                    loadSounds("am");
                    amView.setScaleX(0.8f);amView.setScaleY(0.8f);
                    // Dimming string 1 to 0.5 matches onTouch, where string 1 plays nothing under
                    // am; string 2 is set to full alpha because dm may have dimmed it.
                    am1=1; str1.setAlpha(0.5f); str2.setAlpha(1f);
                    // Clearing every other flag keeps at most one chord active, so the order of
                    // the if/else chains in onTouch never has to pick between two chords.
                    bm1=0; dm1=0; em1=0; c1=0; e1=0; f1=0; g1=0;
                }
                else{
                    // Turning the chord off restores string 1; with every flag 0, onTouch falls
                    // back to the open samples. The button scale was already reset by check().
                    str1.setAlpha(1f); am1=0;
                }
                break;
            }


            //b chords
            case (R.id.bm) : {
                if (bm1==0){
                    loadSounds("bm");
                    bmView.setScaleX(0.8f); bmView.setScaleY(0.8f);
                    bm1=1; str1.setAlpha(0.5f); str2.setAlpha(1f);
                    am1=0; dm1=0; em1=0; c1=0; e1=0; f1=0; g1=0;
                }
                else {
                    str1.setAlpha(1f); bm1=0;
                }
                break;
            }

            // dm chords
            case (R.id.dm) : {
                if (dm1==0){
                    loadSounds("dm");
                    dmView.setScaleX(0.8f); dmView.setScaleY(0.8f);
                    // Both string 1 and string 2 are dimmed because onTouch plays neither while dm
                    // is active.
                    dm1=1; str1.setAlpha(0.5f); str2.setAlpha(0.5f);
                    am1=0; bm1=0; em1=0; c1=0; e1=0; f1=0; g1=0;
                }
                else{
                    // Both dimmed strings are restored, since dm is the only chord that dims
                    // string 2.
                    str1.setAlpha(1f); str2.setAlpha(1f); dm1=0;
                }
                break;
            }


            // em chords
            case (R.id.em) : {
                if (em1==0){
                    loadSounds("em");
                    emView.setScaleX(0.8f); emView.setScaleY(0.8f);
                    // Both strings sound under em (string 1 plays the open sample, string 2 the em
                    // sample), so both are shown at full alpha.
                    str1.setAlpha(1f); str2.setAlpha(1f);
                    em1=1; am1=0; bm1=0; dm1=0; c1=0; e1=0; f1=0; g1=0;
                }
                else {
                    // Alpha is left as is on release because em already set both strings to full.
                    em1 = 0;
                }
                break;
            }

            //c chords
            case (R.id.c) : {
                if (c1==0){
                    loadSounds("c");
                    cView.setScaleX(0.8f); cView.setScaleY(0.8f);
                    str1.setAlpha(0.5f); str2.setAlpha(1f);
                    c1=1; am1=0; bm1=0; dm1=0; em1=0; e1=0; f1=0; g1=0;
                }

                else{
                    str1.setAlpha(1f); c1=0;
                }
                break;
            }

            //e chords
            case (R.id.e) : {
                if (e1==0){
                    loadSounds("e");
                    eView.setScaleX(0.8f); eView.setScaleY(0.8f);
                    str1.setAlpha(1f); str2.setAlpha(1f);
                    e1=1; am1=0; bm1=0; dm1=0; em1=0; c1=0; f1=0; g1=0;
                }
                else{
                    e1=0;
                }
                break;
            }

            //f chords
            case (R.id.f) : {
                // f plays its own sample on every string, so no string is dimmed.
                if (f1==0){
                    loadSounds("f");
                    fView.setScaleX(0.8f); fView.setScaleY(0.8f);
                    str1.setAlpha(1f);str2.setAlpha(1f);
                    f1=1; am1=0; bm1=0; dm1=0; em1=0; e1=0; c1=0; g1=0;
                }
                else {
                    f1=0;
                }
                break;
            }

            //g chords
            case (R.id.g) : {
                // g plays its own samples on strings 1, 2 and 6, so neither of the first two
                // strings is dimmed.
                if (g1==0){
                    loadSounds("g");
                    gView.setScaleX(0.8f); gView.setScaleY(0.8f);
                    str1.setAlpha(1f);str2.setAlpha(1f);
                    g1=1; am1=0; bm1=0; dm1=0; em1=0; c1=0; e1=0; f1=0;
                }
                else{
                    g1=0;
                }
                break;
            }
        }


    }

    /**
     * Resets to full size the button of each flag that is 1; since Chords_click keeps at most one
     * flag set, this restores at most one button, and with no chord active it changes nothing.
     */
    void check(){
        if (am1==1){
            amView.setScaleX(1f); amView.setScaleY(1f);
        }
        if (bm1==1){
            bmView.setScaleX(1f); bmView.setScaleY(1f);
        }
        if (dm1==1){
            dmView.setScaleX(1f); dmView.setScaleY(1f);
        }
        if (em1==1){
            emView.setScaleX(1f); emView.setScaleY(1f);
        }
        if (c1==1){
            cView.setScaleX(1f); cView.setScaleY(1f);
        }
        if (e1==1){
            eView.setScaleX(1f); eView.setScaleY(1f);
        }
        if (f1==1){
            fView.setScaleX(1f); fView.setScaleY(1f);
        }
        if (g1==1){
            gView.setScaleX(1f); gView.setScaleY(1f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending first load is cancelled. The sample IDs are unloaded and the pool released.
        timer.cancel();
        if (strings_sound != null) {
            // unload is called for all 34 sample fields, whichever sets were actually loaded
            // during this activity.
            strings_sound.unload(s1);
            strings_sound.unload(s2);
            strings_sound.unload(s3);
            strings_sound.unload(s4);
            strings_sound.unload(s5);
            strings_sound.unload(s6);
            strings_sound.unload(s_am3);
            strings_sound.unload(s_am4);
            strings_sound.unload(s_am5);
            strings_sound.unload(s_bm2);
            strings_sound.unload(s_bm3);
            strings_sound.unload(s_bm4);
            strings_sound.unload(s_bm5);
            strings_sound.unload(s_bm6);
            strings_sound.unload(s_dm4);
            strings_sound.unload(s_dm5);
            strings_sound.unload(s_dm6);
            strings_sound.unload(s_em2);
            strings_sound.unload(s_em3);
            strings_sound.unload(s_c2);
            strings_sound.unload(s_c3);
            strings_sound.unload(s_c5);
            strings_sound.unload(s_e2);
            strings_sound.unload(s_e3);
            strings_sound.unload(s_e4);
            strings_sound.unload(s_f1);
            strings_sound.unload(s_f2);
            strings_sound.unload(s_f3);
            strings_sound.unload(s_f4);
            strings_sound.unload(s_f5);
            strings_sound.unload(s_f6);
            strings_sound.unload(s_g1);
            strings_sound.unload(s_g2);
            strings_sound.unload(s_g6);
            // After release the pool itself is freed, so none of the stored sample IDs can be
            // played again.
            strings_sound.release();
        }
    }



}
