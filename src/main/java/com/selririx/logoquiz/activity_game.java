/*
 * Runs one quiz screen. A question index kept in SharedPreferences picks a node in a Firebase
 * database: its Question value is a logo image URL, and its Choice1 to Choice4 and Answer values
 * fill four buttons and the expected answer. updatequestion shows the image, and three seconds
 * later updatechoice fetches the choices and the answer. A tap colours the buttons, then next
 * saves the advanced index; one second later sleep hides and resets the views, and updatequestion
 * loads the following node. Watching a rewarded video ad calls hint, which hides one wrong choice,
 * and a node without an image URL sends the player back to MainActivity with a toast.
 */
package com.selririx.logoquiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

public class activity_game extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * num is the database node index of the current question. Being static, it is one value for
     * the whole process; onCreate reads it from preferences and next increments it.
     */
    static public int num, qnum;
    private AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Each reference points at one child of the current node. They are rebuilt on every fetch, so
     * they use whatever num holds when updatequestion or updatechoice is called.
     */
    private Firebase mq, mc1,mc2,mc3,mc4, ma;
    private String manswer;
    private Button but1, but2, but3, but4, hintbut;
    private ImageView qimage;
    /**
     * Set while a tap's one-second reveal is pending; next returns early while it is true, and the
     * delayed runnable in next clears it.
     */
    private boolean answered;
    /**
     * Created as the activity is constructed, so it is bound to that thread's looper and the
     * delayed runnables run there, where they can touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate (Bundle savedInstanceState){


        super.onCreate(savedInstanceState);

        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(getApplicationContext());

        setContentView(R.layout.game_activity);

        //GO TO SAVED PREF AND LOAD THE CURRENT SETTING
        SharedPreferences qnums = getSharedPreferences("qnumber", MODE_PRIVATE);
        // The default of 0 makes a first run start at node 0; after that the game resumes at
        // whatever index next last saved.
        num = qnums.getInt("num", 0);

        //SET UP THE ADS
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The rewarded ad reports back through this activity's listener methods; loading starts
        // now so an ad can be ready by the time reward is tapped.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        //UPDATE FROM THE DATABASE
        updatequestion();

        qimage = findViewById(R.id.imageView);


        but1 = findViewById(R.id.button);
        but2 = findViewById(R.id.button2);
        but3 = findViewById(R.id.button3);
        but4 = findViewById(R.id.button4);
        hintbut = findViewById(R.id.imageButton);



        // A correct tap turns this button green; a wrong tap turns it red and then paints green
        // the first button whose text matches the answer. For example, with the answer on button
        // 3, tapping button 1 leaves button 1 red and button 3 green. Either way next advances the
        // game.
        but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (but1.getText().equals(manswer)){
                    but1.setBackgroundColor(Color.GREEN);
                    next();
                }
                else{

                    but1.setBackgroundColor(Color.RED);

                    if (but1.getText().equals(manswer)){
                        but1.setBackgroundColor(Color.GREEN);
                    }
                    else if (but2.getText().equals(manswer)){
                        but2.setBackgroundColor(Color.GREEN);
                    }
                    else if (but3.getText().equals(manswer)){
                        but3.setBackgroundColor(Color.GREEN);
                    }else if (but4.getText().equals(manswer)){
                        but4.setBackgroundColor(Color.GREEN);
                    }

                    next();
                }

            }
        });

        // Same flow as the first button's handler, with the tapped button being the second.
        but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (but2.getText().equals(manswer)){
                    but2.setBackgroundColor(Color.GREEN);
                    next();
                }
                else{

                    but2.setBackgroundColor(Color.RED);

                    if (but1.getText().equals(manswer)){
                        but1.setBackgroundColor(Color.GREEN);
                    }
                    else if (but2.getText().equals(manswer)){
                        but2.setBackgroundColor(Color.GREEN);
                    }
                    else if (but3.getText().equals(manswer)){
                        but3.setBackgroundColor(Color.GREEN);
                    }else if (but4.getText().equals(manswer)){
                        but4.setBackgroundColor(Color.GREEN);
                    }

                    next();
                }

            }
        });

        but3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (but3.getText().equals(manswer)){
                    but3.setBackgroundColor(Color.GREEN);
                    next();
                }
                else{

                    but3.setBackgroundColor(Color.RED);

                    if (but1.getText().equals(manswer)){
                        but1.setBackgroundColor(Color.GREEN);
                    }
                    else if (but2.getText().equals(manswer)){
                        but2.setBackgroundColor(Color.GREEN);
                    }
                    else if (but3.getText().equals(manswer)){
                        but3.setBackgroundColor(Color.GREEN);
                    }else if (but4.getText().equals(manswer)){
                        but4.setBackgroundColor(Color.GREEN);
                    }

                    next();
                }

            }
        });

        but4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (but4.getText().equals(manswer)){
                    but4.setBackgroundColor(Color.GREEN);
                    next();
                }
                else{

                    but4.setBackgroundColor(Color.RED);

                    if (but1.getText().equals(manswer)){
                        but1.setBackgroundColor(Color.GREEN);
                    }
                    else if (but2.getText().equals(manswer)){
                        but2.setBackgroundColor(Color.GREEN);
                    }
                    else if (but3.getText().equals(manswer)){
                        but3.setBackgroundColor(Color.GREEN);
                    }else if (but4.getText().equals(manswer)){
                        but4.setBackgroundColor(Color.GREEN);
                    }

                    next();
                }


            }
        });



    }

    /**
     * Clears the screen between questions: the image, the hint button and all four buttons are
     * hidden, and the buttons get their drawable background back, wiping the green and red from
     * the last tap. Each view reappears only when its own data arrives in updatequestion or
     * updatechoice.
     */
    public void sleep(){

        qimage.setVisibility(View.INVISIBLE);
        hintbut.setVisibility(View.INVISIBLE);
        but1.setVisibility(View.INVISIBLE);
        but2.setVisibility(View.INVISIBLE);
        but3.setVisibility(View.INVISIBLE);
        but4.setVisibility(View.INVISIBLE);


        but1.setBackgroundResource(R.drawable.but);
        but2.setBackgroundResource(R.drawable.but);
        but3.setBackgroundResource(R.drawable.but);
        but4.setBackgroundResource(R.drawable.but);


    }

    /**
     * This advances the question index and saves it before the delay. A restart during the
     * one-second pause therefore resumes on the next question, not the one just answered.
     * Further taps during the pause advance nothing.
     */
    public void next(){

        if (answered){
            return;
        }
        answered = true;
        // For example, after node 4 is answered, 5 is stored, and the next fetch reads the
        // children of node 5.
        num = num + 1;
        SharedPreferences qnums = getSharedPreferences("qnumber", MODE_PRIVATE);
        SharedPreferences.Editor editqnum = qnums.edit();
        editqnum.putInt("num",num);
        editqnum.apply();

        // The one-second delay keeps the green and red marks on screen before sleep wipes them and
        // the next question is requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                answered = false;
                sleep();
                updatequestion();

            }
        }, 1000);


    }

    /**
     * Hides the first button, scanning from button 1, whose text differs from the answer; with the
     * answer on button 1, button 2 is hidden. The hint button is hidden as well, so one reward
     * removes one choice; updatechoice shows it again once the next answer arrives.
     */
    public void hint(){

        if (!but1.getText().equals(manswer)){
            but1.setVisibility(View.INVISIBLE);
        }
        else if (!but2.getText().equals(manswer)){
            but2.setVisibility(View.INVISIBLE);
        }
        else if (!but3.getText().equals(manswer)){
            but3.setVisibility(View.INVISIBLE);
        }
        else if (!but4.getText().equals(manswer)){
            but4.setVisibility(View.INVISIBLE);
        }

        hintbut.setVisibility(View.INVISIBLE);

    }

    public void reward(View v){

        // A tap while no ad has finished loading does nothing; a new ad is requested each time one
        // closes.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }

    }

    //DATABASE SNIPPETS
    public void updatequestion(){

        // The path is the database URL string followed by the index, so num 3 reads the Question
        // child of node 3, whose value is the image URL.
        mq = new Firebase(getString(R.string.database_url) + num + "/Question");
        mq.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A missing node yields a null value, and the code relies on parsing that null
                // throwing NullPointerException to detect that the questions have run out.
                try{
                    String question = dataSnapshot.getValue(String.class);

                    qimage.setVisibility(View.VISIBLE);
                    Picasso.get().load(Uri.parse(question)).fit().centerInside().into(qimage);

                    // The choices and the answer are fetched only three seconds later, so the logo
                    // is shown on its own first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            updatechoice();
                        }
                    }, 3000);
                }catch (NullPointerException e){

                    //TOAST NOTIFICATIONS FOR OUT OF QUESTIONS
                    Context context = getApplicationContext();
                    CharSequence text = "We are out of questions, come back later for more!";
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                    // num is left unchanged here, so a later game started from MainActivity
                    // resumes at this same index.
                    Intent mainactivity = new Intent(activity_game.this, MainActivity.class);
                    startActivity(mainactivity);
                }

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }

    /**
     * Starts five independent single-value reads, one per choice and one for the answer. Their
     * callbacks can arrive in any order, and each button becomes visible only once its own text
     * has been set.
     */
    public void updatechoice(){


        mc1 = new Firebase(getString(R.string.database_url) + num + "/Choice1");
        mc1.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String choice = dataSnapshot.getValue(String.class);
                but1.setVisibility(View.VISIBLE);
                but1.setText(choice);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

        mc2 = new Firebase(getString(R.string.database_url) + num + "/Choice2");
        mc2.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String choice = dataSnapshot.getValue(String.class);
                but2.setVisibility(View.VISIBLE);
                but2.setText(choice);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

        mc3 = new Firebase(getString(R.string.database_url) + num + "/Choice3");
        mc3.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String choice = dataSnapshot.getValue(String.class);
                but3.setVisibility(View.VISIBLE);
                but3.setText(choice);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

        mc4 = new Firebase(getString(R.string.database_url) + num + "/Choice4");
        mc4.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String choice = dataSnapshot.getValue(String.class);
                but4.setVisibility(View.VISIBLE);
                but4.setText(choice);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });


        ma = new Firebase(getString(R.string.database_url) + num + "/Answer");
        ma.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The hint button appears only after the answer is known, because hint compares
                // the button texts against manswer.
                manswer = dataSnapshot.getValue(String.class);
                hintbut.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

    }

    //ADS METHODS

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A shown rewarded ad cannot be shown again, so a fresh one is requested after each close,
        // letting a hint be earned on a later question.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Earning the reward is the only place in this class that calls hint.
        hint();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    protected void onPause() {
        // Pause and resume are passed on to the ad so it follows the activity's lifecycle.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // This releases the rewarded ad's hold on this activity before the activity is torn down,
        // and drops the pending delayed reloads.
        mRewardedVideoAd.destroy(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
