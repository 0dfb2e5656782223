/*
 * Routes to the screen that matches the stored lock type: lock-type setup when none is stored, or
 * else the PIN or pattern entry screen with extra main set to "true", finishing itself after each
 * start.
 */
package com.talsaza.activity;

import android.content.Intent;
import android.os.Bundle;

public class EnterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three checks are separate ifs, each re-reading the lock type; a value matching none
        // of them leaves this activity open with no content set.
        if (ManageLockType.getLockType().equals("")) {
            Intent intent = new Intent(this, SetLockTypeActivity.class);
            startActivity(intent);
            finish();
        }
        if (ManageLockType.getLockType().equals("pin")) {
            Intent intent = new Intent(this, EnterNormalPIN.class);
            intent.putExtra("main", "true");
            startActivity(intent);
            finish();
        }
        if (ManageLockType.getLockType().equals("pattern")) {
            Intent intent = new Intent(this, EnterPatternLock.class);
            intent.putExtra("main", "true");
            startActivity(intent);
            finish();
        }
    }
}
