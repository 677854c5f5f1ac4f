package com.mobile.android.mmaunderground.screens;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.adeptmobile.utilities.ObveFenWrapper;
import com.adeptmobile.widgets.SmartLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.android.edomgroup.connection.HttpConnectionManager;
import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.Analytics;
import com.mobile.android.mmaunderground.Constants;
import com.mobile.android.mmaunderground.adapters.EventListAdapter;
import com.mobile.android.mmaunderground.adapters.StateListAdapter;
import com.mobile.android.mmaunderground.objects.EventItem;
import com.mobile.android.mmaunderground.objects.SimpleValuePairItem;
import com.mobile.android.mmaunderground.parsers.EventFeedHandler;
import com.mobile.android.mmaunderground.parsers.StateGenerator;
import com.quantcast.measurement.service.QuantcastClient;
import com.obvefen.api.ObveFen;
import com.smaato.soma.BannerView;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * One listener serves all three lists. onItemClick tells them apart by which flipper child is
 * showing, not by which view was clicked.
 */
public class EventsScreen extends MainScreen implements AdapterView.OnItemClickListener
{
	// Variables
	private PullToRefreshListView upcomingList;
	private PullToRefreshListView resultList;
	
	// Webview variables
	private WebView webview;
	private ProgressBar progressBar;
	private TextView pageTitle;
	private Button back;
	
	private ImageButton refresh;
	
	/**
	 * Created in DownloadTask.onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog dialog;
	private ViewFlipper viewflipper;
	private Animation slideLeftNext, slideLeftGone, slideRightNext, slideRightGone;
	/**
	 * Holds the active tab, so a tab click swaps list visibility only when the tab actually
	 * changes. setupSubMenu sets it to upcomingButton, and that must happen before any tab click,
	 * because the click handlers call equals on it.
	 */
	private Button upcomingButton, resultsButton, selectedButton;
	/**
	 * Set when an event is opened from a list. The chrome client clears the web view history once
	 * that page reaches 100 percent, so Back from the first detail page leaves the web view
	 * instead of going to an earlier event.
	 */
	private boolean clearHistory = false;
	
	private Button stateButton;
	
	private Button stateBack;
	private TextView stateTitle;
	private ImageButton stateRefresh;
	private ListView stateList;
	private ObveFen obvefen;
	
	/**
	 * The parsed feed is not returned from this manager. DownloadTask reads it afterwards through
	 * the EventFeedHandler singleton.
	 */
	private HttpConnectionManager connectionManager = HttpConnectionManager.get_default_instance();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(R.anim.no_animation);
		
		setContentView(R.layout.events_screen);
		// The state is a static field, so it is reset here and each new screen starts with every
		// state. The empty string is the value the state list uses for All States.
		currentState = "";
		lastUrl = "";
		lastTitle = "";
		isInSecondWebView = false;
		
		refresh = (ImageButton) findViewById(R.id.event_title_refreshButton);
		// Hidden here and not shown again anywhere in this class. Refreshing is done by pulling
		// either list.
		refresh.setVisibility(View.INVISIBLE);
		
		viewflipper = (ViewFlipper)findViewById(R.id.events_viewflipper);
		slideLeftNext = AnimationUtils.loadAnimation(this, R.anim.slide_left_next);
		slideLeftGone = AnimationUtils.loadAnimation(this, R.anim.slide_left_gone);
		slideRightNext = AnimationUtils.loadAnimation(this, R.anim.slide_right_next);
		slideRightGone = AnimationUtils.loadAnimation(this, R.anim.slide_right_gone);
		slideLeftNext.setRepeatMode(0);
		slideLeftGone.setRepeatMode(0);
		
		// Both lists share this listener, so pulling either one downloads the whole feed again.
		// onPostExecute then rebuilds both adapters.
		PullToRefreshBase.OnRefreshListener listener = new PullToRefreshBase.OnRefreshListener()
		{
			public void onRefresh()
			{
				displayData();
			}
		};
		
		upcomingList = (PullToRefreshListView) findViewById(R.id.events_upcoming_listview);
		upcomingList.getRefreshableView().setSelection(0);
		upcomingList.getRefreshableView().setDividerHeight(1);
		upcomingList.getRefreshableView().setOnItemClickListener(this);
		upcomingList.setOnRefreshListener(listener);
		
		resultList = (PullToRefreshListView) findViewById(R.id.events_results_listview);
		resultList.getRefreshableView().setSelection(0);
		resultList.getRefreshableView().setDividerHeight(1);
		resultList.getRefreshableView().setOnItemClickListener(this);
		resultList.setOnRefreshListener(listener);

		stateList = (ListView) findViewById(R.id.event_state_listview);
		stateList.setSelection(0);
		stateList.setDividerHeight(1);
		stateList.setOnItemClickListener(this);
		// The adapter is built once from the generator's list. onItemClick indexes that same list
		// by position, so the two must stay in the same order.
		stateList.setAdapter(new StateListAdapter(this, R.layout.event_listview_state_item_layout ,
				StateGenerator.get_default_instance().getStates()));
		
		viewflipper.setInAnimation(slideLeftNext);
		viewflipper.setOutAnimation(slideLeftGone);
		
		upcomingButton = (Button) findViewById(R.id.events_button_upcoming);
		resultsButton = (Button) findViewById(R.id.events_button_recents_results);
		stateButton = (Button) findViewById(R.id.event_state_button);
		
		stateBack = (Button) findViewById(R.id.screen_back_back);
		stateTitle = (TextView) findViewById(R.id.screen_back_title_text);
		stateTitle.setText("Choose a State");
		stateBack.setText("Events");
		stateBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		mBanner = (BannerView)findViewById(R.id.bannerView);
		setupAd();
		
		attachMenu();
		// setupSubMenu must run before displayData and before any click, because it sets
		// selectedButton. initialize_webview must also run before any list tap, because
		// onItemClick uses pageTitle and webview.
		setupSubMenu();
		initialize_webview();
		
		displayData();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * The upcoming and results tabs only toggle which of the two lists is visible. Both lists were
	 * filled by the same download, so neither tab starts a fetch.
	 */
	public void setupSubMenu()
	{
		upcomingButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Analytics.trackPageView(EventsScreen.this, "/events/upcoming"); QuantcastClient.logEvent("/events/upcoming");
				upcomingButton.setBackgroundResource(R.drawable.tab1_bg_selected);
				resultsButton.setBackgroundResource(R.drawable.tab2_bg_unselected);
				
				// Buttons are compared by identity. Clicking the tab that is already selected only
				// logs analytics again and resets the tab backgrounds.
				if(!selectedButton.equals(upcomingButton))
				{
					//Swap the visible list
					upcomingList.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
				}
				selectedButton = upcomingButton;
			}
		});
		
		resultsButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Analytics.trackPageView(EventsScreen.this, "/events/results"); QuantcastClient.logEvent("/events/results");
			
				upcomingButton.setBackgroundResource(R.drawable.tab1_bg_unselected);
				resultsButton.setBackgroundResource(R.drawable.tab2_bg_selected);
				
				if(!selectedButton.equals(resultsButton))
				{
					//Swap the visible list
					upcomingList.setVisibility(View.GONE);
					resultList.setVisibility(View.VISIBLE);
					
					resultList.getRefreshableView().setVisibility(View.VISIBLE);
					
				}

				selectedButton = resultsButton;
			}
		});
		
		stateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				viewflipper.setInAnimation(slideLeftNext);
	            viewflipper.setOutAnimation(slideLeftGone);
	            // Child 2 is the state picker. A choice there is handled by onItemClick, and
	            // backing out is handled by onBackPressed.
	            viewflipper.setDisplayedChild(2);
			}
		});
		
		selectedButton = upcomingButton;
	}
	  
	/**
	 * With a 480 by 800 screen and the state "New York", the URL ends in "res=480x800&density="
	 * then the density, then "&state=New+York". URLEncoder turns the space into a plus sign.
	 */
	public void displayData()
	{
		// Without a connection no task starts, and the lists keep whatever adapters they already
		// had.
		if (checkNetworkConnectivity())
		{
			String getUrl = "";
			try
			{
				 getUrl = "http://api.fightfeed.example/mobile/event/?profile=android&res=" + Constants.widthPixels + "x" +
					Constants.heightPixels + "&density=" + Constants.density + "&state=" + URLEncoder.encode(currentState, "UTF-8");
			}
			catch (Exception e)
			{
				// If encoding fails, the request asks for every state and the button label says
				// so, but currentState itself is not changed.
				getUrl = "http://api.fightfeed.example/mobile/event/?profile=android&res=" + Constants.widthPixels + "x" +
					Constants.heightPixels + "&density=" + Constants.density + "&state=";
				stateButton.setText("Showing Events In: All States");
			}
			new DownloadTask().execute(getUrl);
		}
		else
			Toast.makeText(this, getString(R.string.internetConnectionNotAvailable), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The Long result is always null. onPostExecute reads the items from the EventFeedHandler
	 * singleton instead.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Long>
	{
		@Override
		protected Long doInBackground(String... urls)
		{
			// The blocking network and parsing work runs here on the background thread.
			connectionManager.parse_xml_method(urls[0], 3);
			return null;
		}
				
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			// Usually used to update progress bars
		}
		
		@Override
		protected void onPreExecute()
		{
			// The dialog is indeterminate and can be cancelled. Cancelling it only hides the
			// dialog, since no cancel listener is given to stop the task.
			dialog = ProgressDialog.show(EventsScreen.this, "", getString(R.string.loadingPleaseWait), true, true);
		}
		
		@Override
		protected void onPostExecute(Long result)
		{
			// Skips the dismiss once the activity is destroyed. The rest of this method still
			// runs.
			if (!isDestroyed())
				dialog.dismiss();
			
			EventFeedHandler feedHandler = EventFeedHandler.get_default_instance();

			// The toast is only a notice. Both lists are still rebuilt below, so an empty feed
			// leaves them empty.
			if(!feedHandler.hasItems(""))
			{
				Toast.makeText(EventsScreen.this, "No Events Found for this Location", Toast.LENGTH_SHORT).show();
			}
			
			//Populate the List Views
			upcomingList.getRefreshableView().setAdapter(new EventListAdapter(EventsScreen.this, R.layout.event_list_item_layout, feedHandler.getItems("UPCOMING")));
			resultList.getRefreshableView().setAdapter(new EventListAdapter(EventsScreen.this, R.layout.event_list_item_layout, feedHandler.getItems("RESULTS")));	
			
			// Both lists share one refresh listener, so both pull animations are ended whichever
			// list was pulled.
			upcomingList.onRefreshComplete();
			resultList.onRefreshComplete();
			
			Log.i("APPLOG-Events", "Results: " + feedHandler.getItems("RESULTS").size());
			
			// The label records when the download finished, not when it started.
			upcomingList.setLastUpdatedLabel("Last Updated " + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));  
			resultList.setLastUpdatedLabel("Last Updated " + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));  
		}
	}
	
	private boolean isInSecondWebView = false;
	private String lastUrl = "";

	private static boolean isFeedHost(String host)
	{
		if (host == null)
			return false;
		String h = host.toLowerCase();
		return h.equals("fightfeed.example") || h.endsWith(".fightfeed.example");
	}
	private String lastTitle = "";
	
	/**
	 * Sets up the detail web view with JavaScript, zoom controls and plugins turned on. It also
	 * wires the back button and installs a chrome client for progress and a web client that sends
	 * each link to the right place.
	 */
	public void initialize_webview()
	{
		webview = (WebView) findViewById(R.id.webview);
	   
        final WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setPluginsEnabled(true);
        webview.setVisibility(View.VISIBLE);
        
        pageTitle = (TextView) findViewById(R.id.webview1_layout_page_title);
        pageTitle.setText("");
        progressBar = (ProgressBar) findViewById(R.id.webview1_layout_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        
        back = (Button) findViewById(R.id.webview1_layout_back);
        back.setText("Events");
        back.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            	onBackPressed();
            }
        });    
        
        webview.setWebChromeClient(new WebChromeClient()
        {
        	@Override
        	public void onProgressChanged(WebView view, int progress) 
        	{
        		// The bar shows only for progress 1 to 98, so it stays hidden at 0, 99 and 100.
        		if(progress > 0 && progress < 99)
        		{
        			progressBar.setVisibility(View.VISIBLE);
        		}
        		else
        		{
        			progressBar.setVisibility(View.INVISIBLE);
        		}

        		// Drop the history of the previous event once the new page has finished loading
        		if(progress == 100 && clearHistory)
        		{
        			view.clearHistory();
        			// Reset so that later in-page navigation keeps its history, letting Back step
        			// through fighter and event pages.
        			clearHistory=false;
        		}
        	 }
        	
        	@Override
        	public void onReceivedTitle(WebView view, String title)
        	{
        		super.onReceivedTitle(view, title);
        	}
        });
        
        webview.setWebViewClient(new WebViewClient() 
        {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url)
        	{	
        		Uri uri = Uri.parse(url);
        		
        		String scheme = uri.getScheme();
        		String host = uri.getHost();
        		
        		// startsWith("http") also matches https. Feed-host pages load in this same view
        		// and then fall through to the log and default return at the end.
        		if (scheme.startsWith("http") && isFeedHost(host))
        		{
        			view.loadUrl(url);
        		}
        		else if(scheme.startsWith("mailto"))
        		{
        			webview.stopLoading();
        			try
        			{
        				startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
        			}
        			catch (ActivityNotFoundException e)
        			{
        				Log.e("MediaLaunch", "No app opens " + url);
        			}
        			
        		}
        		else if(scheme.startsWith("tel"))
        		{
        			webview.stopLoading();
        			try
        			{
        				startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
        			}
        			catch (ActivityNotFoundException e)
        			{
        				Log.e("MediaLaunch", "No app opens " + url);
        			}
        			
        		}
        		else if(scheme.startsWith("app"))
        		{
        			view.stopLoading();
        			if(url.contains("app://events"))
        			{
        				String suffix = StringUtils.substringAfter(url, "?eventID=");
        				view.loadUrl("http://api.fightfeed.example/mobile/event/detail/" + suffix);
        	        	pageTitle.setText("Event Detail");
        	            back.setText("Fighter");
        			}
        			else if (url.contains("app://fighterDetail"))
        			{
        				// This marker is fighterId, while the event link uses eventID, and both
        				// matches are case-sensitive.
        				String suffix = StringUtils.substringAfter(url, "?fighterId=");
        				view.loadUrl("http://api.fightfeed.example/mobile/fighter/" + suffix);
        				
        				pageTitle.setText("Fighter Detail");
        	            back.setText("Event");
        			}
        			return true;
        		}
        		else if (url.toLowerCase().startsWith("file:///android_asset/"))
	        	{
	        		SmartLog.i("URL LOADING", url);
	        		// Bundled asset pages are left to the web view's default handling.
	        		return super.shouldOverrideUrlLoading(view, url);
	        	}
        		else
        		{
        			// Anything else is handed to an external app
        			webview.stopLoading();
        			try
        			{
	        			// Only plain http URLs get a typed media intent. If the exact type fails,
	        			// the code retries with a wildcard type, and an ActivityNotFoundException
	        			// from that retry is caught by the outer catch.
	        			if (url.startsWith("http://") && url.endsWith(".mp4"))
		        		{
		                    try
		                    {
		                    	startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
		                    }
		                    catch (Exception ex)
		                    {
		                        Log.e("MediaLaunch", "Failed to start activity with dataType = video/mp4");
		                        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*"));
		                    }
		        		}
		 	            else if (url.startsWith("http://") && url.endsWith(".mp3"))
		 	            {
		 	            	try
		                    {
		                    	 startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mp3"));
		                    }
		                    catch (Exception ex)
		                    {
		                        Log.e("MediaLaunch", "Failed to start activity with dataType = audio/mp3");
		                        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*"));
		                    }
		 	            }
		                else
		                {
		                	// Every other external URL, https media included, opens with a plain
		                	// view intent that has no type.
		                	startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
		                }
        			}
        			catch (ActivityNotFoundException e)
        			{
        				Log.e("MediaLaunch", "No app opens " + url);
        			}
	        		
        			return true;
        		}
        		// Reached only after the feed-host, mailto and tel branches. The app, asset and
        		// external branches return earlier.
        		SmartLog.i("URL LOADING", url);
        		return super.shouldOverrideUrlLoading(view, url);
        	}
        });
		
	}
	
	/**
	 * In the web view it steps back through page history and fixes the titles. From the state
	 * picker it returns to the lists. Anywhere else it uses the default behaviour.
	 */
	@Override
	public void onBackPressed()
	{
		if (viewflipper.getDisplayedChild() == 1)
		{
			if (webview.canGoBack())
			{
				// goBack() returns before the page changes, so the page gone back to is read first.
				WebBackForwardList history = webview.copyBackForwardList();
				// With history [event page, fighter page] at index 1, previous is 0. The event
				// page gets the title Event Detail and the back label Events, because index 0 is
				// the page opened from the list, whose earlier history was cleared.
				int previous = history.getCurrentIndex() - 1;
				String previousUrl = history.getItemAtIndex(previous).getUrl();
				webview.goBack();
			
        		if (previousUrl != null)
        		{
        			// "event" is tested before "fighter", so any URL containing both words is
        			// treated as an event page. The fighter branch changes only the title and
        			// leaves the back label as it is.
        			if (previousUrl.contains("event"))
        			{
        				pageTitle.setText("Event Detail");
        	            if(previous == 0)
        	            	back.setText("Events");
        	            else
        	            	back.setText("Fighter");
        			}
        			else if (previousUrl.contains("fighter"))
        			{
        	           	pageTitle.setText("Fighter Detail");
        			}
        		}
			}
			else
			{
				viewflipper.setInAnimation(slideRightNext);
	            viewflipper.setOutAnimation(slideRightGone);
	            // The blank page and cleared history mean the next event opens on an empty view
	            // with no older pages behind it.
	            webview.loadUrl("about:blank");
	            webview.clearHistory();
	            webview.stopLoading();
	           
	            viewflipper.setDisplayedChild(0);
			}
		}
		else if (viewflipper.getDisplayedChild() == 2)
        {
            viewflipper.setInAnimation(slideRightNext);
            viewflipper.setOutAnimation(slideRightGone);

            // Returns from the state picker without changing the state or downloading again.
            viewflipper.setDisplayedChild(0);
        }
        else
        {
        		// On the lists, this falls back to the default back behaviour.
        		super.onBackPressed();
        }
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		if (viewflipper.getDisplayedChild() == 0)
		{
			EventItem item = (EventItem) parent.getAdapter().getItem(position);
			
			pageTitle.setText("Event Detail");
			webview.clearView();
			webview.setVisibility(View.VISIBLE);
			viewflipper.setInAnimation(slideLeftNext);
			viewflipper.setOutAnimation(slideLeftGone);
			viewflipper.setDisplayedChild(1);
			
			lastTitle = item.title;
			
			// Set before loadUrl, so the chrome client sees the flag when this page reaches 100
			// percent.
			clearHistory = true;
			webview.loadUrl(item.contentUrl);
			Analytics.trackPageView(this, "/events/detail");
			QuantcastClient.logEvent("/events/detail");
		}
		else if (viewflipper.getDisplayedChild() == 2)
		{
			// The position indexes the generator's list directly. This matches the adapter that
			// onCreate built from that same list.
			SimpleValuePairItem item = StateGenerator.get_default_instance().getStates().get(position);
			currentState = item.value;
			
			if (item.value.equals(""))
			{
				stateButton.setText("Showing Events In: All States");
			}
			else
			{
				stateButton.setText("Showing Events In: " + item.value);
			}
			
			// The download uses the state that was just stored, and it runs while the flipper
			// slides back to the lists.
			displayData();
			
			viewflipper.setInAnimation(slideRightNext);
            viewflipper.setOutAnimation(slideRightGone);

            viewflipper.setDisplayedChild(0);
		}
	}
	
	/**
	 * Being static, the state is shared by every instance of this screen, and onCreate resets it.
	 */
	private static String currentState = "";
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.events_menu, menu);// Inflate the menu; this adds items to the action bar if it is present.
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
    {
		// Shows the events item group every time the menu is prepared.
		menu.setGroupVisible(R.id.lite_menu_group_events, true);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.events_present_obvefen_portal:
			// Hands the portal menu item to the wrapper's shared instance. Any other item goes to
			// the superclass.
			ObveFenWrapper.get_default_instance().presentPortal(this);
			return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
