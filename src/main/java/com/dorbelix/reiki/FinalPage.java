package com.dorbelix.reiki;

import android.app.Activity;
import android.os.Bundle;

/**
 * Final page, opened by the action com.example.ojs.FINALPAGE when a session runs past its last
 * position.
 */
public class FinalPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_page);
    }
}
