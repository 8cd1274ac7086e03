package com.lordalin.parkourlite.activities;

import android.app.TabActivity;

public class ScoresTabActivity extends TabActivity {
}
