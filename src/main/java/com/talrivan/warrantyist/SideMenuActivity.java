/*
 * Wires a side menu of eleven tappable rows into whatever Activity calls showHeader, so each row
 * opens a different screen. The menu state lives in two static fields of ConstantsCls:
 * selectedMenuId records the last row tapped, and categorySelected records the chosen category, so
 * both values outlive the Activity that set them. Each tap writes selectedMenuId, repaints icons,
 * starts the target screen with a slide-in animation and finishes the current one. At the end of
 * showHeader, setSelections reads selectedMenuId back to highlight the row.
 */
package com.talrivan.warrantyist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrivan.warrantyist.utilities.ConstantsCls;

public class SideMenuActivity {
	/**
	 * Image views are kept as fields rather than locals because setIconsGray and setSelections run
	 * after showHeader returns, so showHeader must run first or these calls hit null references.
	 */
	ImageView img0, img1, img2, img3, img4, img5, img6, img7, img8, img9, img10;
	/**
	 * Held so the anonymous click listeners can start and finish the host screen after showHeader
	 * has returned.
	 */
	Activity activity;

	/**
	 * Must be called after the host has set a content view containing every option and img id used
	 * below; findViewById returns null for a missing id, and the setOnClickListener calls would
	 * then throw.
	 */
	public void showHeader(Activity act) {
		activity = act;
		// Minus one means no category has been chosen yet, so the first menu shown defaults to
		// warranties; option2 and option3 rely on this to pick a target screen.
		if (ConstantsCls.categorySelected == -1)
			ConstantsCls.categorySelected = R.string.warranty_category;
		RelativeLayout option0 = (RelativeLayout) act.findViewById(R.id.option0);
		RelativeLayout option1 = (RelativeLayout) act.findViewById(R.id.option1);
		RelativeLayout option2 = (RelativeLayout) act.findViewById(R.id.option2);
		RelativeLayout option3 = (RelativeLayout) act.findViewById(R.id.option3);
		RelativeLayout option4 = (RelativeLayout) act.findViewById(R.id.option4);
		RelativeLayout option5 = (RelativeLayout) act.findViewById(R.id.option5);
		RelativeLayout option6 = (RelativeLayout) act.findViewById(R.id.option6);
		RelativeLayout option7 = (RelativeLayout) act.findViewById(R.id.option7);
		RelativeLayout option8 = (RelativeLayout) act.findViewById(R.id.option8);
		RelativeLayout option9 = (RelativeLayout) act.findViewById(R.id.option_doc);
		RelativeLayout option10 = (RelativeLayout) act.findViewById(R.id.option_service);

		img0 = (ImageView) act.findViewById(R.id.img0);
		img1 = (ImageView) act.findViewById(R.id.img1);
		img2 = (ImageView) act.findViewById(R.id.img2);
		img3 = (ImageView) act.findViewById(R.id.img3);
		img4 = (ImageView) act.findViewById(R.id.img4);
		img5 = (ImageView) act.findViewById(R.id.img5);
		img6 = (ImageView) act.findViewById(R.id.img6);
		img7 = (ImageView) act.findViewById(R.id.img7);
		img8 = (ImageView) act.findViewById(R.id.img8);
		img9 = (ImageView) act.findViewById(R.id.img_doc);
		img10 = (ImageView) act.findViewById(R.id.img_service);

		option0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other rows, this one does not call setIconsGray first, so only img0
				// changes before the screen is left.
				ConstantsCls.selectedMenuId = 0;
				img0.setImageResource(R.drawable.home_icon_menu);
				Intent intent = new Intent(activity, HomeActivity.class);
				activity.startActivity(intent);

				// Called right after startActivity so the enter animation applies to this
				// transition; finish then removes the current screen, so moving through the menu
				// does not pile screens on the back stack.
				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		option1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 1;
				setIconsGray();
				img1.setImageResource(R.drawable.menu_cat_blue);
				Intent intent = new Intent(activity, SelectByCategoryActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});

		option2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 2;
				setIconsGray();
				img2.setImageResource(R.drawable.menu_cat_blue);
				// The target class depends on the stored category. For example, with
				// categorySelected still at its default of warranty_category, this opens
				// WarrantiesActivity with select_by set to SelectByProduct.
				Intent intent = new Intent();
				if (ConstantsCls.categorySelected == R.string.amc_category) {
					intent.setClass(activity, AMCsActivity.class);
				} else if (ConstantsCls.categorySelected == R.string.license_category) {
					intent.setClass(activity, LicensesActivity.class);
				} else if (ConstantsCls.categorySelected == R.string.warranty_category) {
					intent.setClass(activity, WarrantiesActivity.class);
				}
				// Extra keys are resolved from string resources, while the values are resource ids
				// passed as ints, so the receiver must look them up with the same keys and compare
				// ids.
				intent.putExtra(activity.getString(R.string.categorySelected), ConstantsCls.categorySelected);
				intent.putExtra(activity.getString(R.string.select_by), R.string.SelectByProduct);

				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		option3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 3;
				setIconsGray();
				img3.setImageResource(R.drawable.menu_status_blue);

				// Same routing as option2; only the select_by value differs, asking the target
				// list to group by status instead of product.
				Intent intent = new Intent();
				if (ConstantsCls.categorySelected == R.string.amc_category) {
					intent.setClass(activity, AMCsActivity.class);
				} else if (ConstantsCls.categorySelected == R.string.license_category) {
					intent.setClass(activity, LicensesActivity.class);
				} else if (ConstantsCls.categorySelected == R.string.warranty_category) {
					intent.setClass(activity, WarrantiesActivity.class);
				}
				intent.putExtra(activity.getString(R.string.categorySelected), ConstantsCls.categorySelected);
				intent.putExtra(activity.getString(R.string.select_by), R.string.SelectByStatus);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		option4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 4;
				setIconsGray();
				img4.setImageResource(R.drawable.warranty_menu_blue);
				// Opens the screen directly with no extras, so the target gets no categorySelected
				// or select_by values from this path.
				Intent intent = new Intent(activity, WarrantiesActivity.class);
				activity.startActivity(intent);

				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		option5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 5;
				setIconsGray();
				img5.setImageResource(R.drawable.menu_license_blue);
				Intent intent = new Intent(activity, LicensesActivity.class);
				activity.startActivity(intent);

				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});

		option6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 6;
				setIconsGray();
				img6.setImageResource(R.drawable.menu_amc_blue);
				Intent intent = new Intent(activity, AMCsActivity.class);
				activity.startActivity(intent);

				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		option7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 7;
				setIconsGray();
				img7.setImageResource(R.drawable.menu_notif_blue);
				Intent intent = new Intent(activity, NotificationActivity.class);
				activity.startActivity(intent);

				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		option8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 8;
				setIconsGray();
				img8.setImageResource(R.drawable.menu_setting_blue);
				Intent intent = new Intent(activity, SettingsActivity.class);
				activity.startActivity(intent);

				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		option9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 9;
				setIconsGray();
				img9.setImageResource(R.drawable.menu_documents_blue);
				Intent intent = new Intent(activity, DocumentsActivity.class);
				activity.startActivity(intent);

				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		option10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantsCls.selectedMenuId = 10;
				setIconsGray();
				img10.setImageResource(R.drawable.menu_service_blue);
				Intent intent = new Intent(activity, ServiceScheduleActivity.class);
				activity.startActivity(intent);

				activity.overridePendingTransition(R.anim.anim_in, R.anim.stay);
				activity.finish();
			}
		});
		// Restores the highlight for the row recorded by the previous tap, since a freshly
		// inflated layout starts with its default icons.
		setSelections(ConstantsCls.selectedMenuId);
	}

	/**
	 * Resets img0 through img8 to their grey or default drawables before the tapped row is painted
	 * blue; img9 and img10 are not touched here.
	 */
	public void setIconsGray() {
		img0.setImageResource(R.drawable.home_icon_grey);
		img1.setImageResource(R.drawable.ic_category);
		img2.setImageResource(R.drawable.ic_product);
		img3.setImageResource(R.drawable.ic_status);
		img4.setImageResource(R.drawable.ic_warranty);
		img5.setImageResource(R.drawable.ic_license);
		img6.setImageResource(R.drawable.ic_amc);
		img7.setImageResource(R.drawable.ic_notification);
		img8.setImageResource(R.drawable.ic_setting);
	}

	/**
	 * Only row 0 has a case and gets the highlighted home icon. Any other id, including the
	 * initial value of selectedMenuId, falls to default and leaves the icons as the layout set
	 * them.
	 */
	public void setSelections(int rowId) {
		switch (rowId) {
		case 0:
			img0.setImageResource(R.drawable.home_icon_menu);
			break;

		default:
			break;
		}
	}

}
