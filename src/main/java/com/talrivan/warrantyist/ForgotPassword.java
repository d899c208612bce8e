package com.talrivan.warrantyist;

import android.app.Activity;

public class ForgotPassword extends Activity {
}
