package com.talrivan.warrantyist;

import android.app.Activity;

public class AddServiceActivity extends Activity {
}
