/*
 * Collects the bill inputs, keeps the added meal items on screen, and hands the totals off to
 * CalculationActivity. Tapping the add button moves the amount in the meal box into the
 * extra-items list as a tagged field, and numberOfMealItemsAdded records how many such fields
 * exist. The options menu then chooses the next step: calculate reads every field into a Bundle
 * and starts CalculationActivity, redo empties the list, save stores the two percents in
 * SharedPreferences, and quit relaunches this activity with a quit action that onNewIntent answers
 * by finishing.
 */
package com.galteto.geotip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class EntryActivity extends Activity {
	public static final String PREFS_NAME = "MyPrefsFile";
	private static final String PREF_TAX_PERCENT = "TaxPercentPref";
	private static final String PREF_TIP_PERCENT = "TipPercentPref";
	
	/**
	 * CalculationActivity reads each extra back under these same keys, so a key must be changed on
	 * both sides together.
	 */
	public static final String KEY_MEAL_AMOUNTS = "com.galteto.geotip.key.mealamounts";
	public static final String KEY_TAX_PERCENT = "com.galteto.geotip.key.taxpercent";
	public static final String KEY_TIP_PERCENT = "com.galteto.geotip.key.tippercent";
	public static final String KEY_SPLIT = "com.galteto.geotip.key.split";
	public static final String KEY_EXTRA_AMOUNT = "com.galteto.geotip.key.extraamount";
	
    /**
     * Also serves as the next tag number, so the fields carry the tags MEALTAG0 up to MEALTAG(n-1)
     * with no gaps, which getMealAmounts relies on when it looks them up by index.
     */
    private int numberOfMealItemsAdded = 0;
    private static final String ACTION_QUIT = "com.galteto.geotip.action.quit";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        ImageButton imageButton = (ImageButton)findViewById(R.id.add_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//get the value from meal amount, and add a copy of this meal amount element to the view
            	//below "+ extra" too
                EditText text = (EditText)findViewById(R.id.meal_amount);
                String floatString = text.getText().toString(); 
                // An empty box adds nothing and leaves the counter unchanged.
                if (floatString.length() != 0) {
                	try {
                		float value = Float.valueOf(floatString);
                		addMealItem(value);

                		//clear the text box
                		text.setText("");
                	} catch (NumberFormatException e) {
                		// Text that is not a number, such as "." alone, adds no item and stays in the box.
                	}
                }
            }
        });
        
        loadDefaultValues();
    }

    /**
     * For example, 3 gives "MEALTAG3"; getMealItem must build tags the same way for
     * findViewWithTag to match.
     */
    private String generateMealTag(int mealNumber) {
		return "MEALTAG" + mealNumber;
	}

	private void addMealItem(float value) {
    	LinearLayout layout = (LinearLayout)findViewById(R.id.extraitems);
    	LinearLayout mealItemView = (LinearLayout)getLayoutInflater().inflate(R.layout.mealitems, null, false);
    	
    	TextView label = (TextView)mealItemView.findViewById(R.id.mealitemlabel);
    	EditText text = (EditText)mealItemView.findViewById(R.id.mealitem);
    	
    	// The tag is set before the counter is incremented, so the first item added gets MEALTAG0.
    	text.setTag(generateMealTag(numberOfMealItemsAdded));
    	text.setText(Float.toString(value));
    	
    	//needed to remove them and put them back in
    	//maybe there is a better way :)
    	mealItemView.removeView(text);
    	mealItemView.removeView(label);
    	
    	// Both go in at index 0, field first and then label, so the label sits above its field and
    	// the newest item appears at the top of the list.
    	layout.addView(text, 0);
    	layout.addView(label, 0);
    	
    	numberOfMealItemsAdded++;
    }

	private void loadDefaultValues() {
        // Restore preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      
        // The defaults of 12 and 20 apply until savePercents has stored values.
        float taxPercentValue = settings.getFloat(PREF_TAX_PERCENT, 12.0f);
        float tipPercentValue = settings.getFloat(PREF_TIP_PERCENT, 20.0f);
        
        EditText taxPercent = (EditText)findViewById(R.id.tax_percent);
        taxPercent.setText(Float.toString(taxPercentValue));
        
        EditText tipPercent = (EditText)findViewById(R.id.tip_percent);
        tipPercent.setText(Float.toString(tipPercentValue));
        
        EditText split = (EditText)findViewById(R.id.split);
        // Split and extra are not saved, so they reset to 1 and 0 each time the activity is
        // created.
        split.setText(Integer.toString(1));
        
        EditText extra = (EditText)findViewById(R.id.extra_amount);
        extra.setText(Integer.toString(0));
	}
	
	private float getTaxPercentValue() {
		return getFloatValue(R.id.tax_percent, 0.0f);
	}
	
	private float getFloatValue(int id, float defaultValue) {
        EditText edit = (EditText)findViewById(id);
        return getFloatValue(edit, defaultValue);
	}
	
	private float getFloatValue(EditText editControl, float defaultValue) {
		String floatString = editControl.getText().toString();
        // An empty field, or text that is not a number such as "." alone, yields the default
        // instead of throwing.
        try {
        	// For example, "7.5" gives 7.5, while "" or "abc" gives defaultValue.
        	return (floatString.length() == 0 ? defaultValue : Float.valueOf(floatString));
        } catch (NumberFormatException e) {
        	return defaultValue;
        }
	}
	
	private int getIntValue(int id, int defaultValue) {
        EditText edit = (EditText)findViewById(id);
        String intString = edit.getText().toString();
		try {
			// Text such as "2.5" fails integer parsing, so it falls back to the default, which is
			// 1 for the split.
			return (intString.length() == 0 ? defaultValue : Integer.valueOf(intString));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	private float getTipPercentValue() {
		return getFloatValue(R.id.tip_percent, 0.0f);
	}
	private void savePercents() {
		float taxPercentValue = getTaxPercentValue();
		float tipPercentValue = getTipPercentValue();

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(PREF_TAX_PERCENT, taxPercentValue);
        editor.putFloat(PREF_TIP_PERCENT, tipPercentValue);
        
        // commit writes synchronously and returns whether the write succeeded, and the result
        // decides which toast is shown.
        boolean success = editor.commit();
         if (success)
        	 showToastMessage("Percents saved!");
         else
        	 showToastMessage("Sorry, unable to save.");
	}
	
    private void showToastMessage(String message) {
    	int duration = Toast.LENGTH_SHORT;
    	Toast toast = Toast.makeText(getApplicationContext(), message, duration);
    	toast.show();
	}
	private void redo() {
    	LinearLayout layout = (LinearLayout)findViewById(R.id.extraitems);
        layout.removeAllViews();
        // The counter must be reset along with the views so that new tags restart at MEALTAG0 and
        // getMealAmounts does not look for fields that were removed.
        numberOfMealItemsAdded = 0;
        EditText text = (EditText)findViewById(R.id.meal_amount);
        text.setText("");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.input_menu, menu);
	    return true;
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Each handled item returns true to consume the selection.
        switch (item.getItemId()) {
            case R.id.calculate_item:
            	doCalculate();
            	result = true;
            	break;
            case R.id.redo_item:
            	redo();
            	result = true;
            	break;
            case R.id.save_percents_item:
            	savePercents();
            	result = true;
            	break;
            case R.id.quit_item:
            	// After starting the quit intent, the case falls through and returns the
            	// superclass result.
            	quitApplication();
            	// falls through to the default handling
            default:
                result = super.onOptionsItemSelected(item);
            	break;
        }
        return result;
    }

    private void quitApplication() {
    	// The intent targets this activity, carries ACTION_QUIT for onNewIntent to check, and uses
    	// FLAG_ACTIVITY_CLEAR_TOP to clear activities stacked above it, such as
    	// CalculationActivity.
    	Intent i = new Intent();
    	
    	// Bring the main app front
    	i.setClass(this, EntryActivity.class);
    	// Clear the stack
    	
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	// Set action for the quit intent
    	i.setAction(ACTION_QUIT);
    	// Launch the activity
    	startActivity(i);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    //here is where we detect the intent
	    if (ACTION_QUIT.equals(intent.getAction())) {
	        finish();
	    }
	}

	private void doCalculate() {
		Context mContext = getApplicationContext();
		
		Intent myIntent = new Intent(mContext, CalculationActivity.class);
		
		// Pack the data
		Bundle extras = new Bundle();
		extras.putFloatArray(KEY_MEAL_AMOUNTS, getMealAmounts());
		extras.putFloat(KEY_TAX_PERCENT, getTaxPercentValue());
		extras.putFloat(KEY_TIP_PERCENT, getTipPercentValue());
		extras.putInt(KEY_SPLIT, getSplitValue());
		extras.putFloat(KEY_EXTRA_AMOUNT, getExtraAmount());
		
		myIntent.putExtras(extras);
		// CalculationActivity's Previous button finishes it, which brings this screen back with
		// its fields and added items still in place.
		startActivityForResult(myIntent, 0);	
	}
	
	
	private float getExtraAmount() {
		return getFloatValue(R.id.extra_amount, 0.0f);
	}

	private int getSplitValue() {
		return getIntValue(R.id.split, 1);
	}

	private float[] getMealAmounts() {
		// Index 0 holds the meal box, which is cleared after each add and so reads 0 when empty.
		// For example, two added items of 10 and 5 with an empty box give [0.0, 10.0, 5.0], since
		// items are read in tag order.
		float [] mealAmounts = new float[numberOfMealItemsAdded + 1];
		//first element will be the first meal amount
		mealAmounts[0] = getFloatValue(R.id.meal_amount, 0.0f);
		//+ extra items
		for (int i = 1; i <= numberOfMealItemsAdded; i++) {
			// i-1 is needed because tags are numbered from 0 while the array slots for items start
			// at 1.
			mealAmounts[i] = getMealItem(i-1);
		}
		
		return mealAmounts;
	}

	private float getMealItem(int i) {
		View outerView = findViewById(R.id.extraitems); 
		// The lookup searches only inside the extra-items layout, so the tag must match a field
		// that addMealItem placed there.
		View innerView = outerView.findViewWithTag(generateMealTag(i));
		EditText editText = (EditText)innerView;
		
		return getFloatValue(editText, 0.0f);
	}
}
