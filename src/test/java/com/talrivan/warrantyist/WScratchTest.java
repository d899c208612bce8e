package com.talrivan.warrantyist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WScratchTest extends AppTest {
	void run(File f) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		ImageSharingActivity s = Robolectric.buildActivity(ImageSharingActivity.class, new Intent().putExtra("from", "warrantyCard")
				.putExtra("warrantyId", "1").putExtra("imageUrl", f.getPath())).setup().get();
		s.findViewById(R.id.btnShare).performClick();
		s.findViewById(R.id.forwardPicView).performClick();
		System.out.println("RESULT " + f + " " + shadowOf(s).getNextStartedActivity());
	}
	@Test public void a() throws Exception { run(new File(RuntimeEnvironment.getApplication().getCacheDir(), "inv.jpg")); }
	@Test public void b() throws Exception { run(new File(android.os.Environment.getExternalStorageDirectory(), "x.jpg")); }
	@Test public void c() throws Exception { run(new File(RuntimeEnvironment.getApplication().getCacheDir(), "inv.jpg")); run(new File(android.os.Environment.getExternalStorageDirectory(), "x.jpg")); }
}
