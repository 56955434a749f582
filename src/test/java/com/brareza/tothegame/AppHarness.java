/*
 * Gives the Robolectric tests a way to run main_screen through a real activity lifecycle and to
 * act on it as a user would. newProcess clears the static state before each test. start adds an
 * accelerometer and builds the activity. tap, press, tapRow and shake wait out the app's touch
 * window, send the input, then run the work queued on the main looper. write and read act on the
 * app's private files, so a test can seed saved state before start and check afterwards what the
 * app wrote. chars and flags build those files, one char per stored number.
 */
package com.brareza.tothegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts main_screen as the host does and drives it the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Kept so restart can take the same activity through pause, stop and destroy.
     */
    ActivityController<main_screen> controller;
    main_screen activity;

    /** main_screen keeps its state in static fields: each test starts as a new process would. */
    @Before
    public void newProcess() {
        // Any static list that main_screen adds must also be listed here, or a test can still see
        // values left by an earlier test run in the same JVM.
        for (List<?> list : Arrays.asList(main_screen.arrayGameList, main_screen.arrayChallengeTime,
                main_screen.arrayPldGameList, main_screen.arrayPldGameChallenges, main_screen.arrayPldGameChallengesActive,
                main_screen.arrayFavGameList, main_screen.arrayFavGameChallenges, main_screen.arrayFavGameChallengesActive,
                main_screen.arrayFavGameChallengesRerollActive, main_screen.itemsClicksPld, main_screen.itemsClicksFav,
                main_screen.achievementsGained, main_screen.realPosMarkerForDelete, main_screen.gameMarkerForDel,
                main_screen.achievementsLevels, main_screen.gameNameForAchievements, main_screen.gamesYESDtls)) {
            // clear() empties each list in place, so every reference to these list objects sees
            // the reset.
            list.clear();
        }
        // Each flag goes back to false and challengeBeat to 0 before start() builds the screen
        // again.
        main_screen.firstformedarraygamelist = false;
        main_screen.favgamelist_empty = false;
        main_screen.pldgamelist_empty = false;
        main_screen.arraygamelist_empty = false;
        main_screen.gameF_isActv = false;
        main_screen.this_is_game_name_for_achiev = false;
        main_screen.this_is_remove = false;
        pldgameFragment.challengeBeat = 0;
        welcome_screen.nestedSV_invisible = false;
        favgameFragment.firstremtoemptyarraygamelist = false;
        game_frgmnt.dont_touch_this = false;
    }

    /** The device has an accelerometer; the launcher starts main_screen. */
    main_screen start() {
        // The accelerometer is added only when the shadow SensorManager has none, so a second
        // start() during restart does not register a second sensor.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        // setup() takes the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(main_screen.class).setup();
        activity = controller.get();
        // A new activity has seen no sample yet, so the next shake starts again from x = 0.
        lastX = 0;
        // Runs the work queued during setup, so the fragments' lists and views are filled before
        // the test reads them.
        idle();
        return activity;
    }

    /** Ends the process and starts the app again from its files. */
    main_screen restart() {
        // Only what the app wrote to its files survives this: newProcess clears the static lists
        // and flags, then start rebuilds the screen from the files.
        controller.pause().stop().destroy();
        newProcess();
        return start();
    }

    /**
     * Runs every task queued on the main looper up to the current clock time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app ignores a touch within 300 ms of the one before, by the wall clock. */
    static void pause() {
        try {
            // Ten milliseconds more than the 300 ms window, so each input lands outside it.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure, because the gap after it could be shorter than
            // the window.
            throw new AssertionError(e);
        }
    }

    /**
     * Looks up the id in the activity's view tree.
     */
    void tap(int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Same order as the other input helpers: wait out the touch window, send the click, then run
     * what the click handler queued.
     */
    static void tap(View view) {
        pause();
        view.performClick();
        idle();
    }

    static void press(View view) {
        pause();
        view.performLongClick();
        idle();
    }

    /**
     * ListView children cover only the rows on screen, so the adapter position is shifted by the
     * first visible one: with row 3 first on screen, position 5 is child 2. A row that is off
     * screen gives null.
     */
    static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tapRow(ListView list, int position) {
        pause();
        // Goes through the list's item-click listener with the row view, its position and the
        // adapter's id, as a real tap on the row would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    /**
     * The id must name a TextView; any other view type throws ClassCastException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the decor view, so views held by any fragment in the window are found.
     */
    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    int visibility(int id) {
        return visibility(activity.getWindow().getDecorView(), id);
    }

    /**
     * Looks up a color by resource name at run time; getIdentifier gives 0 for an unknown name,
     * and getColor then throws.
     */
    int color(String name) {
        return activity.getColor(activity.getResources().getIdentifier(name, "color", activity.getPackageName()));
    }

    /**
     * Works only when the background is a plain ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The stats rows of the welcome page, as shown. */
    static List<String> stats() {
        // Each row becomes its label, a space, then its number, for example "Played:" and "0" give
        // "Played: 0". Only rows that are laid out are read.
        List<String> rows = new ArrayList<>();
        ListView list = welcome_screen.welgameList;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.welcome_listitem_content) + " " + text(list.getChildAt(i), R.id.welcome_listitem_num));
        }
        return rows;
    }

    /** Visible achievement icons per row of the grid in use. */
    static List<Integer> iconRows(ListView grid) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid row is a ViewGroup of icons; INVISIBLE and GONE icons are both left out of
            // the count.
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            int shown = 0;
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) shown++;
            }
            rows.add(shown);
        }
        return rows;
    }

    void openGame() {
        tap(R.id.btnRandomGame);
    }

    static int shownGame() {
        // gameIndex points into the current pool, not at a game id.
        return main_screen.arrayGameList.get(main_screen.gameIndex);
    }

    /** The game page shows this game with this challenge, as a draw from the pool would. */
    static void draw(int game, int challenge) {
        // indexOf gives -1 for a game that is no longer in the pool, so the game passed in must
        // still be in arrayGameList.
        main_screen.gameIndex = main_screen.arrayGameList.indexOf(game);
        main_screen.challengeIndex = challenge;
    }

    void favourite(int game, int challenge) {
        draw(game, challenge);
        // The star button acts on whatever draw() just set, so the saved game and challenge are
        // exactly the ones given.
        tap(R.id.btn_favgame);
    }

    /**
     * The x value of the last sample sent. Each shake starts from here, so its first sample equals
     * the last reading and only the jump of 40 looks like motion.
     */
    float lastX;

    /** Shakes the phone once: a still sample, then a fast move along x 150 ms later. */
    void shake() throws InterruptedException {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Two samples: first x = lastX, then lastX + 40, each sent after a 150 ms sleep.
        for (float x : new float[] {lastX, lastX + 40}) {
            Thread.sleep(150);
            // The timestamp is 1 for both samples; the 150 ms gap exists only in wall-clock time,
            // from the sleeps.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, 0, 0}).setTimestamp(1).build());
        }
        lastX += 40;
        idle();
    }

    /**
     * Each number becomes one char, the unit the app's files store. chars(7, 1) gives a two-char
     * string, and values above 65535 are cut down by the cast.
     */
    static String chars(int... values) {
        StringBuilder text = new StringBuilder();
        for (int value : values) text.append((char) value);
        return text.toString();
    }

    /**
     * End value excluded: range(1, 175) gives the 174 values 1 to 174.
     */
    static int[] range(int from, int to) {
        int[] values = new int[to - from];
        for (int i = from; i < to; i++) values[i - from] = i;
        return values;
    }

    /** A file indexed by game id, 1 for the games given. */
    static String flags(int... games) {
        // GAMESET chars, all 0 except a 1 at each game given; an id outside 0 to GAMESET-1 throws
        // ArrayIndexOutOfBoundsException.
        char[] values = new char[main_screen.GAMESET];
        for (int game : games) values[game] = 1;
        return new String(values);
    }

    static void write(String file, String content) throws IOException {
        // MODE_PRIVATE replaces any earlier content, and the writer uses UTF-8, the same charset
        // read() decodes with, so chars above 127 survive the round trip.
        try (OutputStreamWriter out = new OutputStreamWriter(
                RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE), StandardCharsets.UTF_8)) {
            out.write(content);
        }
    }

    /** Saved files of a played game whose challenge was completed, with these slots beaten. */
    static void completedPlayedGame(int game, int challenge, int... beatenSlots) throws IOException {
        StringBuilder beaten = new StringBuilder();
        // One line per beaten slot in the form game x slot, each with a newline before it: game 7
        // with slots 0 and 1 gives "\n7x0\n7x1".
        for (int slot : beatenSlots) beaten.append('\n').append(game).append('x').append(slot);
        write("pldgames", chars(game));
        write("pldgameschallenges", chars(challenge));
        write("completed_challenges", flags(game));
        write("beaten_challenges", beaten.toString());
    }

    static String read(String file) throws IOException {
        // openFileOutput writes into this same getFilesDir() folder; reading a file the app never
        // wrote throws NoSuchFileException.
        File path = new File(RuntimeEnvironment.getApplication().getFilesDir(), file);
        return new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8);
    }

    /** Today as the app writes a completion date. */
    static String today() {
        String[] months = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};
        LocalDate day = LocalDate.now();
        // Two-digit day, Roman-numeral month, full year, joined by dots: day 5 of month 3 gives
        // "05.III." and then the year.
        return String.format("%02d.%s.%d", day.getDayOfMonth(), months[day.getMonthValue() - 1], day.getYear());
    }

    static void assertFlag(int expected, String file, int game) throws IOException {
        // charAt gives a char that is compared as a number, so expected 1 means the char with code
        // 1, not the digit "1".
        assertEquals(expected, read(file).charAt(game));
    }
}
