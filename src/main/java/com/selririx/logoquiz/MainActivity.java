/*
 * Start screen: shows the activity_main layout and, from its play handler, opens the game screen.
 */
package com.selririx.logoquiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    //PLAY BUTTON
    public void play(View v){
        // An explicit intent naming activity_game, with no extras, so the game screen picks its
        // question from saved state alone.
        Intent game = new Intent(MainActivity.this, activity_game.class);
        startActivity(game);
    }

}
