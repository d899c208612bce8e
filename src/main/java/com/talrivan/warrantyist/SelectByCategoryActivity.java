/*
 * Shows a list of category names for the category type held in ConstantsCls.categorySelected (AMC,
 * license or warranty), with a recent tab and an all tab that switch the list's contents. Both
 * lists are read from default SharedPreferences strings of comma-separated names. The recent list
 * is kept under a separate key for each type and grows each time a name is tapped.
 * onContentChanged sets up the slide menu and calls loadData, which wires the header, the tabs and
 * the adapter. Tapping a row records its name, opens the matching list activity with that name as
 * an extra, and finishes this screen.
 */
package com.talrivan.warrantyist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.warrantyist.utilities.ConstantsCls;
import com.aretha.slidemenu.SlideMenu;

public class SelectByCategoryActivity extends BaseSlideMenuActivity {
	
	Button recentCategoryTab;
	Button allCategoryTab;
	ListView listView;
	public SlideMenu mSlideMenu;
	SharedPreferences prefs;
	dataListAdapter dataAdapter ;
	SideMenuActivity sideMenu;
	/**
	 * Starts empty so the adapter never gets null. Each tab switch replaces the array rather than
	 * changing it.
	 */
	String itemArray[] = new String[0];
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// mSlideMenu is fetched before loadData runs because the header click listener set up
		// there toggles it.
		mSlideMenu = getSlideMenu();
		setSlideRole(R.layout.sidemenu);
		loadData();
	}
	
	public void loadData(){
	
		setSlideRole(R.layout.select_by_category);
		// Kept in a field so both tab listeners can re-read the lists on each click.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		sideMenu=new SideMenuActivity();
		sideMenu.showHeader(this);
		FrameLayout frame1 = (FrameLayout)findViewById(R.id.frame1);
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.header_home);
		TextView text_name=(TextView)findViewById(R.id.header_text);
		TextView option_txt=(TextView)findViewById(R.id.option_text);
		// The header shows an enlarged "+" in place of a title, since the title text is cleared.
		option_txt.setText("+");
		option_txt.setTextSize(25);
		option_txt.setVisibility(View.VISIBLE);
		text_name.setText("");
		recentCategoryTab = (Button)findViewById(R.id.recent_tab);
		allCategoryTab = (Button)findViewById(R.id.all_tab);
		// The recent tab starts highlighted because the list first shows the recent categories.
		recentCategoryTab.setBackgroundColor(getResources().getColor(R.color.selected_tab));
		
		
		// Tapping frame1 toggles the slide menu: it closes with animation when open and opens
		// otherwise.
		frame1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mSlideMenu.isOpen())
					mSlideMenu.close(true);
				else
					mSlideMenu.open(false, true);
				
			}
		});
		
		
		
		listView = (ListView)findViewById(R.id.listView);
		
		
		
		
		 // recent categories are stored as a comma-separated list ending with a comma
		 if(ConstantsCls.categorySelected==R.string.amc_category){
				String categoryArr=prefs.getString(getString(R.string.recent_amc_category), "");
				// Drops the trailing comma before splitting: "TV,Fridge," becomes "TV,Fridge" and
				// then ["TV","Fridge"]. A stored value of length 0 or 1, such as a lone ",", gives
				// no rows.
				if(categoryArr.length()>1)
					itemArray=categoryArr.substring(0, categoryArr.length()-1).split(",");
				else
					itemArray=new String[0];
			}
			else if (ConstantsCls.categorySelected==R.string.license_category){
				String categoryArr=prefs.getString(getString(R.string.recent_license_category), "");
				if(categoryArr.length()>1)
					 itemArray= categoryArr.substring(0, categoryArr.length()-1).split(",");
				else
					itemArray=new String[0];
				
			}
			else if (ConstantsCls.categorySelected==R.string.warranty_category){
				String categoryArr=prefs.getString(getString(R.string.recent_warranty_category), "");
				if(categoryArr.length()>1)
					itemArray=categoryArr.substring(0, categoryArr.length()-1).split(",");
				else
					itemArray=new String[0];
			}
		
		
		// If categorySelected matches none of the three types, itemArray keeps its earlier value,
		// which starts out empty.
		dataAdapter=new dataListAdapter(itemArray);
		
		listView.setAdapter(dataAdapter); 


		// Reads the preferences again on each click, so names recorded after loadData show up.
		recentCategoryTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 recentCategoryTab.setBackgroundColor(getResources().getColor(R.color.selected_tab));
				 allCategoryTab.setBackgroundColor(getResources().getColor(R.color.unselected_tab));
				
				 if(ConstantsCls.categorySelected==R.string.amc_category){
						String categoryArr=prefs.getString(getString(R.string.recent_amc_category), "");
						if(categoryArr.length()>1){
							String nCategory = categoryArr.substring(0, categoryArr.length());
							itemArray = nCategory.split(",");
						}
						else
							itemArray=new String[0];
						// updateEntries swaps the adapter's array and notifies the list to redraw.
						dataAdapter.updateEntries(itemArray);
					}
					else if (ConstantsCls.categorySelected==R.string.license_category){
						String categoryArr=prefs.getString(getString(R.string.recent_license_category), "");
						if(categoryArr.length()>1){
							String nCategory = categoryArr.substring(0, categoryArr.length()-1);
							itemArray = nCategory.split(",");
						}
						else
							itemArray=new String[0];
						dataAdapter.updateEntries(itemArray);
						
					}
					else if (ConstantsCls.categorySelected==R.string.warranty_category){
						String categoryArr=prefs.getString(getString(R.string.recent_warranty_category), "");
						if(categoryArr.length()>1){
							String nCategory = categoryArr.substring(0, categoryArr.length()-1);
							itemArray = nCategory.split(",");
						}
						else
							itemArray=new String[0];
						dataAdapter.updateEntries(itemArray);
						
					}
					
					
				
				
			}
		});
	
	     allCategoryTab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 allCategoryTab.setBackgroundColor(getResources().getColor(R.color.selected_tab));
				 recentCategoryTab.setBackgroundColor(getResources().getColor(R.color.unselected_tab));
				
				 // Uses the selected type's resource string as the preference key. String.split
				 // drops trailing empty strings, so a trailing comma adds no entry. An empty
				 // stored value gives one row with an empty name.
				 itemArray=prefs.getString(getString(ConstantsCls.categorySelected), "").split(",");
				dataAdapter.updateEntries(itemArray);
			}
		});
	
		
				
		}  

	/**
	 * Holds a row's title and tick views. A new one is created for each row and captured by that
	 * row's click listener.
	 */
	static class    ViewHolder {
		 TextView menuTitle;
		 ImageView tickMark;
	}
	
	class dataListAdapter extends BaseAdapter{

		/**
		 * The array the list displays. getCount reads its length, so it must not be null.
		 */
		String Title[] = null;
		
		public dataListAdapter(String title[]) {
			this.Title = title;
		}
		
		@Override
		public int getCount() {
			return Title.length;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values, and rows read Title directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public void updateEntries(String title[]){
			this.Title = title;
			notifyDataSetChanged();
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each call inflates a new row and ignores the recycled convertView, so the holder
			// always points at this row's own views.
			final ViewHolder holder = new ViewHolder();
			// inflate the layout
			LayoutInflater inflater = getLayoutInflater();
			convertView = inflater.inflate(R.layout.select_by_category_listitem, null);

			// set up the ViewHolder
			holder.menuTitle = (TextView) convertView.findViewById(R.id.category_name);
			holder.tickMark=(ImageView) convertView.findViewById(R.id.tick_mark);

			holder.menuTitle.setText(Title[position]);
			// The position is stored as a tag so the click listener can find which name was
			// tapped.
			holder.menuTitle.setTag(position);

				holder.menuTitle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int postn = (Integer) holder.menuTitle.getTag();
						// The tick is shown at once, before the screen is replaced.
						holder.tickMark.setVisibility(View.VISIBLE);
 						
						
						Intent intent = new Intent();
						if(ConstantsCls.categorySelected==R.string.amc_category){
							intent.setClass(SelectByCategoryActivity.this,AMCsActivity.class);
							 SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(SelectByCategoryActivity.this);
							 Editor editor=preferences.edit();
							 String category=preferences.getString(getString(R.string.recent_amc_category), "");
							  // The name is added only when the stored string does not already
							  // contain it. For example, with "TV,Fridge," tapping "Fridge" leaves
							  // the string unchanged, while tapping "Oven" makes it
							  // "TV,Fridge,Oven,".
							  if(!category.contains(Title[postn])) {
								  category=category+Title[postn]+",";
								  
								  editor.putString(getString(R.string.recent_amc_category), category);
								  // apply queues the write without blocking the click.
								  editor.apply();
							  }
							
						}
						else if (ConstantsCls.categorySelected==R.string.license_category){
							intent.setClass(SelectByCategoryActivity.this,LicensesActivity.class);
							SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(SelectByCategoryActivity.this);
							 Editor editor=preferences.edit();
							 String category=preferences.getString(getString(R.string.recent_license_category), "");
							  if(!category.contains(Title[postn])) {
								  category=category+Title[postn]+",";
								  
								  editor.putString(getString(R.string.recent_license_category), category);
								  editor.apply();
							  }
							
						}
						else if (ConstantsCls.categorySelected==R.string.warranty_category){
							intent.setClass(SelectByCategoryActivity.this,WarrantiesActivity.class);
							SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(SelectByCategoryActivity.this);
							 Editor editor=preferences.edit();
							 String category=preferences.getString(getString(R.string.recent_warranty_category), "");
							  if(!category.contains(Title[postn])) {
								  category=category+Title[postn]+",";
								  
								  editor.putString(getString(R.string.recent_warranty_category), category);
								  editor.apply();
							  }
							
						}
						// The next screen receives the category type, the SelectByCategory marker
						// and the tapped name.
						intent.putExtra(getString(R.string.categorySelected),  ConstantsCls.categorySelected);
						intent.putExtra(getString(R.string.select_by), R.string.SelectByCategory);
						intent.putExtra(getString(R.string.selected_catgeory_name), Title[postn]);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_in, R.anim.stay);
						// Finishing here removes this screen, so going back from the opened list
						// does not return to it.
						finish();
					}
				});
					
			return convertView;
		}

	} 
	
	
	
}
