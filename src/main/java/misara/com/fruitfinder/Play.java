/*
 * Runs one round of a 16-slot memory game. onCreate builds a shuffled deck of card types in
 * cardDeck, shows every slot's back, and wires each slot to turnCard and each eye button to
 * peekCard. turnCard flips a card. On the second card of a pair it either hides both after 300 ms
 * or turns both back after 500 ms, and it keeps entry_num as the count of cards that are face up
 * or matched. In level mode, time runs a per-second countdown on the timer handler; winner acts
 * when entry_num reaches Utils.cardsno, loser acts when the countdown reaches zero, and each shows
 * a dialog. In endless mode, time counts up instead, and endless puts matched pairs back into
 * play. Utils.looserdefine is the shared switch that lets the countdown continue, and onStart,
 * onStop, winner, loser and onBackPressed set or clear it.
 */
package misara.com.fruitfinder;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Game state lives in instance fields that the click listeners and the delayed runnables read and
 * write. All of them run on the main thread, because the Handlers are created there.
 */
public class Play extends AppCompatActivity{

    /**
     * Shows "mnts : sec" in endless mode and "mnts : secondsLeft" during a countdown. mnts only
     * grows in endless mode, so a level shows "0 : 39" one second after time(40).
     */
    public TextView showcompscore;
    /**
     * bitmap and drawable are scratch fields that every image change overwrites before use.
     */
    Bitmap bitmap;
    TextView eyesLeft;
    int currentIndex;

    /**
     * Indexed by card type, so a slot i shows faces[cardDeck.get(i)].
     */
    Integer[] faces = {R.mipmap.insect1,R.mipmap.insect2,R.mipmap.insect3,R.mipmap.insect4,R.mipmap.insect5,R.mipmap.insect6,R.mipmap.insect7,R.mipmap.insect8};
    /**
     * cards is filled from the same ids as back_cards, so cards[i] and back_cards[i] name one
     * view. A flip swaps the face and back images on that view.
     */
    ImageView cards[] = new ImageView[16];
    ImageView back_cards[] = new ImageView[16];
    /**
     * lock[i] is 1 while slot i is face up or matched and 0 when it may be turned. turnCard and
     * peekCard skip locked slots.
     */
    int lock[] = new int[16];

    /**
     * cardDeck.get(i) is the card type at slot i. It must have an entry for every slot that can be
     * tapped, because turnCard and peekCard read it by slot index.
     */
    List<Integer> cardDeck = new ArrayList<>();
    List<Integer> pairSource = new ArrayList<>();
    List<Integer> cardTypeOrder = new ArrayList<>();
    final int[] recycled = new int[4];


    /**
     * Ensures cardTypeOrder is filled and shuffled once, on the first pass of the setup loop.
     */
    boolean pendingTypes = true;
    int levelnumber;
    int mincal;
    /**
     * True when endless is waiting for the first pair of a recycle batch, and false while it holds
     * one pair and waits for the second.
     */
    boolean permission = true;
    /**
     * Each turned card adds one. A mismatch takes back two and a recycle takes back four, so the
     * count equals the cards face up or matched.
     */
    int entry_num = 0;
    Drawable drawable = null;
    /**
     * 20 lies outside the slot range 0..15 and means no card of the current pair is turned yet.
     * turnCard tests first!=20 to tell that a tap is the second of a pair.
     */
    int first = 20;
    /**
     * firstType and secondType hold the types of the two cards of a pair and are compared in
     * turnCard.
     */
    int secondType = 20;
    int firstType = 0;
    int score = 0;
    /**
     * stay is 2 when taps are accepted and 1 while a pair is being resolved in a delayed runnable.
     * turnCard ignores every tap unless it is 2.
     */
    int stay = 2;
    /**
     * sec and mnts are the endless count-up clock. sec rolls into mnts at 60.
     */
    int sec = 0;
    int mnts = 0;
    /**
     * The countdown value last shown, which onStart passes back to time after a return from the
     * background.
     */
    int secondsLeft = 0;
    // Carries the clock's ticks, so that onStop can drop the pending one.
    Handler timer = new Handler();
    /**
     * Remaining peeks, shown in eyesLeft. Each eye button takes one.
     */
    int eye = 3;
    ImageView eye1;
    ImageView eye2;
    ImageView eye3;
    /**
     * secinvis and finvis are the slots of the second and first card of the latest pair. The 300
     * ms hide runnable and endless read them.
     */
    int secinvis;
    int finvis;
    SharedPreferences sharedPreferences;
    /**
     * Holds looserdefine as it was at onStop, so onStart knows whether to restart the clock.
     */
    boolean checkstatus;
    SharedPreferences.Editor editor;
    private AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // Hides the status bar for the game screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adView=findViewById(R.id.banner);
        // The same request loads both the banner and the interstitial. The emulator is registered
        // as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

        // Endless starts its clock here; each level starts its own countdown below.
        if (Utils.endlessMode)
        time(40);
        // Shows "0 : 0" until the first tick of the clock.
        showcompscore =findViewById(R.id.compscore);
        showcompscore.setText(mnts+" : "+sec);

        back_cards[0]=findViewById(R.id.back1);
        back_cards[1]=findViewById(R.id.back2);
        back_cards[2]=findViewById(R.id.back3);
        back_cards[3]=findViewById(R.id.back4);
        back_cards[4]=findViewById(R.id.back5);
        back_cards[5]=findViewById(R.id.back6);
        back_cards[6]=findViewById(R.id.back7);
        back_cards[7]=findViewById(R.id.back8);
        back_cards[8]=findViewById(R.id.back9);
        back_cards[9]=findViewById(R.id.back10);
        back_cards[10]=findViewById(R.id.back11);
        back_cards[11]=findViewById(R.id.back12);
        back_cards[12]=findViewById(R.id.back13);
        back_cards[13]=findViewById(R.id.back14);
        back_cards[14]=findViewById(R.id.back15);
        back_cards[15]=findViewById(R.id.back16);

        cards[0]=findViewById(R.id.back1);
        cards[1]=findViewById(R.id.back2);
        cards[2]=findViewById(R.id.back3);
        cards[3]=findViewById(R.id.back4);
        cards[4]=findViewById(R.id.back5);
        cards[5]=findViewById(R.id.back6);
        cards[6]=findViewById(R.id.back7);
        cards[7]=findViewById(R.id.back8);
        cards[8]=findViewById(R.id.back9);
        cards[9]=findViewById(R.id.back10);
        cards[10]=findViewById(R.id.back11);
        cards[11]=findViewById(R.id.back12);
        cards[12]=findViewById(R.id.back13);
        cards[13]=findViewById(R.id.back14);
        cards[14]=findViewById(R.id.back15);
        cards[15]=findViewById(R.id.back16);



        //Unique cards order
        for(int i=0; i<Utils.unlockedSlots; i++)
        lock[i]=0;
        // cardTypeOrder is a shuffled list of types 0..Utils.cardTypes-1, filled once on the
        // first pass. Each value indexes faces, which has 8 entries, so Utils.cardTypes must not
        // exceed 8.
        for(currentIndex=0; currentIndex<Utils.firstCopies;currentIndex++) {

             // Runs only in the first iteration. It fills the types 0..Utils.cardTypes-1 and
             // shuffles them, so the slice taken below is a random choice of distinct types.
             if (pendingTypes){
                        for(int u=0; u<Utils.cardTypes; u++){
                            cardTypeOrder.add(u);
                        }
                
                 pendingTypes = false;
                 Collections.shuffle(cardTypeOrder);
             }

            // Adds one copy of each chosen type to both lists. cardDeck gets the first copies, and
            // pairSource is the pool the matching copies are drawn from.
            cardDeck.add(cardTypeOrder.get(currentIndex));
            pairSource.add(cardTypeOrder.get(currentIndex));
            // Draws the face on the slot for now. The back loops below replace it before the
            // player can see it matter.
            drawable=getResources().getDrawable(faces[cardTypeOrder.get(currentIndex)]);
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            cards[currentIndex].setImageBitmap(bitmap);
        }

        //Pair Order
        Collections.shuffle(pairSource);
        // pairSource is shuffled on its own, and then its first Utils.secondCopies entries are
        // appended as the matching copies. The final shuffle spreads both copies over the slots.
        for(currentIndex=0; currentIndex<Utils.secondCopies; currentIndex++)
        cardDeck.add(pairSource.get(currentIndex));

        //Shuffle all
        Collections.shuffle(cardDeck);

        // Show all back

        for(currentIndex=0; currentIndex<Utils.backCardSlots;currentIndex++)
        {
            // Paints the card back on the first Utils.backCardSlots slots. The loop after it does
            // the same for Utils.cardSlots slots through the cards array, which names the same
            // views.
            drawable=getResources().getDrawable(R.mipmap.cardback);
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            back_cards[currentIndex].setImageBitmap(bitmap);
        }

        //Show all back
        for(currentIndex=0; currentIndex<Utils.cardSlots; currentIndex++)
        {
            drawable=getResources().getDrawable(R.mipmap.cardback);
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            cards[currentIndex].setImageBitmap(bitmap);
        }
        //Eyes

         eye1=findViewById(R.id.eye1);
         eye2=findViewById(R.id.eye2);
         eye3=findViewById(R.id.eye3);
        eyesLeft=findViewById(R.id.remeyes);
        eyesLeft.setText(""+eye);

            // Each eye shows the faces of slots 0 up to its slot count for two seconds, then hides
            // itself so it can be used only once.
            eye1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A peek is ignored once every card is up, that is when entry_num equals
                    // Utils.cardsno.
                    if (entry_num!=Utils.cardsno) {
                        eye1.setVisibility(View.INVISIBLE);
                        // currentIndex is a field shared with the setup loops and with peekCard's
                        // runnable. All of them run on the main thread, so these loops never
                        // overlap.
                        for (currentIndex = 0; currentIndex<Utils.eye1Slots ; currentIndex++)
                            peekCard(currentIndex);
                        // Counts down the display only. The eye buttons do not read eye.
                        eye=eye-1;
                        eyesLeft.setText(""+eye);
                    }
                }
            });

        eye2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entry_num!=Utils.cardsno) {
                    eye2.setVisibility(View.INVISIBLE);
                    for (currentIndex = 0; currentIndex<Utils.eye2Slots; currentIndex++)
                        peekCard(currentIndex);
                    eye=eye-1;
                    eyesLeft.setText(""+eye);
                }
            }
        });

            eye3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entry_num!=Utils.cardsno) {
                        eye3.setVisibility(View.INVISIBLE);
                        for (currentIndex = 0; currentIndex<Utils.eye3Slots ; currentIndex++)
                            peekCard(currentIndex);
                        eye=eye-1;
                        eyesLeft.setText(""+eye);
                    }
                }
            });

        // Level changes

        if (Utils.currentlevel==1) {
            // Levels 1–3 get 40 seconds, 4–6 get 30, 7–9 get 25 and level 10 gets 15. Within each
            // group of three, the second level hides eye2 and the third hides eye1 and eye3. Any
            // other level value starts no countdown here.
            time(40);
        }
        else if (Utils.currentlevel==2) {
            time(40);
            eye2.setVisibility(View.INVISIBLE);
        }
        else if (Utils.currentlevel==3)
        {
            time(40);
            eye1.setVisibility(View.INVISIBLE);
            eye3.setVisibility(View.INVISIBLE);
        }
        else if (Utils.currentlevel==4)
            time(30);
        else if (Utils.currentlevel==5)
        {
            time(30);
            eye2.setVisibility(View.INVISIBLE);
        }
        else if (Utils.currentlevel==6)
        {
            time(30);
            eye1.setVisibility(View.INVISIBLE);
            eye3.setVisibility(View.INVISIBLE);
        }
        else if (Utils.currentlevel==7)
            time(25);
        else if (Utils.currentlevel==8) {
            time(25);
            eye2.setVisibility(View.INVISIBLE);
        }
        else if (Utils.currentlevel==9)
        {
            time(25);
            eye1.setVisibility(View.INVISIBLE);
            eye3.setVisibility(View.INVISIBLE);
        }
        else if (Utils.currentlevel==10)
            time(15);


        //Click Listener Image

        cards[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Each slot's view passes its own index, which selects both its type in cardDeck and
            // its entry in lock.
            turnCard(0);
            }
        });
        cards[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(1);
            }
        });
        cards[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(2);
            }
        });
        cards[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(3);
            }
        });
        cards[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(4);
            }
        });
        cards[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(5);
            }
        });
        cards[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(6);
            }
        });
        cards[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(7);
            }
        });
        cards[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(8);
            }
        });
        cards[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(9);
            }
        });
        cards[10].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(10);
            }
        });
        cards[11].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(11);
            }
        });
        cards[12].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(12);
            }
        });
        cards[13].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(13);
            }
        });
        cards[14].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(14);
            }
        });
        cards[15].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnCard(15);
            }
        });
    }

    /**
     * Handles a tap on slot i. It is ignored while the slot is locked or a pair is being resolved.
     * Otherwise it shows the face, locks the slot, and then either records the slot as the first
     * card or resolves the pair against it.
     */
    public void turnCard(final int i)
    {
        if(lock[i]==0 && stay==2){
        // A new player is created for every accepted tap and released 600 ms later, after the 500
        // ms mismatch replay.
        final MediaPlayer mp2 = MediaPlayer.create(this, R.raw.cardsound);
        // toshrink is run on the back and tomiddle on the face. The mismatch runnable reuses these
        // two sets with the targets swapped to flip back.
        final AnimatorSet setRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),R.animator.toshrink);
        final AnimatorSet setLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),R.animator.tomiddle);
        drawable=getResources().getDrawable(faces[cardDeck.get(i)]);
        bitmap = ((BitmapDrawable)drawable).getBitmap();
        cards[i].setImageBitmap(bitmap);
        setRightOut.setTarget(back_cards[i]);
        setLeftIn.setTarget(cards[i]);
        setRightOut.start();
        setLeftIn.start();
        // Locking at once keeps a second tap on the same slot from counting as the second card of
        // the pair.
        lock[i]=1;
        if (Utils.soundstatus)
        mp2.start();
        // first holds a slot when one card is already up, so this tap is the second card of a
        // pair.
        if(first!=20)
        {  secinvis=i;
            secondType= cardDeck.get(i);
            firstType= cardDeck.get(first);
            // Counted before the types are compared. The mismatch runnable takes it back together
            // with the first card's count.
            entry_num++;
            if (firstType!=secondType)
            {    stay=1;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    // The runnable still reads first, because first is cleared only inside it.
                    // Both slots get their back image and reverse animation.
                    drawable=getResources().getDrawable(R.mipmap.cardback);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    back_cards[first].setImageBitmap(bitmap);
                    setRightOut.setTarget(cards[first]);
                    setLeftIn.setTarget(back_cards[first]);
                    setRightOut.start();
                    setLeftIn.start();
                drawable=getResources().getDrawable(R.mipmap.cardback);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    back_cards[i].setImageBitmap(bitmap);
                    setRightOut.setTarget(cards[i]);
                    setLeftIn.setTarget(back_cards[i]);
                    setRightOut.start();
                    setLeftIn.start();
                    // Unlocking lets both slots be tapped again and lets peekCard show them.
                    lock[first]=0;
                    lock[i]=0;
                    first=20;
                    secondType=20;
                       if(Utils.soundstatus)
                        mp2.start();
                        // Undoes both cards' counts. For example, 4 matched, plus 2 mismatched,
                        // gives 6, which drops back to 4.
                        entry_num=entry_num-2;
                        stay=2;
                    }
                }, 500);
            }

            else {
                // Blocks taps until both matched cards are hidden 300 ms later.
                stay=1;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses finvis and secinvis rather than first, because first is cleared
                        // below, before this runs.
                        cards[finvis].setVisibility(View.INVISIBLE);
                        cards[secinvis].setVisibility(View.INVISIBLE);
                        if (Utils.endlessMode)
                        {
                            endless();
                        }
                        stay=2;

                    }
                }, 300);
                score=score+10;
                // first is cleared at once, but stay keeps the next pair from starting until the
                // runnable sets it back to 2.
                first =20;
                secondType=20;
                // In level mode, a match can finish the board, so the win check runs here.
                if (!Utils.endlessMode)
                winner();
            }
        }
        else {
            // First card of a pair: its slot is kept in first for the comparison and in finvis for
            // hiding.
            finvis=i;
            first = i;
            entry_num++;
            if (!Utils.endlessMode)
            winner();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mp2.release();
            }
        }, 600);
    }
    }

    /**
     * Runs after each level-mode turn and acts only when entry_num equals Utils.cardsno, meaning
     * every card is face up or matched.
     */
    void winner()
    {  if(entry_num==Utils.cardsno)
        {
            // Clearing looserdefine stops the countdown at its next tick and keeps loser from
            // firing.
            Utils.looserdefine=false;
            mincal=mnts*60;
            mincal=mincal+sec;
            mincal=mincal+1;
            // Unlocks the next level, for example finishing level 3 stores at least 4.
            save(Utils.currentlevel+1);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            mincal=40-mincal;
        builder.setTitle("Play");
        builder.setMessage(" Do You Want To Play Again...");
            // Back or a tap outside cancels the dialog and returns to Levels. A cancel listener,
            // unlike a dismiss listener, does not also run after Yes and No.
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1)
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Intent intent =new Intent(Play.this, Levels.class);
                        startActivity(intent);
                        finish();
                    }
                });
        // Yes starts a fresh Play, and No returns to Levels. Both finish this activity.
        builder.setPositiveButton("Yes" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Restart();
            }
        });

            builder.setNegativeButton("No" , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent =new Intent(Play.this, Levels.class);
                    startActivity(intent);
                    finish();
                }
            });
            builder.show();
            // The interstitial is requested right after the dialog opens and shows on top of it
            // only if it has loaded.
            displayInterstitial();

        }}

    /**
     * Shows slot cno's face for two seconds without locking it. A locked slot is left as it is.
     */
    public void peekCard(final int cno) {
        final AnimatorSet setRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),R.animator.toshrink);
        final AnimatorSet setLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),R.animator.tomiddle);
        // A slot already face up or matched is locked and is not flipped.
        if (lock[cno]==0) {
            drawable = getResources().getDrawable(faces[cardDeck.get(cno)]);
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            cards[cno].setImageBitmap(bitmap);
            setRightOut.setTarget(back_cards[cno]);
            setLeftIn.setTarget(cards[cno]);
            setRightOut.start();
            setLeftIn.start();
        }
        Handler handler = new Handler();
        // The two-second runnable checks lock again. A card the player turns during the peek is
        // locked by turnCard and so stays up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                for(currentIndex=0; currentIndex<8; currentIndex++) {
                    if (lock[cno] == 0) {
                        drawable = getResources().getDrawable(R.mipmap.cardback);
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                        back_cards[cno].setImageBitmap(bitmap);
                        setRightOut.setTarget(cards[cno]);
                        setLeftIn.setTarget(back_cards[cno]);
                        setRightOut.start();
                        setLeftIn.start();
                    }
                }
            }
        }, 2000);

    }

    /**
     * This ticks once per second and reschedules itself from inside the runnable, so each call
     * starts its own chain. In endless mode (Utils.endlessMode) it counts up and rolls sec into
     * mnts at 60. Otherwise it counts down from start: time(40) shows 39 after one second and
     * calls loser() forty ticks later. A countdown stops once Utils.looserdefine is false, and
     * onStop drops the pending tick of either. secondsLeft holds start from the call on, so a
     * countdown that is dropped before its first tick resumes from start.
     */
    void time(final int start)
    {
        secondsLeft=start;
        // Once every card is up, no tick is scheduled.
        if(entry_num!=Utils.cardsno){
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Utils.endlessMode)
                {
                    sec++;
                    if(sec==60){
                        mnts=mnts+1;
                        sec=0;
                    }
                    showcompscore.setText(mnts+" : "+sec);
                    // Each tick schedules the next one, passing sec as start.
                    time(sec);

                }
                else if(!Utils.endlessMode)
                {       secondsLeft=start;
                    secondsLeft--;
                    showcompscore.setText(mnts+" : "+secondsLeft);
                    // At zero, loser clears looserdefine, so the check below schedules no further
                    // tick.
                    if (secondsLeft==0 && Utils.looserdefine)
                    {
                        loser();
                    }
                    if (Utils.looserdefine)
                        time(secondsLeft);
                }
            }
        }, 1000);
    }}

    /**
     * Called by the countdown when it reaches zero while looserdefine is still true. It ends the
     * round with a dialog.
     */
    void loser()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        mincal = mincal-40;

        // Cleared before the dialog so no later tick can reschedule or call loser again.
        Utils.looserdefine=false;
        builder.setTitle("Game Over");
        builder.setMessage("You Ran Out Of Time \n\n Do You Want To Play Again...");
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1)
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent =new Intent(Play.this, Levels.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setPositiveButton("Yes" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // finish is requested first, and Restart then starts a new Play and calls finish
                // again.
                finish();
                Restart();
            }
        });

        builder.setNegativeButton("No" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent =new Intent(Play.this, Levels.class);
                startActivity(intent);
                finish();
            }
        });
        builder.show();
        displayInterstitial();

    }
    /**
     * Starts a new Play, which rebuilds and reshuffles the whole board in its onCreate, and closes
     * this one.
     */
    void Restart()
    {
        Intent intent =new Intent(this,Play.class);
        startActivity(intent);
        finish();
    }
    /**
     * Leaving clears looserdefine to stop the countdown. From endless mode it also clears
     * Utils.endlessMode and returns to Selections; otherwise it returns to Levels.
     */
    @Override
    public void onBackPressed() {
        // Each branch clears looserdefine before finish, so onStop, which skips that step for a
        // finishing activity, needs no change to it.
        if(Utils.endlessMode)
        { Utils.endlessMode=false;
        Intent intent =new Intent(this, Selections.class);
            startActivity(intent);
            Utils.looserdefine=false;
            displayInterstitial();
            finish();
        }
        else
        {
        Intent intent =new Intent(this, Levels.class);
            startActivity(intent);
            Utils.looserdefine=false;
            displayInterstitial();
            finish();
        }
    }


    /**
     * Endless mode recycles matched pairs two at a time. The first call stores the pair in
     * recycled[0..1]. The second stores recycled[2..3], and after 800 ms it shows the backs of all
     * four slots again, unlocks them, takes them off entry_num and reshuffles cardDeck, so the next
     * tap on any slot reads its type from the reshuffled deck. A card turned up meanwhile keeps its
     * type.
     */
    void endless()
    {
        // First matched pair of a batch: only stored, and no card comes back yet.
        if(permission){
            recycled[0]=finvis;
            recycled[1]=secinvis;
            permission = false;
        }
        else
        {   recycled[2]=finvis;
            recycled[3]=secinvis;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Random rand = new Random();
                    // nextInt(7) returns 0..6, so only the first seven entries of faces are drawn
                    // here.
                    int r =rand.nextInt(7);
                    drawable=getResources().getDrawable(faces[r]);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    cards[recycled[0]].setImageBitmap(bitmap);
                    cards[recycled[1]].setImageBitmap(bitmap);

                    int r1 =rand.nextInt(7);
                    drawable=getResources().getDrawable(faces[r1]);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    cards[recycled[2]].setImageBitmap(bitmap);
                    cards[recycled[3]].setImageBitmap(bitmap);

                    drawable=getResources().getDrawable(R.mipmap.cardback);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    back_cards[recycled[0]].setImageBitmap(bitmap);

                    drawable=getResources().getDrawable(R.mipmap.cardback);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    back_cards[recycled[1]].setImageBitmap(bitmap);

                    drawable=getResources().getDrawable(R.mipmap.cardback);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    back_cards[recycled[2]].setImageBitmap(bitmap);

                    drawable=getResources().getDrawable(R.mipmap.cardback);
                    bitmap = ((BitmapDrawable)drawable).getBitmap();
                    back_cards[recycled[3]].setImageBitmap(bitmap);

                    // The views were made invisible through cards when matched. Since back_cards
                    // names the same views, this makes them visible again.
                    back_cards[recycled[0]].setVisibility(View.VISIBLE);
                    back_cards[recycled[1]].setVisibility(View.VISIBLE);
                    back_cards[recycled[2]].setVisibility(View.VISIBLE);
                    back_cards[recycled[3]].setVisibility(View.VISIBLE);

                    // Resets the batch so the next match starts a new pair of pairs.
                    permission = true;
                    lock[recycled[0]]=0;
                    lock[recycled[1]]=0;
                    lock[recycled[2]]=0;
                    lock[recycled[3]]=0;
                    // Takes off the four counts the two matches added, so entry_num again counts
                    // only cards that are up.
                    entry_num=entry_num-4;

                    // Keeps the type under a half-turned pair. For example, if first is 5 with
                    // type 3 and the shuffle puts a 3 at slot 11, the swap returns type 3 to slot
                    // 5.
                    int up = first!=20 ? cardDeck.get(first) : 0;
                    Collections.shuffle(cardDeck);
                    if (first!=20)
                        Collections.swap(cardDeck, first, cardDeck.indexOf(up));
                }
            }, 800);

        }
    }


    /**
     * Shows the interstitial only if it has finished loading. Otherwise it does nothing and does
     * not retry.
     */
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }}


    /**
     * Dropping the pending tick stops the clock at once, so loser cannot fire while the activity
     * is stopped or after it is recreated, and checkstatus records whether a clock ran. Clearing
     * looserdefine is skipped by a finishing Play: every way out has cleared it already, and a
     * Play started by Yes, which stops this one only after it started, has set it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timer.removeCallbacksAndMessages(null);
        checkstatus=Utils.looserdefine;
        if (!isFinishing())
        Utils.looserdefine=false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate as well, so the first tick of the clock that onCreate posted one
        // second earlier sees looserdefine true and keeps going.
        Utils.looserdefine=true;
        // onStop sets checkstatus only when a clock was running, so neither the first start after
        // onCreate nor a return after the game ended starts one. After a return from the
        // background, the countdown resumes from the last shown secondsLeft and endless from sec.
        if (checkstatus) {
            time(secondsLeft);
        }
    }

    /**
     * Stores the larger of nl and the saved "currentlevel". For example, saved 4 and nl 3 keeps 4,
     * and saved 2 and nl 3 writes 3.
     */
    void save(int nl)
    {
        int level;
        sharedPreferences =getSharedPreferences("level",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The default is nl, so when nothing is saved yet the equal branch below writes nl.
        level = sharedPreferences.getInt("currentlevel",nl);
        editor.commit();

        if (nl>level) {
            sharedPreferences = getSharedPreferences("level", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putInt("currentlevel", nl);
            editor.commit();
        }
        else if(nl<level)
        {
            sharedPreferences = getSharedPreferences("level", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putInt("currentlevel", level);
            editor.commit();
        }
        if(nl==level) {
            sharedPreferences = getSharedPreferences("level", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putInt("currentlevel", level);
            editor.commit();
        }
    }}
