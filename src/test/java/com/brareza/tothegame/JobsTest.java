/*
 * Covers each user-facing job of main_screen from start to finish: launch, paging, drawing games,
 * favourites, played games, shaking, challenges, re-rolls, removals, the achievement grid, the
 * welcome panel, donating, surviving a restart and an empty pool. Each test either seeds the
 * private files before start() or builds state through harness taps. It then checks the shown
 * views, the static lists of main_screen and the files the app wrote. Every input waits out the
 * 310 ms touch window by wall clock, so these tests take real time.
 */
package com.brareza.tothegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** One test a job of the app, through main_screen as the host starts it. */
public class JobsTest extends AppHarness {

    @Test
    public void launchShowsWelcomePageStatsAndFirstStartAchievement() throws Exception {
        // No files are seeded, so this is a first launch.
        start();
        // The slider opens on page 1; the two side controls in the next test lead to pages 0 and
        // 2.
        assertEquals(1, main_screen.slider.getCurrentItem());
        assertEquals(Arrays.asList("Games in base: 175", "Challenges: 82", "Added in Favs: 0", "Played: 0", "Challenges beat: 0"), stats());
        // A first launch leaves one visible icon in the only row of the four-per-row grid.
        assertEquals(Collections.singletonList(1), iconRows(welcome_screen.welgameList2));
        // The two achievement files run in parallel: one achievement code here, and at the same
        // index a value in the names file.
        assertEquals(chars(10007), read("gained_achievements"));
        assertEquals(chars(65534), read("gamenamefor_achievements"));
        assertEquals(View.INVISIBLE, visibility(R.id.rl_minimize2));
    }

    @Test
    public void navigateBetweenPagesAndBack() {
        // Back from either side page returns to page 1. Back from the game page closes it without
        // finishing. Only a back press with no game page open finishes the activity.
        start();
        tap(R.id.about_control);
        assertEquals(0, main_screen.slider.getCurrentItem());
        activity.onBackPressed();
        assertEquals(1, main_screen.slider.getCurrentItem());
        tap(R.id.about_controlright);
        assertEquals(2, main_screen.slider.getCurrentItem());
        activity.onBackPressed();
        assertEquals(1, main_screen.slider.getCurrentItem());
        openGame();
        activity.onBackPressed();
        // onBackPressed is called directly rather than through tap(), so the work it queued is run
        // here before gameF_isActv is read.
        idle();
        assertFalse(main_screen.gameF_isActv);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void randomGameShowsNameScoreContentAndChallenge() {
        start();
        openGame();
        int game = shownGame();
        assertEquals("Game " + game, text(R.id.main_game_title));
        // The score text comes from the string resource named "game_es" plus the game id, followed
        // by a newline and a triangle sign.
        assertEquals(activity.getString(activity.getResources().getIdentifier("game_es" + game, "string", activity.getPackageName())) + "\n\u25B3",
                text(R.id.main_game_es));
        assertEquals("Text of game " + game + ".", text(R.id.main_game_content));
        // A first slot of 65534 in CHALLENGES gives the no-challenge text. Otherwise the challenge
        // index is shown one-based: index 1 reads "Challenge 2".
        String challenge = main_screen.CHALLENGES[game][0] == 65534 ? "This game has no challenge."
                : "Challenge " + (main_screen.challengeIndex + 1) + " of game " + game + ".";
        assertEquals(challenge, text(R.id.main_game_challenge));
        assertEquals(View.VISIBLE, visibility(R.id.btn_favgame));
    }

    @Test
    public void ethicScoreDetailsToggleOnGamePageAndInBothLists() {
        // Game 44 becomes favourite row 0 and game 0 played row 0, so both lists have a row with a
        // score to toggle.
        start();
        openGame();
        favourite(44, 0);
        draw(0, 0);
        tap(R.id.btn_pldgame);
        draw(1, 0);
        // The details text follows the game set by draw(1, 0).
        tap(R.id.main_game_es);
        assertEquals("Details of the ethic score of game 1.", text(R.id.main_game_es_details));
        tap(R.id.main_game_es);
        assertEquals(View.GONE, visibility(R.id.main_game_es_details));

        // The row view is fetched before tapRow and still used for the checks after the row
        // expands.
        View fav = row(favgameFragment.favgameList, 0);
        tapRow(favgameFragment.favgameList, 0);
        // Row 0 holds game 44, whose score text reads "100" above the triangle.
        assertEquals("100\n\u25B3", text(fav, R.id.ethic_score_fav));
        tap(fav.findViewById(R.id.ethic_score_fav));
        assertEquals("A perfect score.", text(fav, R.id.ethic_score_fav_descr));

        View pld = row(pldgameFragment.pldgameList, 0);
        tapRow(pldgameFragment.pldgameList, 0);
        tap(pld.findViewById(R.id.ethic_score_pld));
        assertEquals("No details for this score yet.", text(pld, R.id.ethic_score_pld_descr));
        tap(pld.findViewById(R.id.ethic_score_pld));
        assertEquals(View.GONE, visibility(pld, R.id.ethic_score_pld_descr));
    }

    @Test
    public void addToFavouritesSavesGameAndChallengeAndShowsNextGame() throws Exception {
        start();
        openGame();
        // Favourites game 7 with challenge slot 1; each file holds one char per entry.
        favourite(7, 1);
        assertEquals(Collections.singletonList(7), main_screen.arrayFavGameList);
        assertEquals(chars(7), read("favgames"));
        assertEquals(chars(1), read("favgameschallenges"));
        assertTrue(main_screen.achievementsGained.contains(10005));
        // A favourited game leaves the pool, and the page moves on to a newly drawn game.
        assertFalse(main_screen.arrayGameList.contains(7));
        assertEquals("Game " + shownGame(), text(R.id.main_game_title));
        assertEquals("Added in Favs: 1", stats().get(2));
        assertEquals("Game 7", text(row(favgameFragment.favgameList, 0), R.id.favgameitem_content));
    }

    @Test
    public void markPlayedSavesGameAndGrantsFirstPlayed() throws Exception {
        start();
        openGame();
        draw(9, 2);
        tap(R.id.btn_pldgame);
        assertEquals(Collections.singletonList(9), main_screen.arrayPldGameList);
        assertEquals(chars(9), read("pldgames"));
        assertEquals(chars(2), read("pldgameschallenges"));
        // First entry of the achievement list; the names list holds game 9 at the same index.
        assertEquals(Integer.valueOf(10006), main_screen.achievementsGained.get(0));
        assertEquals(Integer.valueOf(9), main_screen.gameNameForAchievements.get(0));
        assertEquals("Played: 1", stats().get(3));
        assertEquals("Game 9", text(row(pldgameFragment.pldgameList, 0), R.id.pldgameitem_content));
    }

    @Test
    public void shakeHintsRestoresPanelRedrawsListAndDrawsNewGame() throws Exception {
        start();
        // A shake on the welcome page gives only a hint toast.
        shake();
        assertEquals("Press the big pink button first!", ShadowToast.getTextOfLatestToast());

        tap(R.id.minimize);
        // With the panel hidden, a shake shows it again.
        shake();
        assertEquals(View.VISIBLE, welcome_screen.nestedSV.getVisibility());
        assertEquals(View.INVISIBLE, welcome_screen.rl_minimize2.getVisibility());

        openGame();
        // The title is cleared first, so seeing a title afterwards proves the shake redrew the
        // game page.
        game_frgmnt.gameName.setText("");
        shake();
        assertEquals("Game " + shownGame(), game_frgmnt.gameName.getText().toString());

        main_screen.slider.setCurrentItem(2);
        // The first entry is overwritten with 5 and the empty flag cleared, so the redraw on page
        // 2 has to read the list to show Game 5.
        main_screen.arrayFavGameList.set(0, 5);
        main_screen.favgamelist_empty = false;
        shake();
        assertEquals("Game 5", text(row(favgameFragment.favgameList, 0), R.id.favgameitem_content));

        // A screen that is gone no longer listens to the accelerometer.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(activity.getSystemService(SensorManager.class)).hasListener(activity));
    }

    @Test
    public void favouritesListShowsPlaceholderThenRowsThatExpandAndCollapse() {
        // With no favourites, row 0 is a placeholder: tapping it shows a hint and offers no remove
        // button.
        start();
        ListView favs = favgameFragment.favgameList;
        assertEquals("No favourites yet", text(row(favs, 0), R.id.favgameitem_content));
        tapRow(favs, 0);
        assertEquals("Add a game with the star button on the game page.", text(row(favs, 0), R.id.favgameitem_content));
        assertEquals(View.GONE, visibility(row(favs, 0), R.id.remfavgame));

        openGame();
        favourite(7, 1);
        View row = row(favs, 0);
        // Collapsed, the row shows its one-based place in the list.
        assertEquals("#1", text(row, R.id.favgameitem_number));
        tapRow(favs, 0);
        // Expanded, the content line shows the game text, the title moves to challenge_mark2, the
        // challenge is shown one-based, and the number is hidden.
        assertEquals("Text of game 7.", text(row, R.id.favgameitem_content));
        assertEquals("Game 7", text(row, R.id.challenge_mark2));
        assertEquals("Challenge 2 of game 7.", text(row, R.id.challengecontent_favgame));
        assertEquals(View.VISIBLE, visibility(row, R.id.movetopld_favgame));
        assertEquals(View.VISIBLE, visibility(row, R.id.remfavgame));
        assertEquals(View.GONE, visibility(row, R.id.favgameitem_number));
        // A second tap on the row collapses it again.
        tapRow(favs, 0);
        assertEquals("Game 7", text(row, R.id.favgameitem_content));
        assertEquals(View.GONE, visibility(row, R.id.remfavgame));
    }

    @Test
    public void acceptAndCancelChallenge() throws Exception {
        start();
        openGame();
        favourite(7, 1);
        View row = row(favgameFragment.favgameList, 0);
        tapRow(favgameFragment.favgameList, 0);
        View challenge = row.findViewById(R.id.challengecontent_favgame);
        // The first tap on the challenge text accepts it and the second cancels it. Row colour and
        // the game's flag in active_challenges follow each step.
        tap(challenge);
        assertEquals("Challenge Accepted!", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.GREEN, background(challenge));
        assertEquals(color("favItemChallengeActivePrsd"), background(row));
        assertFlag(1, "active_challenges", 7);
        tap(challenge);
        assertEquals("Challenge Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(color("favItemPrsd"), background(row));
        assertFlag(0, "active_challenges", 7);
    }

    @Test
    public void movingFavouriteWithActiveChallengeBeatsIt() throws Exception {
        start();
        openGame();
        favourite(7, 1);
        View row = row(favgameFragment.favgameList, 0);
        tapRow(favgameFragment.favgameList, 0);
        // Accepting the challenge before the move is what makes the move count it as beaten.
        tap(row.findViewById(R.id.challengecontent_favgame));
        tap(row.findViewById(R.id.movetopld_favgame));
        assertEquals(Collections.singletonList(7), main_screen.arrayPldGameList);
        assertTrue(main_screen.favgamelist_empty);
        assertEquals(1, pldgameFragment.challengeBeat);
        // The beaten slot is marked 65500 in the in-memory table and also written as "7x1" to
        // beaten_challenges.
        assertEquals(65500, main_screen.BEATENCHALLENGES[7][1]);
        assertEquals("\n7x1", read("beaten_challenges"));
        // challenge_beat holds the beat count as a single char.
        assertEquals(chars(1), read("challenge_beat"));
        assertFlag(1, "completed_challenges", 7);
        assertFlag(0, "active_challenges", 7);
        assertEquals(today(), read("challenge_time").split("\n")[7]);
        assertTrue(main_screen.achievementsGained.containsAll(Arrays.asList(7, 1, 10006)));
        // Moving the only favourite out leaves favgames empty.
        assertEquals("", read("favgames"));
        assertEquals("Challenges beat: 1", stats().get(4));
    }

    @Test
    public void removeFavouriteReturnsGameToPool() throws Exception {
        start();
        openGame();
        favourite(7, 1);
        tapRow(favgameFragment.favgameList, 0);
        tap(row(favgameFragment.favgameList, 0).findViewById(R.id.remfavgame));
        // The removed game goes back in at the front of the pool, which returns to all 175 games.
        assertEquals(Integer.valueOf(7), main_screen.arrayGameList.get(0));
        assertEquals(175, main_screen.arrayGameList.size());
        assertTrue(main_screen.favgamelist_empty);
        assertEquals("", read("favgames"));
        assertEquals("No favourites yet", text(row(favgameFragment.favgameList, 0), R.id.favgameitem_content));
    }

    @Test
    public void playedRowsAreColouredByBeatenChallengesAndExpand() throws Exception {
        // Game 7 is played with challenge 1, and slots 0 and 1 are beaten.
        completedPlayedGame(7, 1, 0, 1);
        write("challenge_time", String.join("\n", Collections.nCopies(7, "")) + "\n05.III.2026\n");
        start();
        View row = row(pldgameFragment.pldgameList, 0);
        // Two beaten slots give the "2" colour variant and the "2 beaten" mark; the row gets the
        // pressed variant once expanded.
        assertEquals(color("pldItemChallengeComplete2"), background(row));
        assertEquals("2 beaten", text(row, R.id.challenge_mark));
        // Startup alone records 10009 for game 7 from the seeded files, at the front of the list.
        assertEquals(Integer.valueOf(10009), main_screen.achievementsGained.get(0));
        assertEquals(Integer.valueOf(7), main_screen.gameNameForAchievements.get(0));
        tapRow(pldgameFragment.pldgameList, 0);
        assertEquals(color("pldItemChallengeCompletePrsd2"), background(row));
        assertEquals("Text of game 7.", text(row, R.id.pldgameitem_content));
        assertEquals("Game 7", text(row, R.id.challenge_mark));
        assertEquals("Challenge 2 of game 7.", text(row, R.id.challengecontent_pldgame));
        // The completion date read from challenge_time is shown as the tooltip of the challenge
        // text.
        assertEquals("Challenge completed: 05.III.2026", row.findViewById(R.id.challengecontent_pldgame).getTooltipText());
    }

    @Test
    public void rerollMovesPlayedGameToFavouritesWithAnUnbeatenChallenge() throws Exception {
        // Game 1 is played with slots 0 to 6 all beaten.
        completedPlayedGame(1, 0, 0, 1, 2, 3, 4, 5, 6);
        start();
        View row = row(pldgameFragment.pldgameList, 0);
        tapRow(pldgameFragment.pldgameList, 0);
        View reroll = row.findViewById(R.id.reroll_challenge);
        tap(reroll);
        // A short tap on re-roll only shows a hint; the long press does the re-roll.
        assertEquals("If you want re-roll the challenge, use a long click instead", ShadowToast.getTextOfLatestToast());
        press(reroll);
        assertEquals(Collections.singletonList(1), main_screen.arrayFavGameList);
        // The new challenge is slot 7, which is not among the beaten slots 0 to 6.
        assertEquals(Collections.singletonList(7), main_screen.arrayFavGameChallenges);
        assertTrue(main_screen.pldgamelist_empty);
        // The re-rolled game becomes an active, re-rolled favourite whose completed flag is
        // cleared.
        assertFlag(1, "active_challenges", 1);
        assertFlag(1, "active_challenges_rerolls", 1);
        assertFlag(0, "completed_challenges", 1);
        assertEquals(chars(7), read("favgameschallenges"));
        assertEquals("", read("pldgames"));
        assertEquals(color("favItemChallengeActiveReroll"), background(row(favgameFragment.favgameList, 0)));
    }

    @Test
    public void removePlayedReturnsGameToPoolAndKeepsItsBeatenChallenges() throws Exception {
        completedPlayedGame(0, 0, 0);
        start();
        tapRow(pldgameFragment.pldgameList, 0);
        // The short remove returns game 0 to the front of the pool but keeps its beaten slot, its
        // completed flag and the beaten_challenges line.
        tap(row(pldgameFragment.pldgameList, 0).findViewById(R.id.rempldgame));
        assertEquals(Integer.valueOf(0), main_screen.arrayGameList.get(0));
        assertTrue(main_screen.pldgamelist_empty);
        assertEquals("", read("pldgames"));
        assertEquals("Played: 0", stats().get(3));
        assertEquals(65500, main_screen.BEATENCHALLENGES[0][0]);
        assertFlag(1, "completed_challenges", 0);
        assertEquals("\n0x0", read("beaten_challenges"));

        // The placeholder row left behind holds id 0 but is no played game: it offers no remove.
        tapRow(pldgameFragment.pldgameList, 0);
        assertEquals(View.GONE, visibility(row(pldgameFragment.pldgameList, 0), R.id.rempldgame2));
    }

    @Test
    public void removePlayedWithLongPressAlsoClearsItsBeatenChallenges() throws Exception {
        // Game 7 is played with slot 0 beaten; the count, date line and achievements are seeded to
        // match.
        completedPlayedGame(7, 0, 0);
        write("challenge_beat", chars(1));
        write("challenge_time", String.join("\n", Collections.nCopies(7, "")) + "\n05.III.2026\n");
        // Three achievement chars but two names; after the long remove the chars 7 and 0 are gone,
        // and 10008 for game 7 is at the front.
        write("gained_achievements", chars(7, 0, 10007));
        write("gamenamefor_achievements", chars(65534, 65534));
        start();
        tapRow(pldgameFragment.pldgameList, 0);
        // The long press on the second remove button also undoes the beaten slot, the count, the
        // date and the completed flag.
        press(row(pldgameFragment.pldgameList, 0).findViewById(R.id.rempldgame2));
        assertTrue(main_screen.arrayGameList.contains(7));
        assertFlag(0, "completed_challenges", 7);
        assertEquals(0, main_screen.BEATENCHALLENGES[7][0]);
        assertEquals("", read("beaten_challenges"));
        assertEquals(chars(0), read("challenge_beat"));
        // The -1 limit keeps trailing empty strings, so index 7 exists even when every line after
        // the first is empty.
        assertEquals("", read("challenge_time").split("\n", -1)[7]);
        assertEquals(Arrays.asList(10008, 10007), main_screen.achievementsGained);
        assertEquals(Arrays.asList(7, 65534), main_screen.gameNameForAchievements);
        assertEquals("", read("pldgames"));
    }

    /**
     * Six chars in gained_achievements but five names. Per the grid checks, the leading pair 3, 2
     * shows as one icon whose toast reads challenge 3 of game 3.
     */
    private static void writeFiveAchievements() throws Exception {
        write("gained_achievements", chars(3, 2, 10005, 10006, 10007, 10000));
        write("gamenamefor_achievements", chars(65534, 12, 12, 65534, 65534));
    }

    @Test
    public void achievementGridShowsFourPerRowBelow1080PixelsAndToastsEachIcon() throws Exception {
        writeFiveAchievements();
        start();
        ListView grid = welcome_screen.welgameList2;
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Five icons at four per row fill one row and leave one icon in a second row.
        assertEquals(Arrays.asList(4, 1), iconRows(grid));
        tap(row(grid, 0).findViewById(R.id.listachiev0));
        // Each icon tap shows its own toast; row 1, icon 0 is the fifth icon.
        assertEquals("Beat challenge 3 of game 3", ShadowToast.getTextOfLatestToast());
        tap(row(grid, 0).findViewById(R.id.listachiev1));
        assertEquals("First favourite: Game 12", ShadowToast.getTextOfLatestToast());
        tap(row(grid, 1).findViewById(R.id.listachiev0));
        assertEquals("Every game taken from the pool", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void achievementGridShowsFivePerRowFrom1080Pixels() throws Exception {
        writeFiveAchievements();
        start();
        ListView grid = welcome_screen.welgameList3;
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(Collections.singletonList(5), iconRows(grid));
        // The fifth icon sits at position 4 of the only row and gives the same toast it gives in
        // the narrower grid.
        tap(row(grid, 0).findViewById(R.id.listachiev4));
        assertEquals("Every game taken from the pool", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welcomePanelHidesRestoresScrollsAndExplains() {
        start();
        // minimize hides the scroll panel and shows the restore bar; minimize4 reverses it;
        // minimize5 sets the nestedSV_invisible flag.
        tap(R.id.minimize);
        assertEquals(View.INVISIBLE, welcome_screen.nestedSV.getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.rl_minimize2));
        tap(R.id.minimize4);
        assertEquals(View.VISIBLE, welcome_screen.nestedSV.getVisibility());
        assertEquals(View.INVISIBLE, visibility(R.id.rl_minimize2));
        tap(R.id.minimize5);
        assertTrue(welcome_screen.nestedSV_invisible);
        tap(R.id.minimize4);

        welcome_screen.nestedSV.scrollTo(0, 300);
        tap(R.id.ontop);
        // The scroll back to the top needs looper time, so the clock is moved on one second before
        // scrollY is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, welcome_screen.nestedSV.getScrollY());

        tap(R.id.ethic_score_for_what);
        assertEquals(View.VISIBLE, visibility(R.id.ethic_score_for_what_cont));
        tap(R.id.ethic_score_for_what);
        assertEquals(View.GONE, visibility(R.id.ethic_score_for_what_cont));
        assertEquals("Shake phone for new game.", activity.findViewById(R.id.howto).getTooltipText());
    }

    @Test
    public void donateLongPressGrantsAchievementAndOpensLink() throws Exception {
        start();
        // A long press on the donate view adds 10003 in front of the launch entry, in memory and
        // in the file.
        press(activity.findViewById(R.id.qr_donate_paypal));
        assertEquals(Integer.valueOf(10003), main_screen.achievementsGained.get(0));
        assertEquals(chars(10003, 10007), read("gained_achievements"));
        // The app opens a browser through an ACTION_VIEW intent whose data contains "donate".
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("donate"));
    }

    @Test
    public void stateSurvivesRestart() throws Exception {
        start();
        openGame();
        favourite(7, 1);
        tapRow(favgameFragment.favgameList, 0);
        tap(row(favgameFragment.favgameList, 0).findViewById(R.id.challengecontent_favgame));
        draw(9, 0);
        tap(R.id.btn_pldgame);
        // Only the files carry state over the restart.
        restart();
        assertEquals(Collections.singletonList(7), main_screen.arrayFavGameList);
        assertEquals(Collections.singletonList(1), main_screen.arrayFavGameChallenges);
        assertEquals(Collections.singletonList(9), main_screen.arrayPldGameList);
        // The active-challenge list is indexed by game id, so index 7 reads 1 for the accepted
        // challenge.
        assertEquals(Integer.valueOf(1), main_screen.arrayFavGameChallengesActive.get(7));
        // The newest achievement comes first: played (10006) before favourite (10005) before the
        // launch entry (10007), with their games in the same order.
        assertEquals(Arrays.asList(10006, 10005, 10007), main_screen.achievementsGained);
        assertEquals(Arrays.asList(9, 7, 65534), main_screen.gameNameForAchievements);
        // Two games have left the pool: 175 - 2 = 173.
        assertEquals(173, main_screen.arrayGameList.size());
        assertEquals(Arrays.asList("Added in Favs: 1", "Played: 1"), stats().subList(2, 4));
        assertEquals(color("favItemChallengeActive"), background(row(favgameFragment.favgameList, 0)));
    }

    @Test
    public void emptyPoolHidesGameAndReturnsWhenAGameComesBack() throws Exception {
        // Games 1 to 174 are already favourites, so only game 0 remains in the pool.
        write("favgames", chars(range(1, 175)));
        write("favgameschallenges", chars(new int[174]));
        start();
        assertEquals(Collections.singletonList(0), main_screen.arrayGameList);
        openGame();
        favourite(0, 0);
        // Favouriting the last game empties the pool: the page shows a message, hides every game
        // view and both buttons, and records 10000.
        assertEquals("Every game is in your lists. Send one back to draw again.", text(R.id.main_game_content));
        assertEquals(View.GONE, visibility(R.id.main_game_title));
        assertEquals(View.GONE, visibility(R.id.main_game_es));
        assertEquals(View.GONE, visibility(R.id.main_game_challenge));
        assertEquals(View.GONE, visibility(R.id.btn_favgame));
        assertEquals(View.GONE, visibility(R.id.btn_pldgame));
        assertTrue(main_screen.achievementsGained.contains(10000));

        tapRow(favgameFragment.favgameList, 0);
        // Removing the first favourite puts a game back; the page reappears, showing game 0.
        tap(row(favgameFragment.favgameList, 0).findViewById(R.id.remfavgame));
        assertEquals(View.VISIBLE, visibility(R.id.main_game_title));
        assertEquals(View.VISIBLE, visibility(R.id.btn_favgame));
        assertEquals(View.VISIBLE, visibility(R.id.btn_pldgame));
        assertEquals("Game 0", text(R.id.main_game_title));
        assertEquals("Text of game 0.", text(R.id.main_game_content));
    }
}
