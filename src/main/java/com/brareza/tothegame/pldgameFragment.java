/*
 * Lists the game ids held in main_screen.arrayPldGameList and lets the user expand a row, reroll
 * its challenge into arrayFavGameList, or send the game back to arrayGameList. onAttach stores the
 * host activity as PldGameFrgmntIntrfc. Names, challenge text and ethic-score details are produced
 * by calling that interface and then read back from static main_screen fields, so each call has to
 * run before its field is read. onViewCreated wires a row-click handler that expands a row and an
 * anonymous ListAdapter whose getView always draws the collapsed form, so rebinding a row is also
 * how it collapses. Each change rewrites the affected lists to private files and redraws the lists
 * with invalidateViews; all click handlers share one 300 ms debounce through crrntTime and
 * lastUpdate.
 */
package com.brareza.tothegame;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class pldgameFragment extends ListFragment {

    /**
     * Set from the "column-count" argument in onCreate; stays 1 when the fragment has no
     * arguments.
     */
    private int mColumnCount = 1;
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Set by the slot scan in the click handler. It becomes true as soon as a slot in the game's
     * BEATENCHALLENGES row is below 65000, and false when each slot scanned is at or above it. The
     * result decides whether the reroll control is shown.
     */
    boolean challenge_for_reroll_exist;
    /**
     * Written by the adapter's getItemId with the last position passed to it.
     */
    static int pldgameItemId;
    /**
     * These fields refer to the views of whichever row was bound or clicked last. getView and the
     * click handler look each view up again before using it, so nothing carries over from one row
     * to the next.
     */
    TextView numPldGame, remPldGame, remPldGame2, contentPldGame, challengecontent_pldgame, reroll_challenge, challenge_mark, ethic_score_pld, ethic_score_pld_descr;
    /**
     * Static. Set in onViewCreated, and redrawn with invalidateViews after each reroll or removal.
     */
    static ListView pldgameList;
    /**
     * The adapter built in onViewCreated. The click handler calls its getView directly to collapse
     * an expanded row.
     */
    ListAdapter objListAdapter;
    LinearLayout llchallengegame;
    /**
     * Created in onCreate; LoadContent is called on it when a removal refills an empty
     * arrayGameList.
     */
    game_frgmnt objGameFrag;
    /**
     * The host activity, cast in onAttach. All string building, reroll challenge creation and
     * achievement handling goes through it.
     */
    PldGameFrgmntIntrfc objPldGameFrgmntIntrfc;
    /**
     * crrntTime and lastUpdate form a single debounce shared by row clicks, the reroll long click
     * and both remove controls. An event counts only when more than 300 ms have passed since the
     * last accepted one. For example, after an accepted click at 800 ms, a click at 1000 ms is
     * dropped and one at 1101 ms is taken.
     */
    long crrntTime = 0;
    long lastUpdate = 0;
    /**
     * Game id of the row being rerolled. It is set just before NewChallengeForReroll is called.
     */
    static int pld_game_item_reroll;
    /**
     * Decremented once for each slot that a removal un-beats, then written to the challenge_beat
     * file as a single char.
     */
    static int challengeBeat;
    /**
     * Count of slots equal to 65500 in a game's BEATENCHALLENGES row. The click handler and
     * getView each recompute it and use it to build colour and string resource names.
     */
    static int beatenCount;

    /**
     * Stores the column count in the arguments bundle, where onCreate reads it back; the framework
     * keeps arguments when it recreates the fragment.
     */
    public static pldgameFragment newInstance(int columnCount) {
        pldgameFragment fragment = new pldgameFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the host activity as PldGameFrgmntIntrfc. A host that does not implement the interface
     * fails here, before any view exists, with a ClassCastException that includes the host's
     * toString.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            objPldGameFrgmntIntrfc = (PldGameFrgmntIntrfc) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onSomeEventListener");
        }
    }

    /**
     * Callbacks the host must implement. This fragment reads main_screen fields right after
     * calling them: pldgamenameStrng after FormPldGameName, pldgameStrng and pldgameChallenge
     * after FormPldGameStrng, and challengeRerollIndex after NewChallengeForReroll.
     */
    public interface PldGameFrgmntIntrfc {
        public void FormPldGameName();
        public void FormPldGameStrng();
        public void FormGameStrng();
        public void NewChallengeForReroll();
        public void manageAchievements();
        /**
         * Called with 0 before gameEthicScore is shown and with 1 before EthicScoreDtls is shown;
         * the second argument is always the row's game id.
         */
        public void FormESDetls(int p1, int p2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only for its LoadContent call after a removal.
        objGameFrag = new game_frgmnt();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the list layout. The ListView inside it is looked up in onViewCreated, and the
        // adapter is set there as well.
        View view = inflater.inflate(R.layout.pldgame_fragment_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pldgameList = view.findViewById(R.id.pldgame_list);
        // A tap on a collapsed row expands it in place by rewriting the row view with full text
        // and controls; a tap on an expanded row collapses it. position is the row's index in
        // arrayPldGameList, and game ids are read from that list at that index.
        pldgameList.setOnItemClickListener((parent, v, position, id) -> {
            crrntTime = System.currentTimeMillis();
            // ignore clicks that follow the previous one within 300 ms
            if (crrntTime - lastUpdate > 300) {
                lastUpdate = crrntTime;
                // A row already in itemsClicksPld is expanded. A second tap rebinds it through
                // getView, which collapses it, and redraws the whole row.
                if(main_screen.itemsClicksPld.contains(position)) {
                    // getView redraws the row collapsed and removes position from itemsClicksPld,
                    // so the next tap on it expands it again.
                    pldgameList.invalidateChild(objListAdapter.getView(position, v, null), new Rect(0, 0, v.getWidth(), v.getHeight()));
                }else {
                    // Marks the row as expanded. getView removes the mark whenever the row is
                    // rebound, so scrolling or invalidateViews also collapses it.
                    main_screen.itemsClicksPld.add(position);
                    // A row whose challenge flag is 1 takes a pressed colour chosen by its count
                    // of 65500 slots; for example, 3 such slots select the colour named
                    // "pldItemChallengeCompletePrsd3". Other rows use "pldItemPrsd". Both are
                    // looked up by name in the app's own package.
                    if(main_screen.arrayPldGameChallengesActive.get(main_screen.arrayPldGameList.get(position)) == 1){
                        beatenCount = 0;
                        for(int chal = 0; chal < main_screen.MAXCHALLENGES; chal++){
                            if(main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][chal] == 65500) beatenCount++;
                        }
                        v.setBackgroundResource(getResources().getIdentifier("pldItemChallengeCompletePrsd"+beatenCount, "color", getActivity().getPackageName()));
                    }
                    else v.setBackgroundResource(getResources().getIdentifier("pldItemPrsd", "color", getActivity().getPackageName()));
                    // The row number is hidden while the row is expanded; getView shows it again.
                    numPldGame = v.findViewById(R.id.pldgameitem_number);
                    numPldGame.setVisibility(View.GONE);
                    // The expanded multi-line serif text is read from main_screen.pldgameStrng
                    // right after this call.
                    objPldGameFrgmntIntrfc.FormPldGameStrng();
                    contentPldGame = v.findViewById(R.id.pldgameitem_content);
                    contentPldGame.setSingleLine(false);
                    contentPldGame.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                    contentPldGame.setText(main_screen.pldgameStrng);
                    // After the last real entry is removed, the list holds only the placeholder 0
                    // and pldgamelist_empty is true. In that state the expanded row shows only
                    // text, with no mark, score, challenge or remove controls.
                    if (!main_screen.pldgamelist_empty) {
                        challenge_mark = v.findViewById(R.id.challenge_mark);
                        challenge_mark.setVisibility(View.VISIBLE);
                        // The mark shows the string resource named "gamename" followed by the game
                        // id; for example, id 14 uses "gamename14".
                        challenge_mark.setText(getResources().getIdentifier("gamename"+String.valueOf(main_screen.arrayPldGameList.get(position)), "string", getActivity().getPackageName()));
                        ethic_score_pld = v.findViewById(R.id.ethic_score_pld);
                        ethic_score_pld.setVisibility(View.VISIBLE);
                        // Mode 0 is called first; gameEthicScore is then shown with a triangle on
                        // the line below it.
                        objPldGameFrgmntIntrfc.FormESDetls(0, main_screen.arrayPldGameList.get(position));
                        ethic_score_pld.setText(main_screen.gameEthicScore+"\n\u25B3");
                        // Toggles the description. When it is hidden, FormESDetls runs in mode 1
                        // and EthicScoreDtls is shown; when it is visible, the click only hides
                        // it.
                        ethic_score_pld.setOnClickListener(good_ol_v -> {
                            ethic_score_pld_descr = v.findViewById(R.id.ethic_score_pld_descr);
                            if (ethic_score_pld_descr.getVisibility() == View.GONE) {
                                objPldGameFrgmntIntrfc.FormESDetls(1, main_screen.arrayPldGameList.get(position));
                                ethic_score_pld_descr.setText(main_screen.EthicScoreDtls);
                                ethic_score_pld_descr.setVisibility(View.VISIBLE);
                            } else ethic_score_pld_descr.setVisibility(View.GONE);
                        });
                        // With challenge flag 0 the challenge text is dimmed to 0.3 alpha on light
                        // gray; with flag 1 it is opaque on yellow. Any other value keeps the
                        // styling the view already had.
                        challengecontent_pldgame = v.findViewById(R.id.challengecontent_pldgame);
                        challengecontent_pldgame.setVisibility(View.VISIBLE);
                        if (main_screen.arrayPldGameChallengesActive.get(main_screen.arrayPldGameList.get(position)) == 0) {
                            challengecontent_pldgame.setAlpha(0.3f);
                            challengecontent_pldgame.setBackgroundColor(Color.LTGRAY);
                        } else if (main_screen.arrayPldGameChallengesActive.get(main_screen.arrayPldGameList.get(position)) == 1) {
                            challengecontent_pldgame.setAlpha(1f);
                            challengecontent_pldgame.setBackgroundColor(Color.YELLOW);
                        }
                        // pldgameChallenge is read after the FormPldGameStrng call above.
                        challengecontent_pldgame.setText(main_screen.pldgameChallenge);
                        // Only when challengeExist is set is the completion status reported and
                        // the reroll check made. On API 26 and up it becomes a tooltip. Below that
                        // it appears at once as a long toast. The completed message appends
                        // arrayChallengeTime for the game id.
                        if (main_screen.challengeExist) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (main_screen.arrayPldGameChallengesActive.get(main_screen.arrayPldGameList.get(position)) == 1)
                                    challengecontent_pldgame.setTooltipText("Challenge completed: " + main_screen.arrayChallengeTime.get(main_screen.arrayPldGameList.get(position)));
                                else
                                    challengecontent_pldgame.setTooltipText("You didn't complete the challenge ):");
                            } else {
                                if (main_screen.arrayPldGameChallengesActive.get(main_screen.arrayPldGameList.get(position)) == 1)
                                    Toast.makeText(getContext(), "Challenge completed: " + main_screen.arrayChallengeTime.get(main_screen.arrayPldGameList.get(position)), Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(getContext(), "You didn't complete the challenge ):", Toast.LENGTH_LONG).show();
                            }
                            // Reroll is offered when any slot in the game's row is below 65000.
                            // Slots holding 65500 or 65534 do not count, and the scan does not
                            // stop at 65534. Because the flag is a field, a MAXCHALLENGES of 0
                            // leaves its earlier value in place.
                            for(int challenges = 0; challenges < main_screen.MAXCHALLENGES; challenges++) {
                                if (main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][challenges] < 65000) {
                                    challenge_for_reroll_exist = true;
                                    break;
                                } else challenge_for_reroll_exist = false;
                            }
                            // The reroll itself is bound to the long click; a plain click only
                            // shows how to trigger it.
                            if(challenge_for_reroll_exist) {
                                reroll_challenge = v.findViewById(R.id.reroll_challenge);
                                reroll_challenge.setVisibility(View.VISIBLE);
                                reroll_challenge.setOnClickListener(good_ol_v -> {
                                    Toast.makeText(getActivity(), "If you want re-roll the challenge, use a long click instead", Toast.LENGTH_LONG).show();
                                });
                                // The long click moves the game to the front of arrayFavGameList
                                // with a new challenge index and marks it active and rerolled
                                // there. It then clears the game's challenge flag here, removes
                                // the game from this list and rewrites seven files.
                                reroll_challenge.setOnLongClickListener(good_ol_v -> {
                                    crrntTime = System.currentTimeMillis();
                                    if (crrntTime - lastUpdate > 300) {
                                        lastUpdate = crrntTime;
                                        // An empty arrayFavGameList holds a single placeholder at
                                        // index 0. The placeholder is removed before the real
                                        // entry is added, so the two never appear together.
                                        if (main_screen.favgamelist_empty) {
                                            main_screen.arrayFavGameList.remove(0);
                                            main_screen.favgamelist_empty = false;
                                        }

                                        // challengeRerollIndex is read on the lines below, after
                                        // NewChallengeForReroll returns.
                                        pld_game_item_reroll = main_screen.arrayPldGameList.get(position);
                                        objPldGameFrgmntIntrfc.NewChallengeForReroll();

                                        // Both lists grow at index 0 in the same step, so entry i
                                        // of arrayFavGameChallenges stays paired with entry i of
                                        // arrayFavGameList.
                                        main_screen.arrayFavGameList.add(0, main_screen.arrayPldGameList.get(position));
                                        main_screen.arrayFavGameChallenges.add(0, main_screen.challengeRerollIndex);
                                        // These two flag lists are indexed by game id, not by list
                                        // position, so set overwrites the flags of the game just
                                        // added.
                                        main_screen.arrayFavGameChallengesActive.set(main_screen.arrayFavGameList.get(0), 1);
                                        main_screen.arrayFavGameChallengesRerollActive.set(main_screen.arrayFavGameList.get(0), 1);

                                        try {
                                            // openFileOutput in MODE_PRIVATE truncates the file,
                                            // so each write replaces the whole list. write(int)
                                            // stores each value as one char holding its low 16
                                            // bits; game id 14, for example, becomes the single
                                            // char with code 14. A failure is printed, and the
                                            // remaining files are still written.
                                            BufferedWriter writeralarray1 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("favgames", MODE_PRIVATE)));
                                            writeralarray1.flush();
                                            for (int i = 0; i != main_screen.arrayFavGameList.size(); i++) {
                                                writeralarray1.write(main_screen.arrayFavGameList.get(i));
                                            }
                                            writeralarray1.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            // Challenge indices are written in the same order as
                                            // favgames, one char each.
                                            BufferedWriter writeralarray2 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("favgameschallenges", MODE_PRIVATE)));
                                            writeralarray2.flush();
                                            for (int i = 0; i != main_screen.arrayFavGameChallenges.size(); i++) {
                                                writeralarray2.write(main_screen.arrayFavGameChallenges.get(i));
                                            }
                                            writeralarray2.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            // One char per game id; char i of the file is the flag
                                            // of game id i.
                                            BufferedWriter writeralarray3 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges", MODE_PRIVATE)));
                                            writeralarray3.flush();
                                            for (int i = 0; i != main_screen.arrayFavGameChallengesActive.size(); i++) {
                                                writeralarray3.write(main_screen.arrayFavGameChallengesActive.get(i));
                                            }
                                            writeralarray3.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            // Reroll flags use the same layout, one char per game
                                            // id.
                                            BufferedWriter writeralarray4 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges_rerolls", MODE_PRIVATE)));
                                            writeralarray4.flush();
                                            for (int i = 0; i != main_screen.arrayFavGameChallengesRerollActive.size(); i++) {
                                                writeralarray4.write(main_screen.arrayFavGameChallengesRerollActive.get(i));
                                            }
                                            writeralarray4.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }

                                        // Cleared while position still resolves to this game,
                                        // because the game id is looked up through
                                        // arrayPldGameList.get(position).
                                        main_screen.arrayPldGameChallengesActive.set(main_screen.arrayPldGameList.get(position), 0);
                                        try {
                                            BufferedWriter writeralarray5 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("completed_challenges", MODE_PRIVATE)));
                                            writeralarray5.flush();
                                            for (int i = 0; i != main_screen.arrayPldGameChallengesActive.size(); i++) {
                                                writeralarray5.write(main_screen.arrayPldGameChallengesActive.get(i));
                                            }
                                            writeralarray5.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }

                                        // The challenge is removed first and then the game id at
                                        // the same position, which keeps the two lists aligned.
                                        // From here on, position no longer refers to this game.
                                        main_screen.arrayPldGameChallenges.remove(position);
                                        main_screen.arrayPldGameList.remove(position);
                                        try {
                                            BufferedWriter writerpldarray1 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("pldgameschallenges", MODE_PRIVATE)));
                                            writerpldarray1.flush();
                                            for (int i = 0; i != main_screen.arrayPldGameChallenges.size(); i++) {
                                                writerpldarray1.write(main_screen.arrayPldGameChallenges.get(i));
                                            }
                                            writerpldarray1.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                        try {
                                            BufferedWriter writerpldarray2 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("pldgames", MODE_PRIVATE)));
                                            writerpldarray2.flush();
                                            for (int i = 0; i != main_screen.arrayPldGameList.size(); i++) {
                                                writerpldarray2.write(main_screen.arrayPldGameList.get(i));
                                            }
                                            writerpldarray2.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }

                                        // An emptied list gets the placeholder 0 back and
                                        // pldgamelist_empty is set, so getCount returns 1 and an
                                        // expanded row shows only text.
                                        if (main_screen.arrayPldGameList.size() == 0) {
                                            main_screen.arrayPldGameList.add(0, 0);
                                            main_screen.pldgamelist_empty = true;
                                        }
                                        // Redraws all three lists. invalidateViews rebinds each
                                        // visible row through its adapter's getView, which also
                                        // collapses this fragment's expanded rows.
                                        welcome_screen.welgameList.invalidateViews();
                                        favgameFragment.favgameList.invalidateViews();
                                        pldgameList.invalidateViews();
                                    }
                                    return true;
                                });
                            }
                        } else challengecontent_pldgame.setOnClickListener(null);

                        // Moves the game id to the front of arrayGameList and drops it from this
                        // list. If its reroll flag is 1, the game's beaten slots are also undone,
                        // its achievements withdrawn and its completion time cleared, and all of
                        // this is saved.
                        remPldGame = v.findViewById(R.id.rempldgame);
                        remPldGame.setVisibility(View.VISIBLE);
                        remPldGame.setOnClickListener(good_ol_v -> {
                            crrntTime = System.currentTimeMillis();
                            if (crrntTime - lastUpdate > 300) {
                                lastUpdate = crrntTime;
                                // arrayGameList gains the id here but is not written to a file in
                                // this handler.
                                main_screen.arrayGameList.add(0,main_screen.arrayPldGameList.get(position));
                                // The challenge entry is removed now, but the game id stays in
                                // arrayPldGameList until after the reroll-flag branch, because
                                // every step there looks it up by position.
                                main_screen.arrayPldGameChallenges.remove(position);

                                // Only on this branch is the reroll flag cleared and the slots and
                                // achievements undone; a game with reroll flag 0 skips straight to
                                // the list removal.
                                if(main_screen.arrayFavGameChallengesRerollActive.get(main_screen.arrayPldGameList.get(position)) == 1){
                                    main_screen.arrayFavGameChallengesRerollActive.set(main_screen.arrayPldGameList.get(position), 0);

                                    int sizeBeforeDelete = main_screen.achievementsGained.size();
                                    // un-beat this game's challenges; 65534 ends the row
                                    for(int slot = 0; slot < main_screen.MAXCHALLENGES; slot++){
                                        // Each slot holding 65500 gets its own index back, so slot
                                        // 2 becomes 2, and challengeBeat drops by one for each
                                        // such slot.
                                        if(main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][slot] == 65500) {
                                            main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][slot] = slot;
                                            challengeBeat--;
                                        }
                                        else if(main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][slot] == 65534) break;
                                    }




                                    // Scans achievementsGained up to the first 10007 entry.
                                    // indexOf runs again on every pass, so the bound moves back as
                                    // entries before it are removed. If 10007 is absent, the bound
                                    // is -1 and nothing is scanned.
                                    int removable = 0;
                                    for (int k = 0; k <= main_screen.achievementsGained.indexOf(10007); k++) {
                                        // A match is removed together with the entry after it,
                                        // both taken from the same index. realPosMarkerForDelete
                                        // holds positions from before any removal, and removable
                                        // counts the entries already dropped, two per match. So
                                        // k + removable maps the current index back to
                                        // the old position: with removable 2, current index 4 is
                                        // checked as old position 6. After a removal the index
                                        // steps back so the entry that slid into this slot is
                                        // checked too.
                                        if (main_screen.achievementsGained.get(k).equals(main_screen.arrayPldGameList.get(position))) {
                                            // While removable is 0 nothing has been removed yet,
                                            // so k itself is the old position.
                                            if (main_screen.realPosMarkerForDelete.contains(k) && removable == 0) {
                                                main_screen.achievementsGained.remove(k);
                                                main_screen.achievementsGained.remove(k);
                                                // Removes the name entry at the index where
                                                // gameMarkerForDel holds this game id, then removes
                                                // that id from gameMarkerForDel, so the two lists
                                                // stay aligned.
                                                main_screen.gameNameForAchievements.remove(main_screen.gameMarkerForDel.indexOf(main_screen.arrayPldGameList.get(position)));
                                                main_screen.gameMarkerForDel.remove(main_screen.arrayPldGameList.get(position));
                                            } else {
                                                // An entry equal to the game id whose old position
                                                // is not marked is kept; continue skips the counter
                                                // increase and the step back.
                                                if (main_screen.realPosMarkerForDelete.contains(k + removable)) {
                                                    main_screen.achievementsGained.remove(k);
                                                    main_screen.achievementsGained.remove(k);
                                                    main_screen.gameNameForAchievements.remove(main_screen.gameMarkerForDel.indexOf(main_screen.arrayPldGameList.get(position)));
                                                    main_screen.gameMarkerForDel.remove(main_screen.arrayPldGameList.get(position));
                                                } else continue;
                                            }
                                            removable += 2;
                                            k--;
                                        }
                                    }
                                    // manageAchievements is called only when the size changed,
                                    // with this_is_remove set just before the call.
                                    if (sizeBeforeDelete != main_screen.achievementsGained.size()) {
                                        main_screen.this_is_remove = true;
                                        objPldGameFrgmntIntrfc.manageAchievements();
                                    }


                                    // arrayChallengeTime is indexed by game id; the game's time
                                    // becomes an empty string.
                                    main_screen.arrayChallengeTime.set(main_screen.arrayPldGameList.get(position), "");
                                    try {
                                        // Each slot holding 65500 is written as a line "game x
                                        // slot"; for example, game 3 slot 5 gives "3x5". A newline
                                        // comes before each entry, so the file starts with an
                                        // empty line. Rows whose slot 0 is 65534 are skipped, and
                                        // each row stops at its first 65534.
                                        BufferedWriter writercompletelists0 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("beaten_challenges", MODE_PRIVATE)));
                                        writercompletelists0.flush();
                                        for (int c = 0; c < main_screen.GAMESET; c++) {
                                            if(main_screen.BEATENCHALLENGES[c][0] != 65534) {
                                                for (int k = 0; k < main_screen.MAXCHALLENGES; k++) {
                                                    if(main_screen.BEATENCHALLENGES[c][k] == 65500) {
                                                        writercompletelists0.newLine();
                                                        writercompletelists0.write(c + "x" + k);
                                                    }
                                                    else if(main_screen.BEATENCHALLENGES[c][k] == 65534) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        writercompletelists0.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // challengeBeat is stored as a single char holding its low
                                        // 16 bits.
                                        BufferedWriter writercompletelists1a = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("challenge_beat", MODE_PRIVATE)));
                                        writercompletelists1a.flush();
                                        writercompletelists1a.write(challengeBeat);
                                        writercompletelists1a.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Unlike the other files, times are written as text, one
                                        // per line, with line i holding game id i's time.
                                        BufferedWriter writercompletelists1 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("challenge_time", MODE_PRIVATE)));
                                        writercompletelists1.flush();
                                        for (int u = 0; u != main_screen.arrayChallengeTime.size(); u++) {
                                            writercompletelists1.write(main_screen.arrayChallengeTime.get(u));
                                            writercompletelists1.newLine();
                                        }
                                        writercompletelists1.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Rewritten after the flag for this game was cleared
                                        // above.
                                        BufferedWriter writercompletelists3 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges_rerolls", MODE_PRIVATE)));
                                        writercompletelists3.flush();
                                        for (int h = 0; h != main_screen.arrayFavGameChallengesRerollActive.size(); h++) {
                                            writercompletelists3.write(main_screen.arrayFavGameChallengesRerollActive.get(h));
                                        }
                                        writercompletelists3.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }

                                // The game id leaves the list only now, after every lookup by
                                // position above.
                                main_screen.arrayPldGameList.remove(position);
                                // Both files are written from the lists after the removal, so they
                                // contain one entry fewer.
                                try {
                                    BufferedWriter writerarraycompletelists3 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("pldgameschallenges", MODE_PRIVATE)));
                                    writerarraycompletelists3.flush();
                                    for (int r = 0; r != main_screen.arrayPldGameChallenges.size(); r++) {
                                        writerarraycompletelists3.write(main_screen.arrayPldGameChallenges.get(r));
                                    }
                                    writerarraycompletelists3.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BufferedWriter writerarraycompletelists4 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("pldgames", MODE_PRIVATE)));
                                    writerarraycompletelists4.flush();
                                    for (int z = 0; z != main_screen.arrayPldGameList.size(); z++) {
                                        writerarraycompletelists4.write(main_screen.arrayPldGameList.get(z));
                                    }
                                    writerarraycompletelists4.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // The same placeholder rule as after a reroll keeps at least one
                                // row in the list.
                                if (main_screen.arrayPldGameList.size() == 0) {
                                    main_screen.arrayPldGameList.add(0, 0);
                                    main_screen.pldgamelist_empty = true;
                                }
                                // gameIndex is incremented on each accepted removal.
                                main_screen.gameIndex++;
                                welcome_screen.welgameList.invalidateViews();
                                pldgameList.invalidateViews();
                                // If arrayGameList was flagged empty, the id added above fills it.
                                // The flag is cleared,
                                // favgameFragment.firstremtoemptyarraygamelist is set, the host
                                // builds the game string, and game_frgmnt reloads its content.
                                if (main_screen.arraygamelist_empty) {
                                    main_screen.arraygamelist_empty = false;
                                    favgameFragment.firstremtoemptyarraygamelist = true;
                                    objPldGameFrgmntIntrfc.FormGameStrng();
                                    objGameFrag.LoadContent();
                                }
                            }
                        });
                    }
                    // The second remove control appears only on a real row whose challenge flag is
                    // 1, and it acts on a long click. Unlike the first, it always un-beats the
                    // slots and withdraws achievements, clears the challenge flag, and also
                    // rewrites completed_challenges.
                    if (!main_screen.pldgamelist_empty && main_screen.arrayPldGameChallengesActive.get(main_screen.arrayPldGameList.get(position)) == 1) {
                        remPldGame2 = v.findViewById(R.id.rempldgame2);
                        remPldGame2.setVisibility(View.VISIBLE);
                        remPldGame2.setOnLongClickListener(good_ol_v -> {
                            crrntTime = System.currentTimeMillis();
                            if (crrntTime - lastUpdate > 300) {
                                lastUpdate = crrntTime;
                                main_screen.arrayGameList.add(0,main_screen.arrayPldGameList.get(position));
                                main_screen.arrayPldGameChallenges.remove(position);
                                // The challenge flag is indexed by game id and is cleared while
                                // position still resolves to this game.
                                main_screen.arrayPldGameChallengesActive.set(main_screen.arrayPldGameList.get(position), 0);
                                // The reroll flag changes only if it is 1, but
                                // active_challenges_rerolls is rewritten either way.
                                if(main_screen.arrayFavGameChallengesRerollActive.get(main_screen.arrayPldGameList.get(position)) == 1) main_screen.arrayFavGameChallengesRerollActive.set(main_screen.arrayPldGameList.get(position), 0);

                                int sizeBeforeDelete = main_screen.achievementsGained.size();
                                // Same un-beat as in the first remove control: each slot holding
                                // 65500 gets its index back, stopping at 65534.
                                for(int slot = 0; slot < main_screen.MAXCHALLENGES; slot++){
                                    if(main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][slot] == 65500) {
                                        main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][slot] = slot;
                                        challengeBeat--;
                                    }
                                    else if(main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][slot] == 65534) break;
                                }




                                int removable = 0;
                                // Same achievement scan as in the first remove control, with the
                                // same old-position mapping through removable.
                                for (int k = 0; k <= main_screen.achievementsGained.indexOf(10007); k++) {
                                    if (main_screen.achievementsGained.get(k).equals(main_screen.arrayPldGameList.get(position))) {
                                        if (main_screen.realPosMarkerForDelete.contains(k) && removable == 0) {
                                            main_screen.achievementsGained.remove(k);
                                            main_screen.achievementsGained.remove(k);
                                            main_screen.gameNameForAchievements.remove(main_screen.gameMarkerForDel.indexOf(main_screen.arrayPldGameList.get(position)));
                                            main_screen.gameMarkerForDel.remove(main_screen.arrayPldGameList.get(position));
                                        } else {
                                            if (main_screen.realPosMarkerForDelete.contains(k + removable)) {
                                                main_screen.achievementsGained.remove(k);
                                                main_screen.achievementsGained.remove(k);
                                                main_screen.gameNameForAchievements.remove(main_screen.gameMarkerForDel.indexOf(main_screen.arrayPldGameList.get(position)));
                                                main_screen.gameMarkerForDel.remove(main_screen.arrayPldGameList.get(position));
                                            } else continue;
                                        }
                                        removable += 2;
                                        k--;
                                    }
                                }
                                // As above, manageAchievements runs only when the scan actually
                                // removed entries.
                                if (sizeBeforeDelete != main_screen.achievementsGained.size()) {
                                    main_screen.this_is_remove = true;
                                    objPldGameFrgmntIntrfc.manageAchievements();
                                }









                                // The time is cleared before the removal on the next line, because
                                // it is found through the position.
                                main_screen.arrayChallengeTime.set(main_screen.arrayPldGameList.get(position), "");
                                main_screen.arrayPldGameList.remove(position);
                                try {
                                    // The files below are all written after the removal, from the
                                    // updated lists and arrays.
                                    BufferedWriter writercompletelists0 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("beaten_challenges", MODE_PRIVATE)));
                                    writercompletelists0.flush();
                                    for (int c = 0; c < main_screen.GAMESET; c++) {
                                        if(main_screen.BEATENCHALLENGES[c][0] != 65534) {
                                            for (int k = 0; k < main_screen.MAXCHALLENGES; k++) {
                                                if(main_screen.BEATENCHALLENGES[c][k] == 65500) {
                                                    writercompletelists0.newLine();
                                                    writercompletelists0.write(c + "x" + k);
                                                }
                                                else if(main_screen.BEATENCHALLENGES[c][k] == 65534) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    writercompletelists0.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BufferedWriter writercompletelists1a = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("challenge_beat", MODE_PRIVATE)));
                                    writercompletelists1a.flush();
                                    writercompletelists1a.write(challengeBeat);
                                    writercompletelists1a.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BufferedWriter writerarraycompletelists3 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("pldgameschallenges", MODE_PRIVATE)));
                                    writerarraycompletelists3.flush();
                                    for (int r = 0; r != main_screen.arrayPldGameChallenges.size(); r++) {
                                        writerarraycompletelists3.write(main_screen.arrayPldGameChallenges.get(r));
                                    }
                                    writerarraycompletelists3.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Saves the challenge flag cleared above.
                                    BufferedWriter writercompletelists2 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("completed_challenges", MODE_PRIVATE)));
                                    writercompletelists2.flush();
                                    for (int i = 0; i != main_screen.arrayPldGameChallengesActive.size(); i++) {
                                        writercompletelists2.write(main_screen.arrayPldGameChallengesActive.get(i));
                                    }
                                    writercompletelists2.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    BufferedWriter writercompletelists1 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("challenge_time", MODE_PRIVATE)));
                                    writercompletelists1.flush();
                                    for (int u = 0; u != main_screen.arrayChallengeTime.size(); u++) {
                                        writercompletelists1.write(main_screen.arrayChallengeTime.get(u));
                                        writercompletelists1.newLine();
                                    }
                                    writercompletelists1.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BufferedWriter writerarraycompletelists1 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("pldgames", MODE_PRIVATE)));
                                    writerarraycompletelists1.flush();
                                    for (int t = 0; t != main_screen.arrayPldGameList.size(); t++) {
                                        writerarraycompletelists1.write(main_screen.arrayPldGameList.get(t));
                                    }
                                    writerarraycompletelists1.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BufferedWriter writercompletelists3 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges_rerolls", MODE_PRIVATE)));
                                    writercompletelists3.flush();
                                    for (int h = 0; h != main_screen.arrayFavGameChallengesRerollActive.size(); h++) {
                                        writercompletelists3.write(main_screen.arrayFavGameChallengesRerollActive.get(h));
                                    }
                                    writercompletelists3.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                // An emptied list gets the placeholder 0 back, as after the other
                                // actions.
                                if (main_screen.arrayPldGameList.size() == 0) {
                                    main_screen.arrayPldGameList.add(0, 0);
                                    main_screen.pldgamelist_empty = true;
                                }
                                // gameIndex rises here too, matching the first remove control.
                                main_screen.gameIndex++;
                                welcome_screen.welgameList.invalidateViews();
                                pldgameList.invalidateViews();
                                // The empty-arrayGameList refill runs the same way as in the first
                                // remove control.
                                if (main_screen.arraygamelist_empty) {
                                    main_screen.arraygamelist_empty = false;
                                    favgameFragment.firstremtoemptyarraygamelist = true;
                                    objPldGameFrgmntIntrfc.FormGameStrng();
                                    objGameFrag.LoadContent();
                                }
                            }
                            return true;
                        });
                    }
                }
            }
        });
        // Implements ListAdapter directly over arrayPldGameList. Observer registration does
        // nothing, and every refresh in this code goes through invalidateViews, which rebinds rows
        // by calling getView.
        setListAdapter(objListAdapter = new ListAdapter() {
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                // The count includes the placeholder 0, so an emptied list still shows one row.
                return main_screen.arrayPldGameList.size();
            }

            @Override
            public Object getItem(int position) {
                // Items are plain positions; game ids are read from arrayPldGameList wherever they
                // are needed.
                return position;
            }

            @Override
            public long getItemId(int position) {
                // Also stores the position in the static pldgameItemId.
                pldgameItemId = position;
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A convertView only comes from the same view type, which here is the position
                // itself, so a row view is reused only for the same position.
                View v = convertView;
                if (v == null) {
                    v = getLayoutInflater().inflate(R.layout.pldgmfragment_item, parent, false);
                }
                numPldGame = v.findViewById(R.id.pldgameitem_number);
                contentPldGame = v.findViewById(R.id.pldgameitem_content);
                challengecontent_pldgame = v.findViewById(R.id.challengecontent_pldgame);
                remPldGame = v.findViewById(R.id.rempldgame);
                remPldGame2 = v.findViewById(R.id.rempldgame2);
                reroll_challenge = v.findViewById(R.id.reroll_challenge);
                challenge_mark = v.findViewById(R.id.challenge_mark);
                ethic_score_pld = v.findViewById(R.id.ethic_score_pld);
                ethic_score_pld_descr = v.findViewById(R.id.ethic_score_pld_descr);
                // Numbering starts at one, so position 0 shows "#1".
                numPldGame.setText("#"+(position+1));
                // pldgamenameIndex is set before FormPldGameName, and pldgamenameStrng is read
                // right after it.
                main_screen.pldgamenameIndex = position;
                objPldGameFrgmntIntrfc.FormPldGameName();
                contentPldGame.setSingleLine(true);
                contentPldGame.setTypeface(Typeface.create("sans-serif-smallcaps", Typeface.BOLD_ITALIC));
                contentPldGame.setText(main_screen.pldgamenameStrng);

                // Removing the mark here keeps itemsClicksPld in step with what the row shows.
                // remove(Integer.valueOf(position)) removes that value, not the element at that
                // index.
                if(main_screen.itemsClicksPld.contains(position)){
                    main_screen.itemsClicksPld.remove(Integer.valueOf(position));
                }

                // Reverses every visibility change the expand path may have made on this view.
                if(numPldGame.getVisibility() == View.GONE) numPldGame.setVisibility(View.VISIBLE);
                if(remPldGame.getVisibility() == View.VISIBLE) remPldGame.setVisibility(View.GONE);
                if(remPldGame2.getVisibility() == View.VISIBLE) remPldGame2.setVisibility(View.GONE);
                if(reroll_challenge.getVisibility() == View.VISIBLE) reroll_challenge.setVisibility(View.GONE);
                if(challengecontent_pldgame.getVisibility() == View.VISIBLE) challengecontent_pldgame.setVisibility(View.GONE);
                if(ethic_score_pld.getVisibility() == View.VISIBLE) ethic_score_pld.setVisibility(View.GONE);
                if(ethic_score_pld_descr.getVisibility() == View.VISIBLE) ethic_score_pld_descr.setVisibility(View.GONE);
                // Challenge flag 0: the plain "pldItem" background, black name, dark gray number,
                // and the mark hidden.
                if(main_screen.arrayPldGameChallengesActive.get(main_screen.arrayPldGameList.get(position)) == 0){
                    llchallengegame = v.findViewById(R.id.pldgamelist_container);
                    llchallengegame.setBackgroundResource(getResources().getIdentifier("pldItem", "color", getActivity().getPackageName()));
                    contentPldGame.setTextColor(Color.BLACK);
                    numPldGame.setTextColor(Color.DKGRAY);
                    if(challenge_mark.getVisibility() == View.VISIBLE) challenge_mark.setVisibility(View.GONE);
                }
                else if(main_screen.arrayPldGameChallengesActive.get(main_screen.arrayPldGameList.get(position)) == 1){
                    contentPldGame.setTextColor(Color.BLACK);
                    numPldGame.setTextColor(Color.DKGRAY);
                    // number of beaten challenges of this game
                    beatenCount = 0;
                    for(int chal = 0; chal < main_screen.MAXCHALLENGES; chal++){
                        if(main_screen.BEATENCHALLENGES[main_screen.arrayPldGameList.get(position)][chal] == 65500) beatenCount++;
                    }
                    // With 7, 8 or 12 beaten slots, the name is white and the number gray; any
                    // other count keeps the black and dark gray set above.
                    boolean whiteText=beatenCount == 7 | beatenCount == 8 | beatenCount == 12;
                    if(whiteText){
                        contentPldGame.setTextColor(Color.WHITE);
                        numPldGame.setTextColor(Color.GRAY);
                    }
                    llchallengegame = v.findViewById(R.id.pldgamelist_container);
                    // Resource names end in the count; for example, 5 beaten slots use the colour
                    // "pldItemChallengeComplete5" and the string "challenge_mark5".
                    llchallengegame.setBackgroundResource(getResources().getIdentifier("pldItemChallengeComplete"+beatenCount, "color", getActivity().getPackageName()));
                    challenge_mark.setVisibility(View.VISIBLE);
                    challenge_mark.setText(getResources().getIdentifier("challenge_mark"+beatenCount, "string", getActivity().getPackageName()));
                    // True for counts 1 through 12; a count of 0 adds no achievement.
                    boolean achievements=beatenCount == 1 | beatenCount == 2 | beatenCount == 3 | beatenCount == 4 | beatenCount == 5 | beatenCount == 6 | beatenCount == 7 | beatenCount == 8 | beatenCount == 9 | beatenCount == 10 | beatenCount == 11 | beatenCount == 12;
                    if(achievements){
                        // The achievement id is 10000 plus the count plus 7, so 3 beaten slots
                        // give 10010. Because getView runs on every rebind, the contains check
                        // ensures each id is added only once. The id goes to the front of
                        // achievementsGained and the game id to the front of
                        // gameNameForAchievements, and this_is_game_name_for_achiev is set before
                        // the host is notified.
                        if(!main_screen.achievementsGained.contains(10000+beatenCount+7)) {
                            main_screen.achievementsGained.add(0,10000+beatenCount+7);
                            main_screen.gameNameForAchievements.add(0,main_screen.arrayPldGameList.get(position));
                            main_screen.this_is_game_name_for_achiev = true;
                            objPldGameFrgmntIntrfc.manageAchievements();
                        }
                    }
                }
                return v;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so positions have to stay below the GAMESET
                // value that getViewTypeCount returns.
                return position;
            }

            @Override
            public int getViewTypeCount() {
                // The number of view types. Each position up to GAMESET minus one gets its own
                // type.
                return main_screen.GAMESET;
            }

            @Override
            public boolean isEmpty() {
                // Always reports non-empty; after removals the placeholder keeps at least one row
                // in the list.
                return false;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                // Every row reports itself enabled, the placeholder included, so each row takes
                // clicks.
                return true;
            }
        });
    }
}
