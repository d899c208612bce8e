package com.talrivan.warrantyist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.warrantyist.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScratchTest {
	void pump() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void scratch() throws Exception {
		StubServer server = new StubServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		server.call("registration", "name", "Ann", "email", "a@x.org", "password", "pw", "device_name", Build.MODEL);
		String uid = server.find("user", "email", "a@x.org").get("userid");
		server.call("loginout", "email", "a@x.org", "password", "pw", "device_name", "Other phone");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("User_ID", uid).commit();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView lv = (ListView) s.findViewById(R.id.listView);
		pump();
		System.out.println("rows " + lv.getChildCount() + " " + lv.getCount());
		lv.getChildAt(0).findViewById(R.id.setting_option).performClick();
		pump();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		lv.getChildAt(3).findViewById(R.id.setting_option).performClick();
		System.out.println("I " + shadowOf(s).getNextStartedActivity());
		DataExportActivty d = Robolectric.buildActivity(DataExportActivty.class).setup().get();
		pump();
		ListView dl = (ListView) d.findViewById(R.id.dataListVw);
		System.out.println("export rows " + dl.getChildCount());
		dl.getChildAt(1).findViewById(R.id.checkBox).performClick();
		dl.getChildAt(3).findViewById(R.id.checkBox).performClick();
		d.findViewById(R.id.btnExport).performClick();
		pump();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		UsersList u = Robolectric.buildActivity(UsersList.class).setup().get();
		pump();
		ListView ul = (ListView) u.findViewById(R.id.userListVw);
		System.out.println("users " + ul.getChildCount());
		u.findViewById(R.id.option_text).performClick();
		System.out.println("I " + shadowOf(u).getNextStartedActivity());
		DeviceManagementActivity dm = Robolectric.buildActivity(DeviceManagementActivity.class).setup().get();
		pump();
		ListView dv = (ListView) dm.findViewById(R.id.userListVw);
		System.out.println("devices " + dv.getChildCount());
		for (int i = 0; i < dv.getChildCount(); i++) System.out.println(((TextView) dv.getChildAt(i).findViewById(R.id.txtName)).getText());
		dv.getChildAt(1).findViewById(R.id.btnRole).performClick();
		pump();
		System.out.println("dialog " + dm.findViewById(R.id.role_layout).getVisibility() + " " + ((TextView) dm.findViewById(R.id.txtAreYouSure)).getText());
		dm.findViewById(R.id.btnYesDelete).performClick();
		pump();
		System.out.println("devs " + server.list("device"));
		for (Class<? extends Activity> c : new Class[] { AboutUsActivity.class, PrivacyPolicy.class, TermsConditions.class }) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			System.out.println(shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		}
	}
}
