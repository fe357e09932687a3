/*
 * Lists every glossary row as "term - definition" and narrows the list as the user types. onCreate
 * opens its own PasswordDbAdapter, copies the fetchAllGlossary cursor into a String array, closes
 * the cursor, and backs a ListView with an ArrayAdapter. A TextWatcher pushes each text change
 * into the adapter's filter.
 */
package com.quaranor.istqbadvancedlevelf;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

public class ISTQBGlossaryActivity extends BaseActivity {
	
	/**
	 * ******************************************************************
	 *  Class Variable
	 ********************************************************************
	 */	
	Context context = null;
	/**
	 * These hide the same-named fields inherited from BaseActivity, so onOptionsItemSelected
	 * passes this class's helper.
	 */
	PasswordDbAdapter psdDbHelper = null;
	/* Variable for List View */
	private ListView lv;
	EditText inputSearch;
	
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_istqb_glossary);
		
		context = getApplicationContext();
		psdDbHelper = new PasswordDbAdapter(context);

		psdDbHelper.open();

		
		/* Get All Results */
		Cursor res = psdDbHelper.fetchAllGlossary();

		// One slot for each glossary row.
		String[] glossaryEntries = new String[res == null ? 0 : res.getCount()];
		
		// Write index into glossaryEntries, advanced once per row.
		int i=0;
		
		/* Process All Rows */
		if (res != null) {
			
			// Reads the row the cursor is on before moveToNext, which returns false after the last
			// row and ends the loop. A row with "A" and "B" becomes "A - B".
			do {
								
				glossaryEntries[i++]=res.getString(0) +" - "+res.getString(1);
			} while (res.moveToNext());
			res.close();
		}

		lv = (ListView) findViewById(R.id.listSearch);
		inputSearch = (EditText) findViewById(R.id.inputSearch);
		// Each string is bound to the keyValue TextView inside the list_item layout.
		adapter = new ArrayAdapter<String>(this,R.layout.list_item,R.id.keyValue,glossaryEntries);
		
		lv.setAdapter(adapter);
		
		showAd();
		
		validateLicenseDate();
		
		 /**
	     * Enabling Search Filter
	     * */
	    inputSearch.addTextChangedListener(new TextWatcher() {
	         
	        // Only onTextChanged acts. ArrayAdapter filters on a worker thread and refreshes the
	        // list when the result is published.
	        @Override
	        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	            // When user changed the Text
	            ISTQBGlossaryActivity.this.adapter.getFilter().filter(cs);   
	        }
	         
	        @Override
	        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
	                int arg3) {
	        }
	         
	        @Override
	        public void afterTextChanged(Editable arg0) {
	        }
	    });

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		menuDisplayControl(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return accessMenu(item, psdDbHelper);
	}
	
	

}
