package com.talrivan.warrantyist;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.talrivan.warrantyist.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LicenceScratchTest {
	@Test
	public void scratch() throws Exception {
		StubServer server = new StubServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		server.call("registration", "email", "a@b.c", "password", "x", "name", "A");
		String uid = server.find("user", "email", "a@b.c").get("userid");
		Context c = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(c).edit().putString("User_ID", uid).putString("license", "Software,Antivirus").commit();
		server.call("lincesadd", "userid", uid, "catagory", "Software", "softwear_name", "Office", "start_date", "2025-01-10", "validity_in_month", "12", "reminder", "7");
		LicensesActivity a = Robolectric.buildActivity(LicensesActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		for (int i = 0; i < 50; i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
		android.widget.ListView lv = (android.widget.ListView) a.findViewById(R.id.listView);
		System.out.println("COUNT " + lv.getAdapter().getCount());
		a.findViewById(R.id.option_text).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		System.out.println("I " + i);
		LicenseAddActivity add = Robolectric.buildActivity(LicenseAddActivity.class, i).setup().get();
		System.out.println("REM " + ((TextView) add.findViewById(R.id.reminderButton)).getText());
	}
}
