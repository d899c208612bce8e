package com.talrivan.warrantyist;

import android.app.Activity;

public class SignUpActivity extends Activity {
}
