/*
 * Shows the game currently picked in main_screen's shared static lists and lets the user move it
 * to the favourites or played list. The host activity must implement GameFrgmntIntrfc, and
 * onAttach stores it in a static field. onCreateView calls FormGameStrng and then LoadContent,
 * which copies main_screen's current name, content, challenge and score into the views. Each
 * button click moves the entry at main_screen.gameIndex out of arrayGameList, asks the host for
 * the next game, redraws, and rewrites the matching private files. main_screen.gameF_isActv is
 * true from onCreate until onDetach, and LoadContent does nothing while it is false.
 */
package com.brareza.tothegame;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;

public class game_frgmnt extends Fragment implements View.OnClickListener {

    /**
     * Static and reassigned in every onAttach, so it refers to the host of the most recently
     * attached instance.
     */
    static GameFrgmntIntrfc objGameFrgmntIntrfc; // інтерфейсна змінна

    /**
     * These static view references are replaced each time onCreateView runs, so they point at the
     * latest inflated layout.
     */
    static NestedScrollView SV_game_frag;
    static TextView gameName;
    static TextView gameContent;
    static TextView gameChallenge; // об'явлення необхідних змінних
    static TextView gameEthicScore;
    static TextView gameEthicScoreDetails;

    /**
     * Set to true whenever the view is built, and set to false when a button click removes the
     * last game from arrayGameList.
     */
    static boolean dont_touch_this;

    Button btn1, btn2; // Добавить в избранное / сыграно
    /**
     * Each list and its challenge list are kept in two app-private files. Entries are written in
     * the same order, so position i in one file matches position i in the other.
     */
    static final String FAVGAMESARRAYFILE = "favgames";
    static final String FAVGAMESCHLNGARRAYFILE = "favgameschallenges";
    static final String PLDGAMESARRAYFILE = "pldgames";
    static final String PLDGAMESCHLNGARRAYFILE = "pldgameschallenges";
    static final String BEATENCHALLENGESFILE = "beaten_challenges";

    static final String CHALLENGEBEATFILE = "challenge_beat";
    static final String CHALLENGETIMEFILE = "challenge_time";

    static final String FAVGAMESCHLNGACTIVEARRAYFILE = "active_challenges";
    static final String FAVGAMESCHLNGACTIVEREROLLFILE = "active_challenges_rerolls";
    static final String PLDGAMESCHLNGACTIVEARRAYFILE = "completed_challenges";

    static final String GAMENAMEFORACHIEVEMENTS = "gamenamefor_achievements";
    static final String GAINEDACHIEVEMENTS = "gained_achievements";

    main_screen objMainScreen;
    welcome_screen objWelcomeScreen;
    favgameFragment objfavgameFragment;

    /**
     * Both times are shared by all three clickable views, so a tap on any of them blocks the
     * others as well. lastUpdate starts at 0, so the first tap always passes.
     */
    long crrntTime = 0, lastUpdate = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            objGameFrgmntIntrfc = (GameFrgmntIntrfc) context;
        } catch ( ClassCastException ex ) {
            throw new ClassCastException(context.toString() + " потрібно вписати фрагмент до implement на головному екрані");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is raised before the view exists, so the LoadContent call at the end of
        // onCreateView is not skipped.
        main_screen.gameF_isActv = true;
        objMainScreen = new main_screen();
        objfavgameFragment = new favgameFragment();
        objWelcomeScreen = new welcome_screen();
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.game_fragment, container, false);

        gameName = view.findViewById(R.id.main_game_title);
        gameEthicScore = view.findViewById(R.id.main_game_es);
        gameEthicScore.setOnClickListener(this);
        gameContent = view.findViewById(R.id.main_game_content);
        gameChallenge = view.findViewById(R.id.main_game_challenge);
        gameEthicScoreDetails = view.findViewById(R.id.main_game_es_details);

        SV_game_frag = view.findViewById(R.id.SV_game_frag);

        btn1 = view.findViewById(R.id.btn_favgame);
        btn2 = view.findViewById(R.id.btn_pldgame);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this); // забираємо вью елементи

        // Visibility is decided each time the view is built, because the pool may have been
        // emptied since the previous time.
        if (main_screen.arrayGameList.size() == 0) // якщо ігор не залишилось
        { // тоді ховаємо кнопки та опис гри
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            gameName.setVisibility(View.GONE);
            gameEthicScore.setVisibility(View.GONE);
            gameChallenge.setVisibility(View.GONE);
            gameContent.setPadding(10, 30, 10, 10);
        }
        else
        {
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            gameName.setVisibility(View.VISIBLE);
            gameEthicScore.setVisibility(View.VISIBLE);
            gameChallenge.setVisibility(View.VISIBLE);
        }
        dont_touch_this = true;

        // This must run before LoadContent, which only copies main_screen.gameName, gameContent,
        // gameChallenge and gameEthicScore into the views.
        objGameFrgmntIntrfc.FormGameStrng();

        LoadContent();
        return view;

    }
    @Override
    public void onClick(View view) {
        // Taps within 300 ms of the last accepted tap are ignored. Example: with a tap accepted at
        // 1000 ms, a tap at 1200 gives 200 and is dropped, while a tap at 1301 gives 301 and is
        // accepted.
        if (view == gameEthicScore){
            crrntTime = System.currentTimeMillis();
            if (crrntTime - lastUpdate > 300) {
                lastUpdate = crrntTime;
                // Opening passes 1 to the host, and the text shown is then read from
                // main_screen.EthicScoreDtls. Closing only hides the view.
                if (gameEthicScoreDetails.getVisibility() == View.GONE) {
                    objGameFrgmntIntrfc.FormESDetls(1, main_screen.arrayGameList.get(main_screen.gameIndex)); // открыли/закрыли
                    gameEthicScoreDetails.setVisibility(View.VISIBLE);
                    gameEthicScoreDetails.setText(main_screen.EthicScoreDtls);
                }
                else gameEthicScoreDetails.setVisibility(View.GONE);
            }
        }
        if(view == btn1) { // добавить в избранное
            crrntTime = System.currentTimeMillis();
            if (crrntTime - lastUpdate > 300) {
                lastUpdate = crrntTime;
                btn1.setBackgroundResource(R.drawable.fav_star_shadow_prsd);
                btn1.postDelayed(() -> { btn1.setBackgroundResource(R.drawable.fav_star_shadow); }, 123); // время анимации
                // This block and the insertion below both read arrayGameList at gameIndex, so they
                // must run before that entry is removed. The achievement id and its game name are
                // both inserted at index 0 so that the two lists stay aligned.
                if (!main_screen.achievementsGained.contains(10005)) { // добавляем его в лист ачивок
                    main_screen.achievementsGained.add(0, 10005);
                    main_screen.gameNameForAchievements.add(0, main_screen.arrayGameList.get(main_screen.gameIndex));
                    main_screen.this_is_game_name_for_achiev = true;
                    objGameFrgmntIntrfc.manageAchievements();
                }
                // While this flag is set, the favourite list holds a single entry at index 0, and
                // it is dropped before the first real favourite goes in.
                if (main_screen.favgamelist_empty) // тут проверяю, если фейвади лист пустой
                {
                    main_screen.arrayFavGameList.remove(0); // очищаем
                }
                main_screen.arrayFavGameList.add(0,main_screen.arrayGameList.get(main_screen.gameIndex)); // добавляем в начало
                // The game and its challenge are both inserted at index 0, so the two lists stay
                // paired by position.
                main_screen.arrayFavGameChallenges.add(0, main_screen.challengeIndex); // также как и соответствующий челлендж
                // After the removal gameIndex no longer names the shown game, so FormGameStrng
                // picks a new current game and LoadContent redraws it.
                main_screen.arrayGameList.remove(main_screen.gameIndex); // удаляем из основного
                if (main_screen.arrayGameList.size() == 0)
                    dont_touch_this = false;
                objGameFrgmntIntrfc.FormGameStrng();
                LoadContent();
                if (main_screen.favgamelist_empty)
                { // мы задаем флаг состояния фейвади лист
                    main_screen.favgamelist_empty = false;
                }
                // These static list views belong to other screens and are redrawn here so that
                // they show the changed lists.
                welcome_screen.welgameList.invalidateViews();
                favgameFragment.favgameList.invalidateViews();
                try // ми просто перезаписуємо ці файли
                {
                    // MODE_PRIVATE replaces the file, so every click writes the whole list again.
                    // Writer.write(int) writes each entry as one character with no separator.
                    BufferedWriter outputStreamWriter = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput(FAVGAMESCHLNGARRAYFILE, Context.MODE_PRIVATE)));
                    outputStreamWriter.flush();
                    for (int i = 0; i != main_screen.arrayFavGameChallenges.size(); i++)
                        outputStreamWriter.write(main_screen.arrayFavGameChallenges.get(i));
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try
                {
                    BufferedWriter outputStreamWriter = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput(FAVGAMESARRAYFILE, Context.MODE_PRIVATE)));
                    outputStreamWriter.flush();
                    for (int i = 0; i != main_screen.arrayFavGameList.size(); i++)
                        outputStreamWriter.write(main_screen.arrayFavGameList.get(i));
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(view == btn2)
        {
            crrntTime = System.currentTimeMillis();
            if (crrntTime - lastUpdate > 300) {
                lastUpdate = crrntTime;
                btn2.setBackgroundResource(R.drawable.pld_btn_shadow_prsd);
                btn2.postDelayed(() -> { btn2.setBackgroundResource(R.drawable.pld_btn_shadow);}, 200); // время анимации
                if(!main_screen.achievementsGained.contains(10006)) // прикрутил ачивки и сюда
                {
                    main_screen.achievementsGained.add(0, 10006); // добавляем его в лист ачивок
                    main_screen.gameNameForAchievements.add(0, main_screen.arrayGameList.get(main_screen.gameIndex));
                    main_screen.this_is_game_name_for_achiev = true;
                    objGameFrgmntIntrfc.manageAchievements();
                }
                // The size is checked before this game is added. Achievement 10002 therefore fires
                // on the click that takes the list from 100 to 101 entries. Unlike 10005 and
                // 10006, it adds no game name.
                if(main_screen.arrayPldGameList.size() == 100 && !main_screen.achievementsGained.contains(10002))
                {
                    main_screen.achievementsGained.add(0, 10002);
                    objGameFrgmntIntrfc.manageAchievements();
                }
                if (main_screen.pldgamelist_empty) // тут то же
                {
                    main_screen.arrayPldGameList.remove(0);
                }
                main_screen.arrayPldGameList.add(0,main_screen.arrayGameList.get(main_screen.gameIndex)); // додаємо на початок
                main_screen.arrayPldGameChallenges.add(0, main_screen.challengeIndex);
                // The count is taken after the insert, so it includes the game just played.
                main_screen.pldgame_num = main_screen.arrayPldGameList.size();
                main_screen.arrayGameList.remove(main_screen.gameIndex);
                if (main_screen.arrayGameList.size() == 0)
                    dont_touch_this = false;
                objGameFrgmntIntrfc.FormGameStrng();
                LoadContent();
                if (main_screen.pldgamelist_empty)
                {
                    main_screen.pldgamelist_empty = false; // мы задаем флаг состояния списка сыгранных
                }
                welcome_screen.welgameList.invalidateViews();
                // The played list is redrawn here, where the favourites branch redraws the
                // favourite list instead.
                pldgameFragment.pldgameList.invalidateViews();
                try
                {
                    // Same rewrite as for favourites: both files are fully replaced, written one
                    // character per entry, in list order.
                    BufferedWriter outputStreamWriter = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput(PLDGAMESCHLNGARRAYFILE, Context.MODE_PRIVATE)));
                    outputStreamWriter.flush();
                    for (int i = 0; i != main_screen.arrayPldGameChallenges.size(); i++)
                        outputStreamWriter.write(main_screen.arrayPldGameChallenges.get(i));
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try
                {
                    BufferedWriter outputStreamWriter = new BufferedWriter(new OutputStreamWriter(getActivity().openFileOutput(PLDGAMESARRAYFILE, Context.MODE_PRIVATE)));
                    outputStreamWriter.flush();
                    for (int i = 0; i != main_screen.arrayPldGameList.size(); i++)
                        outputStreamWriter.write(main_screen.arrayPldGameList.get(i));
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void LoadContent()
    {
        // This checks the attach flag, so a call from the host after onDetach leaves the stale
        // views untouched.
        if (main_screen.gameF_isActv) {
            Random rand = new Random();
            // nextInt(255) returns 0 to 254, so no channel ever reaches full 255.
            int r = rand.nextInt(255); // простенькі рандомні кольори
            int g = rand.nextInt(255);
            int b = rand.nextInt(255);
            // UI Update
            SV_game_frag.setBackgroundColor(Color.rgb(r, g, b));
            gameName.setText(main_screen.gameName); // поменять значение

            // Passing 0 fills the summary fields without opening the details. An empty pool has
            // no game to score, and FormGameStrng has hidden the score then.
            if (!main_screen.arrayGameList.isEmpty())
                objGameFrgmntIntrfc.FormESDetls(0, main_screen.arrayGameList.get(main_screen.gameIndex));

            // The score gets a second line with a triangle mark below it.
            gameEthicScore.setText(main_screen.gameEthicScore + "\n" + "\u25B3");
            gameContent.setText(main_screen.gameContent);
            gameChallenge.setText(main_screen.gameChallenge);

            // Any open details belong to the previous game. Hiding them makes the next tap call
            // FormESDetls(1, ...) for the game now shown.
            if (gameEthicScoreDetails.getVisibility() == View.VISIBLE) // при обновлении игры, обновить и состояние
                gameEthicScoreDetails.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        // Clearing the flag stops LoadContent from writing into views of a fragment that is no
        // longer attached.
        main_screen.gameF_isActv = false;
        super.onDetach();
    }

    /**
     * The host implements this. FormGameStrng is always followed by LoadContent, and
     * manageAchievements is called right after an id is inserted at index 0 of
     * main_screen.achievementsGained.
     */
    public interface GameFrgmntIntrfc {
        void FormGameStrng();
        /**
         * Both callers pass the value stored in arrayGameList at main_screen.gameIndex, not the
         * position itself. num is 0 from LoadContent and 1 when the details are opened.
         */
        void FormESDetls(int num, int gameIndex);
        void manageAchievements();
    }
}
