/*
 * Connects five "add" buttons in a host activity's layout to the screens that create a warranty,
 * licence, AMC, document or service item. All of the work happens in the constructor: each button
 * gets a listener that starts its activity and plays the anim_in/stay_x transition. The host must
 * already have set a layout containing all five button ids before constructing this class. The
 * listeners keep a reference to the host activity and use it to start each screen.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

public class AddViewClickListener {

    Context context;
    Activity activity;

    /**
     * Look up each button by id in the given activity and attach a click listener that starts the
     * matching activity.
     */
    public AddViewClickListener(Activity act) {
        activity = act;

        Button btnAddWarranty = (Button) activity.findViewById(R.id.btnAddNewWarranty);
        Button btnAddLicence = (Button) activity.findViewById(R.id.btnAddNewLicence);
        Button btnAddAMC = (Button) activity.findViewById(R.id.btnAddNewAMC);
        Button btnAddDoc = (Button) activity.findViewById(R.id.btnAddNewDocument);
        Button btnAddService = (Button) activity.findViewById(R.id.btnAddNewServiceItem);

        btnAddWarranty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WarrantyAddActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
            }
        });

        btnAddLicence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LicenseAddActivity.class);
                // Only the licence screen is started with an extra: "function" set to "add".
                intent.putExtra("function","add");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
            }
        });

        btnAddAMC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AMCAddActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
            }
        });

        btnAddDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document button opens DocumentsActivity directly, with no extra.
                Intent intent = new Intent(activity, DocumentsActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
            }
        });

        btnAddService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ServiceScheduleActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_in, R.anim.stay_x);
            }
        });

    }
}
