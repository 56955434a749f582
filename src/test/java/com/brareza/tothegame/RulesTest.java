/*
 * Tests the rules behind the jobs: achievement rows, first-time and count thresholds, when re-roll
 * is offered, and what remove buttons undo. Each test seeds the private files through the harness,
 * then starts main_screen and acts through taps. It then checks the static state and the rewritten
 * files.
 */
package com.brareza.tothegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The rules that the jobs rest on: thresholds, achievement rows, re-roll slots and what removes undo. */
public class RulesTest extends AppHarness {

    @Test
    public void achievementRowsRoundUpAtFourPerRow() throws Exception {
        write("gained_achievements", chars(10005, 10006, 10007, 10000));
        write("gamenamefor_achievements", chars(12, 12, 65534, 65534));
        start();
        // Rows are the icon count divided by four, rounded up: four icons give one row, and a
        // fifth added by the donate press gives two.
        assertEquals(1, welcome_screen.achiev_rows);
        assertEquals(Collections.singletonList(4), iconRows(welcome_screen.welgameList2));
        press(activity.findViewById(R.id.qr_donate_paypal));
        assertEquals(2, welcome_screen.achiev_rows);
        assertEquals(Arrays.asList(4, 1), iconRows(welcome_screen.welgameList2));
    }

    @Test
    public void firstFavouriteAndFirstPlayedAreGrantedOnce() {
        start();
        openGame();
        // A second favourite and a second played game add nothing; only the first of each is
        // recorded, with games 7 and 9.
        favourite(7, 0);
        favourite(8, 0);
        draw(9, 0);
        tap(R.id.btn_pldgame);
        draw(10, 0);
        tap(R.id.btn_pldgame);
        assertEquals(Arrays.asList(10006, 10005, 10007), main_screen.achievementsGained);
        assertEquals(Arrays.asList(9, 7, 65534), main_screen.gameNameForAchievements);
    }

    @Test
    public void moveReaching81BeatenAnd101PlayedGrantsBoth() throws Exception {
        // 100 played games (34 to 133), plus one favourite, game 7, whose challenge 1 is active,
        // and a beat count of 80.
        write("pldgames", chars(range(34, 134)));
        write("pldgameschallenges", chars(new int[100]));
        write("favgames", chars(7));
        write("favgameschallenges", chars(1));
        write("active_challenges", flags(7));
        write("challenge_beat", chars(80));
        write("beaten_challenges", "\n0x3");
        start();
        tapRow(favgameFragment.favgameList, 0);
        // One move crosses both thresholds at once: 101 played and 81 beaten, recording 10001 and
        // 10002.
        tap(row(favgameFragment.favgameList, 0).findViewById(R.id.movetopld_favgame));
        assertEquals(101, main_screen.arrayPldGameList.size());
        assertEquals(81, pldgameFragment.challengeBeat);
        assertTrue(main_screen.achievementsGained.containsAll(Arrays.asList(10001, 10002)));
        // The new beaten slot is added after the existing line.
        assertEquals("\n0x3\n7x1", read("beaten_challenges"));
    }

    @Test
    public void playingTheGameThatTakesThePlayedListPast100Grants10002() throws Exception {
        write("pldgames", chars(range(34, 134)));
        write("pldgameschallenges", chars(new int[100]));
        start();
        openGame();
        draw(0, 0);
        // The 101st played game, added from the game page, records 10002 on its own.
        tap(R.id.btn_pldgame);
        assertEquals(101, main_screen.arrayPldGameList.size());
        assertTrue(main_screen.achievementsGained.contains(10002));
    }

    @Test
    public void rerollIsNotOfferedWhenEverySlotIsBeaten() throws Exception {
        completedPlayedGame(20, 0, 0);
        start();
        tapRow(pldgameFragment.pldgameList, 0);
        // With slot 0 of game 20 beaten, the row offers no re-roll but still shows the second
        // remove button.
        assertEquals(View.GONE, visibility(row(pldgameFragment.pldgameList, 0), R.id.reroll_challenge));
        assertEquals(View.VISIBLE, visibility(row(pldgameFragment.pldgameList, 0), R.id.rempldgame2));
    }

    @Test
    public void removingARerolledFavouriteUndoesItsBeatenChallenges() throws Exception {
        // Game 1 is a re-rolled, active favourite whose slots 0 and 1 were beaten, with a count of
        // 2.
        write("favgames", chars(1));
        write("favgameschallenges", chars(2));
        write("active_challenges", flags(1));
        write("active_challenges_rerolls", flags(1));
        write("beaten_challenges", "\n1x0\n1x1");
        write("challenge_beat", chars(2));
        write("challenge_time", "\n05.III.2026\n");
        write("gained_achievements", chars(1, 0, 1, 1, 10007));
        write("gamenamefor_achievements", chars(65534, 65534, 65534));
        start();
        tapRow(favgameFragment.favgameList, 0);
        tap(row(favgameFragment.favgameList, 0).findViewById(R.id.remfavgame));
        assertEquals(Integer.valueOf(1), main_screen.arrayGameList.get(0));
        // After removal, slot 0 reads 0 and slot 1 reads 1, the count is 0, only 10007 remains,
        // and every file is cleared.
        assertEquals(0, main_screen.BEATENCHALLENGES[1][0]);
        assertEquals(1, main_screen.BEATENCHALLENGES[1][1]);
        assertEquals(0, pldgameFragment.challengeBeat);
        assertEquals(Collections.singletonList(10007), main_screen.achievementsGained);
        assertEquals(Collections.singletonList(65534), main_screen.gameNameForAchievements);
        assertEquals("", read("beaten_challenges"));
        assertEquals(chars(0), read("challenge_beat"));
        assertEquals("", read("challenge_time").split("\n", -1)[1]);
        assertFlag(0, "active_challenges", 1);
        assertFlag(0, "active_challenges_rerolls", 1);
        assertEquals(chars(10007), read("gained_achievements"));
    }

    @Test
    public void removingAPlayedGameAfterARerollUndoesItsChallengesAndRefillsAnEmptyPool() throws Exception {
        // Every game except 8 is a favourite, and game 8 is a played, re-rolled game with slot 0
        // beaten, so the pool is empty.
        write("favgames", chars(others(8)));
        write("favgameschallenges", chars(new int[174]));
        completedPlayedGame(8, 0, 0);
        write("active_challenges_rerolls", flags(8));
        write("challenge_beat", chars(1));
        start();
        openGame();
        assertEquals(View.GONE, visibility(R.id.main_game_title));
        tapRow(pldgameFragment.pldgameList, 0);
        // Removing the re-rolled played game undoes its beaten slot and count, and refills the
        // empty pool, so the game page shows game 8 again.
        tap(row(pldgameFragment.pldgameList, 0).findViewById(R.id.rempldgame));
        assertEquals(0, main_screen.BEATENCHALLENGES[8][0]);
        assertEquals(0, pldgameFragment.challengeBeat);
        assertFlag(0, "active_challenges_rerolls", 8);
        assertEquals("", read("beaten_challenges"));
        assertEquals("Game 8", text(R.id.main_game_title));
        assertEquals(View.VISIBLE, visibility(R.id.btn_pldgame));
    }

    /**
     * All 175 ids except the one given, in order: others(8) gives 0 to 7, then 9 to 174.
     */
    private static int[] others(int game) {
        int[] games = new int[174];
        for (int i = 0, other = 0; other < 175; other++) if (other != game) games[i++] = other;
        return games;
    }
}
