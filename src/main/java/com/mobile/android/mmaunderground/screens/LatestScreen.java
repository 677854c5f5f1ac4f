/*
 * Shows a news, video and gallery feed in one pull-to-refresh list, switched by three toggle
 * buttons, and opens a tapped item in an in-screen web view, an external app or a gallery screen.
 * Each feed is fetched by its own AsyncTask, whose background step calls the shared connection
 * manager and whose onPostExecute reads the parsed items from the matching feed handler's default
 * instance. The three item vectors stay null until their first fetch returns items, and doFilter
 * uses that null to choose between showing a cached list and starting a download. A ViewFlipper
 * holds the list as child 0 and the web detail as child 1, and the back key and the options menu
 * both branch on which child is shown.
 */
package com.mobile.android.mmaunderground.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.adeptmobile.utilities.ObveFenWrapper;
import com.adeptmobile.widgets.SmartLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.android.edomgroup.connection.HttpConnectionManager;
import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.Analytics;
import com.mobile.android.mmaunderground.Constants;
import com.mobile.android.mmaunderground.adapters.GalleryListAdapter;
import com.mobile.android.mmaunderground.adapters.NewsListAdapter;
import com.mobile.android.mmaunderground.adapters.VideoListAdapter;
import com.mobile.android.mmaunderground.helpers.GalleryHelper;
import com.mobile.android.mmaunderground.objects.GalleryItem;
import com.mobile.android.mmaunderground.objects.NewsItem;
import com.mobile.android.mmaunderground.objects.VideoItem;
import com.mobile.android.mmaunderground.parsers.GalleryFeedHandler;
import com.mobile.android.mmaunderground.parsers.GalleryImageFeedHandler;
import com.mobile.android.mmaunderground.parsers.NewsFeedHandler;
import com.mobile.android.mmaunderground.parsers.VideoFeedHandler;
import com.quantcast.measurement.service.QuantcastClient;

import java.util.Vector;

public class LatestScreen extends MainScreen implements AdapterView.OnItemClickListener {
	
	/**
	 * Points at one of the three toggle buttons below once setupButtons has run; refreshData,
	 * doFilter, onItemClick and every onPostExecute compare against it to decide which feed is
	 * active.
	 */
	private ToggleButton selectedToggleButton;
	private ToggleButton newsToggleButton, videoToggleButton, galleryToggleButton;
	private PullToRefreshListView latestList;
	/**
	 * Each vector is null until its download first returns items, and an empty or failed download
	 * keeps the previous value.
	 */
	private Vector<NewsItem> newsItems;
	private Vector<VideoItem> videoItems;
	private Vector<GalleryItem> galleryItems;
	/**
	 * Shared default instance, used by the download tasks from their background threads.
	 */
	private HttpConnectionManager connectionManager = HttpConnectionManager.get_default_instance();
	/**
	 * Shown by GalleryImageDownloadTask before its fetch and dismissed after it.
	 */
	private ProgressDialog dialog;

	/**
	 * Child 0 is the list, child 1 the web detail page.
	 */
	private ViewFlipper viewflipper;
	private Animation slideLeftNext, slideLeftGone, slideRightNext, slideRightGone;
	private TextView pageTitle, screenTitle;
	private ProgressBar progressBar;
	private Button back;
	private ImageButton refresh;
	private WebView webview;

	/**
	 * Empty strings mean nothing can be shared; only a tapped news item fills these, and the share
	 * menu item checks the length of shareUrl.
	 */
	private String shareUrl = "", shareTitle = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(R.anim.no_animation);
		setContentView(R.layout.latest_screen);
		
		screenTitle = (TextView) findViewById(R.id.screen_title_text);
		refresh = (ImageButton) findViewById(R.id.screen_title_refreshButton);
		refresh.setVisibility(View.INVISIBLE);

		screenTitle.setText("News");
		
		latestList = (PullToRefreshListView) findViewById(R.id.latest_listview); 
		latestList.getRefreshableView().setSelection(0); 
		latestList.getRefreshableView().setDividerHeight(1); 
		latestList.getRefreshableView().setOnItemClickListener(this);

		// A pull refreshes only the feed of the selected toggle.
		latestList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			public void onRefresh() {
				refreshData();
			}
		});

		viewflipper = (ViewFlipper) findViewById(R.id.latest_viewflipper);
		
		slideLeftNext = AnimationUtils.loadAnimation(this, R.anim.slide_left_next);
		slideLeftGone = AnimationUtils.loadAnimation(this, R.anim.slide_left_gone);
		slideRightNext = AnimationUtils.loadAnimation(this, R.anim.slide_right_next);
		slideRightGone = AnimationUtils.loadAnimation(this, R.anim.slide_right_gone);

		slideLeftNext.setRepeatMode(0);
		slideLeftGone.setRepeatMode(0);

		// The left-sliding pair is used when moving forward into the detail page, the
		// right-sliding pair when going back.
		viewflipper.setInAnimation(slideLeftNext);
		viewflipper.setOutAnimation(slideLeftGone);
		
		ObveFenWrapper.get_default_instance().presentActivity(this, "App Open");
		
		attachMenu();
		initialize_webview();
		setupButtons();
		
		mBanner = (com.smaato.soma.BannerView) findViewById(R.id.bannerView);
		setupAd();
		
		// All three feeds are fetched at start; setupButtons has selected news, so only the news
		// result is put on screen and the video and gallery results are just kept for a later
		// toggle.
		downloadNewsData();
		downloadVideoData();
		downloadGalleryData();
	}

	private void setupButtons() {
		
		// A ToggleButton flips its own checked state on every click, so the listener forces it
		// back: a click on the selected button re-checks it, and a click on another unchecks the
		// old one and checks the new, keeping exactly one checked.
		View.OnClickListener toggleListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(!selectedToggleButton.equals(v)) {
					selectedToggleButton.setChecked(false);
					// The field must change before doFilter runs, because doFilter picks the feed
					// from it.
					selectedToggleButton = (ToggleButton)v;
					doFilter();
					selectedToggleButton.setChecked(true);
				}
				else {
					selectedToggleButton.setChecked(true);
				}
			}
		};
		
		newsToggleButton = (ToggleButton) findViewById(R.id.filterNews_menu_button);
		videoToggleButton = (ToggleButton) findViewById(R.id.filterVideos_menu_button);
		galleryToggleButton = (ToggleButton) findViewById(R.id.filterGalleries_menu_button);
		
		newsToggleButton.setChecked(true);
		newsToggleButton.setOnClickListener(toggleListener);
		videoToggleButton.setOnClickListener(toggleListener);
		galleryToggleButton.setOnClickListener(toggleListener);
		
		selectedToggleButton = newsToggleButton;
	}
	
	private void doFilter() {
		doFilter(false);
	}
	
	/**
	 * With cached items the matching adapter is set at once; with a null vector a download starts,
	 * and its onPostExecute calls back here with pullToRefresh true once items arrive, if the same
	 * toggle is still selected. The refresh indicator is ended either way, and only the true path
	 * stamps a "Last Updated" label with the current date and time.
	 */
	private void doFilter(boolean pullToRefresh) {
		if(selectedToggleButton == newsToggleButton) {
			QuantcastClient.logEvent("/news");
			if(newsItems == null) {
				refreshData();
			}
			else {
				latestList.getRefreshableView().setAdapter(new NewsListAdapter(this, R.layout.content_list_item_layout, newsItems));
			}
		}
		else if(selectedToggleButton == videoToggleButton) {
			Analytics.trackPageView(this, "/video");
			QuantcastClient.logEvent("/video");
			if(videoItems == null) {
				refreshData();
			}
			else {
				latestList.getRefreshableView().setAdapter(new VideoListAdapter(this, R.layout.content_list_item_layout, videoItems));
			}
		}
		else if(selectedToggleButton == galleryToggleButton) {
			Analytics.trackPageView(this, "/gallery");
			QuantcastClient.logEvent("/gallery");
			if(galleryItems == null) {
				refreshData();
			}
			else {
				latestList.getRefreshableView().setAdapter(new GalleryListAdapter(this, R.layout.gallery_list_item_layout, galleryItems));
			}
		}

		latestList.onRefreshComplete();
		if(pullToRefresh) {
			latestList.setLastUpdatedLabel("Last Updated " + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		}
	}

	/**
	 * Starts a download only for the selected feed; each download ends in onPostExecute, which
	 * redraws the list only if that feed is still selected when it finishes.
	 */
	private void refreshData() {
		if(selectedToggleButton == newsToggleButton) {
			downloadNewsData();
		}
		else if(selectedToggleButton == videoToggleButton) {
			downloadVideoData();
		}
		else if(selectedToggleButton == galleryToggleButton) {
			downloadGalleryData();
		}
	}
	
	/**
	 * Builds the feed address from the screen size and density in Constants. Without connectivity
	 * it shows a toast and ends the pull-to-refresh indicator so it does not keep spinning.
	 */
	public void downloadNewsData() {
		if(checkNetworkConnectivity()) {
			String[] url = {"http://api.mma-news.example/mobile/news/?profile=android&res=" + Constants.widthPixels + "x" + Constants.heightPixels + "&density=" + Constants.density};
			new DownloadTask().execute(url);
		} else {
			Toast.makeText(this, getString(R.string.internetConnectionNotAvailable), Toast.LENGTH_SHORT).show();
			latestList.onRefreshComplete();
		}
	}

	/**
	 * Same flow as downloadNewsData, for the video feed.
	 */
	public void downloadVideoData() {
		if(checkNetworkConnectivity()) {
			String[] url = {"http://api.mma-news.example/mobile/news/video/?profile=android&res=" + Constants.widthPixels + "x" + Constants.heightPixels + "&density=" + Constants.density};
			new VideosDownloadTask().execute(url);
		}
		else {
			Toast.makeText(this, getString(R.string.internetConnectionNotAvailable), Toast.LENGTH_SHORT).show();
			latestList.onRefreshComplete();
		}
	}
	
	/**
	 * Same flow as downloadNewsData, for the gallery feed.
	 */
	public void downloadGalleryData() {
		if(checkNetworkConnectivity()) {
			String[] url = {"http://api.mma-news.example/mobile/news/gallery/?profile=android&res=" + Constants.widthPixels + "x" + Constants.heightPixels + "&density=" + Constants.density};
			new GalleryDownloadTask().execute(url);
		}
		else {
			Toast.makeText(this, getString(R.string.internetConnectionNotAvailable), Toast.LENGTH_SHORT).show();
			latestList.onRefreshComplete();
		}
	}

	/**
	 * Sets up the detail page on child 1 of the flipper: JavaScript, zoom and plugins on, a back
	 * button that runs onBackPressed, a progress bar and a client that decides which links stay in
	 * the view.
	 */
	public void initialize_webview() {
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setPluginsEnabled(true);
		webview.setVisibility(View.VISIBLE);

		pageTitle = (TextView) findViewById(R.id.webview1_layout_page_title);
		pageTitle.setText("");

		progressBar = (ProgressBar) findViewById(R.id.webview1_layout_progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		back = (Button) findViewById(R.id.webview1_layout_back);
		back.setText("News");
		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar shows while progress is between 1 and 98 and hides at 0 and at 99 or
				// more, so it is gone once a page reports 100.
				if (progress > 0 && progress < 99)
					progressBar.setVisibility(View.VISIBLE);
				else
					progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				String host = uri.getHost();
				if (scheme.startsWith("http") && isSiteHost(host)) {
					SmartLog.i("URL lOADING", url);
					view.loadUrl(url);
				} else if (url.toLowerCase().contains("file:///android_asset/") == false) {
					// Anything outside the site and the bundled assets is handed to other apps
					webview.stopLoading();
					try {
						if (url.startsWith("http://") && url.endsWith(".mp4")) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
							} catch (Exception e) {
								SmartLog.e("WebLauncher", "Failed to start activity with dataType = video/mp4");
								startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*"));
							}
						} else if (url.startsWith("http://") && url.endsWith(".mp3")) {
							try {
								startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mp3"));
							} catch (Exception e) {
								SmartLog.e("WebLauncher", "Failed to start activity with dataType = audio/mp3");
								startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*"));
							}
						} else {
							startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
						}
					} catch (ActivityNotFoundException e) {
						SmartLog.e("WebLauncher", "No app opens " + url);
					}
					return true;
				}
				SmartLog.i("URL LOADING", url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	private static boolean isSiteHost(String host) {
		if (host == null)
			return false;
		String h = host.toLowerCase();
		return h.equals("mma-news.example") || h.endsWith(".mma-news.example");
	}

	/**
	 * On the detail page, back returns to the list with right-sliding animations and blanks the
	 * web view, clearing its history; on the list it falls back to the default behaviour.
	 */
	public void onBackPressed() {
		if (viewflipper.getDisplayedChild() == 1) {
			screenTitle.setText("News");
			viewflipper.setInAnimation(slideRightNext);
			viewflipper.setOutAnimation(slideRightGone);
			webview.loadUrl("about:blank");
			webview.clearHistory();
			webview.stopLoading();
			viewflipper.setDisplayedChild(0);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Handles a tap by the selected feed. News opens the item's contentUrl on the detail page and
	 * records its share title and URL. A video with a null abstractText only logs analytics; one
	 * containing "youtube" is handed to an external app, falling back to the detail page if that
	 * throws, and any other loads on the detail page. Gallery starts GalleryImageDownloadTask.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(selectedToggleButton.equals(newsToggleButton)) {
			NewsItem newsItem = (NewsItem) parent.getAdapter().getItem(position);
			pageTitle.setText("");
			viewflipper.setInAnimation(slideLeftNext);
			viewflipper.setOutAnimation(slideLeftGone);
			viewflipper.setDisplayedChild(1);
			webview.clearView();
			webview.clearFormData();
			webview.clearHistory();
			String url = newsItem.contentUrl;
			ObveFenWrapper.get_default_instance().presentActivity(this, "News Detail");
			webview.loadUrl(url);
			pageTitle.setText(newsItem.title);
			shareUrl = newsItem.shareUrl;
			shareTitle = newsItem.title;
			Analytics.trackPageView(this, "/news/detail");
			QuantcastClient.logEvent("/news/detail");
		}
		else if(selectedToggleButton.equals(videoToggleButton)) {
			VideoItem videoItem = (VideoItem) parent.getAdapter().getItem(position);
			Analytics.trackPageView(this, "/video/detail");
			QuantcastClient.logEvent("/video/detail");
			if (videoItem.abstractText != null) {
				if (videoItem.abstractText.contains("youtube")) {
					try {
						Intent getVideo = new Intent(Intent.ACTION_VIEW, Uri.parse(videoItem.abstractText));
						startActivity(getVideo);
					} catch (Exception e) {
						pageTitle.setText("");
						webview.clearView();
						webview.clearFormData();
						webview.clearHistory();
						webview.loadUrl(videoItem.abstractText);
						viewflipper.setInAnimation(slideLeftNext);
						viewflipper.setOutAnimation(slideLeftGone);
						viewflipper.setDisplayedChild(1);
					}

				} else {
					pageTitle.setText("");
					webview.clearView();
					webview.clearFormData();
					webview.clearHistory();
					webview.loadUrl(videoItem.abstractText);
					viewflipper.setInAnimation(slideLeftNext);
					viewflipper.setOutAnimation(slideLeftGone);
					viewflipper.setDisplayedChild(1);
				}
			}
		}
		else if(selectedToggleButton.equals(galleryToggleButton)) {
			GalleryItem galleryItem = (GalleryItem) parent.getAdapter().getItem(position);
			String[] url = {galleryItem.contentUrl};
			new GalleryImageDownloadTask().execute(url);
			Analytics.trackPageView(this, "/gallery/detail");
			QuantcastClient.logEvent("/gallery/detail");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.latest_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The share group appears only while the detail page is showing.
		if (viewflipper.getDisplayedChild() == 1) {
			menu.setGroupVisible(R.id.menu_group_content_share, true);
		} else {
			menu.setGroupVisible(R.id.menu_group_content_share, false);
		}
		
		menu.setGroupVisible(R.id.lite_menu_group_latest, true);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.menu_latest_share):
			// shareUrl stays empty until a news item has been opened, so sharing before that shows
			// a notice instead.
			if (shareUrl.length() == 0)
				new AlertDialog.Builder(this).setMessage(getString(R.string.nosharethread)).setPositiveButton("Ok", null).show();
			else
				attemptShare(shareTitle, shareUrl);
			return true;
		case R.id.latest_present_obvefen_portal:
			ObveFenWrapper.get_default_instance().presentPortal(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sends the title as subject and the URL as text through a chooser; the sharing event is
	 * recorded only if starting the chooser did not throw, and any exception shows a failure alert
	 * instead.
	 */
	protected void attemptShare(String title, String url) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, url);
		try {
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
			ObveFenWrapper.get_default_instance().presentActivity(this, "Sharing news or thread");
		} catch (Exception e) {
			new AlertDialog.Builder(this).setMessage(getString(R.string.shareFail)).setPositiveButton("Ok", null).show();
		}
	}
	
	/**
	 * Fetches the news feed; the background step returns null and the parsed items are read
	 * afterwards from NewsFeedHandler's default instance on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... params) {
			connectionManager.parse_xml_method(params[0], 1);
			return null;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			NewsFeedHandler feedHandler = NewsFeedHandler.get_default_instance();
			// On an empty or failed fetch the old newsItems stay and only the refresh indicator is
			// ended.
			if(feedHandler.hasItems()) {
				newsItems = feedHandler.getItems();
				// A fetch can finish after the user switched feeds; then the items are only
				// stored, and shown when news is selected again.
				if(selectedToggleButton == newsToggleButton)
					doFilter(true);
			} else {
				latestList.onRefreshComplete();
			}
		}
	}

	/**
	 * Same flow as DownloadTask, for videos through VideoFeedHandler.
	 */
	private class VideosDownloadTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... params) {
			connectionManager.parse_xml_method(params[0], 9);
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			VideoFeedHandler feedHandler = VideoFeedHandler.get_default_instance();
			if (feedHandler.hasItems()) {
				videoItems = feedHandler.getItems();
				if (selectedToggleButton == videoToggleButton)
					doFilter(true);
			} else {
				latestList.onRefreshComplete();
			}
		}
	}

	/**
	 * Same flow as DownloadTask, for galleries through GalleryFeedHandler.
	 */
	private class GalleryDownloadTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... params) {
			connectionManager.parse_xml_method(params[0], 2);
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			GalleryFeedHandler feedHandler = GalleryFeedHandler.get_default_instance();
			if (feedHandler.hasItems()) {
				galleryItems = feedHandler.getItems();
				if (selectedToggleButton == galleryToggleButton)
					doFilter(true);
			} else {
				latestList.onRefreshComplete();
			}
		}
	}
	
	/**
	 * Fetches the images of one tapped gallery and opens GalleryDetailScreen on them.
	 */
	private class GalleryImageDownloadTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... params) {
			connectionManager.parse_xml_method(params[0], 6);
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// The last two arguments make the dialog indeterminate and cancelable by the user.
			dialog = ProgressDialog.show(LatestScreen.this, "", getString(R.string.loadingPleaseWait), true, true);
		}
		
		@Override
		protected void onPostExecute(Long result) {
			// Dismissing is skipped once the activity is destroyed, since the dialog's window
			// belongs to it.
			if (!isDestroyed())
				dialog.dismiss();
			GalleryImageFeedHandler feedHandler = GalleryImageFeedHandler.get_default_instance();
			if (!feedHandler.hasItems()) {
				Toast.makeText(LatestScreen.this, "No Gallery Images Found", Toast.LENGTH_SHORT).show();
			} else {
				// The helper's previous items are cleared before the new ones are set, and the
				// detail screen is started at position 0.
				GalleryHelper.get_default_instance().clearItems();
				GalleryHelper.get_default_instance().setGalleryItems(feedHandler.getItems());
				Intent intent = new Intent(LatestScreen.this, GalleryDetailScreen.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			
		}
	}
}
