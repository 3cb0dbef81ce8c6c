package com.dorbelix.reiki;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Main screen, opened by the action com.example.ojs.MyActivity. Each button (android:onClick in
 * its layout) opens one session at its first position.
 */
public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openFivePositions(View button) {
        startActivity(new Intent(this, SessionScreen.class));
    }

    public void openChakraSession(View button) {
        startActivity(new Intent(this, ChakraSessionScreen.class));
    }

    public void openSixtyMinSession(View button) {
        startActivity(new Intent(this, SixtyMinSessionScreen.class));
    }
}
