/*
 * Wires the home screen's two buttons: play opens Selections and finishes this activity, and sound
 * flips the static flag in Utils and relabels the button to match.
 */
package misara.com.fruitfinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Home screen. Play leads to the mode picker, and the sound button turns Utils.soundstatus on and
 * off.
 */
public class MainActivity extends AppCompatActivity {
    Button play, sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        play = findViewById(R.id.play);
        sound = findViewById(R.id.sound);
        // The label comes from the static flag, which outlives this activity, so a recreated home
        // screen shows the current state.
        showsound();

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Selections.class);
                startActivity(intent);
                // Finishing keeps this instance off the back stack under Selections.
                finish();
            }
        });

        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.soundstatus = !Utils.soundstatus;
                showsound();
            }
        });
    }

    void showsound() {
        sound.setText(Utils.soundstatus ? "Sound: On" : "Sound: Off");
    }
}
