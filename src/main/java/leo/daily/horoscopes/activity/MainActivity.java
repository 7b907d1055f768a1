/*
 * Builds the home screen: the sign buttons open other screens, a play button toggles an intro
 * track, and a navigation drawer header holds the name editor, consent entry, notification toggle
 * and hour picker, and outside links. onCreate wires every listener and triggers the ad-consent
 * check, whose result turns analytics on or off and may load a consent form. The shared
 * MediaPlayer is paused before each navigation away, in onPause and in onBackPressed, and released
 * in onDestroy. Back presses may show a rating fragment instead of finishing, depending on
 * RatePreferences. The user name and consent choice go to the "Horoscope_preference" store, which
 * NewHoroscopeZodiacActivity also reads.
 */
package leo.daily.horoscopes.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;

import leo.daily.horoscopes.App;
import leo.daily.horoscopes.R;
import leo.daily.horoscopes.rate.RateFragmentStart;
import leo.daily.horoscopes.utils.PrefMgr;
import leo.daily.horoscopes.utils.RatePreferences;

public class MainActivity extends BaseActivity {
    private RateFragmentStart fragment;
    /**
     * Holds the notification-hour dialog so the item click can dismiss it, since choosing a
     * single-choice item does not close the dialog by itself.
     */
    private AlertDialog dlg = null;
    /**
     * Intro track player, shared by the play toggle, pauseMp, initMp and onDestroy; it is null if
     * creation failed.
     */
    private MediaPlayer mP;
    /**
     * Labels for the 24 hours; the stored "notifcation_start" value is an index into this array.
     */
    private static String[] timeArr = new String[24];
    private ImageLoader imageLoader = ImageLoader.getInstance();
    ImageView mecyac, play;
    static {
        // Pads hours below 10 with a leading zero, e.g. i=5 gives "05:00" and i=13 gives "13:00".
        for (int i = 0; i < 24; i++) {
            timeArr[i] = (i < 10 ? "0" : "") + i + ":00";
        }
    }

    private String sign_name;

    /**
     * Maps sign ids 0 to 11 to lower-case sign names; any other value leaves sign_name unchanged,
     * which is null if it was never set.
     */
    private void setSignName(int signNum) {
        if (signNum==0){this.sign_name="aries";}
        if (signNum==1){this.sign_name="taurus";}
        if (signNum==2){this.sign_name="gemini";}
        if (signNum==3){this.sign_name="cancer";}
        if (signNum==4){this.sign_name="leo";}
        if (signNum==5){this.sign_name="virgo";}
        if (signNum==6){this.sign_name="libra";}
        if (signNum==7){this.sign_name="scorpio";}
        if (signNum==8){this.sign_name="sagittarius";}
        if (signNum==9){this.sign_name="capricorn";}
        if (signNum==10){this.sign_name="aquarius";}
        if (signNum==11){this.sign_name="pisces";}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "zrussian.ttf");
        ((TextView) findViewById(R.id.main_title)).setTypeface(typeface);

        // The drawer header view holds most controls wired below, so their ids are looked up on it
        // and not on the activity.
        final View header = ((NavigationView) findViewById(R.id.navigation)).getHeaderView(0);
    final View nameLayout = header.findViewById(R.id.nameLayout);


        play = (ImageView) findViewById(R.id.playButton);
        // MediaPlayer.create returns null on failure, which is why pauseMp and initMp check for
        // null.
        mP = MediaPlayer.create(this, R.raw.intro);
        // Must run after play is assigned above, because initMp sets the play button's icon.
        initMp();
        setSignName(getResources().getInteger(R.integer.sign_id));

       ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        // The listener sets up the consent entry and analytics state once the consent status comes
        // back.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if(ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                    header.findViewById(R.id.consent).setVisibility(View.VISIBLE);
                    header.findViewById(R.id.consent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // makeConsentForm also stores the form in the field, so the form's
                            // loaded callback can show it; load() must come after it is built.
                            form = makeConsentForm(MainActivity.this);
                            form.load();
                        }
                    });
                // Runs only when the request is in the EEA or its location is unknown;
                // PERSONALIZED turns analytics on, NON_PERSONALIZED turns it off, and UNKNOWN
                // loads the form, which shows itself once loaded.
                switch (consentStatus) {
                                              case PERSONALIZED:
                            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);
                            break;
                        case NON_PERSONALIZED:
                            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(false);
                            break;
                        case UNKNOWN:
                            form = makeConsentForm(MainActivity.this);
                            form.load();
                            break;
                    }
                }
            }

            // A failed update is ignored, so the consent entry keeps its layout visibility and
            // analytics is left as it was.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
        final EditText nameET = (EditText) header.findViewById(R.id.nameET);
        header.findViewById(R.id.changeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is refused with an inline error and the editor stays open.
                if (nameET.getText().toString().isEmpty()) {
                    nameET.setError("Write your name");
                    return;
                }
                saveName(nameET.getText().toString());
                Toast.makeText(mApplicationContext, "Name successfully changed", Toast.LENGTH_LONG).show();
                nameLayout.setVisibility(View.GONE);

            }
        });
        header.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameLayout.setVisibility(View.GONE);
            }
        });
        // Toggles the name editor; opening it fills the field with the stored name, which is empty
        // if none was saved.
        header.findViewById(R.id.changeNameBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (nameLayout.getVisibility() == View.VISIBLE){
                    nameLayout.setVisibility(View.GONE);
                } else {
                    nameLayout.setVisibility(View.VISIBLE);
                    nameET.setText(getUserName());

                }
            }
        });
        header.findViewById(R.id.wallpapersBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Pauses the intro before leaving; each navigation listener below does the same.
                pauseMp();
                Intent intentMain = new Intent(MainActivity.this, WallActivity.class);
                MainActivity.this.startActivity(intentMain);

            }
        });
        header.findViewById(R.id.zadiacBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseMp();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=StarchartApps"));
                startActivity(intent);

            }
        });
        header.findViewById(R.id.privacyBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseMp();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.starchart-apps.example/privacy.html"));
                startActivity(intent);
            }
        });
        final CheckBox box = (CheckBox) header.findViewById(R.id.notificationCB);
        // Notification settings live in a separate "gotohoroscope" store; the on/off flag defaults
        // to true and the hour index defaults to 10.
        final SharedPreferences preferences = getSharedPreferences("gotohoroscope", Context.MODE_PRIVATE);
        final boolean active = preferences.getBoolean("notifcation", true);
        // The box is set before its listener is attached, so restoring the saved state does not
        // subscribe or unsubscribe.
        box.setChecked(active);
        final View timeSelector = header.findViewById(R.id.timeSelector);
        final TextView timeTF = (TextView) header.findViewById(R.id.timeTF);
        final int notificationCode = preferences.getInt("notifcation_start", 10);



        // Shows the saved hour, e.g. the default index 10 shows "10:00".
        timeTF.setText(timeArr[notificationCode]);
        timeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            	// Preselects the saved hour each time the dialog opens, so it reflects earlier
            	// picks in this session.
            	int checkedItem = preferences.getInt("notifcation_start", 10);
            	builder.setSingleChoiceItems(timeArr, checkedItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The picked index is shown and saved, then the topic subscription is
						// redone: unsubscribe first, then recalculate the topic name from the new
						// hour, then subscribe.
						timeTF.setText(timeArr[which]);
						preferences.edit().putInt("notifcation_start", which).apply();
						App.unsubscribeToTopic(mApplicationContext);
						App.calculateTopicName(getApplicationContext());
						App.subscribeToTopic(getApplicationContext());

						if (dlg != null) {
							dlg.dismiss();
						}
						
					}
				});
            	builder.setNegativeButton("Cancel", null);
            	builder.setTitle("Notification time");
            	// show() returns the dialog, which is kept in dlg for the item click above to
            	// dismiss.
            	dlg = builder.show();
            }
        });
        // Each change subscribes or unsubscribes right away, enables the hour picker only while
        // checked, and saves the flag.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					App.subscribeToTopic(getApplicationContext());
				} else {
					App.unsubscribeToTopic(getApplicationContext());
				}
				timeSelector.setEnabled(isChecked);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("notifcation", isChecked);
				editor.apply();
			}
		});
        final DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toolbar is only created here to satisfy the ActionBarDrawerToggle constructor; the
        // drawer is opened by the menu view's listener below.
        final Toolbar toolbar = new Toolbar(mApplicationContext);
		final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,
                layout, toolbar, R.string.test_content, R.string.test_content) {
            // Closing the drawer also closes the name editor, so it is shut the next time the
            // drawer opens.
            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
                nameLayout.setVisibility(View.GONE);
                }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        layout.setDrawerListener(mDrawerToggle);
        // Syncs the toggle's indicator with the drawer's current open or closed state.
        mDrawerToggle.syncState();
        View playButtonBG = findViewById(R.id.playButtonBG);

        // Toggles the intro and flips the icon: playing shows the pause icon, paused shows the
        // play icon.
        playButtonBG.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            if (mP.isPlaying()) {
                mP.pause();
                play.setBackgroundResource(R.drawable.icon_play);
            } else {
                mP.start();
                play.setBackgroundResource(R.drawable.icon_pause);

            }
        }

            });

        View znak2019 = findViewById(R.id.znak2019);

        znak2019.setOnClickListener(new View.OnClickListener(){
           public void onClick(View v) {
               pauseMp();

               Intent intent = new Intent(MainActivity.this, YouTubeActivity.class);
               // Passes clip 2 to YouTubeActivity, whereas the video button below starts it with
               // no extra.
               intent.putExtra("clip",  2);
               MainActivity.this.startActivity(intent);
           }
        });
        findViewById(R.id.button_sign).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                pauseMp();
				Intent intent = new Intent(MainActivity.this, NewHoroscopeZodiacActivity.class);
				startActivity(intent);
			}
		});
        findViewById(R.id.button_daily).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                pauseMp();
				Intent intent = new Intent(MainActivity.this, DailyHoroscopeActivity.class);
				startActivity(intent);
			}
		});
        findViewById(R.id.button_yearly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                pauseMp();
				Intent intent = new Intent(MainActivity.this, HoroscopeYearlyActivity.class);
				startActivity(intent);
			}
		});
        findViewById(R.id.button_love).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                pauseMp();
				Intent intent = new Intent(MainActivity.this, HoroscopeCompatibilityActivity.class);
				startActivity(intent);
			}
		});
        findViewById(R.id.button_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                pauseMp();
				Intent intent = new Intent(MainActivity.this, YouTubeActivity.class);

                startActivity(intent);
			}
		});
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((DrawerLayout) findViewById(R.id.drawerLayout)).openDrawer(Gravity.START);
			}
		});

        // Starts the ads SDK with the app id from resources once all views are wired.
        MobileAds.initialize(this, getResources().getString(R.string.admob_id));
    }

    /**
     * Current consent form; set by makeConsentForm and read by showConsentForm when the form
     * finishes loading.
     */
    private ConsentForm form;

    @Override
    public void initialize() {
        super.initialize();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the intro when the screen leaves the foreground and removes a rating fragment if
        // it is showing.
        pauseMp();
        if (fragment != null && !fragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player; mP is null when MediaPlayer.create failed.
        if (mP != null) {
            mP.release();
        }
    }

    @Override
    public void onBackPressed() {
    	// With no rating fragment yet, the app finishes if the dialog is turned off; it shows the
    	// fragment if it was never shown or was last shown more than 259200000 ms ago (72 hours =
    	// 3 days), and finishes otherwise. Once a fragment exists, back always finishes.
    	if (fragment == null) {
            pauseMp();
        	long time = System.currentTimeMillis();
            if (RatePreferences.isDialogOff(this)) {
                finish();
            } else if (!RatePreferences.isFirstlyShowed(MainActivity.this)) {
            	showRateFragment();
            } else if (time - RatePreferences.getLastTimeShowed(this) > 259200000L) {
            	showRateFragment();
            } else {
            	finish();
            }
    	} else {
    		finish();
    	}
    }
    /**
     * Pauses only a playing track and resets the icon to play; it does nothing if the player is
     * null or idle.
     */
    private void pauseMp() {
        if (mP != null && mP.isPlaying()) {
            mP.pause();
            play.setBackgroundResource(R.drawable.icon_play);
        }
    }
    private void initMp() {
        // Autoplays the intro only on the first launch and records that, so later launches start
        // paused with the play icon.
        if (mP != null && !RatePreferences.isFirstlyPlaid(this)) {
            mP.start();
            RatePreferences.firstlyPlaid(this);
        } else  {
            play.setBackgroundResource(R.drawable.icon_play);
        }
    }
    private void showRateFragment() {
    	// Adds a new rating fragment to container_fragment_rate and keeps it in fragment, which
    	// onPause and onBackPressed check.
    	FragmentTransaction fragmentTransaction = getSupportFragmentManager()
            .beginTransaction();
    	fragment = new RateFragmentStart();
        fragmentTransaction.add(R.id.container_fragment_rate, fragment);
        fragmentTransaction.commit();
    }

    public void saveName(String name) {
            // "consent" in this file is also read by NewHoroscopeZodiacActivity.getConsent.
            SharedPreferences pref = this.getApplicationContext().getSharedPreferences("Horoscope_preference", MODE_PRIVATE);
            // Stores the name under "user_name" in "Horoscope_preference", where getUserName reads
            // it.
            PrefMgr prefMgr = new PrefMgr(pref);
            prefMgr.put("user_name", name);

    }

    public void saveConsent(int id) {
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("Horoscope_preference", MODE_PRIVATE);
        PrefMgr prefMgr = new PrefMgr(pref);
        // Stores 0 for personalized and 1 for non-personalized consent; NewHoroscopeZodiacActivity
        // asks for non-personalized ads only when the value is 1.
        prefMgr.put("consent", id);

    }

    public String getUserName() {
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("Horoscope_preference", MODE_PRIVATE);
        PrefMgr prefMgr = new PrefMgr(pref);
        // Returns an empty string when no name has been saved.
        return prefMgr.getString("user_name", "");
    }
    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    private void showConsentForm() {
        form.show();
    }
    private ConsentForm makeConsentForm(final Context context) {
        // privacyUrl stays null if the URL cannot be parsed; the stack trace is printed and the
        // builder still runs.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.starchart-apps.example/privacy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Stores the form in the field as well as returning it, because the loaded callback shows
        // it through that field.
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        showConsentForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only the two explicit choices are saved and applied to analytics; any
                        // other status leaves the saved consent and analytics unchanged.
                        switch (consentStatus) {
                            case PERSONALIZED:
                                saveConsent(0);
                                FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);
                                break;
                            case NON_PERSONALIZED:
                                saveConsent(1);
                                FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(false);
                                break;
                        }
                        // Consent form was closed.
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        return  form;
    }
    
}
