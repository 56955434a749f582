/*
 * A fragment that builds the app's welcome screen: a five-row stats list, a grid-like list of
 * gained achievement icons, a collapsible scroll panel, buttons that switch the parent slider's
 * page, a donation long-press and a random-game button. The host activity must implement
 * WellcomeScrntIntrfc, which onAttach checks; onCreateView then calls manageAchievements before
 * attaching the achievement adapter. That adapter reads main_screen's static lists to choose each
 * icon. Its getView fires a silent item click, and the list's item listener then gives each icon a
 * toast showing the matching description string. Screen width (main_screen.xpx) chooses between a
 * four-icon list (list2) and a five-icon list (list3).
 */
package com.brareza.tothegame;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

public class welcome_screen extends ListFragment implements View.OnClickListener {

	/**
	 * Replaced with a new instance on every accepted random-game click; the transaction is rebuilt
	 * each time as well, because a committed transaction cannot be reused.
	 */
	game_frgmnt gameFrgmnt;
	FragmentTransaction frgmntTrnsctn;
	
	ListAdapter objwelListAdapter;
	ListAdapter objwelListAdapter2;
	/**
	 * Static, so the fields keep the views of the most recently inflated layout; each onCreateView
	 * assigns only one of welgameList2 and welgameList3, depending on screen width.
	 */
	static ListView welgameList;
	static ListView welgameList2;
	static ListView welgameList3;
	
	TextView welListItem_num;
	TextView welListItem_content;
	Button btnRandomGame;
	
	/**
	 * Row count returned by the achievement adapter's getCount; this fragment reads it but never
	 * assigns it.
	 */
	static int achiev_rows;
	/**
	 * Cursor into main_screen.achievementsGained, shared by every getView call of the achievement
	 * adapter; each call reseeds it from achievementsLevels before advancing it per icon.
	 */
	static int achievIndx;
	static RelativeLayout rl_minimize2;
	/**
	 * True from onCreateView until onDetach, so other code can tell whether this screen is
	 * showing.
	 */
	static boolean welcome_screen_active;
	
	LinearLayout llachiev_list;
	int tempItemid;
	static NestedScrollView nestedSV;
	
	/**
	 * Mirrors the panel state set by the minimize buttons: true while nestedSV is hidden and
	 * rl_minimize2 is shown.
	 */
	static boolean nestedSV_invisible;
	TextView minimize;
	TextView minimize4;
	TextView minimize5;
	TextView ontop;
	ImageView listachiev0, listachiev1, listachiev2, listachiev3, listachiev4;
	
	TextView about_controll;
	TextView about_controlr;
	TextView ethic_score_for_what_cont;
	TextView ethic_score_for_what;
	
	/**
	 * Shared debounce timestamps: the donation long-press and the random-game button both compare
	 * against lastUpdate, so an accepted press on either one blocks both for 300 ms.
	 */
	long crrntTime = 0;
	long lastUpdate = 0;
	/**
	 * Opened through an ACTION_VIEW intent when the donation QR image is long-pressed.
	 */
	String paypal_link="http://www.paypal.com/donate/?hosted_button_id=YOUR_BUTTON_ID&source=qr";
		
	/**
	 * Host callback captured in onAttach; used after the stats adapter is set and after a new
	 * achievement is added on the donation long-press.
	 */
	WellcomeScrntIntrfc objWellcomeScrntIntrfc;
	
	public interface WellcomeScrntIntrfc{
		public abstract void manageAchievements();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must implement the interface; if it does not, the cast failure is
		// rethrown with a message, so attaching fails at once instead of on the first callback.
		try{objWellcomeScrntIntrfc= (WellcomeScrntIntrfc) context;}
		catch(final ClassCastException e){
			throw new ClassCastException(context.toString() +
					" must implement onSomeEventListener");
		}
	}
	
		/**
		 * Factory that stores num in the fragment's arguments under key "num"; using arguments
		 * rather than a constructor lets the value survive the fragment being recreated.
		 */
		static welcome_screen newInstance(int num) {
			welcome_screen objEntrance = new welcome_screen();

	        // Supply num input as an argument.
	        Bundle args = new Bundle();
	        args.putInt("num", num);
	        objEntrance.setArguments(args);
	       
	        
	        return objEntrance;
	    }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	    }
	    
	    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
		    // attachToRoot is false because the fragment framework adds the returned view to the
		    // container itself.
		    View rootView = inflater.inflate(R.layout.welcome_fragment, container, false);
		    // Tooltips exist from API 26 (O); older devices show the same hint as a short toast
		    // when the view is tapped.
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
		    	rootView.findViewById(R.id.howto).setTooltipText("Shake phone for new game.");
		    }
		    else {
		    	rootView.findViewById(R.id.howto).setOnClickListener(new View.OnClickListener(){    	        
		    		@Override
		    		   public void onClick(View v) {
		    		    Toast.makeText(getContext(), "Shake phone for new game.", Toast.LENGTH_SHORT).show();
		    	        }
		       });
		    }
		    welcome_screen_active = true;
		    welgameList = rootView.findViewById(android.R.id.list);
		    // Screens 1080 px wide or more use list3, which shows five icons per row; narrower
		    // screens use list2, which shows four. The same test is repeated below for the
		    // adapter, the listener and the fifth icon, so all of them must agree.
		    if(main_screen.xpx >= 1080) {
		    	welgameList3 = rootView.findViewById(R.id.list3);
		    }
		    else {
		    welgameList2 = rootView.findViewById(R.id.list2);
		    }
		    llachiev_list = rootView.findViewById(R.id.llachiev_list);
		    nestedSV = rootView.findViewById(R.id.nestedSV);
		    rl_minimize2 = rootView.findViewById(R.id.rl_minimize2);
		    minimize = rootView.findViewById(R.id.minimize);
		    minimize4 = rootView.findViewById(R.id.minimize4);
		    minimize5 = rootView.findViewById(R.id.minimize5);
		    // minimize and minimize5 act the same way: when the panel is visible, they hide it
		    // (INVISIBLE keeps its space in the layout) and show rl_minimize2. Nothing happens if
		    // the panel is already hidden.
		    minimize.setOnClickListener(v -> {
			    if(nestedSV.getVisibility() == View.VISIBLE) {
			        nestedSV.setVisibility(View.INVISIBLE);
			        rl_minimize2.setVisibility(View.VISIBLE);
			        nestedSV_invisible = true;
		       }
		    });
		    minimize5.setOnClickListener(v -> {
			    if(nestedSV.getVisibility() == View.VISIBLE) {
			        nestedSV.setVisibility(View.INVISIBLE);
			        rl_minimize2.setVisibility(View.VISIBLE);
			        nestedSV_invisible = true;
		       }
		    });
		    // The reverse of minimize: it restores the panel only if it is INVISIBLE, so a panel
		    // set to GONE elsewhere would stay hidden.
		    minimize4.setOnClickListener(v -> {
			    if(nestedSV.getVisibility() == View.INVISIBLE) {
			        nestedSV.setVisibility(View.VISIBLE);
			        rl_minimize2.setVisibility(View.INVISIBLE);
			        nestedSV_invisible = false;  
		      }
		    });
		    ontop = rootView.findViewById(R.id.ontop);
		    // Animates the panel back to scroll offset (0, 0).
		    ontop.setOnClickListener(v -> {
			    nestedSV.smoothScrollTo(0, 0);
		    });
		    
		    btnRandomGame = rootView.findViewById(R.id.btnRandomGame);
		    btnRandomGame.setOnClickListener(this);
		    about_controll = rootView.findViewById(R.id.about_control);
		    // The left and right controls jump the main slider to pages 0 and 2 with smooth
		    // scrolling.
		    about_controll.setOnClickListener(v -> {
		        main_screen.slider.setCurrentItem(0, true);
		    });
		    about_controlr = rootView.findViewById(R.id.about_controlright);
		    about_controlr.setOnClickListener(v -> {
		        main_screen.slider.setCurrentItem(2, true);
		    });
		    ethic_score_for_what_cont = rootView.findViewById(R.id.ethic_score_for_what_cont);
		    ethic_score_for_what = rootView.findViewById(R.id.ethic_score_for_what);
		    // Toggles the explanation text; GONE, unlike INVISIBLE, removes its space from the
		    // layout.
		    ethic_score_for_what.setOnClickListener(v -> {
			
			    if(ethic_score_for_what_cont.getVisibility()==View.VISIBLE) {
			    	ethic_score_for_what_cont.setVisibility(View.GONE);
			    }
			    else
			    	ethic_score_for_what_cont.setVisibility(View.VISIBLE);
			    
			});
		    rootView.findViewById(R.id.qr_donate_paypal).setOnLongClickListener(new View.OnLongClickListener() {
			    
			    @Override
			    public boolean onLongClick(View v) {
				    // Presses closer than 300 ms to the last accepted press (from here or the
				    // random-game button) are ignored but still return true, which consumes the
				    // long-press.
				    crrntTime=System.currentTimeMillis();
					if(crrntTime-lastUpdate>300){
						lastUpdate=crrntTime;
					    // The achievement id is added only once, at index 0 of achievementsGained,
					    // so every existing entry moves up one place; manageAchievements is then
					    // called so dependent state can be rebuilt.
					    if(!main_screen.achievementsGained.contains(10003)) {
						    main_screen.achievementsGained.add(0, 10003); // achievement index for opening the donation link
						    objWellcomeScrntIntrfc.manageAchievements();
					    }
					    // The donation URL opens in whatever app handles ACTION_VIEW for it;
					    // startActivity throws if no such app exists.
					    Intent i = new Intent();
				        i.setAction( Intent.ACTION_VIEW );
				        i.setData( Uri.parse( paypal_link ) );
				        startActivity( i );
					}
				    return true;
			    }
		    });
            
           
		// Fixed stats list: getCount returns main_screen.WELSTATSITEMS, and getView fills in
		// labels for positions 0 to 4; any higher position keeps the layout's default text.
		objwelListAdapter = new ListAdapter() {
			@Override
			public int getCount() {return main_screen.WELSTATSITEMS;}

			@Override
			public Object getItem(int position) {return position;	}

			@Override
			public long getItemId(int position) {return position;}

			@Override
			public int getViewTypeCount() {return main_screen.WELSTATSITEMS;}

			@Override
			public int getItemViewType(int position) {
				return position;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}
			
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;

				// The layout is inflated only when there is no recycled view; the text views are
				// looked up again on every call because the same fields are reused for every row.
				if(view == null) {
					view = getLayoutInflater().inflate(R.layout.wel_list_item, parent, false);
				}
				welListItem_content = view.findViewById(R.id.welcome_listitem_content);
				welListItem_num = view.findViewById(R.id.welcome_listitem_num);

				if(position == 0) {
					welListItem_content.setText("Games in base:");
					welListItem_num.setText(String.valueOf(main_screen.GAMESET));
				}
				else if(position == 1) {
					welListItem_content.setText("Challenges:");
					welListItem_num.setText(String.valueOf(main_screen.CHLNGSET));
				}
				else if(position == 2) {
					welListItem_content.setText("Added in Favs:");
					// The favgamelist_empty flag takes priority over the list size; only when it
					// is false is arrayFavGameList.size() shown. Played games use the same pattern
					// on the next row.
					if(main_screen.favgamelist_empty) welListItem_num.setText("0");
					else welListItem_num.setText(""+main_screen.arrayFavGameList.size());
				}
				else if(position == 3) {
					welListItem_content.setText("Played:");
					if(main_screen.pldgamelist_empty) welListItem_num.setText("0");
					else welListItem_num.setText(""+main_screen.arrayPldGameList.size());
				}
				else if(position == 4) {
					welListItem_content.setText("Challenges beat:");
					welListItem_num.setText(pldgameFragment.challengeBeat+"");
				}

				return view;
			}

			@Override
			public boolean areAllItemsEnabled() {	return false;	}

			@Override
			public boolean isEnabled(int position) {	return false;	}

			@Override
			public boolean isEmpty() {return false;}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {	}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {	}

		};
		
		// The stats adapter goes into the ListFragment's own list (android.R.id.list);
		// manageAchievements runs next, before the achievement adapter is created.
		setListAdapter(objwelListAdapter);
		objWellcomeScrntIntrfc.manageAchievements();
		// Achievement rows: each row fills up to four icons (five on wide screens) from
		// achievementsGained, where an id below 10000 takes two entries and any other id takes
		// one.
		objwelListAdapter2 = new ListAdapter() {
			
			@Override
			public int getCount() {
				return achiev_rows;
			}

			@Override
			public Object getItem(int position) {		
				return position;
			}

			@Override
			public long getItemId(int position) {
				// Also records the last requested position in tempItemid as a side effect.
				tempItemid = position;
				return position;
			}

			@Override
			public int getViewTypeCount() {
				// Every position is its own view type, so achiev_rows must stay below
				// MAXACHIEVROWS (or MAXACHIEVROWS5 on wide screens); ListView requires each item
				// type to be less than the type count.
				if(main_screen.xpx < 1080) return main_screen.MAXACHIEVROWS;
				else return main_screen.MAXACHIEVROWS5;
			}

			@Override
			public int getItemViewType(int position) {
				return position;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;

				if(view == null) {
					view = getLayoutInflater().inflate(R.layout.achiev_list_item, parent, false);
				}
				listachiev0 = view.findViewById(R.id.listachiev0);
				listachiev1 = view.findViewById(R.id.listachiev1);
				listachiev2 = view.findViewById(R.id.listachiev2);
				listachiev3 = view.findViewById(R.id.listachiev3);
				listachiev4 = view.findViewById(R.id.listachiev4);
				
				// achievementsLevels gives the achievementsGained index where this row starts.
				// Example: gained [10003, 5, 2, 10001] with start 0. Icon0 gets "achiev10003" and
				// the index becomes 1. Icon1 sees 5 and builds "game5achiev2", and the index
				// becomes 3. Icon2 gets "achiev10001", and the index becomes 4. Icon3 is hidden
				// because 4 is not below size 4.
				achievIndx = main_screen.achievementsLevels.get(position);

				// game challenges (< 10000) take two entries: game number and challenge number
				if(achievIndx<main_screen.achievementsGained.size()) {
					if(listachiev0.getVisibility()==View.GONE) listachiev0.setVisibility(View.VISIBLE);
					if(main_screen.achievementsGained.get(achievIndx)<10000) {
						// The drawable name is built from the game id and the entry after it, then
						// resolved with getIdentifier; the cursor skips both entries.
						listachiev0.setBackgroundResource(getResources().getIdentifier( "game"+String.valueOf(main_screen.achievementsGained.get(achievIndx)) + "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx+1) ), "drawable", getActivity().getPackageName()));
						achievIndx += 2;
					}
					else {
						listachiev0.setBackgroundResource(getResources().getIdentifier( "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx) ),"drawable", getActivity().getPackageName()));
						achievIndx++;
					}
					
								
				}
				else {	
					listachiev0.setVisibility(View.GONE);
				}

				// Each later icon repeats the same test from where the previous icon left the
				// cursor. Once the list runs out, every remaining icon in the row is set to GONE,
				// so a recycled row cannot show stale icons.
				if(achievIndx<main_screen.achievementsGained.size()) {
					if(listachiev1.getVisibility()==View.GONE) listachiev1.setVisibility(View.VISIBLE);
					if(main_screen.achievementsGained.get(achievIndx)<10000) {
						listachiev1.setBackgroundResource(getResources().getIdentifier( "game"+String.valueOf(main_screen.achievementsGained.get(achievIndx)) + "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx+1) ), "drawable", getActivity().getPackageName()));
						achievIndx += 2;
					}
					else {
						listachiev1.setBackgroundResource(getResources().getIdentifier( "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx) ),"drawable", getActivity().getPackageName()));
						achievIndx++;
					}
				}
				else {
					listachiev1.setVisibility(View.GONE);
				}

				if(achievIndx<main_screen.achievementsGained.size()) {
					if(listachiev2.getVisibility()==View.GONE) listachiev2.setVisibility(View.VISIBLE);
					if(main_screen.achievementsGained.get(achievIndx)<10000) {
						listachiev2.setBackgroundResource(getResources().getIdentifier( "game"+String.valueOf(main_screen.achievementsGained.get(achievIndx)) + "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx+1) ), "drawable", getActivity().getPackageName()));
						achievIndx += 2;
					}
					else {
						listachiev2.setBackgroundResource(getResources().getIdentifier( "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx) ),"drawable", getActivity().getPackageName()));
						achievIndx++;
					}

				}
				else {
					listachiev2.setVisibility(View.GONE);
				}

				if(achievIndx<main_screen.achievementsGained.size() ) {
					if(listachiev3.getVisibility()==View.GONE) listachiev3.setVisibility(View.VISIBLE);
					if(main_screen.achievementsGained.get(achievIndx)<10000) {
						listachiev3.setBackgroundResource(getResources().getIdentifier( "game"+String.valueOf(main_screen.achievementsGained.get(achievIndx)) + "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx+1) ), "drawable", getActivity().getPackageName()));
						achievIndx += 2;
					}
					else {
						listachiev3.setBackgroundResource(getResources().getIdentifier( "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx) ),"drawable", getActivity().getPackageName()));
						achievIndx++;
					}

				}
				else {
					listachiev3.setVisibility(View.GONE);

				}
				// A fifth icon is filled only on wide screens; on narrow screens it is always
				// GONE, even when more achievements remain.
				if(main_screen.xpx>=1080 && achievIndx<main_screen.achievementsGained.size() ) {
					if(listachiev4.getVisibility()==View.GONE) listachiev4.setVisibility(View.VISIBLE);
					if(main_screen.achievementsGained.get(achievIndx)<10000) {
						listachiev4.setBackgroundResource(getResources().getIdentifier( "game"+String.valueOf(main_screen.achievementsGained.get(achievIndx)) + "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx+1) ), "drawable", getActivity().getPackageName()));
						achievIndx += 2;
					}
					else {
						listachiev4.setBackgroundResource(getResources().getIdentifier( "achiev" + String.valueOf(main_screen.achievementsGained.get(achievIndx) ),"drawable", getActivity().getPackageName()));
						achievIndx++;
					}
				}
				else
					listachiev4.setVisibility(View.GONE);
				
				// silent item click so the row's icons get their click listeners
				if(main_screen.xpx >= 1080) {
					// performItemClick calls the list's OnItemClickListener with this row view,
					// which attaches the icon click listeners. Muting sound effects keeps the
					// synthetic click silent. Because this runs on every bind, listeners are
					// re-attached whenever a row is bound again.
					welgameList3.setSoundEffectsEnabled(false);
					welgameList3.performItemClick(view, position, 0);
				}
				else {
					welgameList2.setSoundEffectsEnabled(false);
					welgameList2.performItemClick(view, position, 0);
				}
				
			
				return view;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {				
				// Unlike the stats list, achievement rows stay enabled.
				return true;
			}

			@Override
			public boolean isEmpty() {				
				return false;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {	}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {	}

		};
		
		// The same adapter goes on whichever list matches the screen width, and that list is made
		// visible.
		if(main_screen.xpx >= 1080) {
			welgameList3.setAdapter(objwelListAdapter2);
			welgameList3.setVisibility(View.VISIBLE);
			welgameList3.setOnItemClickListener((parent, view, row, id) -> {
			
				// five achievement icons per row
				int position = row * 5;
				listachiev0 = view.findViewById(R.id.listachiev0);

				// Slots past the end of gameMarkerForDel get no new listener.
				if(position < main_screen.gameMarkerForDel.size()) {
					
						// Markers below 10000 are game challenges. Their description name is
						// "game"+marker+"challenge_descr"+N, where N is the achievementsGained
						// entry just after the position that realPosMarkerForDelete gives for this
						// slot.
						if(main_screen.gameMarkerForDel.get(position)<10000) {
							listachiev0.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position)+1) ),"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId), Toast.LENGTH_LONG).show();
							});
						}
						else {//game name get here
							listachiev0.setOnClickListener(v -> {
								// Other markers show the "challenge_descr"+marker string followed
								// by the game name, which is looked up through
								// gameNameForAchievements for the same slot.
								int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position)),"string", getActivity().getPackageName());
								int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position)) ,"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
							});
						}								
				}
				
				listachiev1 = view.findViewById(R.id.listachiev1);

				if(position+1 < main_screen.gameMarkerForDel.size()) {
					
					if(main_screen.gameMarkerForDel.get(position+1)<10000) {
						listachiev1.setOnClickListener(v -> {
							int stringResourceId = getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position+1)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position+1)+1) ),"string", getActivity().getPackageName());
							Toast.makeText(getContext(), getString(stringResourceId), Toast.LENGTH_LONG).show();
						});
					}
					else {
						listachiev1.setOnClickListener(v -> {
							int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position+1)),"string", getActivity().getPackageName());
							int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position+1)) ,"string", getActivity().getPackageName());
							Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
						});
					}
				}
				listachiev2 = view.findViewById(R.id.listachiev2);
				
				if(position+2 < main_screen.gameMarkerForDel.size()) {
					
					if(main_screen.gameMarkerForDel.get(position+2)<10000) {
						listachiev2.setOnClickListener(v -> {
							Toast.makeText(getContext(), getString(getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position+2)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position+2)+1) ),"string", getActivity().getPackageName())), Toast.LENGTH_LONG).show();
						});
					}
					else {
						listachiev2.setOnClickListener(v -> {
							int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position+2)),"string", getActivity().getPackageName());
							int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position+2)) ,"string", getActivity().getPackageName());
							Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
						});
					}
				}
				
				listachiev3 = view.findViewById(R.id.listachiev3);
				
				if(position+3 < main_screen.gameMarkerForDel.size()) {
				
					if(main_screen.gameMarkerForDel.get(position+3)<10000) {
						listachiev3.setOnClickListener(v -> {
							Toast.makeText(getContext(), getString(getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position+3)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position+3)+1) ),"string", getActivity().getPackageName())), Toast.LENGTH_LONG).show();
						});
					}
					else {
						listachiev3.setOnClickListener(v -> {
							int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position+3)),"string", getActivity().getPackageName());
							int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position+3)) ,"string", getActivity().getPackageName());
							Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
						});
					}
				}
				if(main_screen.xpx>=1080) {
					listachiev4 = view.findViewById(R.id.listachiev4);

					if(position+4 < main_screen.gameMarkerForDel.size()) {
						
						if(main_screen.gameMarkerForDel.get(position+4)<10000) {
							listachiev4.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position+4)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position+4)+1) ),"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId), Toast.LENGTH_LONG).show();
							});
						}
						else {
							listachiev4.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position+4)),"string", getActivity().getPackageName());
								int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position+4)) ,"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
							});
						}
					}
				}
			
			});
		}
		else {
			// Narrow-screen path: the same adapter runs on list2, and its listener handles only
			// icons 0 to 3.
			welgameList2.setAdapter(objwelListAdapter2);
			welgameList2.setVisibility(View.VISIBLE);
			welgameList2.setOnItemClickListener((parent, view, row, id) -> {
				
				// four achievement icons per row
				int position = row * 4;
					listachiev0 = view.findViewById(R.id.listachiev0);
		            
					if(position < main_screen.gameMarkerForDel.size()) {
						
							if(main_screen.gameMarkerForDel.get(position)<10000) {
								listachiev0.setOnClickListener(v -> {
									int stringResourceId = getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position)+1) ),"string", getActivity().getPackageName());
									Toast.makeText(getContext(), getString(stringResourceId), Toast.LENGTH_LONG).show();
								});
							}
							else {//game name get here
								listachiev0.setOnClickListener(v -> {
									int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position)),"string", getActivity().getPackageName());
									int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position)) ,"string", getActivity().getPackageName());
									Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
								});
							}								
					}
					
			
					listachiev1 = view.findViewById(R.id.listachiev1);
	
					if(position+1 < main_screen.gameMarkerForDel.size()) {
						
						if(main_screen.gameMarkerForDel.get(position+1)<10000) {
							listachiev1.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position+1)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position+1)+1) ),"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId), Toast.LENGTH_LONG).show();
							});
						}
						else {
							listachiev1.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position+1)),"string", getActivity().getPackageName());
								int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position+1)) ,"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
							});
						}
					}

					listachiev2 = view.findViewById(R.id.listachiev2);
			
					if(position+2 < main_screen.gameMarkerForDel.size()) {
						
						if(main_screen.gameMarkerForDel.get(position+2)<10000) {
							listachiev2.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position+2)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position+2)+1) ),"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId), Toast.LENGTH_LONG).show();
							});
						}
						else {
							listachiev2.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position+2)),"string", getActivity().getPackageName());
								int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position+2)) ,"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
							});
						}
					}

					listachiev3 = view.findViewById(R.id.listachiev3);
	
					if(position+3 < main_screen.gameMarkerForDel.size()) {
						
						if(main_screen.gameMarkerForDel.get(position+3)<10000) {
							listachiev3.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("game"+String.valueOf(main_screen.gameMarkerForDel.get(position+3)) + "challenge_descr" + String.valueOf(main_screen.achievementsGained.get(main_screen.realPosMarkerForDelete.get(position+3)+1) ),"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId), Toast.LENGTH_LONG).show();
						
							});
						}
						else {
							listachiev3.setOnClickListener(v -> {
								int stringResourceId = getResources().getIdentifier("challenge_descr" + String.valueOf(main_screen.gameMarkerForDel.get(position+3)),"string", getActivity().getPackageName());
								int gameName            = getResources().getIdentifier("gamename" + String.valueOf(main_screen.gameNameForAchievements.get(position+3)) ,"string", getActivity().getPackageName());
								Toast.makeText(getContext(), getString(stringResourceId)+getString(gameName), Toast.LENGTH_LONG).show();
							});
						}
					}
				
				
			});
		}

	    return rootView;
	    }

	    @Override
		public void onClick(View v) {
			
	    	// Only the random-game button is routed here; other clicks are ignored.
	    	if (v == btnRandomGame) {
	    		
	    		crrntTime=System.currentTimeMillis();
				// Uses the same 300 ms debounce and timestamps as the donation long-press.
				if(crrntTime-lastUpdate>300){
					lastUpdate=crrntTime;

					// Shows the pressed background for 300 ms; the posted runnable then restores
					// the normal background.
					v.setBackgroundResource(R.drawable.main_btn_prsd);		
					v.postDelayed(() -> v.setBackgroundResource(R.drawable.main_btn3), 300);
					
					// Swaps this screen in fragment_frame for a new game fragment and adds the
					// transaction to the back stack, so Back returns to the welcome screen.
					frgmntTrnsctn = getParentFragmentManager().beginTransaction();
					gameFrgmnt = new game_frgmnt();
					frgmntTrnsctn.replace(R.id.fragment_frame, gameFrgmnt);
					frgmntTrnsctn.addToBackStack("save this F for restore onBackPressed");
					frgmntTrnsctn.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					frgmntTrnsctn.commit();
				}
			}
	    }

		@Override
		public void onDetach() {
			// Cleared before super.onDetach, so the flag is already false while the fragment
			// finishes detaching.
			welcome_screen_active = false;
			super.onDetach();
		}



}
