/*
 * Drives GuitarActivity under Robolectric with synthetic touches and clicks, then checks which
 * sample ids the shadowed SoundPool loads, plays and unloads. Each test gets a freshly set-up
 * activity from launch. Delayed and posted work runs only when wait moves the main looper's clock
 * forward, and ready first passes the one-second delayed load of the open strings. Touches go
 * through send, which pluck, strum and strumWithSecondFinger build on, and are placed from the
 * laid-out string views. PLAYS gives the expected sample per string for no chord and each chord,
 * and the ids it implies follow the pool's load order.
 */
package com.raltavo.realguitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioPlaybackConfiguration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.raltavo.realguitar.stubs.ShadowDeviceSoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GuitarActivityTest {

    /**
     * Every touch in these tests uses this one window x, so only y picks a string.
     */
    private static final float X = 100;
    /**
     * The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so with ACTION_POINTER_DOWN 5 and a
     * shift of 8 this is 5 | 256 = 261, a second pointer (index 1) going down; SECOND_UP is
     * likewise 6 | 256 = 262.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    /**
     * The chord views in the order of PLAYS rows 1 to 8;
     * eachChordPlaysItsSamplesAndMutesItsStrings relies on that order.
     */
    private static final int[] CHORDS = {R.id.am, R.id.bm, R.id.dm, R.id.em, R.id.c, R.id.e, R.id.f, R.id.g};

    private ActivityController<GuitarActivity> controller;
    private GuitarActivity guitar;
    private ShadowDeviceSoundPool pool;

    @Before
    public void launch() {
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // views are laid out and touch positions can be read.
        controller = Robolectric.buildActivity(GuitarActivity.class).setup();
        guitar = controller.get();
        // The cast only works while ShadowDeviceSoundPool is the shadow in use for SoundPool.
        pool = Shadow.extract(guitar.strings_sound);
        // This runs only tasks that are already due, so the open strings' delayed load is still
        // pending when a test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openLoadsTheOpenStringsAfterOneSecond() {
        assertTrue(loadingShows());
        // A pluck before the delay passes must reach the pool with no play at all, which the last
        // assertion checks.
        pluck(3);
        wait(900);
        assertTrue(pool.getLoadedSampleIds().isEmpty());
        assertTrue(loadingShows());
        // 900 ms plus these 100 ms reach one second, the moment all six open strings load.
        wait(100);
        assertEquals(6, pool.getLoadedSampleIds().size());
        for (AssetFileDescriptor given : pool.getGivenDescriptors()) {
            // Each descriptor must have been closed once it was handed to load; the shadow keeps
            // the very objects, so an open one would show here.
            assertFalse(given.getFileDescriptor().valid());
        }
        assertFalse(loadingShows());
        assertEquals(List.of(), pool.takePlayedSampleIds());
    }

    @Test
    public void pluckPlaysTheStringAndStartsItsAnimation() {
        ready();
        pluck(3);
        assertEquals(List.of(guitar.s3), pool.takePlayedSampleIds());
        assertNotNull(string(3).getAnimation());
    }

    @Test
    public void strumPlaysEachStringOnce() {
        ready();
        strum();
        assertEquals(List.of(guitar.s1, guitar.s2, guitar.s3, guitar.s4, guitar.s5, guitar.s6),
                pool.takePlayedSampleIds());
    }

    @Test
    public void chordLoadsThenPlaysItsSamples() {
        ready();
        click(R.id.am);
        // The loading view stays up until the pool's posted completions run, which wait(0) does.
        assertTrue(loadingShows());
        wait(0);
        assertFalse(loadingShows());
        // A chosen chord is drawn at scale 0.8, and a string it mutes (string 1 for Am, PLAYS row
        // 1) at alpha 0.5.
        assertEquals(0.8f, guitar.findViewById(R.id.am).getScaleX(), 0);
        assertEquals(0.5f, string(1).getAlpha(), 0);
        pluck(3);
        assertEquals(List.of(guitar.s_am3), pool.takePlayedSampleIds());
    }

    @Test
    public void resumeHidesTheBars() {
        View decor = guitar.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        controller.pause().resume();
        int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void sampleThatCannotBeOpenedShowsToastAndKeepsLoading() {
        ready();
        // The framework's assets stand for a package that lacks the chord's files.
        guitar.mAssetManager = Resources.getSystem().getAssets();
        click(R.id.am);
        wait(0);
        assertEquals("Load failed am_5.ogg", ShadowToast.getTextOfLatestToast());
        // No completion arrives for a file that could not be opened, so the loading view stays up.
        assertTrue(loadingShows());
    }

    @Test
    public void closeUnloadsEverySample() {
        ready();
        for (int chord : CHORDS) {
            click(chord);
            wait(0);
        }
        // 34 is the number of distinct names in PLAYS: 6 open strings plus 3, 5, 3, 2, 3, 3, 6 and
        // 3 new ones for Am through G.
        assertEquals(34, pool.getLoadedSampleIds().size());
        controller.pause().stop().destroy();
        assertEquals(Set.of(), pool.getLoadedSampleIds());
        // the player state that SoundPool.release() leaves
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED,
                (int) ReflectionHelpers.getField(guitar.strings_sound, "mState"));

        // closed within the first second: the open strings are never loaded
        GuitarActivity early = Robolectric.buildActivity(GuitarActivity.class).setup().destroy().get();
        // Any one-second task still posted would run here, and the pool must have been handed no
        // descriptor.
        wait(1000);
        ShadowDeviceSoundPool earlyPool = Shadow.extract(early.strings_sound);
        assertTrue(earlyPool.getGivenDescriptors().isEmpty());
    }

    /**
     * Row 0 is no chord, then the chords in CHORDS order: the sample each string plays, null
     * where the chord mutes the string.
     */
    private static final String[][] PLAYS = {
            {"e1_1", "a1_2", "d2_3", "g2_4", "b2_5", "e3_6"},
            {null, "a1_2", "am_3", "am_4", "am_5", "e3_6"},
            {null, "bm_2", "bm_3", "bm_4", "bm_5", "bm_6"},
            {null, null, "d2_3", "dm_4", "dm_5", "dm_6"},
            {"e1_1", "em_2", "em_3", "g2_4", "b2_5", "e3_6"},
            {null, "c_2", "c_3", "g2_4", "c_5", "e3_6"},
            {"e1_1", "e_2", "e_3", "e_4", "b2_5", "e3_6"},
            {"f_1", "f_2", "f_3", "f_4", "f_5", "f_6"},
            {"g_1", "g_2", "d2_3", "g2_4", "b2_5", "g_6"},
    };

    @Test
    public void eachChordPlaysItsSamplesAndMutesItsStrings() {
        ready();
        // The pool numbers samples in the order they are loaded: the open strings, then each
        // chord's own files in string order, as the chords are first chosen.
        List<String> loadOrder = new ArrayList<>();
        // For example, e1_1 to e3_6 take ids 1 to 6 and am_3 takes id 7, while a name reused by a
        // later chord, as a1_2 by Am, keeps its first id.
        for (String[] row : PLAYS) {
            for (String name : row) {
                if (name != null && !loadOrder.contains(name)) {
                    loadOrder.add(name);
                }
            }
        }
        // This makes nine rounds: k 0 to 7 picks each chord, and k 8 clicks G again.
        for (int k = 0; k <= CHORDS.length; k++) {
            // the last round turns G off again, which gives back the open strings (row 0)
            click(CHORDS[Math.min(k, CHORDS.length - 1)]);
            wait(0);
            // k 0 checks Am's row 1, k 7 checks G's row 8, and k 8 wraps to row 0.
            int r = (k + 1) % PLAYS.length;
            String[] row = PLAYS[r];
            List<Integer> expected = new ArrayList<>();
            for (int s = 1; s <= 6; s++) {
                String name = row[s - 1];
                assertEquals(name == null ? 0.5f : 1f, string(s).getAlpha(), 0);
                if (name != null) {
                    // Ids start at 1 because the pool pre-increments its counter, hence index + 1.
                    expected.add(loadOrder.indexOf(name) + 1);
                }
                // Muted strings are plucked too, and no play may reach the pool for them.
                pluck(s);
            }
            assertEquals("plucks, row " + r, expected, pool.takePlayedSampleIds());
            strum();
            assertEquals("strum, row " + r, expected, pool.takePlayedSampleIds());
            strumWithSecondFinger();
            assertEquals("second finger, row " + r, expected, pool.takePlayedSampleIds());
        }
    }

    @Test
    public void touchBeyondTheChordMenuPlaysNothing() {
        ready();
        // This x is 10 px right of the chord menu's left edge, and a sweep there that crosses
        // every string's middle must play nothing.
        float beyond = guitar.findViewById(R.id.chords_menu).getX() + 10;
        send(MotionEvent.ACTION_DOWN, X, top(1) - 50);
        for (int s = 1; s <= 6; s++) {
            send(MotionEvent.ACTION_MOVE, beyond, middle(s));
        }
        assertEquals(List.of(), pool.takePlayedSampleIds());
    }

    @Test
    public void heldStringWaitsAndSecondPointerTakesOver() {
        ready();
        send(MotionEvent.ACTION_DOWN, X, top(1) - 50);
        // The first move sounds string 2 and the 10 px move stays in it without replaying. top(2)
        // + 115 is past the zone's +100 end, which lets go, so coming back sounds string 2 a
        // second time.
        send(MotionEvent.ACTION_MOVE, X, middle(2));
        send(MotionEvent.ACTION_MOVE, X, middle(2) + 10);
        send(MotionEvent.ACTION_MOVE, X, top(2) + 115);
        send(MotionEvent.ACTION_MOVE, X, middle(2));
        assertEquals(List.of(guitar.s2, guitar.s2), pool.takePlayedSampleIds());

        // While the first pointer holds string 2, a second one landing on string 5 plays it, and
        // the first pointer's move onto string 1 plays nothing.
        send(SECOND_DOWN, X, middle(2), X, middle(5));
        send(MotionEvent.ACTION_MOVE, X, middle(1), X, middle(5));
        assertEquals(List.of(guitar.s5), pool.takePlayedSampleIds());

        send(SECOND_UP, X, middle(1), X, middle(5));
        // Once the second pointer is up, the first pointer sounds string 1 at the spot that stayed
        // silent before.
        send(MotionEvent.ACTION_MOVE, X, middle(1));
        assertEquals(List.of(guitar.s1), pool.takePlayedSampleIds());
    }

    @Test
    public void chordTogglesOffAndIsLoadedOnce() {
        ready();
        View dm = guitar.findViewById(R.id.dm);
        // Dm mutes strings 1 and 2, so toggling it off must bring both back to alpha 1 and string
        // 1 back to its open sample.
        click(R.id.dm);
        wait(0);
        click(R.id.dm);
        assertEquals(1f, dm.getScaleX(), 0);
        assertEquals(1f, string(1).getAlpha(), 0);
        assertEquals(1f, string(2).getAlpha(), 0);
        pluck(1);
        assertEquals(List.of(guitar.s1), pool.takePlayedSampleIds());

        click(R.id.dm);
        assertFalse(loadingShows());
        click(R.id.g);
        wait(0);
        assertEquals(1f, dm.getScaleX(), 0);
        assertEquals(0.8f, guitar.findViewById(R.id.g).getScaleX(), 0);
        // 12 is 6 open strings plus Dm's 3 and G's 3 files, so Dm was loaded only once.
        assertEquals(12, pool.getLoadedSampleIds().size());
    }

    private void ready() {
        // This passes the delayed open-string load and runs its completions, then drops any plays
        // made so far.
        wait(1000);
        pool.takePlayedSampleIds();
    }

    private void wait(int millis) {
        // idleFor moves the main looper's clock forward and runs every task due by then, so 0 runs
        // only what is already due, such as posted load completions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean loadingShows() {
        return guitar.findViewById(R.id.Loading).getVisibility() == View.VISIBLE;
    }

    private void click(int chord) {
        guitar.findViewById(chord).performClick();
    }

    private View string(int number) {
        // number must be 1 to 6, since any other value throws ArrayIndexOutOfBoundsException.
        return guitar.findViewById(new int[]{R.id.string1, R.id.string2, R.id.string3,
                R.id.string4, R.id.string5, R.id.string6}[number - 1]);
    }

    /** The window y of a string's top, where its strum zone (-30 to +100) is measured from. */
    private float top(int number) {
        int[] at = new int[2];
        guitar.findViewById(R.id.Guitar_layout).getLocationInWindow(at);
        // getY is relative to the string's parent, so this is a window y only while each string
        // sits directly in Guitar_layout.
        return at[1] + string(number).getY();
    }

    private float middle(int number) {
        return top(number) + string(number).getHeight() / 2f;
    }

    private void pluck(int number) {
        send(MotionEvent.ACTION_DOWN, X, middle(number));
        send(MotionEvent.ACTION_UP, X, middle(number));
    }

    private void strum() {
        send(MotionEvent.ACTION_DOWN, X, top(1) - 50);
        // Steps of 20 px run from 50 above string 1, outside its zone, to 120 below string 6's
        // top, past its end. A step shorter than the 130 px zone cannot jump over a string.
        for (float y = top(1) - 50; y < top(6) + 120; y += 20) {
            send(MotionEvent.ACTION_MOVE, X, y);
        }
        send(MotionEvent.ACTION_UP, X, top(6) + 120);
    }

    private void strumWithSecondFinger() {
        float start = top(1) - 50;
        send(MotionEvent.ACTION_DOWN, X, start);
        // The second pointer starts 50 px right of the first at the same height and only its y
        // moves, while the first stays at start.
        send(SECOND_DOWN, X, start, X + 50, start);
        for (float y = start; y < top(6) + 120; y += 20) {
            send(MotionEvent.ACTION_MOVE, X, start, X + 50, y);
        }
        send(SECOND_UP, X, start, X + 50, top(6) + 120);
        send(MotionEvent.ACTION_UP, X, start);
    }

    /** Sends a touch through the window, one x and y a pointer. */
    private void send(int action, float... xy) {
        // xy holds x and y pairs, and the integer division drops an odd last value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so index 1 in SECOND_DOWN and SECOND_UP means id 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1,
                0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Dispatching through the decor view sends the touch down the whole view tree, as the
        // window would.
        guitar.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool and must not be used after this.
        event.recycle();
    }
}
