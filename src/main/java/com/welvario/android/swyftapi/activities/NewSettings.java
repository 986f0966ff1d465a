/*
 * Shows every app key from Util as a grid cell whose selected state mirrors that app's enabled
 * flag. onCreate loads the fonts and the app list, builds the adapter, then calls onNewIntent,
 * which wires every listener. So onNewIntent needs the views, adapter and list that onCreate set
 * first. Tapping a cell flips one app in Util and in the adapter, while the select-all button
 * switches all apps at once. After each change the button label is worked out again on a
 * background thread. The "from" extra decides whether closing sends the task to the back or opens
 * HomeScreen.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.adapter.AppGridViewAdapter;
import com.welvario.android.swyftapi.model.AppItem;
import com.welvario.android.swyftapi.util.Util;

import java.util.ArrayList;

public class NewSettings extends Activity{
	Button buttonClose;

	/**
	 * Both fields hold the one list built by getData: getData stores it in appItems and returns it
	 * into data. The grid click handler reads appItems by position.
	 */
	private ArrayList<AppItem> data,appItems;
	/**
	 * Value of the "from" extra, read again on each new intent; "kb" makes closing move the task
	 * to the back instead of opening HomeScreen.
	 */
	String from;
	private GridView gridView;
	private AppGridViewAdapter customGridAdapter; 
	
	private Typeface custom_font;
	private TextView textView1;
	
	private Button buttonselectAll;
	/**
	 * The select-all handler compares the button's text with CLEARALL to pick its action, so the
	 * label must be exactly one of these two strings.
	 */
	private String SELECTALL="SELECT ALL";
	private String CLEARALL="CLEAR ALL";
	Typeface avenirfont;
	
	
	@Override
	public void onBackPressed() {
		finish();
		if(from.equals("kb")){
			finish();
			moveTaskToBack(true);
		}else{
			finish();	
		}
		overridePendingTransition(0, R.anim.slide_in_down);
		super.onBackPressed();
	}
	
	
	
	/**
	 * Runs from onCreate with the launch intent and again whenever the system delivers a new
	 * intent to this instance. Each call re-reads "from" and re-attaches every listener and the
	 * adapter.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		
		from=intent.getStringExtra("from");
		buttonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(from.equals("kb")){
					finish();
					moveTaskToBack(true);
					overridePendingTransition(0, R.anim.slide_in_down);
				}else{
					finish();
					Intent intent=new Intent(getApplicationContext(),HomeScreen.class);
					startActivity(intent);
					overridePendingTransition(0, R.anim.slide_in_down);	
				}
			}
		});
		
		// Sets the starting label from the stored enabled state before any tap.
		runThread(buttonselectAll);
		textView1.setTypeface(avenirfont);
		// Color 0 is fully transparent, so tapping a cell draws no selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setAdapter(customGridAdapter);
		
		
		gridView.setDrawingCacheEnabled(true);
		gridView.setFastScrollEnabled(true);
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setHorizontalScrollBarEnabled(false);
		
		gridView.setPersistentDrawingCache(ViewGroup.PERSISTENT_SCROLLING_CACHE);
		
		// setScrollBarSize is only called on API levels above 16.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			gridView.setScrollBarSize(0);
		}
		
		
		
				
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The position indexes appItems, so the grid must show items in the list's order.
				// A selected app is disabled in Util and in the adapter, and an unselected one is
				// enabled.
				if(appItems.get(position).getselected()){
					
					customGridAdapter.changeItemSelection(position, false);
					Util.disableapp(getApplicationContext(), appItems.get(position).getappKey());
					customGridAdapter.notifyDataSetChanged();

				}else{
					
					customGridAdapter.changeItemSelection(position, true);
					Util.enableapp(getApplicationContext(), appItems.get(position).getappKey());
					customGridAdapter.notifyDataSetChanged();

				}
				
			
				// A single toggle can complete or break the all-enabled state, so the label is
				// checked again after every tap.
				Button buttonselectAll=(Button)findViewById(R.id.buttonselectAll);
				runThread(buttonselectAll);
				
			}
		});
	
		
		buttonselectAll.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				Button btn=(Button)v;
				// The label stands for the action: CLEARALL is shown when every app is enabled, so
				// pressing it disables all, otherwise it enables all. invalidateViews then redraws
				// every cell with its new state.
				if(btn.getText().equals(CLEARALL)){
					Util.disableAllapps(getApplicationContext());
					customGridAdapter.disableAll();
				}
				else{	
					Util.enableAllapps(getApplicationContext());
					customGridAdapter.enableAll();
				}
				gridView.invalidateViews();
				
				
				runThread(buttonselectAll);
			}
		});
		System.gc();
		super.onNewIntent(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_settings);
		 
		avenirfont = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
		
		custom_font=Typeface.createFromAsset(getAssets(), "fonts/zz_gizmo.ttf");
		
		
		buttonClose=(Button)findViewById(R.id.buttonClose);
		buttonClose.setTypeface(custom_font);
		buttonselectAll=(Button)findViewById(R.id.buttonselectAll);
		buttonselectAll.setTypeface(avenirfont);
		
		// Prepare the data for the gridview
				int gridImageSize= (int) getResources().getDimension(R.dimen.size_100);
		  data = getData(getApplicationContext());

				customGridAdapter=new AppGridViewAdapter(this, data,gridImageSize,gridImageSize );

		gridView = (GridView) findViewById(R.id.gridView);
		
		textView1=(TextView)findViewById(R.id.textView1);
		
		
		onNewIntent(getIntent());
		
		
	}
	
	
	/**
	 * Sets the same label as runThread but synchronously on the calling thread, so it must run on
	 * the UI thread.
	 */
	protected void changeButtonMode() {
		
		Button buttonselectAll=(Button)findViewById(R.id.buttonselectAll);
		if(Util.checkIfAllAppsEnabled(getApplicationContext())){
			buttonselectAll.setText(CLEARALL);
		}else{
			buttonselectAll.setText(SELECTALL);
		}	
			
	}






	/**
	 * The Util check runs on a new thread, and setText is posted through runOnUiThread because
	 * views may only be changed on the main thread. If the check throws, the trace is printed and
	 * the label stays as it was.
	 */
	private void runThread(final Button buttonselectAll) {
		Thread labelThread = new Thread() {
	    	private String text;

			public void run () {
	    		try	{
	    			   			
	    	         if(Util.checkIfAllAppsEnabled(getApplicationContext())){
	    	        	 text=CLEARALL;
			     		}
			    		else{	
			    			text=SELECTALL;
			     		}
	    	         runOnUiThread (new Runnable()
					{
					    public void run()
					    {
					    	buttonselectAll.setText(text);
					    }	});

	    		}
	    		catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}	    	
	    };    
	      labelThread.start();
	}
	
	
	
	/**
	 * Builds one AppItem per key, in the order returned by Util.getAllInstalledApps. Icon and
	 * selected state are filled only for keys the package manager reports as installed. A key that
	 * isn't installed, or whose icon lookup fails, gets a null icon.
	 */
	public ArrayList<AppItem> getData(Context cont ) {
		
		final ArrayList<AppItem> appItems = new ArrayList<AppItem>();
		Drawable appIcon = null;
		boolean selected = false;
		String appKey;

		String[] allInstalledApps = Util.getAllInstalledApps(getApplicationContext());
		for (int i = 0; i < allInstalledApps.length; i++) {
			appKey = allInstalledApps[i];
			// Only look up icon and state for apps installed in the packagemanager.
			if (Util.isInstalled(cont, appKey)) {

				// Get the app icon for custom settings view.
				try {
					appIcon = getBaseContext().getPackageManager().getApplicationIcon(appKey);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// Get the bool flag from sharedpreferences to apply changes on view i.e which setting is on/off.
				if (Util.isappEnabled(cont, appKey)) {
					selected = true;
				} else {
					selected = false;
				}
				
			}
			// Finally put the app to the list.
			appItems.add(new AppItem(appKey, appIcon, selected));
			// Reset so an app that isn't installed does not reuse the previous app's icon or state.
			appIcon = null;
			selected = false;
			
		}
		this.appItems=appItems;
		
		return appItems;

	}



}
