/*
 * Maps the four bottom radio buttons of MainActivity to fragment indices for switchFragment:
 * contact 0, car brand 1, special service 2 and more 3. Any other checked id is ignored.
 */
package com.branevel.peiniang.activity;

import android.widget.RadioGroup;

import com.branevel.peiniang.R;

class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    final MainActivity activity;

    MainTabCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.rb_contact:
            activity.switchFragment(0);
            break;
        case R.id.rb_car_brand:
            activity.switchFragment(1);
            break;
        case R.id.rb_special_service:
            activity.switchFragment(2);
            break;
        case R.id.rb_more:
            activity.switchFragment(3);
            break;

        default:
            break;
        }
    }
}
