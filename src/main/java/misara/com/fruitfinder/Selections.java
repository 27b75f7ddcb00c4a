/*
 * Shows a fullscreen choice between two modes, with a banner ad. Normal opens the Levels picker.
 * Endless writes the static Utils fields for endless play and opens Play directly. Each choice,
 * and the back press, starts the next screen and then finishes this one.
 */
package misara.com.fruitfinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Selections extends AppCompatActivity {
    ImageView normal, endless;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selections);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        normal = findViewById(R.id.normal);
        endless = findViewById(R.id.endless);

        adView = findViewById(R.id.banner);

        // As in Levels, emulators get test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
                .build();

        adView.loadAd(adRequest);

        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal play writes nothing to Utils here; Levels sets the sizes once a level is
                // tapped.
                Intent intent = new Intent(Selections.this, Levels.class);
                startActivity(intent);
                finish();
            }
        });

        endless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Endless sets Utils.endlessMode and uses the same sizes as indexes 6-9, with
                // cardsno ending as 16. leveldif keeps its last value; currentlevel 0 matches no
                // level, so Play starts no level countdown and hides no eye.
                Utils.endlessMode = true;
                Utils.currentlevel = 0;
                Utils.cardsno = Utils.firstCopies = Utils.secondCopies = Utils.cardTypes = 8;
                Utils.cardsno = Utils.unlockedSlots = Utils.backCardSlots = Utils.cardSlots = Utils.eye1Slots = Utils.eye2Slots = Utils.eye3Slots = 16;

                // Play gets its setup only through Utils, so all of the fields above have to be
                // set before this start.
                Intent intent = new Intent(Selections.this, Play.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity and closes this screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
