/*
 * Shows the player's favourite games as a list and lets each row expand into controls for its
 * challenge, its ethic score, moving the game to the played list, or sending it back to the main
 * game list. All data lives in static lists and arrays shared with main_screen and
 * pldgameFragment, so each action edits those structures in place, rewrites the matching private
 * files, and then redraws the affected ListViews. The host activity must implement
 * FavGameFrgmntIntrfc. Its calls are made just before the shared string and score fields they
 * precede are read. Rows are indexed by list position, while challenge flags, times and beaten
 * cells are indexed by the game id stored at that position.
 */
package com.brareza.tothegame;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

import static com.brareza.tothegame.main_screen.*;
import static com.brareza.tothegame.pldgameFragment.challengeBeat;
import static com.brareza.tothegame.pldgameFragment.pldgameList;

/**
 * A fragment representing a list of Items.
 */
public class favgameFragment extends ListFragment {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    TextView contentFavGame;
    /**
     * Overwritten by every getItemId call, so it holds whichever position the list queried last
     * rather than a selected row.
     */
    static int favgameItemId;
    LinearLayout llfavgame;
    TextView ethic_score_fav,ethic_score_fav_descr;
    TextView challenge_mark2;
    ImageView challenge_flag;
    TextView challengecontent_favgame, numFavGame;
    TextView remFavGame, movetopld_favgame;
    /**
     * Static so the click handler can call its getView to collapse a row. It is assigned again
     * each time onViewCreated runs.
     */
    static ListAdapter objListAdapter;
    /**
     * crrntTime and lastUpdate form one debounce clock shared by the row click and every button
     * inside a row, so a tap on any of them within 300 ms of another accepted tap is ignored.
     */
    long crrntTime=0;
    long lastUpdate=0;
    main_screen objMainScreen;
    game_frgmnt objGameFrag;
    /**
     * Static so other code can redraw this list. The move and remove handlers here call
     * invalidateViews on it after changing the shared lists.
     */
    static ListView favgameList;
    /**
     * Stays 1 unless newInstance supplied a column count; onCreate copies it from the arguments.
     */
    private int mColumnCount = 1;
    /**
     * Set to true only by the remove handler, and only when arraygamelist_empty was set at the
     * time a game was returned to the main list.
     */
    static boolean firstremtoemptyarraygamelist;
    /**
     * Host activity callback, bound in onAttach. Every handler below calls through it without a
     * null check, so it must be attached before any click is handled.
     */
    FavGameFrgmntIntrfc objFavGameFrgmntIntrfc;

    /**
     * Binds the host as the callback. If the activity does not implement FavGameFrgmntIntrfc, the
     * cast fails and a new ClassCastException is thrown whose message starts with the context's
     * toString.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            objFavGameFrgmntIntrfc = (FavGameFrgmntIntrfc) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement onSomeEventListener");
        }
    }

    /**
     * Host hooks called right before shared fields are read. FormFavGameName precedes reading
     * favgamenameStrng; FormFavGameStrng precedes favgameStrng, favgameChallenge and
     * challengeExist; FormESDetls with 0 precedes gameEthicScore and with 1 precedes
     * EthicScoreDtls, both given a game id; FormGameStrng precedes reloading the game fragment;
     * manageAchievements follows each change to achievementsGained.
     */
    public interface FavGameFrgmntIntrfc {
        void FormFavGameName();
        void FormFavGameStrng();
        void FormESDetls(int pos,int pos2);
        void FormGameStrng();
        void manageAchievements();
    }

    /**
     * Standard factory. It stores the column count in the arguments Bundle so the value survives
     * recreation by the fragment manager.
     */
    public static favgameFragment newInstance(int columnCount) {
        favgameFragment fragment = new favgameFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public favgameFragment() {
    }

    /**
     * Creates plain main_screen and game_frgmnt objects with new. They are used later only to call
     * ChallengeTime and LoadContent, and mColumnCount is taken from the arguments when present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objMainScreen = new main_screen();
        objGameFrag = new game_frgmnt();
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    /**
     * Inflates the list layout without attaching it to the container, because the fragment manager
     * attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favgame_fragment_list, container, false);
        return view;
    }

    /**
     * Wires the row click handler and installs the adapter. Per-row buttons are bound only when a
     * row is expanded, inside the click handler, so their lambdas capture that row's position and
     * view.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        favgameList = view.findViewById(R.id.favgame_list);
        // A click toggles a row. If the row is already expanded it collapses; if not, it records
        // the position in itemsClicksFav and reveals the row's extra controls.
        favgameList.setOnItemClickListener((parent, myView, position, mylng) -> {
            crrntTime = System.currentTimeMillis();

            // ignore clicks that follow the previous one within 300 ms
            if (crrntTime - lastUpdate > 300) {
                lastUpdate = crrntTime;
                // Collapsing works through getView. Passing myView as convertView makes getView
                // redraw that same row in its compact state and remove the position from
                // itemsClicksFav. The returned view is then invalidated over its full bounds.
                if (itemsClicksFav.contains(position)) {
                    favgameList.invalidateChild(objListAdapter.getView(position, myView, null), new Rect(0, 0, myView.getWidth(), myView.getHeight()));
                } else {
                    itemsClicksFav.add(position);

                    // Flags are looked up by game id, not by row. For example, if row 2 holds game
                    // 17, the test reads arrayFavGameChallengesActive.get(17).
                    if (arrayFavGameChallengesActive.get(arrayFavGameList.get(position)) == 1) {
                        myView.setBackgroundResource(getResources().getIdentifier("favItemChallengeActivePrsd", "color", getActivity().getPackageName()));
                        // Checked after the active colour is set, so an active rerolled challenge
                        // ends with the reroll colour and the plain active colour is replaced.
                        if (arrayFavGameChallengesRerollActive.get(arrayFavGameList.get(position)) == 1) {
                            myView.setBackgroundResource(getResources().getIdentifier("favItemChallengeActiveRerollPrsd", "color", getActivity().getPackageName()));
                        }
                    } else
                        myView.setBackgroundResource(getResources().getIdentifier("favItemPrsd", "color", getActivity().getPackageName()));

                    // The row number is hidden while expanded. FormFavGameStrng must run before
                    // favgameStrng is read so the full text shown belongs to this game.
                    numFavGame = myView.findViewById(R.id.favgameitem_number);
                    numFavGame.setVisibility(View.GONE);
                    objFavGameFrgmntIntrfc.FormFavGameStrng();
                    contentFavGame = myView.findViewById(R.id.favgameitem_content);
                    contentFavGame.setSingleLine(false);
                    contentFavGame.setTextColor(Color.BLACK);
                    contentFavGame.setTypeface(Typeface.create("serif", Typeface.NORMAL));
                    contentFavGame.setText(favgameStrng);
                    // When the favourite list is flagged empty, it holds only the single
                    // placeholder entry added after the last removal. That row shows only its text
                    // and gets no buttons.
                    if (favgamelist_empty != true) {
                        challenge_mark2 = myView.findViewById(R.id.challenge_mark2);
                        challenge_mark2.setVisibility(View.VISIBLE);
                        // The title is looked up by building a resource name from the game id, so
                        // for game 17 it resolves the string named gamename17 in this package.
                        challenge_mark2.setText(getResources().getIdentifier("gamename" + String.valueOf(arrayFavGameList.get(position)), "string", getActivity().getPackageName()));
                        ethic_score_fav=myView.findViewById(R.id.ethic_score_fav);
                        ethic_score_fav.setVisibility(View.VISIBLE);
                        // Mode 0 asks the host for the score, which is then read from
                        // gameEthicScore. The details text is built only later, with mode 1, when
                        // the score is tapped.
                        objFavGameFrgmntIntrfc.FormESDetls(0,arrayFavGameList.get(position));

                        ethic_score_fav.setText(String.valueOf(gameEthicScore)+"\n△");

                       // Toggles the details line. The text is fetched again through FormESDetls
                       // each time the line opens, and closing it only hides the view.
                       ethic_score_fav.setOnClickListener(view1 -> {

                           ethic_score_fav_descr=myView.findViewById(R.id.ethic_score_fav_descr);
                           if(ethic_score_fav_descr.getVisibility()==View.GONE){
                               objFavGameFrgmntIntrfc.FormESDetls(1,arrayFavGameList.get(position));
                               ethic_score_fav_descr.setText(EthicScoreDtls);
                               ethic_score_fav_descr.setVisibility(View.VISIBLE);
                           }
                           else ethic_score_fav_descr.setVisibility(View.GONE);
                        });

                        challengecontent_favgame = myView.findViewById(R.id.challengecontent_favgame);
                        challengecontent_favgame.setVisibility(View.VISIBLE);
                        // Inactive challenges are dimmed to 30% on grey. Active ones are fully
                        // opaque on green, or on the reroll colour when the reroll flag is also
                        // set.
                        if (arrayFavGameChallengesActive.get(arrayFavGameList.get(position)) == 0) {
                            challengecontent_favgame.setAlpha(0.3f);
                            challengecontent_favgame.setBackgroundColor(Color.LTGRAY);
                        } else if (arrayFavGameChallengesActive.get(arrayFavGameList.get(position)) == 1) {
                            challengecontent_favgame.setAlpha(1.0f);
                            challengecontent_favgame.setBackgroundColor(Color.GREEN);
                            challenge_flag = myView.findViewById(R.id.challenge_flag);
                            challenge_flag.setVisibility(View.GONE);
                            // The flag icon is hidden in the expanded view whenever the challenge
                            // is active; getView shows it again on the next redraw.
                            if (arrayFavGameChallengesRerollActive.get(arrayFavGameList.get(position)) == 1) {
                                challengecontent_favgame.setAlpha(1.0f);
                                challengecontent_favgame.setBackgroundResource(getResources().getIdentifier("favChallengeActiveReroll", "color", getActivity().getPackageName()));
                            }
                        }
                        // favgameChallenge and challengeExist were last set around the
                        // FormFavGameStrng call above, so both reflect the game in this row.
                        challengecontent_favgame.setText(favgameChallenge);
                        // Toggling is offered only when a challenge exists. Otherwise the listener
                        // is cleared, so a reused row view keeps no handler from an earlier game.
                        if (challengeExist) {

                            challengecontent_favgame.setOnClickListener(view2 -> {
                                crrntTime = System.currentTimeMillis();
                                if (crrntTime - lastUpdate > 300) {
                                    lastUpdate = crrntTime;
                                    // Toggles the active flag for this game id between 0 and 1,
                                    // recolours the challenge and row to match, and saves the
                                    // whole flag list.
                                    if (arrayFavGameChallengesActive.get(arrayFavGameList.get(position)) == 0) {

                                        Toast.makeText(getContext(), "Challenge Accepted!",
                                                Toast.LENGTH_SHORT).show();

                                        if (arrayFavGameChallengesRerollActive.get(arrayFavGameList.get(position)) == 1) {
                                            view2.setAlpha(1.0f);
                                            view2.setBackgroundResource(getResources().getIdentifier("favChallengeActiveReroll", "color", getActivity().getPackageName()));
                                            myView.setBackgroundResource(getResources().getIdentifier("favItemChallengeActiveRerollPrsd", "color", getActivity().getPackageName()));
                                        } else {
                                            view2.setAlpha(1.0f);
                                            view2.setBackgroundColor(Color.GREEN);
                                            myView.setBackgroundResource(getResources().getIdentifier("favItemChallengeActivePrsd", "color", getActivity().getPackageName()));
                                        }
                                        // The flag is set before the file is written so the saved
                                        // list includes this change.
                                        arrayFavGameChallengesActive.set(arrayFavGameList.get(position), 1);
                                        BufferedWriter buffer;
                                        try {
                                            // openFileOutput in MODE_PRIVATE replaces the file
                                            // each time. Writer.write(int) stores each flag as one
                                            // character whose code is the value, so a list of n
                                            // flags becomes n characters with no separators.
                                            buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges", Context.MODE_PRIVATE)));
                                            buffer.flush();
                                            for (int i = 0; i != arrayFavGameChallengesActive.size(); i++) {
                                                buffer.write(arrayFavGameChallengesActive.get(i));
                                            }
                                            buffer.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Cancelling only clears the flag and greys the challenge.
                                        // The beaten-challenge and time records are left
                                        // unchanged.
                                        Toast.makeText(getContext(), "Challenge Canceled",
                                                Toast.LENGTH_SHORT).show();
                                        view2.setAlpha(0.3f);
                                        view2.setBackgroundColor(Color.LTGRAY);
                                        myView.setBackgroundResource(getResources().getIdentifier("favItemPrsd", "color", getActivity().getPackageName()));
                                        arrayFavGameChallengesActive.set(arrayFavGameList.get(position), 0);
                                        BufferedWriter buffer;
                                        try {
                                            buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges", Context.MODE_PRIVATE)));
                                            buffer.flush();
                                            for (int i = 0; i != arrayFavGameChallengesActive.size(); i++) {
                                                buffer.write(arrayFavGameChallengesActive.get(i));
                                            }
                                            buffer.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else challengecontent_favgame.setOnClickListener(null);

                        movetopld_favgame = myView.findViewById(R.id.movetopld_favgame);
                        movetopld_favgame.setVisibility(View.VISIBLE);
                        // Moves this game to the front of the played list. If its challenge is
                        // active, the handler also counts it as beaten, records achievements and
                        // its time, and clears the favourite flag. The row is then removed from
                        // the favourite lists and every changed structure is saved. A tap inside
                        // the debounce window shows a toast instead.
                        movetopld_favgame.setOnClickListener(view2 -> {
                            crrntTime = System.currentTimeMillis();
                            if (crrntTime - lastUpdate > 300) {
                                lastUpdate = crrntTime;
                                // An empty played list holds one placeholder entry, so that entry
                                // is dropped before the real game is inserted.
                                if (pldgamelist_empty) {

                                    arrayPldGameList.remove(0);
                                    pldgamelist_empty = false;
                                }

                                // The game id and its challenge are inserted at index 0 of two
                                // parallel lists, so both lists keep the same order.
                                arrayPldGameList.add(0, arrayFavGameList.get(position));
                                arrayPldGameChallenges.add(0, arrayFavGameChallenges.get(position));

                                // Achievement 10006 is granted on the first move only. The game id
                                // is saved with it and this_is_game_name_for_achiev is set before
                                // manageAchievements runs.
                                if(!achievementsGained.contains(10006)) {
                                    achievementsGained.add(0, 10006);
                                    gameNameForAchievements.add(0, arrayFavGameList.get(position));
                                    this_is_game_name_for_achiev = true;
                                    objFavGameFrgmntIntrfc.manageAchievements();
                                }

                                // Fires only when the list size is exactly 101 after the insert.
                                // For example, 100 played games plus this one triggers it, and the
                                // contains check stops a second grant.
                                if ((arrayPldGameList.size() == 101) && (!achievementsGained.contains(10002))) {
                                    achievementsGained.add(0, 10002);
                                    objFavGameFrgmntIntrfc.manageAchievements();
                                }

                                // A challenge still active when the game is moved counts as
                                // beaten. The played flag is set for the same game id, now stored
                                // at index 0 of arrayPldGameList.
                                if (arrayFavGameChallengesActive.get(arrayFavGameList.get(position)) == 1) {
                                    arrayPldGameChallengesActive.set(arrayPldGameList.get(0), 1);

                                    // The counter is saved as a single character whose code equals
                                    // the count. For example, 81 is written as the character with
                                    // code 81.
                                    challengeBeat++;
                                    BufferedWriter buffer;
                                    try {
                                        buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("challenge_beat", Context.MODE_PRIVATE)));
                                        buffer.flush();
                                        buffer.write(challengeBeat);
                                        buffer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // Achievement 10001 is granted when the counter reaches
                                    // exactly 81, so later counts do not trigger it.
                                    if ((challengeBeat == 81) && (!achievementsGained.contains(10001))) {
                                        achievementsGained.add(0, 10001);
                                        objFavGameFrgmntIntrfc.manageAchievements();
                                    }
                                    // Two inserts at index 0 leave the game id at 0 and its
                                    // challenge at 1. The remove handler relies on this pair order
                                    // when it deletes two entries from the same index.
                                    achievementsGained.add(0, arrayFavGameChallenges.get(position));
                                    achievementsGained.add(0, arrayFavGameList.get(position));
                                    objFavGameFrgmntIntrfc.manageAchievements();
                                    // 65500 marks a beaten challenge, 65534 ends a game's challenge row
                                    BEATENCHALLENGES[arrayFavGameList.get(position)][arrayFavGameChallenges.get(position)] = 65500;
                                    try {
                                        // One line per beaten cell as row x column, for example
                                        // 3x2 for game 3, challenge 2. Each entry is preceded by a
                                        // newline, so the file starts with an empty line. A row
                                        // whose first cell is 65534 is skipped, and a row stops
                                        // at its first 65534.
                                        buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("beaten_challenges", Context.MODE_PRIVATE)));
                                        buffer.flush();
                                        for (int i = 0; i < GAMESET; i++) {
                                            if (BEATENCHALLENGES[i][0] == 65534) continue;
                                            for (int ii = 0; ii < MAXCHALLENGES; ii++) {

                                                if (BEATENCHALLENGES[i][ii] == 65500) {
                                                    buffer.newLine();
                                                    buffer.write(i + "x" + ii);
                                                } else if (BEATENCHALLENGES[i][ii] == 65534) break;
                                            }
                                        }
                                        buffer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Saves the played-list flags indexed by game id, one
                                        // character per flag, just as active_challenges is saved.
                                        buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("completed_challenges", Context.MODE_PRIVATE)));
                                        buffer.flush();

                                        for (int i = 0; i != arrayPldGameChallengesActive.size(); i++) {
                                            buffer.write(arrayPldGameChallengesActive.get(i));
                                        }
                                        buffer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The favourite flag is cleared because the challenge now
                                    // counts as beaten, and active_challenges is rewritten to
                                    // match.
                                    arrayFavGameChallengesActive.set(arrayFavGameList.get(position), 0);

                                    try {
                                        buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges", Context.MODE_PRIVATE)));
                                        buffer.flush();

                                        for (int i = 0; i != arrayFavGameChallengesActive.size(); i++) {
                                            buffer.write(arrayFavGameChallengesActive.get(i));
                                        }
                                        buffer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // ChallengeTime is called before favgameTimeAdded is read, and
                                    // the value is stored under the played game's id.
                                    objMainScreen.ChallengeTime();
                                    arrayChallengeTime.set(arrayPldGameList.get(0), favgameTimeAdded);

                                    try {
                                    // Unlike the flag files, this file stores one string per line,
                                    // each followed by a newline.
                                    buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("challenge_time", Context.MODE_PRIVATE)));
                                    buffer.flush();
                                    for (int i = 0; i != arrayChallengeTime.size(); i++) {
                                        buffer.write(arrayChallengeTime.get(i));
                                        buffer.newLine();
                                    }
                                    buffer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }}
                                // Both parallel lists are trimmed at the same position. This step
                                // must follow every lookup above, because after it position points
                                // at the next game.
                                arrayFavGameChallenges.remove(position);
                                arrayFavGameList.remove(position);
                                BufferedWriter buffer;
                                try {
                                    // The four list files are rewritten in full after every move,
                                    // whether or not a challenge was active.
                                    buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("favgameschallenges", Context.MODE_PRIVATE)));
                                    buffer.flush();
                                    for (int i = 0; i != arrayFavGameChallenges.size(); i++) {
                                        buffer.write(arrayFavGameChallenges.get(i));
                                    }
                                    buffer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("favgames", Context.MODE_PRIVATE)));
                                    buffer.flush();
                                    for (int i = 0; i != arrayFavGameList.size(); i++) {
                                        buffer.write(arrayFavGameList.get(i));
                                    }
                                    buffer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("pldgameschallenges", Context.MODE_PRIVATE)));
                                    buffer.flush();
                                    for (int i = 0; i != arrayPldGameChallenges.size(); i++) {
                                        buffer.write(arrayPldGameChallenges.get(i));
                                    }
                                    buffer.close();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("pldgames", Context.MODE_PRIVATE)));
                                    buffer.flush();
                                    for (int i = 0; i != arrayPldGameList.size(); i++) {
                                        buffer.write(arrayPldGameList.get(i));
                                    }
                                    buffer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // When the last favourite is moved, the list is refilled with a
                                // single 0 and flagged empty, so the adapter still reports one
                                // row.
                                if (arrayFavGameList.size() == 0) {
                                    arrayFavGameList.add(0, 0);
                                    favgamelist_empty = true;
                                }
                                // The adapter never notifies observers, so each affected list is
                                // refreshed by invalidating its views.
                                welcome_screen.welgameList.invalidateViews();
                                favgameList.invalidateViews();
                                pldgameList.invalidateViews();

                            }
                            else Toast.makeText(getContext(), "Not so fast!",
                                    Toast.LENGTH_SHORT).show();
                        });

                        remFavGame = myView.findViewById(R.id.remfavgame);
                        remFavGame.setVisibility(View.VISIBLE);

                        // Returns this game to the front of the main list and removes it from the
                        // favourites. When its challenge had been rerolled, the handler also
                        // undoes the beaten records, achievements and time stored for that game.
                        remFavGame.setOnClickListener(view2 -> {
                            crrntTime = System.currentTimeMillis();
                            if (crrntTime - lastUpdate > 300) {
                                lastUpdate = crrntTime;
                                // Inserted at index 0, so the returned game heads the main list.
                                arrayGameList.add(0, arrayFavGameList.get(position));
                                // Only the challenge list is trimmed here. The game list stays
                                // untrimmed until the end, so arrayFavGameList.get(position) still
                                // returns this game's id for every lookup below.
                                arrayFavGameChallenges.remove(position);
                                // An active challenge is cleared and active_challenges rewritten.
                                // Nothing is counted as beaten here.
                                if (arrayFavGameChallengesActive.get(arrayFavGameList.get(position)) == 1) {
                                    arrayFavGameChallengesActive.set(arrayFavGameList.get(position), 0);
                                    BufferedWriter buffer;
                                    try {
                                        buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges", Context.MODE_PRIVATE)));
                                        buffer.flush();
                                        for (int i = 0; i != arrayFavGameChallengesActive.size(); i++) {
                                            buffer.write(arrayFavGameChallengesActive.get(i));
                                        }
                                        buffer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The following undo runs only when the reroll flag was 1. It
                                // clears that flag, restores beaten cells, lowers the counter,
                                // drops this game's achievement pairs and blanks its time.
                                if (arrayFavGameChallengesRerollActive.get(arrayFavGameList.get(position)) == 1) {
                                    arrayFavGameChallengesRerollActive.set(arrayFavGameList.get(position), 0);
                                    BufferedWriter buffer;
                                    try {
                                        buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("active_challenges_rerolls", Context.MODE_PRIVATE)));
                                        buffer.flush();
                                        for (int i = 0; i != arrayFavGameChallengesRerollActive.size(); i++) {
                                            buffer.write(arrayFavGameChallengesRerollActive.get(i));
                                        }
                                        buffer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // removable counts how many entries earlier deletions have
                                    // shifted off the list. sizeBeforeDelete shows afterwards
                                    // whether anything was deleted.
                                    int removable = 0;
                                    int sizeBeforeDelete = achievementsGained.size();
                                    // Each cell marked 65500 in this game's row is set back to its
                                    // own column index, and the counter drops by one for each. The
                                    // scan stops at the first 65534, the row terminator.
                                    for (int i = 0; i < MAXCHALLENGES; i++) {
                                        if (BEATENCHALLENGES[arrayFavGameList.get(position)][i] == 65500) {
                                            BEATENCHALLENGES[arrayFavGameList.get(position)][i] = i;
                                            challengeBeat--;
                                        } else if (BEATENCHALLENGES[arrayFavGameList.get(position)][i] == 65534) break;
                                    }
                                    // The bound is recomputed every pass, so it follows the marker
                                    // 10007 left as pairs are deleted. If 10007 is absent, indexOf
                                    // gives -1 and the loop does not run.
                                    for (int k = 0; k <= achievementsGained.indexOf(10007); k++) {
                                        // A match counts only at a position recorded in
                                        // realPosMarkerForDelete. Each removal shifts later
                                        // entries left by 2, and removable adds the shift back.
                                        // Example: pairs recorded at 2 and 6 are found at 2 and
                                        // then at 4, and 4 + 2 = 6.
                                        if (achievementsGained.get(k).equals(arrayFavGameList.get(position))) {
                                            // The first match can only be deleted at its recorded
                                            // position while nothing has shifted yet. Later
                                            // matches use the else branch to compare against the
                                            // shifted position.
                                            if ((realPosMarkerForDelete.contains(k)) && (removable == 0)) {
                                                achievementsGained.remove(k);
                                                achievementsGained.remove(k);
                                                // gameNameForAchievements is trimmed by index, at
                                                // the position where this id sits in
                                                // gameMarkerForDel. The marker itself is then
                                                // removed as an Integer object, which drops its
                                                // first equal entry.
                                                gameNameForAchievements.remove(gameMarkerForDel.indexOf(arrayFavGameList.get(position)));
                                                gameMarkerForDel.remove(arrayFavGameList.get(position));
                                            }
                                            else if (realPosMarkerForDelete.contains(k + removable)) {
                                                achievementsGained.remove(k);
                                                achievementsGained.remove(k);
                                                gameNameForAchievements.remove(gameMarkerForDel.indexOf(arrayFavGameList.get(position)));
                                                gameMarkerForDel.remove(arrayFavGameList.get(position));
                                            } else continue;
                                            // Backing k up by one makes the next pass re-read the
                                            // entry that moved into index k. removable grows by 2
                                            // for the two deleted entries.
                                            removable += 2;
                                            k--;
                                        }
                                    }
                                    // manageAchievements runs only if at least one pair was
                                    // deleted, with this_is_remove set first.
                                    if (sizeBeforeDelete != achievementsGained.size()) {
                                        this_is_remove = true;
                                        objFavGameFrgmntIntrfc.manageAchievements();
                                    }
                                    // The slot is blanked rather than removed, so every other game
                                    // keeps its index in arrayChallengeTime.
                                    arrayChallengeTime.set(arrayFavGameList.get(position), "");

                                    BufferedWriter buffer1;
                                    try {
                                        // Rewritten in the same row-by-column format as in the
                                        // move handler, so the restored cells no longer appear.
                                        buffer1 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("beaten_challenges", Context.MODE_PRIVATE)));
                                        buffer1.flush();
                                        for (int i = 0; i < GAMESET; i++) {
                                            if (BEATENCHALLENGES[i][0] == 65534) continue;
                                            for (int ii = 0; ii < MAXCHALLENGES; ii++) {

                                                if (BEATENCHALLENGES[i][ii] == 65500) {
                                                    buffer1.newLine();
                                                    buffer1.write(i + "x" + ii);
                                                } else if (BEATENCHALLENGES[i][ii] == 65534) break;
                                            }
                                        }
                                        buffer1.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Saves the lowered counter as one character, the same
                                        // encoding the move handler uses.
                                        buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("challenge_beat", Context.MODE_PRIVATE)));
                                        buffer.flush();
                                        buffer.write(challengeBeat);
                                        buffer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Rewritten one string per line, so this game's line is
                                        // now empty.
                                        buffer1 = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("challenge_time", Context.MODE_PRIVATE)));
                                        buffer1.flush();
                                        for (int i = 0; i != arrayChallengeTime.size(); i++) {
                                            buffer1.write(arrayChallengeTime.get(i));
                                            buffer1.newLine();
                                        }
                                        buffer1.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The game id is removed only now, after all of the lookups above
                                // that use it.
                                arrayFavGameList.remove(position);
                                BufferedWriter buffer;
                                try {
                                    buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("favgameschallenges", Context.MODE_PRIVATE)));
                                    buffer.flush();
                                    for (int i = 0; i != arrayFavGameChallenges.size(); i++) {
                                        buffer.write(arrayFavGameChallenges.get(i));
                                    }
                                    buffer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    buffer = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput("favgames", Context.MODE_PRIVATE)));
                                    buffer.flush();
                                    for (int i = 0; i != arrayFavGameList.size(); i++) {
                                        buffer.write(arrayFavGameList.get(i));
                                    }
                                    buffer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Removing the last favourite leaves the single 0 placeholder and
                                // sets the empty flag, as in the move handler.
                                if (arrayFavGameList.size() == 0) {
                                    arrayFavGameList.add(0, 0);
                                    favgamelist_empty = true;
                                }
                                // gameIndex is incremented on every accepted removal, whether or
                                // not a challenge was active.
                                gameIndex++;
                                welcome_screen.welgameList.invalidateViews();
                                favgameList.invalidateViews();
                                // When the main list was flagged empty, the flag is cleared and
                                // firstremtoemptyarraygamelist is set. The host then rebuilds the
                                // game string and the game fragment reloads its content.
                                if (arraygamelist_empty) {
                                    arraygamelist_empty = false;
                                    firstremtoemptyarraygamelist = true;
                                    objFavGameFrgmntIntrfc.FormGameStrng();
                                    objGameFrag.LoadContent();
                                }
                            }
                        });
                    }
                }
            }
        });
        // Hand-built adapter over arrayFavGameList. Observer registration does nothing, so data
        // changes reach the screen only through the invalidateViews calls in the handlers.
        objListAdapter = new ListAdapter(){

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            // Counts the placeholder as well, so an emptied list still reports one row.
            @Override
            public int getCount() {
                return arrayFavGameList.size();
            }

            // Returns the position itself, boxed. The click handler works from positions and
            // ignores the item value.
            @Override
            public Object getItem(int position) {
                return position;
            }

            // Records each queried position in the static favgameItemId as a side effect.
            @Override
            public long getItemId(int position) {
                favgameItemId=position;
                return favgameItemId;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            // Returns every row in its compact state. Shared fields are pointed at this row's
            // views, the name is shown in one line, any extra controls are hidden, and colours
            // follow the game's challenge flags.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A view is inflated only when none is supplied. A supplied view, such as the one
                // the click handler passes in, is reset in place.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.fragment_item, parent, false);
                }
                // These assignments overwrite fragment fields that the click handler also writes,
                // so after a redraw they refer to the views of the last row drawn.
                numFavGame = convertView.findViewById(R.id.favgameitem_number);
                contentFavGame = convertView.findViewById(R.id.favgameitem_content);
                challengecontent_favgame = convertView.findViewById(R.id.challengecontent_favgame);
                movetopld_favgame = convertView.findViewById(R.id.movetopld_favgame);
                remFavGame = convertView.findViewById(R.id.remfavgame);
                challenge_mark2 = convertView.findViewById(R.id.challenge_mark2);
                ethic_score_fav=convertView.findViewById(R.id.ethic_score_fav);
                ethic_score_fav_descr=convertView.findViewById(R.id.ethic_score_fav_descr);
                challenge_flag = convertView.findViewById(R.id.challenge_flag);
                // The flag starts visible here, and the inactive branch below hides it again.
                challenge_flag.setVisibility(View.VISIBLE);
                challenge_flag.setBackgroundResource(android.R.drawable.presence_online);

                numFavGame.setText("#" + (position + 1));
                // favgamenameIndex is set to this position before FormFavGameName runs, so the
                // name read from favgamenameStrng belongs to this row.
                favgamenameIndex=position;
                objFavGameFrgmntIntrfc.FormFavGameName();
                contentFavGame.setSingleLine(true);
                contentFavGame.setTypeface(Typeface.create("sans-serif-smallcaps", Typeface.BOLD_ITALIC));
                contentFavGame.setText(favgamenameStrng);

                // The cast to Integer selects remove(Object), which deletes the value equal to
                // position. Without it remove(int) would delete by index. Clearing the entry marks
                // the row as collapsed, so the next click expands it.
                if(itemsClicksFav.contains(position))
                    itemsClicksFav.remove((Integer)position);

                // Undoes everything the expand step changes: the number is shown again and the
                // buttons, title and ethic views are hidden.
                if (numFavGame.getVisibility() == View.GONE) numFavGame.setVisibility(View.VISIBLE);
                if (remFavGame.getVisibility() == View.VISIBLE) remFavGame.setVisibility(View.GONE);
                if (challengecontent_favgame.getVisibility() == View.VISIBLE)
                    challengecontent_favgame.setVisibility(View.GONE);
                if (movetopld_favgame.getVisibility() == View.VISIBLE)
                    movetopld_favgame.setVisibility(View.GONE);
                if (challenge_mark2.getVisibility() == View.VISIBLE)
                    challenge_mark2.setVisibility(View.GONE);

               if(ethic_score_fav.getVisibility()==View.VISIBLE)
                   ethic_score_fav.setVisibility(View.GONE);
                if(ethic_score_fav_descr.getVisibility()==View.VISIBLE)
                    ethic_score_fav_descr.setVisibility(View.GONE);

                // Colours depend on the flag for this row's game id. Inactive rows use the plain
                // colour with no flag icon, active rows use the active colour with a flag, and a
                // set reroll flag switches to the reroll colour and text.
                if (arrayFavGameChallengesActive.get(arrayFavGameList.get(position)) == 0) {
                    llfavgame = convertView.findViewById(R.id.favgamelist_conteiner);
                    llfavgame.setBackgroundResource(getResources().getIdentifier("favItem", "color", getActivity().getPackageName()));
                    numFavGame.setTextColor(Color.DKGRAY);
                    contentFavGame.setTextColor(Color.BLACK);
                    challenge_flag.setVisibility(View.GONE);
                } else if (arrayFavGameChallengesActive.get(arrayFavGameList.get(position)) == 1) {
                    llfavgame = convertView.findViewById(R.id.favgamelist_conteiner);
                    llfavgame.setBackgroundResource(getResources().getIdentifier("favItemChallengeActive", "color", getActivity().getPackageName()));
                    numFavGame.setTextColor(Color.DKGRAY);
                    contentFavGame.setTextColor(Color.rgb(0, 1, 80));
                    challenge_flag.setVisibility(View.VISIBLE);
                    if (arrayFavGameChallengesRerollActive.get(arrayFavGameList.get(position)) == 1) {
                        llfavgame.setBackgroundResource(getResources().getIdentifier("favItemChallengeActiveReroll", "color", getActivity().getPackageName()));
                        contentFavGame.setTextColor(Color.rgb(73, 0, 26));
                    }
                }
                return convertView;
            }

            // Together with getItemViewType this gives every position its own view type, so a
            // recycled view only comes back to the same position. Android requires each type to
            // lie below this count, so the list must stay within GAMESET rows.
            @Override
            public int getViewTypeCount() {
                return GAMESET;
            }

            // Always false, so the list never switches to an empty view and shows the placeholder
            // row instead.
            @Override
            public boolean isEmpty() {
                return false;
            }

            // Reports that items may be disabled, yet isEnabled returns true for every position,
            // so each row, placeholder included, accepts clicks.
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            // Returns the position as the type. Position 3, for example, uses type 3, which must
            // stay below GAMESET.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

        };
        // Installing the adapter last means the list starts drawing rows only after the click
        // handler is wired.
        setListAdapter(objListAdapter);
    }

}
