/*
 * Shows a screen for drawing a random whole number between a lower and an upper bound, which are
 * typed into two fields or entered with on-screen digit and delete buttons. On creation it updates
 * a launch counter kept in a private file, then builds the layout and wires the buttons. The
 * calculate button passes the bounds through berechnen to GRandom.getRandom and shows the result,
 * or an error dialog if parsing throws. Leaving by the exit or back button asks for a rating only
 * while zaehler is still the empty string it started as, and only until rate has been set by the
 * YES answer.
 */
package an.RandomX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class StartGenerator extends Activity {
	Button back_button, calc_button, exit_button;
	EditText num_txt, nummin_txt;
	Typeface tf;
	TextView solution_txt;
	String zaehler = "";
	Boolean backClick = false;
	String promotion_string = "";
	Boolean rate = false;
	/**
	 * Static, so it is shared by every instance in the process and survives the activity being
	 * recreated.
	 */
	static long lastAdTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TRANSAPP", "AD TIME DIFF" + (System.currentTimeMillis() -
				lastAdTime));
        // Reset only when more than 300000 ms (five minutes) have passed, so launches in quick
        // succession keep the older time.
        if(System.currentTimeMillis() - lastAdTime > 300000) {
        	lastAdTime = System.currentTimeMillis();
        }
		 // Any failure of the counter is swallowed so the screen is still built.
		 try{zugriff_zaehler();}catch (Exception e) {};
		 start();
	}
	
	
	public void zugriff_zaehler() {
		
        String FILENAME = "random_count";
		String initial = "1";
	
	// On a first run the read fails, the file is created with "1" and zaehler stays empty, so no
	// increment is written this time.
	try {
        FileInputStream fis = openFileInput(FILENAME);
        BufferedReader input = new BufferedReader(new InputStreamReader(fis));
        zaehler = input.readLine();
        input.close();
    } catch (Exception e) {
    	
    	try {
            FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(initial);
            osw.flush();
            osw.close();
        } catch (Exception e1) {
        	e1.printStackTrace();
        }
    	
    }
	// Example: the file holds "4", so zaehler becomes "5" and replaces the file content.
	if(zaehler != "" && Integer.parseInt(zaehler) > -1) {
		zaehler = "" + (Integer.parseInt(zaehler) +1);
		try {
            FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(zaehler);
            osw.flush();
            osw.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	// Count falls back to initial when no count was read.
	Map<String,String> userCountMap = new HashMap<String, String>();
	if(zaehler != "") {
	userCountMap.put("Count", zaehler);
	}else{
		userCountMap.put("Count", initial);	
	}

	
	}
	

	
	
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	public void start(){
		// The layout must be set before any findViewById call below, or those lookups find no
		// views.
		setContentView(R.layout.main);
		tf = Typeface.createFromAsset(getAssets(), "fonts/DidactGothic.ttf");
		((TextView)findViewById(R.id.text1)).setTypeface(tf);
		((TextView)findViewById(R.id.textmin)).setTypeface(tf);
		((TextView)findViewById(R.id.text2)).setTypeface(tf);
		((TextView)findViewById(R.id.status)).setTypeface(tf);
		((EditText)findViewById(R.id.num)).setTypeface(tf);
		((EditText)findViewById(R.id.nummin)).setTypeface(tf);
		calc_button = (Button) findViewById(R.id.buttoncalc);
		exit_button = (Button) findViewById(R.id.exitbutton);
		num_txt = (EditText) findViewById(R.id.num);
		num_txt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		nummin_txt = (EditText) findViewById(R.id.nummin);
		nummin_txt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

		exit_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// zaehler is still empty when no count was read at start-up; the rate prompt is
				// offered then, until YES has set rate.
				if (zaehler == "") {
					if (!rate) {
						showRateAlert();
					} else {
						finish();
					}
				} else {
					finish();
				}
				backClick = true;
			}
		});

		if (num_txt != null) {
			((EditText) findViewById(R.id.num)).setText(num_txt.getText()
					.toString());
		}


		calc_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					berechnen();
				} catch (Exception e) {
					showErrorAlert();
				}
			}
		});
		
		((Button)findViewById(R.id.beins3)).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
		add_string("1");
		}
		});
		
		((Button)findViewById(R.id.bzwei3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("2");
			}
			});
		
		((Button)findViewById(R.id.bdrei3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("3");
			}
			});
		
		((Button)findViewById(R.id.bvier3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("4");
			}
			});
		
		((Button)findViewById(R.id.bfuenf3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("5");
			}
			});
		
		((Button)findViewById(R.id.bsechs3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("6");
			}
			});
		
		((Button)findViewById(R.id.bsieben3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("7");
			}
			});
		
		((Button)findViewById(R.id.bacht3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("8");
			}
			});
		
		((Button)findViewById(R.id.bneun3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("9");
			}
			});
		
		((Button)findViewById(R.id.bnull3)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("0");
			}
			});
		
		((Button)findViewById(R.id.bdel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			add_string("del");
			}
			});
		
	}


	/**
	 * Edits the focused field directly, so the on-screen buttons work like typing; "del" removes
	 * one character instead of inserting.
	 */
	public void add_string(String str) {
		String funk_alt = "";
		String funk_neu = "";
		// Defaults to the lower-bound field, and switches to the upper-bound field only when that
		// field has focus.
		EditText text_field = (EditText)findViewById(R.id.nummin);

		         if(((EditText)findViewById(R.id.nummin)).hasFocus()) {
            		 text_field = (EditText)findViewById(R.id.nummin);
            } else
            	 if(((EditText)findViewById(R.id.num)).hasFocus()) {
            		 text_field = (EditText)findViewById(R.id.num);
            }
		
		int pos = text_field.getSelectionStart();
		// A negative selection means no cursor position is known, so text is appended at the end.
		if(pos < 0) {
			pos = text_field.getText().toString().length();
		}
	
		if(str != "del") {
			funk_alt = text_field.getText().toString();
			// Example: text "12", cursor 1, str "5" gives "152" with the cursor moved to 2, just
			// after the inserted digit.
			funk_neu = funk_alt.substring(0, pos) + str + funk_alt.substring(pos, funk_alt.length());
			text_field.setText(funk_neu);
			
			text_field.setSelection(pos + 1);
		}else{
			funk_alt = text_field.getText().toString();
			// Removes the character before the cursor; at position 0 both pieces join back to the
			// unchanged text, and the cursor stays at 0.
			funk_neu = funk_alt.substring(0, Math.max((pos - 1), 0)) + funk_alt.substring(pos, funk_alt.length());
			text_field.setText(funk_neu);
			
			text_field.setSelection(Math.max((pos - 1), 0));
		}
	}

	public void berechnen() {
		String wert_min = nummin_txt.getText().toString();
		String wert_max = num_txt.getText().toString();
		long random = 0;
		// Empty fields default to the range 1 to 100.
		if(wert_min.equals("")) {
		wert_min = "1";
		}
		if(wert_max.equals("")) {
		wert_max = "100";
		}
		// Non-numeric text makes parseLong throw, which the calculate button's listener turns into
		// showErrorAlert.
		random = GRandom.getRandom(Long.parseLong(wert_min), Long.parseLong(wert_max) - Long.parseLong(wert_min));
		((TextView) findViewById(R.id.status)).setText(String.valueOf(random));
	}

	public void showErrorAlert() {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage("Value is not valid!");
		// The OK handler does nothing more; the dialog closes on its own.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alertDialog.setIcon(R.drawable.icon2);
		alertDialog.show();
	}

	/**
	 * Same rating-or-finish choice as the exit button.
	 */
	@Override
	public void onBackPressed() {
		if (zaehler == "") {
			if (!rate) {
				showRateAlert();
			} else {
				finish();
			}
		} else {
			finish();
		}
		backClick = true;
	}

	// Rate this App
	public void showRateAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Rate this App!");
		builder.setMessage("Please Rate this App.");
		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Set before the link is opened, so the next exit or back finishes
							// directly even if opening the link fails and the exception is
							// ignored.
							rate = true;
							Intent myWebLink = new Intent(
									android.content.Intent.ACTION_VIEW);
							myWebLink.setData(Uri
									.parse("market://details?id=an.RandomX"));
							startActivity(myWebLink);
						} catch (Exception e) {
						}
					}
				});

		builder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining closes the activity straight away.
						finish();
					}
				});

		builder.setIcon(R.drawable.icon2);
		builder.show();
	}

}
