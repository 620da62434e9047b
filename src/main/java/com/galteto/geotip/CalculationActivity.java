package com.galteto.geotip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Shows the itemized bill for the amounts passed in the launching intent's extras, under the keys
 * defined in EntryActivity.
 */
public class CalculationActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculation);
        createAdBanner();

        // Previous returns RESULT_OK with an empty intent and closes this screen.
        Button previousButton = (Button)findViewById(R.id.previousButton);
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            	finish();
            }
        });
        
        doCalculate();
    }

    /**
     * Tip and tax are both taken from the subtotal, so neither compounds on the other. For
     * example, items 30 and 20 give a subtotal of 50. A 20% tip is 10 and 12% tax is 6, so with
     * extra 0 the total is 66, and a split of 2 gives 33 each.
     */
    private void doCalculate() {
    	Bundle extras = getIntent().getExtras();
    	float [] mealAmounts = extras.getFloatArray(EntryActivity.KEY_MEAL_AMOUNTS);
    	float taxPercent = extras.getFloat(EntryActivity.KEY_TAX_PERCENT);
    	float tipPercent = extras.getFloat(EntryActivity.KEY_TIP_PERCENT);
    	int split = extras.getInt(EntryActivity.KEY_SPLIT);
    	float extraAmount =  extras.getFloat(EntryActivity.KEY_EXTRA_AMOUNT);
    	
    	double subtotal = 0.0;
    	for (float item : mealAmounts) {
    		subtotal += item;
    	}
    	
    	double tipAmount = (subtotal * (tipPercent / 100.0));
    	double taxAmount = (subtotal * (taxPercent / 100.0));
    	
    	double total = subtotal + tipAmount + taxAmount + extraAmount;
    	// This is double division, so a split of 0 gives Infinity or NaN rather than throwing.
    	double perPerson = (total / split);
    	
    	//tax amount, tip amount
    	String result = "Calculation:\n\n";
    	for (float item : mealAmounts) {
    		result += "Item: " + getCurrencyValue(item) + "\n";
    	}
    	result += "\nSubtotal: " + getCurrencyValue(subtotal) + "\n";
    	result += "\nTax: " + getCurrencyValue(taxAmount) + "\n";
    	result += "\nTip: " + getCurrencyValue(tipAmount) + "\n";
    	
    	// The extra line appears only for a positive amount, and the per-person line only when
    	// split is above 1.
    	if (extraAmount > 0f)
    		result += "\nExtra: " + getCurrencyValue(extraAmount) + "\n";

    	result += "\nTotal: " + getCurrencyValue(total) + "\n";
    	
    	if (split > 1)
    		result += "\nSplit (" + Integer.toString(split) + " ways): " + getCurrencyValue(perPerson) + "\n";
    	
    	result += "\n\nCreated by: Sam Rivera, a software developer, videographer, and musician from Vancouver Canada. View his videos at:\nvideos.example";
        TextView resultView = (TextView)findViewById(R.id.resultText);
        resultView.setText(result);
    }
    
    /**
     * The amounts come in as floats, so the value is narrowed back to float and Float.toString gives
     * its shortest decimal form: 10.1f stays 10.1. Widened to double it reads 10.100000381469727,
     * which ROUND_UP would turn into 10.11. ROUND_UP moves any nonzero third decimal away from
     * zero, so 1.231 becomes 1.24.
     */
    private String getCurrencyValue(double doubleValue) {
    	BigDecimal bd = new BigDecimal(Float.toString((float)doubleValue));
    	//round to 2 decimal places, rounding away from zero
    	bd = bd.setScale(2, BigDecimal.ROUND_UP);
    	
    	DecimalFormat df = new DecimalFormat("0.00");
    	
    	return df.format(bd.doubleValue());
	}

	private void createAdBanner() {
		// The publisher id identifies your company.  You should replace this with your own.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_PUBLISHER_ID");
	    
		// Add the AdView to the view hierarchy. The view will have no size
	    // until the ad is loaded.
	    LinearLayout layout = (LinearLayout)findViewById(R.id.calculationLayout);
	    layout.addView(adView);
	    
	    AdRequest request = new AdRequest();
	    //remove for production
	    boolean isTesting = true;
	    if (isTesting)
	    	request.setTesting(true);
		
	    // Initiate a generic request to load it with an ad.
	    adView.loadAd(request);
	}
}
