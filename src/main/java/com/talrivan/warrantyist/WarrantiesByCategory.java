/*
 * Shows every stored warranty in an expandable list with a slide-out side menu, and opens the
 * warranty groups whose category matches one passed in the launching intent. When the content view
 * changes, the activity installs the side-menu layout, then loadData sets up the main layout and
 * header and wires the menu toggle and the add panel. loadData then reads the category extra,
 * loads all rows from the warranty table and binds them to the inner adapter. The adapter reads
 * the outer activity's categorySelected each time it draws a group header, so that field must be
 * set before the list draws.
 */
package com.talrivan.warrantyist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.warrantyist.classes.ClsWarranty;
import com.talrivan.warrantyist.database.TblWarrantyAdapter;
import com.aretha.slidemenu.SlideMenu;

import java.util.ArrayList;

public class WarrantiesByCategory extends BaseSlideMenuActivity {
	 private ExpandableListView ExpandList;
	    private ExpandListAdapter ExpAdapter;
	    private ArrayList<ClsWarranty> ExpListItems;
		SlideMenu mSlideMenu;
		/**
		 * Stays "ALL" when no extras arrive, so a group opens on its own only if its category text
		 * equals "all", ignoring case.
		 */
		String categorySelected = "ALL";
		int x, y;
		String TAG="WarantiesByCategory";
		RelativeLayout fullLayout ;
		LinearLayout fullAddLayout;
		AddViewClickListener addView;
		Button btnTransParent;
		ListView listView;
		/**
		 * Keeps the "+" button from replaying the open animation while the add panel is already
		 * showing; the transparent button resets it.
		 */
		Boolean isAddMenuOpen = false;
		private ArrayList<ClsWarranty> arrClsWarranty;
		
		protected WarrantiesActivity.MyGestureListener myGestureListener;
		SideMenuActivity sideMenu;
	 

	 @Override
		public void onContentChanged() {
			super.onContentChanged();

			// The slide menu must be fetched before loadData, because the frame1 click handler
			// toggles it.
			mSlideMenu = getSlideMenu();
			
			/** 這裡要放你的「左視圖」Layout Xml... **/
			setSlideRole(R.layout.sidemenu);
			
			loadData();

		}

		/**
		 * Everything here runs again on each content change, so handlers and the adapter are
		 * rebuilt with fresh table data each time.
		 */
		public void loadData() {
	 setSlideRole(R.layout.warranties_by_category);
	 //For header
	sideMenu=new SideMenuActivity();
	sideMenu.showHeader(WarrantiesByCategory.this);

	 /********** slide menu codes begin ************/
		final FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);

			final RelativeLayout layout = (RelativeLayout) findViewById(R.id.header_home);

			final TextView text_name = (TextView) findViewById(R.id.header_text);
			final TextView option_txt = (TextView) findViewById(R.id.option_text);
		    option_txt.setText("+");
		    option_txt.setTextSize(25);
		    option_txt.setVisibility(View.VISIBLE);
			text_name.setText("Warranties");
			addView = new AddViewClickListener(WarrantiesByCategory.this);

			// Tapping frame1 closes the menu with animation when it is open, and otherwise opens
			// it.
			frame1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(mSlideMenu.isOpen())
						mSlideMenu.close(true);
					else
						mSlideMenu.open(false, true);
				}
			});
			
			// Reads fullAddLayout only when clicked, so the lookup just below runs in time even
			// though it comes after this listener is set.
			option_txt.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
				     if(!isAddMenuOpen){
					       Animation slide = AnimationUtils.loadAnimation(WarrantiesByCategory.this, R.anim.anim_top_to_bottom);
							fullAddLayout.startAnimation(slide);
							fullAddLayout.setVisibility(View.VISIBLE);
							isAddMenuOpen = true;
				     }
				}
	       });
		   
			fullAddLayout = (LinearLayout) findViewById(R.id.addView);
			btnTransParent = (Button) findViewById(R.id.btnTransParent);
			// Slides the add panel back up, hides it and clears the flag so the next "+" tap opens
			// it again.
			btnTransParent.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					Animation slide = AnimationUtils.loadAnimation(WarrantiesByCategory.this, R.anim.anim_bottom_to_top);
					fullAddLayout.startAnimation(slide);
					fullAddLayout.setVisibility(View.GONE);
					isAddMenuOpen = false;
				}
			});
			
			
		    fullLayout = (RelativeLayout) findViewById(R.id.fullLayout);
		    
		 /********** slide menu codes end ************/
				
		    //getExtraBundle
		   Bundle bundle = getIntent().getExtras();
		    if(bundle !=null)
		    {
		    	// If extras exist without this key, the field becomes null and no group header
		    	// then matches, so nothing is opened automatically.
		    	categorySelected=bundle.getString("CategorySelected");
		    	Log.i(TAG, "Category Selected"+categorySelected);	
		    }
		   
		    // Must run before the adapter is built, since it fills arrClsWarranty, which becomes
		    // the adapter's data.
		    GetLocalWarrantyData();
		   
		    ExpandList = (ExpandableListView)findViewById(R.id.exp_list);
	        ExpListItems = arrClsWarranty;
	     
	        ExpAdapter = new ExpandListAdapter(WarrantiesByCategory.this, ExpListItems);
	        ExpandList.setAdapter(ExpAdapter);
	}
		 public void GetLocalWarrantyData()
		    {
		    	// Opens the table, fetches every row with an unfiltered query, then closes it; the
		    	// query depends on the open call coming first.
		    	TblWarrantyAdapter dbAdapter=new TblWarrantyAdapter(this);
		    	dbAdapter.open();
		    	String SELECT_WARRANTY="SELECT * FROM TblWarranty";
		        arrClsWarranty=dbAdapter.GetWarranty(SELECT_WARRANTY);
		        dbAdapter.close();
		    }

		
	     /**
	      * Treats each warranty as its own group whose header is the category, with exactly one
	      * child that is the same warranty showing its details. Warranties that share a category
	      * therefore appear as separate groups.
	      */
	     public class ExpandListAdapter extends BaseExpandableListAdapter {
		        private Context context;
		        private ArrayList<ClsWarranty> groups;

		        public ExpandListAdapter(Context context,ArrayList<ClsWarranty> groups) {
		            this.context = context;
		            this.groups = groups;
		        }
		        
		        @Override
		        public int getGroupCount() {
		            return groups.size();
		        }

		        @Override
		        public int getChildrenCount(int groupPosition) {
		            // Each group is one warranty, shown as its one child.
		            return 1;
		        }

		        @Override
		        public Object getGroup(int groupPosition) {
		            return groups.get(groupPosition);
		        }

		        @Override
		        public Object getChild(int groupPosition, int childPosition) {
		            // Ignores childPosition, because the only child of a group is the group's
		            // warranty.
		            return groups.get(groupPosition);
		        }

		        @Override
		        public long getGroupId(int groupPosition) {
		            return groupPosition;
		        }

		        @Override
		        public long getChildId(int groupPosition, int childPosition) {
		            return childPosition;
		        }

		        @Override
		        public boolean hasStableIds() {
		            return true;
		        }
		        
		        @Override
		        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		            ClsWarranty group = (ClsWarranty) getGroup(groupPosition);
		            // Inflates a new row only when the list offers no recycled view; a recycled
		            // one just gets its text replaced.
		            if (convertView == null) {
		                LayoutInflater inf = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                convertView = inf.inflate(R.layout.warranties_by_category_group_item, null);
		            }
		            TextView tv = (TextView)convertView.findViewById(R.id.group_name);
		            tv.setText(group.getWCategory());
		            
		            // Expand the group matching the category passed in the intent
		            ExpandableListView eLV = (ExpandableListView)parent;
		            // For example, with categorySelected "Electronics" a warranty whose category
		            // is "electronics" is opened when its header is drawn. The check runs on every
		            // redraw, so a matching group is opened again each time its header is drawn.
		            if(tv.getText().toString().equalsIgnoreCase(categorySelected))
		            {
		            	eLV.expandGroup(groupPosition);
		            }
		            return convertView;
		        }

				@Override
				public View getChildView(int groupPosition, int childPosition,
						boolean isLastChild, View convertView, ViewGroup parent) {
					 ClsWarranty child = (ClsWarranty) getChild(groupPosition, childPosition);
					 if(convertView==null)
					 {
						LayoutInflater inf=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView=inf.inflate(R.layout.warranties_by_category_child_item, null);
					 }
					 TextView product_title=(TextView)convertView.findViewById(R.id.product_title);
					 TextView product_purchase=(TextView)convertView.findViewById(R.id.product_purchase);
					 TextView product_expired=(TextView)convertView.findViewById(R.id.product_expired);
					 TextView productCo=(TextView)convertView.findViewById(R.id.product_company);
					 TextView coContact=(TextView)convertView.findViewById(R.id.company_contact);
					 // Each getter here must return a non-null value, because toString is called
					 // on it directly.
					 product_title.setText(child.getWProductName().toString());
					 product_purchase.setText(child.getWStartDate().toString());
					 // The "expired" field shows the stored duration value as it is; no expiry
					 // date is calculated.
					 product_expired.setText(child.getWDuration().toString());
					 productCo.setText(child.getWManufacturer().toString());
					 coContact.setText(child.getWPhone().toString());
					    return convertView;
				}

				@Override
				public boolean isChildSelectable(int groupPosition,
						int childPosition) {
					return true;
				}
				
		    }//End of Expand Adapter
}
