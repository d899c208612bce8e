package com.talrivan.warrantyist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.*;
import android.view.*;

import com.talrivan.warrantyist.stub.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WarrantyScratchTest {
	static StubServer server;
	@BeforeClass public static void srv() throws Exception { server = new StubServer();
		System.setProperty("http.proxyHost","127.0.0.1"); System.setProperty("http.proxyPort",""+server.port()); }
	@Before public void user() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Map<String,Object> r = server.call("registration","name","U","email","u"+System.nanoTime()+"@x.com","password","secret1","device_id","d");
		String uid = ((Map)((java.util.List)r.get("data")).get(0)).get("user_id").toString();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("User_ID", uid)
			.putString("warranty","Electronics,Appliances").commit();
	}
	void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	@Test public void scratch() {
		WarrantyAddActivity a = Robolectric.buildActivity(WarrantyAddActivity.class).setup().get();
		((TextView)a.findViewById(R.id.categoryTextView)).setText("Electronics");
		((EditText)a.findViewById(R.id.product_name)).setText("TV");
		((EditText)a.findViewById(R.id.provider_name)).setText("Prov");
		((EditText)a.findViewById(R.id.user_name)).setText("Me");
		((EditText)a.findViewById(R.id.manufacturer_name)).setText("Maker");
		((EditText)a.findViewById(R.id.phone_support)).setText("0123456789");
		((EditText)a.findViewById(R.id.email_support)).setText("s@maker.com");
		((EditText)a.findViewById(R.id.seller_name)).setText("Shop");
		((EditText)a.findViewById(R.id.model_no)).setText("M1");
		((EditText)a.findViewById(R.id.serial_no)).setText("S1");
		((TextView)a.findViewById(R.id.start_date)).setText("01-02-2024");
		((EditText)a.findViewById(R.id.duration)).setText("24");
		a.findViewById(R.id.bottom_layout).performClick();
		idle();
		System.out.println("SRV " + server.list("warranty"));
		System.out.println("opts " + a.findViewById(R.id.optionsLayout).getVisibility());
		WarrantiesActivity w = Robolectric.buildActivity(WarrantiesActivity.class).setup().get();
		idle();
		ListView lv = (ListView) w.findViewById(R.id.listView);
		System.out.println("LIST " + lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		System.out.println("ROW " + ((TextView)row.findViewById(R.id.product_status)).getText());
		row.findViewById(R.id.warranty_listitem_layout).performClick();
		Intent i = shadowOf(w).getNextStartedActivity();
		WarrantiesDetailActivity d = Robolectric.buildActivity(WarrantiesDetailActivity.class, i).setup().get();
		System.out.println("DET " + ((TextView)d.findViewById(R.id.warranty_title_txt)).getText());
		d.findViewById(R.id.bottom_layout).performClick();
		idle();
		System.out.println("DELV " + d.findViewById(R.id.deleteView).getVisibility());
		d.findViewById(R.id.btnYesDelete).performClick();
		idle();
		System.out.println("SRV " + server.list("warranty") + d.isFinishing());
	}
}
