/*
 * Stand-in for AppCompat's AppCompatActivity (served only as an AAR with resources that Maven and
 * aapt here cannot take): a plain Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
