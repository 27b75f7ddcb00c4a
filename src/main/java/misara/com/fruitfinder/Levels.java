/*
 * Shows a ten-level picker, locks the levels past the saved progress, and opens the game screen
 * for an unlocked level. onCreate fills the parallel arrays levels and levelsarray and connects
 * each image to movetoplay with its zero-based index. It then calls lockLevels, which has to run
 * after the images are looked up because it changes their pictures. movetoplay reads levelsarray
 * to ignore taps on locked levels, writes board sizes and level numbers into the static Utils
 * fields, and starts Play; nothing is put on the Intent itself.
 */
package misara.com.fruitfinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Levels extends AppCompatActivity {
    /**
     * Level images by zero-based index: levels[0] is R.id.level1 and levels[9] is R.id.level10.
     */
    ImageView[] levels = new ImageView[10];
    int counter = 0, levelno;
    /**
     * Whether each level index can be played; movetoplay does nothing for an index whose entry is
     * false.
     */
    boolean []levelsarray = new boolean[10];
    AdView adView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);


        adView = findViewById(R.id.banner);

        // Emulators get test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
                .build();

        adView.loadAd(adRequest);

        // Every level starts open. lockLevels() then closes the ones past the saved progress.
        for(int a = 0; a < 10; a++)
            levelsarray[a] = true;

        levels[0] = findViewById(R.id.level1);
        levels[1] = findViewById(R.id.level2);
        levels[2] = findViewById(R.id.level3);
        levels[3] = findViewById(R.id.level4);
        levels[4] = findViewById(R.id.level5);
        levels[5] = findViewById(R.id.level6);
        levels[6] = findViewById(R.id.level7);
        levels[7] = findViewById(R.id.level8);
        levels[8] = findViewById(R.id.level9);
        levels[9] = findViewById(R.id.level10);


        levelno = 1;

        // Each listener passes its own index, so index i opens level i+1, and the same index picks
        // the board size in movetoplay.
        levels[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(0);
            }
        });

        levels[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(1);
            }
        });

        levels[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(2);
            }
        });

        levels[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(3);
            }
        });

        levels[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(4);
            }
        });

        levels[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(5);
            }
        });

        levels[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(6);
            }
        });

        levels[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(7);
            }
        });

        levels[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(8);
            }
        });

        levels[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoplay(9);
            }
        });

        // This has to come after the levels array is filled, because lockLevels sets images on
        // those views.
        lockLevels(2);
    }

    // Locks every level from the saved progress onward (all but the first when nothing is saved)
    void lockLevels(int level){
        SharedPreferences sharedPreferences = getSharedPreferences("level", Context.MODE_PRIVATE);
        // -1 is the default returned when no progress has been saved under this key yet.
        int currentlevel = sharedPreferences.getInt("currentlevel", -1);


        if(currentlevel == -1) {
            for (int a = 1; a < 10; a++) {
                levelsarray[a] = false;
                levels[a].setImageResource(R.mipmap.lock);
            }
        }
        else{
            // Example: a saved value of 3 locks indexes 3 to 9 and leaves levels 1 to 3 open; a
            // saved value of 10 or more locks nothing.
            for (int a = currentlevel; a < 10; a++) {
                levelsarray[a] = false;
                levels[a].setImageResource(R.mipmap.lock);
            }
        }


    }

    /**
     * Starts Play for a zero-based index, and returns without any effect when the index is locked.
     * Every index from 0 to 9 falls into exactly one of the three size ranges below.
     */
    void movetoplay(int level) {
        if(levelsarray[level])
        {
            if(level >=  0 && level <= 2)
            {
                Utils.cardsno = Utils.firstCopies = Utils.secondCopies = Utils.cardTypes = 4;
                // The second chain overwrites cardsno. For indexes 0-2, cardsno ends as 8, the
                // first three counts as 4 and the slot counts as 8. The other ranges follow the
                // same pattern.
                Utils.cardsno = Utils.unlockedSlots = Utils.backCardSlots = Utils.cardSlots = Utils.eye1Slots = Utils.eye2Slots = Utils.eye3Slots = 8;
            }

            if(level >=  3 && level <= 5)
            {
                Utils.cardsno = Utils.firstCopies = Utils.secondCopies = Utils.cardTypes = 6;
                Utils.cardsno = Utils.unlockedSlots = Utils.backCardSlots = Utils.cardSlots = Utils.eye1Slots = Utils.eye2Slots = Utils.eye3Slots = 12;
            }

            // Indexes 6-9 use the largest sizes: the first three counts get 8, and cardsno and the
            // slot counts get 16.
            if(level >=  6 && level <= 9)
            {
                Utils.cardsno = Utils.firstCopies = Utils.secondCopies = Utils.cardTypes = 8;
                Utils.cardsno = Utils.unlockedSlots = Utils.backCardSlots = Utils.cardSlots = Utils.eye1Slots = Utils.eye2Slots = Utils.eye3Slots = 16;
            }

            // leveldif keeps the zero-based index and currentlevel is one-based, so tapping the
            // fourth image gives leveldif 3 and currentlevel 4.
            Utils.leveldif = level;
            Utils.currentlevel = level+1;

            Intent intent = new Intent(this, Play.class);
            startActivity(intent);
            // Closing the picker keeps it off the back stack under Play.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


}
