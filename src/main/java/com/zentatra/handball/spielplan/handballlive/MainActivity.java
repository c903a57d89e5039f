/*
 * Shows three screens in one container and switches between them from a bottom navigation bar by
 * hiding and showing, so each screen keeps its state. On first creation all three are added once;
 * on re-creation they are looked up by tag. The field active holds the visible one, and each
 * selection hides it before showing the chosen one.
 */
package com.zentatra.handball.spielplan.handballlive;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity
{

    BottomNavigationView bottomNavigationView;

    Fragment scheduleFragment = new ScheduleFragment();
    Fragment tableFragment = new TableFragment();
    Fragment settingsFragment = new SettingsFragment();
    final FragmentManager fm = getSupportFragmentManager();
    Fragment active = scheduleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigationView = findViewById(R.id.bottomNavigationView);

        if (savedInstanceState == null) {
            // Settings and table are added already hidden, so only the schedule is visible at
            // start, matching the initial value of active.
            fm.beginTransaction().add(R.id.main_container, settingsFragment, "3").hide(settingsFragment).commit();
            fm.beginTransaction().add(R.id.main_container, tableFragment, "2").hide(tableFragment).commit();
            fm.beginTransaction().add(R.id.main_container, scheduleFragment, "1").commit();
        } else {
            // Re-created, e.g. after a rotation: the manager has restored all three, with the tab
            // that was shown left visible.
            settingsFragment = fm.findFragmentByTag("3");
            tableFragment = fm.findFragmentByTag("2");
            scheduleFragment = fm.findFragmentByTag("1");
            // If more than one fragment were visible, the last one in the manager's list would
            // become active.
            for (Fragment fragment : fm.getFragments()) {
                if (!fragment.isHidden()) {
                    active = fragment;
                }
            }
        }

        bottomNavigationView.setOnNavigationItemSelectedListener(this::onNavigationItemSelected);
        // Passing null removes the ripple on tapped items.
        bottomNavigationView.setItemRippleColor(null);

    }

    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Returning true lets the bar mark the tapped item as selected.
        switch (item.getItemId())
        {
            case R.id.navigation_table:
                fm.beginTransaction().hide(active).show(tableFragment).commit();
                active = tableFragment;
                return true;
            case R.id.navigation_settings:
                fm.beginTransaction().hide(active).show(settingsFragment).commit();
                active = settingsFragment;
                return true;
            case R.id.navigation_schedule:
                fm.beginTransaction().hide(active).show(scheduleFragment).commit();
                active = scheduleFragment;
                return true;
        }
        // An unknown item id leaves both the selection and the visible screen unchanged.
        return false;
    }
}
