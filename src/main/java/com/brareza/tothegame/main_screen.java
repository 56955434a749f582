/*
 * Runs the app's main activity. It is a three-page ViewPager: the side pages list played and
 * favourite games, and the middle page shows the welcome screen and the current game. On its first
 * creation in a process it loads the saved lists from private files into static fields. It then
 * builds the pool of games held in neither list, and per-game challenge tables probed from string
 * resources. The fragments read and change these statics directly and call back through the
 * interfaces the activity implements; those callbacks look up string resources by names built from
 * game and challenge numbers. manageAchievements lays out and saves the achievement list, and a
 * shake on the accelerometer x axis refreshes or reveals the visible page or draws a new random
 * game.
 */
package com.brareza.tothegame;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Nearly all state is static, so the fragments share it and it outlives a recreated activity
 * within the same process.
 */
public class main_screen extends FragmentActivity implements
        welcome_screen.WellcomeScrntIntrfc, pldgameFragment.PldGameFrgmntIntrfc, game_frgmnt.GameFrgmntIntrfc,
        favgameFragment.FavGameFrgmntIntrfc, SensorEventListener{

    Date crrntDate;
    Button favbtn;
    Button pldbtn;
    int tempGameName;
    int tempGameContent;
    int tempEthicScore;
    int tempEthicScoreDtls;
    int tempChallenge;
    static ViewPager slider;
    static String gameName;
    static String gameContent;
    static String gameChallenge;
    static String gameEthicScore;
    /**
     * gameIndex is a position in arrayGameList, not a game number; the game number is
     * arrayGameList.get(gameIndex).
     */
    static int gameIndex, pldgamenameIndex, favgamenameIndex;
    static boolean challengeIndexIsEmpty, arraygamelist_empty, favgamelist_empty, pldgamelist_empty;
    static int challengeIndex;
    static boolean first_start_app_read_from_file_achiev;
    static boolean gameF_isActv;
    /**
     * One-shot flag: when set, manageAchievements saves both achievement files and shows the
     * toast, then clears it.
     */
    static boolean this_is_game_name_for_achiev;
    /**
     * Also forces manageAchievements to rewrite the files, and is cleared there.
     */
    static boolean this_is_remove;
    static int flowgameset;
    /**
     * Pool of game numbers in 0..GAMESET-1 held in neither the played nor the favourite list,
     * filled in random order by FormArrayGameList.
     */
    static ArrayList<Integer> arrayGameList = new ArrayList<>();
    static ArrayList<String> arrayChallengeTime = new ArrayList<>(); // time added to challenge
    static ArrayList<Integer> arrayPldGameList = new ArrayList<>();
    static ArrayList<Integer> arrayPldGameChallenges = new ArrayList<>();
    static ArrayList<Integer> arrayPldGameChallengesActive = new ArrayList<>();
    static ArrayList<Integer> arrayFavGameList = new ArrayList<>();
    static ArrayList<Integer> arrayFavGameChallenges = new ArrayList<>(); // actual current fav game challenge
    static ArrayList<Integer> arrayFavGameChallengesActive = new ArrayList<>(); // fav challenges that you have in your current fav game
    static ArrayList<Integer> arrayFavGameChallengesRerollActive = new ArrayList<>();
    static ArrayList<Integer> itemsClicksPld = new ArrayList<>();
    static ArrayList<Integer> itemsClicksFav = new ArrayList<>();
    /**
     * Achievement codes of 10000 and above take one slot, while a value below 10000 starts a
     * two-slot pair, as the walk in manageAchievements shows.
     */
    static ArrayList<Integer> achievementsGained = new ArrayList<>();
    /**
     * Rebuilt on each manageAchievements call: the start position and value of every displayed
     * achievement, and in achievementsLevels the position where each display row begins.
     */
    static ArrayList<Integer>  realPosMarkerForDelete = new ArrayList<>();
    static ArrayList<Integer>  gameMarkerForDel = new ArrayList<>();
    static ArrayList<Integer> achievementsLevels = new ArrayList<>();

    static ArrayList<Integer> gameNameForAchievements = new ArrayList<>();
    static String favgameChallenge;
    static String favgamenameStrng;
    static String pldgameStrng;
    static String pldgameChallenge;
    static String pldgamenameStrng;
    static String favgameStrng;
    static boolean frgmntActive;
    /**
     * One code per game number, set by FormArrayGamesYESDtls: FormESDetls shows the no-details
     * text for 0, the perfect-score text for 2 and the game's own details string for 1.
     */
    static ArrayList<Integer> gamesYESDtls = new ArrayList<>();
    static String favgameTimeAdded = "";
    static String favgameTimeAddedraw;
    static int pldgame_num, favgame_num;
    /**
     * Trigger level for the scaled x-axis speed computed in onSensorChanged.
     */
    private static final int SHAKE_THRESHOLD = 700;
    /**
     * Number of games, so game numbers run from 0 to 174; the challenge tables have this many rows
     * and FormArrayChallenges pads the per-game lists to this size.
     */
    static final int GAMESET = 175;
    static final int CHLNGSET = 82;
    static final int WELSTATSITEMS = 5;
    static final int SLIDER_NUM = 3;
    static final int MAXACHIEVROWS = 26;
    static final int MAXACHIEVROWS5 = 21;
    static final int MAXCHALLENGES = 10;
    /**
     * Once FormArrayChallenges has run, CHALLENGES[game][slot] holds the slot number where a
     * string resource "game<g>challenge<s>" exists and 65534 from the first missing slot onward,
     * so valid slots form a prefix of each row.
     */
    static int[][] CHALLENGES = new int[GAMESET][MAXCHALLENGES];
    /**
     * Replaced in FormArrayChallenges by a clone of CHALLENGES, with 65500 written into each
     * beaten slot.
     */
    static int[][] BEATENCHALLENGES = new int[GAMESET][MAXCHALLENGES];
    /**
     * Time of the last sampled accelerometer event; starting at 0 makes the first interval huge
     * and its speed near zero.
     */
    private long lastUpdate = 0;
    private float last_x;
    /**
     * xpx is the real screen width in pixels; below 1080 the achievement grid uses four items per
     * row, otherwise five.
     */
    static int relachievementsGainedSize, xpx;
    static int challengeRerollIndex;
    SensorManager objSensorMngr;
    Sensor objAccelerometr;
    static qFragmentStateAdapter objFrgmntSttAdptr;
    game_frgmnt objGameFrgmnt = new game_frgmnt();
    static String EthicScoreDtls;
    static boolean challengeExist, firstformedarraygamelist;

    /**
     * Games whose code in gamesYESDtls is set to 0.
     */
    final static int[] GAMESXESDTLS = {

0,4,7,8,9,32,38,41,42,48,49,53,54,55,59,60,64,65,66,67,68,69,70,
            71,72,73,74,75,78,79,81,82,83,85,86,87,88,89,90,91,92,93,94,95,99,100,101,103,104,105,106,
            107,108,109,110,111,112,114,118,119,120,121,122,123,124,125,126,127,128,129,130,131,132,
            133,134,135,136,137,142,143,144,145,146,147,148,149,150,151,152,153,154,155,156,157,158,
            159,160,161,162,163,164,165,166,167,169,170,171,172,173

    };

    /**
     * Games whose code in gamesYESDtls is set to 2; this table is applied after the one above, so
     * 2 would win for a game listed in both.
     */
    final static int[] GAMES100ESDTLS = {

        44, 45, 51, 56, 57, 84, 98, 138, 139, 140, 141

    };


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);

        final DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, including the area taken by system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        xpx = dm.widthPixels;

        // The files are read only on the first creation in a process; afterwards
        // firstformedarraygamelist stays true and the statics already hold the data.
        if((arrayGameList.isEmpty())&!firstformedarraygamelist) {

            // each file is read char by char until read() returns -1 at its end
            try {
                // A missing file makes openFileInput throw FileNotFoundException, an IOException,
                // so the handler below leaves that list as it was and the next file is still read.
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("favgames")));
                // The loop ends because the -1 that read() returns at end of stream is itself
                // added to the list; each value read is one char, so stored numbers lie in
                // 0..65535.
                for (int i = 0; (i != -1) & (!arrayFavGameList.contains(-1)); i++)
                    arrayFavGameList.add(i,reader.read());

                reader.close();
                // The cast selects remove(Object), dropping the -1 end marker by value;
                // remove(int) would treat -1 as an index.
                arrayFavGameList.remove((Integer)(-1));

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("pldgames")));
                for (int i = 0; (i != -1) & (!arrayPldGameList.contains(-1)); i++)
                    arrayPldGameList.add(i,reader.read());

                reader.close();
                arrayPldGameList.remove((Integer)(-1));

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("favgameschallenges")));
            for (int i = 0; (i != -1) & (!arrayFavGameChallenges.contains(-1)); i++)
                arrayFavGameChallenges.add(i,reader.read());
                reader.close();
                arrayFavGameChallenges.remove((Integer)(-1));
            }
            catch(IOException e){
            e.printStackTrace();
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("pldgameschallenges")));
                for (int i = 0; (i != -1) & (!arrayPldGameChallenges.contains(-1)); i++)
                    arrayPldGameChallenges.add(i,reader.read());
                reader.close();
                arrayPldGameChallenges.remove((Integer)(-1));
            }
            catch(IOException e){
                e.printStackTrace();
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("active_challenges")));
                for (int i = 0; (i != -1) & (!arrayFavGameChallengesActive.contains(-1)); i++)
                    arrayFavGameChallengesActive.add(i,reader.read());
                reader.close();
                arrayFavGameChallengesActive.remove((Integer)(-1));
            }
            catch(IOException e){
                e.printStackTrace();
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("active_challenges_rerolls")));
                for (int i = 0; (i != -1) & (!arrayFavGameChallengesRerollActive.contains(-1)); i++)
                    arrayFavGameChallengesRerollActive.add(i,reader.read());
                reader.close();
                arrayFavGameChallengesRerollActive.remove((Integer)(-1));
            }
            catch(IOException e){
                e.printStackTrace();
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("completed_challenges")));
                for (int i = 0; (i != -1) & (!arrayPldGameChallengesActive.contains(-1)); i++)
                    arrayPldGameChallengesActive.add(i,reader.read());
                reader.close();
                arrayPldGameChallengesActive.remove((Integer)(-1));
            }
            catch(IOException e){
                e.printStackTrace();
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("challenge_beat")));
                // Only the first char is read; an empty file gives -1.
                pldgameFragment.challengeBeat = reader.read();

                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // With no saved file, code 10007 is seeded; the read below then fails, so
            // first_start_app_read_from_file_achiev stays false on that run.
            if (!new File(getFilesDir(), "gained_achievements").exists()){
                achievementsGained.add(0,10007);
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("gained_achievements")));
                for (int i = 0; (i != -1) & (!achievementsGained.contains(-1)); i++)
                    achievementsGained.add(reader.read());


                reader.close();
                achievementsGained.remove((Integer) (-1));

                // Set only when the file was opened and read to its end; manageAchievements clears
                // it.
                first_start_app_read_from_file_achiev = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            try{
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("gamenamefor_achievements")));
                for (int i = 0; (i != -1) & (!gameNameForAchievements.contains(-1)); i++)
                gameNameForAchievements.add(reader.read());

                reader.close();
                gameNameForAchievements.remove((Integer)(-1));

                } catch (IOException e) {
                e.printStackTrace();
                }


            // Runs after every list above is loaded, since the pool excludes the played and
            // favourite games.
            FormArrayGameList();
        }


        objSensorMngr = (SensorManager)getSystemService(SENSOR_SERVICE);
        objAccelerometr = objSensorMngr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Events then arrive in onSensorChanged until onDestroy unregisters the listener.
        objSensorMngr.registerListener(this, objAccelerometr, SensorManager.SENSOR_DELAY_NORMAL);


        //initializing adapter
        objFrgmntSttAdptr = new qFragmentStateAdapter(getSupportFragmentManager());
        //initilizing viewpager
        slider = findViewById(R.id.slider);
        slider.setAdapter(objFrgmntSttAdptr);
        // With three pages, a limit of 3 keeps all of them alive whatever page is shown.
        slider.setOffscreenPageLimit(SLIDER_NUM);
        slider.setPageMargin(15);
        slider.setPageMarginDrawable(R.drawable.spectre1);
        // Opens on the welcome page in the middle.
        slider.setCurrentItem(1);

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the x axis is used.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];

            long curTime = System.currentTimeMillis();

                // At most one event per 100 ms is sampled; events in between are dropped and do
                // not update last_x.
                if((curTime - lastUpdate) > 100){
                    long diffTime = (curTime - lastUpdate);
                    lastUpdate = curTime;

                    // Change in x per millisecond, scaled by 10000: a jump of 8 across 100 ms
                    // gives 8 / 100 * 10000 = 800, above the threshold of 700.
                    float speed = Math.abs(x - last_x) / diffTime * 10000;

                    if(speed > SHAKE_THRESHOLD){
                        // Branches are tried in order. On the middle page the toast shows while
                        // the game fragment is inactive and the scroll view is visible, and a
                        // hidden scroll view is revealed. The side pages redraw their lists. What
                        // remains is the middle page with the game fragment active, where a new
                        // random game is drawn.
                        if(!gameF_isActv & !welcome_screen.nestedSV_invisible & slider.getCurrentItem()==1){
                            Toast.makeText(this, "Press the big pink button first!", Toast.LENGTH_LONG).show();
                        }
                        else if(slider.getCurrentItem()==1 & welcome_screen.nestedSV_invisible == true){
                            welcome_screen.nestedSV.setVisibility(NestedScrollView.VISIBLE);
                            welcome_screen.rl_minimize2.setVisibility(RelativeLayout.INVISIBLE);
                            welcome_screen.nestedSV_invisible = false;
                        }else if(slider.getCurrentItem()==2){
                            favgameFragment.favgameList.invalidateViews();
                        }else if(slider.getCurrentItem()==0){
                            pldgameFragment.pldgameList.invalidateViews();
                        }else {
                            // FormGameStrng runs first so the static game strings hold a newly
                            // drawn game before LoadContent is called.
                            FormGameStrng();
                            objGameFrgmnt.LoadContent();
                        }


                    }

                    // Updated only on sampled events, so the next speed is measured against the
                    // last sample.
                    last_x = x;

                }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    public static class qFragmentStateAdapter extends FragmentStatePagerAdapter {
        public qFragmentStateAdapter(FragmentManager fm) {
            // With this behaviour only the visible page's fragment is resumed; the others stay at
            // most started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the played list and page 2 the favourites; page 1, the only other position
            // for a count of 3, is the welcome screen.
            if (position==0){
                return pldgameFragment.newInstance(position);
            }
            else if(position==2){
                return favgameFragment.newInstance(position);
            }
            else {
                return welcome_screen.newInstance(position);
            }

        }

        @Override
        public int getCount() {
            return SLIDER_NUM;

        }


    }

    public void FormArrayGameList() {
        Random rnd = new Random();
        arrayGameList.clear();
        // The pool gets every game not in the other two lists: with 3 played and 2 favourites, 175
        // - 3 - 2 = 170 games are drawn.
        flowgameset = GAMESET - arrayPldGameList.size() - arrayFavGameList.size();
            // Rejection sampling: a drawn number already in the pool or in either list is
            // discarded and i is stepped back for another try. The loop ends only if the two lists
            // hold distinct in-range game numbers with no overlap, so that exactly flowgameset
            // numbers remain free.
            for (int i = 0; i != flowgameset; i++) {
                int RndGmIndx = rnd.nextInt(GAMESET);
                if (!arrayGameList.contains(RndGmIndx) & !arrayFavGameList.contains(RndGmIndx) & !arrayPldGameList.contains(RndGmIndx)) {
                    arrayGameList.add(i, RndGmIndx);
                } else
                    i--;
            }

        // These run after the draw, so the placeholder 0 that the last two may put into an empty
        // list neither shrinks flowgameset nor keeps game 0 out of the pool. The challenge tables
        // must exist before FormGameStrng reads CHALLENGES.
        FormArrayGamesYESDtls();
        FormArrayChallenges();
        FormArrayFavGameList();
        FormArrayPldGameList();

        // Set before FormGameStrng so the pool counts as formed; onCreate checks this flag before
        // loading.
        firstformedarraygamelist = true;
            FormGameStrng();

    }

    public void FormRndIndex() {
        Random rnd = new Random();
        // Needs a non-empty pool, since nextInt(0) throws; FormGameStrng calls this only when the
        // pool has items.
        gameIndex = rnd.nextInt(arrayGameList.size());
        // A 65534 in slot 0 means the game has no challenge strings; challengeIndex then takes the
        // pool position, and FormGameStrng uses the generic challengex text.
        if (CHALLENGES[arrayGameList.get(gameIndex)][0] == 65534){
            challengeIndexIsEmpty = true;
            challengeIndex = gameIndex;
        }else {
            // Counts the slots not marked 65534; because valid slots form a prefix, nextInt(count)
            // always hits one. For a row 0, 1, 2, 65534, ... the count is 3 and the pick is 0, 1
            // or 2; slots marked 65500 through the rows shared with BEATENCHALLENGES are counted
            // too.
            int count =0;
            for(int k = 0;k<MAXCHALLENGES;k++){
                if(CHALLENGES[arrayGameList.get(gameIndex)][k] != 65534){
                    count++;
                }
            }
            challengeIndex = rnd.nextInt(count);
            challengeIndexIsEmpty = false;
        }
    }

    @Override
    public void NewChallengeForReroll(){
        Random rnd = new Random();
        // Redraws slot numbers 0..9 until the slot in row pldgameFragment.pld_game_item_reroll is
        // below 65000, which excludes both 65534 (no challenge) and 65500 (beaten). It keeps
        // looping while no such slot exists, so callers need at least one open challenge in that
        // row.
        do {
            challengeRerollIndex = rnd.nextInt(MAXCHALLENGES);
        }while (BEATENCHALLENGES[pldgameFragment.pld_game_item_reroll][challengeRerollIndex] >= 65000);
    }

    public void FormArrayGamesYESDtls(){

        // add(i, 1) appends while the list starts empty, giving one code per game; the two tables
        // then overwrite selected entries.
        for(int i = 0;i<GAMESET;i++){
            gamesYESDtls.add(i,1);
        }

        for(int j = 0;j<GAMESXESDTLS.length;j++){
            gamesYESDtls.set(GAMESXESDTLS[j],0);
        }

        for(int l = 0;l<GAMES100ESDTLS.length;l++){
            gamesYESDtls.set(GAMES100ESDTLS[l],2);
        }

    }

    public void FormArrayChallenges(){

        for(int k = 0;k<GAMESET;k++){
            // Pads each saved list with zeros until it holds GAMESET entries: a missing file gives
            // 175 zeros and a file of 170 entries gets 5. At most GAMESET zeros are added to each
            // list.
            if(arrayFavGameChallengesActive.isEmpty() | arrayFavGameChallengesActive.size() != GAMESET){
                arrayFavGameChallengesActive.add(arrayFavGameChallengesActive.size(),0);
            }

            if(arrayPldGameChallengesActive.isEmpty() | arrayPldGameChallengesActive.size() != GAMESET){
                arrayPldGameChallengesActive.add(arrayPldGameChallengesActive.size(),0);
            }

            if(arrayFavGameChallengesRerollActive.isEmpty() | arrayFavGameChallengesRerollActive.size() != GAMESET){
                arrayFavGameChallengesRerollActive.add(arrayFavGameChallengesRerollActive.size(),0);
            }

        }


        for (int k = 0;k<GAMESET;k++){
            // One empty time string per game, overwritten below by the saved lines.
            arrayChallengeTime.add("");
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("challenge_time")));
            for (int i = 0; i != GAMESET; i++) {

                // Line i holds the time for game i; readLine returns null past the end of the
                // file, and that is stored as an empty string, so a short file still leaves every
                // entry non-null.
                arrayChallengeTime.set(i, reader.readLine());


                if(arrayChallengeTime.get(i) == null){
                    arrayChallengeTime.set(i, "");
                }
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 65534 marks a challenge slot without a string resource
        for(int k = 0;k<GAMESET;k++){
        for(int j = 0;j<MAXCHALLENGES;j++){
            try {
                // getIdentifier returns 0 for a missing resource and getString(0) throws
                // Resources.NotFoundException, so the first missing challenge of a game is marked
                // and the scan of that game stops.
                getString(getResources().getIdentifier("game"+k+"challenge"+j, "string", getPackageName()));
                CHALLENGES[k][j]= j;

            }catch(Exception e) {
                CHALLENGES[k][j] = 65534;
                break;
            }

        }
        }

        // Carries each 65534 into every later slot, since the scan above stops at the first
        // missing slot. Slots are walked upward, so one mark spreads to the end of the row: a game
        // with two challenges ends up as 0, 1, 65534, 65534, ...
        for(int k = 0;k<GAMESET;k++){
            for(int j = 0;j<MAXCHALLENGES;j++){
                if (CHALLENGES[k][j] == 65534 & (j+1)<MAXCHALLENGES){
                    CHALLENGES[k][j+1] = 65534;
                }
            }
        }

        // clone copies only the outer array, so both names share the same row arrays and the 65500
        // marks below also appear in CHALLENGES.
        BEATENCHALLENGES = CHALLENGES.clone();

        // each line is "<game>x<challenge>"; 65500 marks a beaten challenge
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("beaten_challenges")));
            for (int i = 0; i != -1; i++) {
                String line = reader.readLine();
                if(line == null){
                    break;
                }
                else if(!line.equals("")){
                    String[] num = line.split("x");

                        // A line such as 12x3 marks slot 3 of game 12.
                        BEATENCHALLENGES[Integer.parseInt(num[0])][Integer.parseInt(num[1])] = 65500;
                }
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }




    public void FormArrayFavGameList() {

        // An empty list gets a placeholder 0 and the empty flag, which makes FormFavGameName and
        // FormFavGameStrng use fixed texts instead of looking up game 0.
        if(arrayFavGameList.size() == 0){
            arrayFavGameList.add(0,0);
            favgamelist_empty = true;
        }

    }

    public void FormArrayPldGameList() {

        // Same for the played list, read by FormPldGameName and FormPldGameStrng.
        if(arrayPldGameList.size() == 0){
            arrayPldGameList.add(0,0);
            pldgamelist_empty = true;
        }

    }


    // builds "dd.<roman month>.yyyy" from Date.toString()
    public void ChallengeTime() {
        // Date.toString has the layout "EEE MMM dd HH:mm:ss zzz yyyy", so characters 8 and 9 are
        // the two-digit day of the month.
        crrntDate  = new Date();
        favgameTimeAddedraw = crrntDate.toString();
        favgameTimeAdded = "";
        favgameTimeAdded = favgameTimeAdded + favgameTimeAddedraw.charAt(8) + favgameTimeAddedraw.charAt(9)+".";
        // The month abbreviation is matched anywhere in the string, and the first match in
        // calendar order wins; the result goes to the static favgameTimeAdded rather than being
        // returned.
        if (favgameTimeAddedraw.contains("Jan")) favgameTimeAdded = favgameTimeAdded + "I.";
        else if (favgameTimeAddedraw.contains("Feb")) favgameTimeAdded = favgameTimeAdded + "II.";
        else if (favgameTimeAddedraw.contains("Mar")) favgameTimeAdded = favgameTimeAdded + "III.";
        else if (favgameTimeAddedraw.contains("Apr")) favgameTimeAdded = favgameTimeAdded + "IV.";
        else if (favgameTimeAddedraw.contains("May")) favgameTimeAdded = favgameTimeAdded + "V.";
        else if (favgameTimeAddedraw.contains("Jun")) favgameTimeAdded = favgameTimeAdded + "VI.";
        else if (favgameTimeAddedraw.contains("Jul")) favgameTimeAdded = favgameTimeAdded + "VII.";
        else if (favgameTimeAddedraw.contains("Aug")) favgameTimeAdded = favgameTimeAdded + "VIII.";
        else if (favgameTimeAddedraw.contains("Sep")) favgameTimeAdded = favgameTimeAdded + "IX.";
        else if (favgameTimeAddedraw.contains("Oct")) favgameTimeAdded = favgameTimeAdded + "X.";
        else if (favgameTimeAddedraw.contains("Nov")) favgameTimeAdded = favgameTimeAdded + "XI.";
        else if (favgameTimeAddedraw.contains("Dec")) favgameTimeAdded = favgameTimeAdded + "XII.";
        // the year is always the last four characters, whatever the length of the time zone name
        int rawLength = favgameTimeAddedraw.length();
        favgameTimeAdded = favgameTimeAdded + favgameTimeAddedraw.charAt(rawLength - 4) +favgameTimeAddedraw.charAt(rawLength - 3)+favgameTimeAddedraw.charAt(rawLength - 2) +favgameTimeAddedraw.charAt(rawLength - 1);

    }

    @Override
    public void FormFavGameName(){
        // The caller sets favgamenameIndex, a position in arrayFavGameList, before this; an empty
        // list shows the favgame00 text.
        if(favgamelist_empty){
            tempGameName = getResources().getIdentifier("favgame00", "string", getPackageName());}
        else {
            tempGameName = getResources().getIdentifier("gamename" + String.valueOf(arrayFavGameList.get(favgamenameIndex)),
                    "string", getPackageName());
        }
        favgamenameStrng = getString(tempGameName);
    }

    @Override
    public void FormPldGameName(){
        // Same with pldgamenameIndex and the pldgame00 text.
        if(pldgamelist_empty){
            tempGameName = getResources().getIdentifier("pldgame00", "string", getPackageName());}
        else {
            tempGameName = getResources().getIdentifier("gamename" + String.valueOf(arrayPldGameList.get(pldgamenameIndex)),
                    "string", getPackageName());
        }
        pldgamenameStrng = getString(tempGameName);
    }

    @Override
    public void FormFavGameStrng(){
        // favgameFragment.favgameItemId is a position both in arrayFavGameList and in the parallel
        // arrayFavGameChallenges, whose entry there names the slot of the game's current
        // challenge.
        if(favgamelist_empty){
            tempGameName = getResources().getIdentifier("favgame0", "string", getPackageName());
            favgameStrng = getString(tempGameName);}
            else {
                tempGameName = getResources().getIdentifier("game" + String.valueOf(arrayFavGameList.get(favgameFragment.favgameItemId)),
                        "string", getPackageName());
        // Slot 0 decides whether the game has any challenge text; when it does not, the generic
        // challengex text is used and challengeExist is false.
        if(CHALLENGES[arrayFavGameList.get(favgameFragment.favgameItemId)][0] != 65534) {
            tempChallenge = getResources().getIdentifier("game" + String.valueOf(arrayFavGameList.get(favgameFragment.favgameItemId)) + "challenge"
                + String.valueOf(arrayFavGameChallenges.get(favgameFragment.favgameItemId)), "string", getPackageName());
            challengeExist = true;
            }else {
                tempChallenge = getResources().getIdentifier("challengex", "string", getPackageName());
                challengeExist = false;
            }

                favgameStrng = getString(tempGameName);
                favgameChallenge = getString(tempChallenge);
        }
    }

    @Override
    public void FormPldGameStrng(){
        // Mirrors FormFavGameStrng, using pldgameFragment.pldgameItemId over arrayPldGameList and
        // arrayPldGameChallenges.
        if(pldgamelist_empty){
            tempGameName = getResources().getIdentifier("pldgame0", "string", getPackageName());
            pldgameStrng = getString(tempGameName);}
            else {
                tempGameName = getResources().getIdentifier("game" + String.valueOf(arrayPldGameList.get(pldgameFragment.pldgameItemId)),
                        "string", getPackageName());
        if(CHALLENGES[arrayPldGameList.get(pldgameFragment.pldgameItemId)][0] != 65534) {
            tempChallenge = getResources().getIdentifier("game" + String.valueOf(arrayPldGameList.get(pldgameFragment.pldgameItemId)) + "challenge"
                + String.valueOf(arrayPldGameChallenges.get(pldgameFragment.pldgameItemId)), "string", getPackageName());
        challengeExist = true;
            }else{
                tempChallenge = getResources().getIdentifier("challengex", "string", getPackageName());
                challengeExist = false;
            }

                pldgameStrng = getString(tempGameName);
                pldgameChallenge = getString(tempChallenge);
        }
    }


    @Override
    public void FormGameStrng() {


        // With the pool used up, the content text becomes arraygamelist0 and arraygamelist_empty
        // is set; the views change only while the game fragment is active and
        // game_frgmnt.dont_touch_this is false.
        if(arrayGameList.size() == 0){

            tempGameName = getResources().getIdentifier("arraygamelist0", "string", getPackageName());
            gameContent = getString(tempGameName);

            arraygamelist_empty = true;

                if(gameF_isActv & !game_frgmnt.dont_touch_this) {

            // Code 10000 is granted once, at index 0. manageAchievements then recounts and redraws
            // the grid, and saves the lists when the number of displayed achievements has changed.
            if(!achievementsGained.contains(10000)){
                achievementsGained.add(0,10000);
                manageAchievements();
            }
                    favbtn = findViewById(R.id.btn_favgame);
                    favbtn.setVisibility(Button.GONE);
                    pldbtn = findViewById(R.id.btn_pldgame);
                    pldbtn.setVisibility(Button.GONE);
                    game_frgmnt.gameName.setVisibility(TextView.GONE);
                    game_frgmnt.gameEthicScore.setVisibility(TextView.GONE);
                    game_frgmnt.gameChallenge.setVisibility(TextView.GONE);
                    game_frgmnt.gameContent.setPadding(10, 30, 10, 10);

                    favgameFragment.firstremtoemptyarraygamelist = false;
                }

        } else {

            // Sets gameIndex and the challenge choice before the resource names are built from
            // them.
            FormRndIndex();

            tempGameName = getResources().getIdentifier( "gamename" + String.valueOf(arrayGameList.get(gameIndex)), "string", getPackageName());

            tempGameContent = getResources().getIdentifier( "game" + String.valueOf(arrayGameList.get(gameIndex)), "string", getPackageName());

        if (!challengeIndexIsEmpty){
            tempChallenge = getResources().getIdentifier( "game" + String.valueOf(arrayGameList.get(gameIndex)) + "challenge" +
                challengeIndex, "string", getPackageName());}
        else {
            tempChallenge = getResources().getIdentifier("challengex", "string", getPackageName());
        }

        gameName = getString(tempGameName);
        gameContent = getString(tempGameContent);
        gameChallenge = getString(tempChallenge);

            }

        // When firstremtoemptyarraygamelist is set and the pool has games, the views hidden for
        // the empty pool are shown again, but only while the game fragment is active; the flag is
        // cleared either way.
        if(!arraygamelist_empty & favgameFragment.firstremtoemptyarraygamelist){
            if(gameF_isActv) {
                favbtn = findViewById(R.id.btn_favgame);
                favbtn.setVisibility(Button.VISIBLE);
                pldbtn = findViewById(R.id.btn_pldgame);
                pldbtn.setVisibility(Button.VISIBLE);
                game_frgmnt.gameName.setVisibility(TextView.VISIBLE);
                game_frgmnt.gameEthicScore.setVisibility(TextView.VISIBLE);
                game_frgmnt.gameChallenge.setVisibility(TextView.VISIBLE);
                game_frgmnt.gameContent.setPadding(10, 10, 10, 10);
            }
            favgameFragment.firstremtoemptyarraygamelist = false;
        }
    }

    @Override
    public void FormESDetls(int who, int item){
        // who selects the output: 0 loads the score text game_es<item> into gameEthicScore, 1
        // loads the details text into EthicScoreDtls, and other values change nothing; for 1, item
        // indexes gamesYESDtls and must lie in 0..GAMESET-1.
        if(who==0){
            tempEthicScore = getResources().getIdentifier("game_es" + item, "string", getPackageName());
            gameEthicScore = getString(tempEthicScore);
        }
        if(who==1){

            if(gamesYESDtls.get(item)==0){
            tempEthicScoreDtls = getResources().getIdentifier("game_es_nodtls", "string", getPackageName());
            }else if (gamesYESDtls.get(item)==2){
                tempEthicScoreDtls = getResources().getIdentifier("perfect_es", "string", getPackageName());
            }else {
                tempEthicScoreDtls = getResources().getIdentifier("game_es_dtls" + item, "string", getPackageName());
            }

            EthicScoreDtls = getString(tempEthicScoreDtls);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
    }

    @Override
    public void manageAchievements() {

        // The three marker lists are rebuilt from scratch, and achievementsLevels always starts
        // with row start 0.
        realPosMarkerForDelete.clear();
        gameMarkerForDel.clear();
        achievementsLevels.clear();
        achievementsLevels.add(0,0);
        int countgames = 0;
        int realpos = 0;
        int countTwo = 0;

        // Two walks share this loop: countgames counts every value below 10000, while realpos
        // steps through display items, skipping two slots for a value below 10000 and one
        // otherwise. Each item's start position and value are recorded, and after every 4 items
        // (width below 1080) or 5 items the next start position is stored as a row start.
        for(int o = 0;o<achievementsGained.size();o++) {
            if (achievementsGained.get(o) < 10000) {
                countgames++;

            }

            // Once realpos passes the end, no more items are recorded, because pairs make the walk
            // shorter than the loop.
            if(realpos<(achievementsGained.size())){
                if(achievementsGained.get(realpos) < 10000) {
                    realPosMarkerForDelete.add(realPosMarkerForDelete.size(), realpos);
                    gameMarkerForDel.add(gameMarkerForDel.size(), achievementsGained.get(realpos));
                    realpos = realpos + 2;
                }else{
                    realPosMarkerForDelete.add(realPosMarkerForDelete.size(), realpos);
                    gameMarkerForDel.add(gameMarkerForDel.size(), achievementsGained.get(realpos));
                    realpos++;
                }

                countTwo++;
            }


            if (xpx < 1080 & countTwo==4){
                achievementsLevels.add(achievementsLevels.size(),realpos);
                countTwo = 0;
            }else if (xpx >= 1080 & countTwo==5){
                achievementsLevels.add(achievementsLevels.size(),realpos);
                countTwo = 0;
            }

        }

        // Halving gives the number of pairs when both values of each pair are below 10000, so
        // relachievementsGainedSize is the number of displayed items. Example: [10007, 10000, 5,
        // 7] has countgames 2, so one pair and 4 - 1 = 3 items, recorded at positions 0, 1 and 2.
        countgames = countgames/2;

        relachievementsGainedSize = (achievementsGained.size()-countgames);
        // Files are rewritten only when the item count differs from the size of the name list or
        // one of the two one-shot flags is set.
        if((relachievementsGainedSize != gameNameForAchievements.size())|this_is_game_name_for_achiev|this_is_remove){

            try {
                // MODE_PRIVATE without append replaces the file. Each value is written as one
                // char, matching the char-by-char read in onCreate, so values must fit in 16 bits.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(openFileOutput("gained_achievements", MODE_PRIVATE)));
                writer.flush();
                for(int l = 0;l!=achievementsGained.size();l++)
                    writer.write(achievementsGained.get(l));

                writer.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // On this path the name list is saved as it stands, with no placeholder added.
            if(this_is_game_name_for_achiev){
                Toast.makeText(this, "+¡Achievement!+", Toast.LENGTH_SHORT).show();

                try {
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(openFileOutput("gamenamefor_achievements", MODE_PRIVATE)));
                    writer.flush();
                    for(int t = 0;t!=gameNameForAchievements.size();t++)
                        writer.write(gameNameForAchievements.get(t));
                    writer.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            else{
                // When there are more items than names, 65534 is inserted at the front as the name
                // entry for the new item and the toast is shown; the name list is saved in either
                // case.
                if(relachievementsGainedSize > gameNameForAchievements.size()) {
                    gameNameForAchievements.add(0, 65534);
                    Toast.makeText(this, "+¡Achievement!+", Toast.LENGTH_SHORT).show();
                }
                try {
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(openFileOutput("gamenamefor_achievements", MODE_PRIVATE)));
                    writer.flush();
                    for(int t = 0;t!=gameNameForAchievements.size();t++)
                        writer.write(gameNameForAchievements.get(t));
                    writer.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }




        // Rows are the item count divided by 4 or 5, rounded up: a fractional quotient is
        // truncated and increased by one, so 6 items on a narrow screen give 1.5 and thus 2 rows,
        // while 8 give exactly 2.
        if(xpx < 1080){

            if (relachievementsGainedSize/4.0 != Math.round(relachievementsGainedSize/4.0)){
                welcome_screen.achiev_rows = ((int) (relachievementsGainedSize / 4.0) + 1);
            }
            else {
                welcome_screen.achiev_rows = (int) Math.round( relachievementsGainedSize / 4.0);
            }

        }
        else{

            if (relachievementsGainedSize/5.0 != Math.round(relachievementsGainedSize/5.0)){
                welcome_screen.achiev_rows = ((int) (relachievementsGainedSize / 5.0) + 1);
            }
            else {
                welcome_screen.achiev_rows = (int) Math.round( relachievementsGainedSize / 5.0);
            }

        }

        // The flags are cleared after use, so each setting applies to a single call.
        if(first_start_app_read_from_file_achiev){
            first_start_app_read_from_file_achiev = false;
        }

        if(this_is_remove){
            this_is_remove = false;
        }

        if(this_is_game_name_for_achiev){
            this_is_game_name_for_achiev = false;
        }

        // Redraws the welcome grid that matches the same width threshold used for the row count.
        if (xpx >= 1080){
            welcome_screen.welgameList3.invalidateViews();
        }else{
            welcome_screen.welgameList2.invalidateViews();
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onDestroy(){
        // Stops accelerometer events before the activity goes away; frgmntActive is reset after
        // super.onDestroy.
        objSensorMngr.unregisterListener(this);
        super.onDestroy();
        frgmntActive = false;
    }

    @Override
    public void onBackPressed() {
        // On the middle page, Back gets the default handling; on either side page it only moves
        // the pager back to the middle.
        if(slider.getCurrentItem()==1) {
            super.onBackPressed();
        }else if(slider.getCurrentItem()==2 | slider.getCurrentItem()==0) {
            slider.setCurrentItem(1);
        }

    }

}
