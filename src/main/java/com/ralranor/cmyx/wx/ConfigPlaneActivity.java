package com.ralranor.cmyx.wx;

import android.app.Activity;

public class ConfigPlaneActivity extends Activity {
}
