/*
 * Screen that only runs the base activity's creation step and sets no layout of its own.
 */
package cn.norrono.train.activity;

import android.os.Bundle;

public class MyChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
