package com.talrivan.warrantyist;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WScratchTest extends AppTest {
	@Test public void a() throws Exception {
		signUp();
		WarrantyAddActivity form = Robolectric.buildActivity(WarrantyAddActivity.class).setup().get();
		form.findViewById(R.id.btn1).performClick();
		Intent i = shadowOf(form).getNextStartedActivity();
		ExtendedWarrantyActivity x = Robolectric.buildActivity(ExtendedWarrantyActivity.class, i).setup().get();
		idle(0);
		System.out.println("RESULT ok");
	}
}
