/*
 * Lists strings for the user to pick one, and returns the choice to the caller through setResult.
 * The "button_value" extra holds the pick and "array_type" is echoed back. With the category tag,
 * the rows come from a comma-separated string in the default SharedPreferences. With the reminder
 * tag, they are the keys of Utility.getReminderArray. A header title is built from the category.
 * With no extras or an unknown "array_type", no adapter is set and the list stays empty.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.warrantyist.utilities.Utility;

import java.util.LinkedHashMap;

public class ItemListActivity extends Activity
{
	ListView itemListView;
	TextView headerListTitle;
    /**
     * arrayType is written back into the result so the caller can tell which kind of list
     * answered.
     */
    String selectedItemStr="" , arrayType;
    LinkedHashMap<String, String> reminderArray = new LinkedHashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_list);
		this.itemListView = (ListView)this.findViewById(R.id.item_list_view);
		ImageView menu_icon = (ImageView)findViewById(R.id.menu_icon);
		TextView back_icon = (TextView)findViewById(R.id.back_icon);
	    headerListTitle = (TextView)findViewById(R.id.header_list_title);
        back_icon.setVisibility(View.VISIBLE);
		menu_icon.setVisibility(View.INVISIBLE);
        back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
			}
		});

        Bundle extra = this.getIntent().getExtras();
        if(extra != null){
            arrayType = extra.getString("array_type");
            if(getString(R.string.category_tag).equals(arrayType)) {
                // categoryType is a string resource id passed as an int. It is compared against
                // R.string ids and also resolved with getString to form the preference key.
                int categoryType = extra.getInt(getString(R.string.category_type));
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                String categoryStr = "";
                if(categoryType == R.string.amc_category){
                    categoryStr = "AMC "+ getString(R.string.category_text);
                }else if(categoryType == R.string.license_category){
                    categoryStr = "License "+ getString(R.string.category_text);
                }else if(categoryType == R.string.warranty_category){
                    categoryStr = "Warranty "+ getString(R.string.category_text);
                }else if(categoryType == R.string.document_category){
                    categoryStr = "Document "+ getString(R.string.category_text);
                }else if(categoryType == R.string.service_category){
                    categoryStr = "Service Schedule "+ getString(R.string.category_text);
                }
                headerListTitle.setText(categoryStr);
                // The preference key is the resolved text of the category string. "Laptop,Phone"
                // gives two rows, while a missing or empty preference splits to one blank row,
                // because "".split(",") returns [""].
                String[] itemArray = prefs.getString(getString(categoryType), "").split(",");
                DataArrayAdapter adapter = new DataArrayAdapter(itemArray);
                itemListView.setAdapter(adapter);
            } else if(getString(R.string.reminder_tag).equals(arrayType)) {
                int categoryType = extra.getInt(getString(R.string.category_type));
                String categoryStr="";
                if(categoryType == R.string.amc_category){
                    categoryStr = "AMC "+ getString(R.string.expiry_reminder_text);
                }else if(categoryType == R.string.license_category){
                    categoryStr = "License "+ getString(R.string.expiry_reminder_text);
                }else if(categoryType == R.string.warranty_category){
                    categoryStr = "Warranty "+ getString(R.string.expiry_reminder_text);
                }else{
                    categoryStr = "Extended Warranty "+ getString(R.string.expiry_reminder_text);
                }
                headerListTitle.setText(categoryStr);
                // Only the keys of the reminder map become rows, and their values are never shown
                // here.
                reminderArray = Utility.getReminderArray();
                DataArrayAdapter adapter = new DataArrayAdapter(reminderArray);
                itemListView.setAdapter(adapter);
            }
        }

	}

    /**
     * Both constructors reduce their input to arrData, which getCount and getView read. With the
     * map constructor, rows follow the LinkedHashMap's insertion order.
     */
    private class DataArrayAdapter extends BaseAdapter{
        String[] arrData;
        private LinkedHashMap<String, String> reminderArr;

        public DataArrayAdapter(String[] dataArr){
            this.arrData=dataArr;
        }

        public DataArrayAdapter(LinkedHashMap<String, String> reminderDataArr){
            this.reminderArr=reminderDataArr;
            this.arrData= reminderArr.keySet().toArray(new String[reminderDataArr.size()]);
        }

        @Override
        public int getCount() {
            return this.arrData.length;
        }

        /**
         * Row taps are handled by a listener attached in getView, not through the list's item
         * callbacks, so these return placeholders.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A new row is inflated on every call and convertView is ignored. The row position is
            // stored as its tag so that the click listener can look up the text.
            View view = getLayoutInflater().inflate(R.layout.item_row, null);
            LinearLayout itemRow = (LinearLayout)view.findViewById(R.id.item_row_layout);
            itemRow.setTag(position);
            TextView itemName = (TextView)view.findViewById(R.id.item_text_view);
            itemName.setText(arrData[position]);
            itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer)v.getTag();
                    selectedItemStr=arrData[index];
                    Intent intent = new Intent();
                    intent.putExtra("array_type", arrayType);
                    intent.putExtra("button_value", selectedItemStr);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.stay_x, R.anim.anim_in_right);
                }
            });
            return view;
        }
    }
}
