/*
 * Runs the forum section of the app as one activity: a forum list, a thread list, a thread web
 * view, a login form and the new-thread and reply forms, each a child of one ViewFlipper that the
 * constants below index. Picking a forum starts a DownloadTask, which fetches and parses the
 * thread feed off the UI thread and then fills the thread list from the ForumFeedHandler
 * singleton. Picking a thread loads its page into the web view. Posting goes from checkPostData to
 * handlePost and an async form POST whose reply is parsed by the PostingFeedHandler singleton and
 * reported by onAsyncPostResponse. Credentials live in static Application fields, are saved to two
 * private files on login, and are read back on every resume; setupTextBoxes and setupDialogs must
 * run before the static showDialog uses the fields they fill.
 */
package com.mobile.android.mmaunderground.screens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.adeptmobile.connection.AdeptHttpPoster;
import com.adeptmobile.utilities.ObveFenWrapper;
import com.adeptmobile.widgets.SmartLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobile.android.edomgroup.connection.HttpConnectionManager;
import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.Analytics;
import com.mobile.android.mmaunderground.Application;
import com.mobile.android.mmaunderground.adapters.ForumListAdapter;
import com.mobile.android.mmaunderground.adapters.ThreadListAdapter;
import com.mobile.android.mmaunderground.objects.ForumItem;
import com.mobile.android.mmaunderground.objects.SimpleValuePairItem;
import com.mobile.android.mmaunderground.parsers.ForumFeedHandler;
import com.mobile.android.mmaunderground.parsers.ForumListGenerator;
import com.mobile.android.mmaunderground.parsers.PostingFeedHandler;
import com.quantcast.measurement.service.QuantcastClient;
import com.obvefen.api.ObveFen;
import com.smaato.soma.BannerView;
import com.up.widgets.SeparatedListAdapter;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import org.apache.commons.lang3.StringUtils;

/**
 * One listener serves both the forum list and the thread list, so onItemClick and onBackPressed
 * branch on which flipper child is showing.
 */
public class ForumScreen extends MainScreen implements AdapterView.OnItemClickListener
{
	/**
	 * Flipper child indices, so they must match the order of the children in the forum_screen
	 * layout; LOGIN_PAGE (3) sits between THREAD_LISTING and THREAD_POST. VOTE_POST is not a
	 * child, only a login reason passed to userLogin.
	 */
	public static final int FORUM_LISTING = 0;
	public static final int WEBVIEW = 1;
	public static final int THREAD_LISTING = 2;
	public static final int THREAD_POST = 4;
	public static final int REPLY_POST = 5;
	public static final int VOTE_POST = 6;
	/**
	 * Post kinds for postNewCheck, userLogin, checkPostData and handlePost; they share the values
	 * 0 and 1 with FORUM_LISTING and WEBVIEW, so a post kind must never be handed to
	 * setDisplayedChild.
	 */
	public static final int POST_THREAD = 0;
	public static final int POST_COMMENT = 1;
	
	/**
	 * Values for showDialog's type argument: 0 gives "Ok" plus "Edit Login", 1 gives "Ok" only, 2
	 * clears the post forms and reloads the posted page.
	 */
	public static final int POST_SUCCESSFUL = 2;
	public static final int FORUM_POST_SUCCESSFUL = 1;
	public static final int THREAD_POST_SUCCESSFUL = 0;
	public static final int LOGIN_PAGE = 3;
	public static final int THREAD_POSTING_ISSUE = 0;
	public static final int LENGTH_TOO_SHORT = 1;
	
	/**
	 * Static, so shared by every instance of this activity; onCreate resets lastForumId,
	 * postForumID and quoteID so a new screen does not start with an old selection.
	 */
	private static String postForumID = "";
	private static String postThreadID = "";
	/**
	 * Drives pull-to-refresh: a value containing "subscriptions" or "hot" picks those feeds,
	 * anything else is sent as a forum id.
	 */
	private static String lastForumId = "0";
	/**
	 * Sent as postID with a reply only when neither empty nor "0"; cleared on every list click,
	 * every back press and after each successful post.
	 */
	private static String quoteID = "";
	/**
	 * Set when a thread is opened and read by the share menu item; an empty shareUrl means no
	 * thread has been opened yet.
	 */
	private static String shareUrl = "";
	private static String shareTitle = "";
	
	/**
	 * Flipper children to show after the login form is saved or cancelled, chosen by userLogin
	 * from the reason the form was opened.
	 */
	private static int dialogReturn = 0;
	private static int dialogReturnCancel = 0;
	
	/**
	 * Rebuilt in each onCreate and filled by setupBaseQuickAction; the three ids below tell its
	 * actions apart in the click listener.
	 */
	private static QuickAction mQuickActionUser;
	private static final int QUICK_ACTION_VOTE_UP = 1;
	private static final int QUICK_ACTION_VOTE_DOWN = 2;
	private static final int QUICK_ACTION_QUOTE = 3;
	
	private LinearLayout forumPostButton;
	private Animation slideLeftNext;
	private Animation slideLeftGone;
	private Animation slideRightNext;
	private Animation slideRightGone;
	private TextView backTitle;
	private LinearLayout titleBarWebview;
	
	/**
	 * Used from DownloadTask's background thread to fetch and parse thread feeds.
	 */
	private HttpConnectionManager connectionManager = HttpConnectionManager.get_default_instance();
	/**
	 * A shared singleton; onCreate points its context at this activity before any vote is sent
	 * through it.
	 */
	private static AdeptHttpPoster forumPoster = AdeptHttpPoster.get_default_instance();
	
	private SeparatedListAdapter forumAdapter;
	
	private ViewFlipper viewflipper;
	private Button cancelButton;
	private Button saveButton;
	private Button postThread;
	private ListView forumList;
	private PullToRefreshListView threadList;
	private WebView webview;
	/**
	 * Holds whichever progress dialog is current, from a DownloadTask or from handlePost; each
	 * dismisses the one stored here.
	 */
	private ProgressDialog dialog;
	private ImageButton settings;
	private Button forumBack;
	private Button forumPost;
	private Button replyBack;
	private Button replyPost;
	private ImageButton refresh;
	private Button back;
	private TextView screenTitle;
	private Button screenBack;
	private EditText username;
	private EditText password;
	private ProgressBar progressBar;
	private TextView pageTitle;
	/**
	 * Static so the static showDialog can clear them after a successful post; they stay null until
	 * setupTextBoxes runs.
	 */
	private static EditText threadTitle;
	private static EditText threadPost;
	private static EditText postPost;
	
	/**
	 * Static so the static showDialog can attach them; they are null until setupDialogs runs, so a
	 * dialog built earlier would get buttons with no listener.
	 */
	private static DialogInterface.OnClickListener dialogClickListener;
	private static DialogInterface.OnClickListener informationClickListener;
	private static DialogInterface.OnClickListener threadErrorClickListener;
	
	private ObveFen obvefen;
	
	/**
	 * Incremented each time a thread is opened from the list and each time an in-site link is
	 * followed inside the web view.
	 */
	private int viewcount = 0;
	private final int maxViewCount = 5;
	
	/**
	 * Holds the URL of the thread most recently opened from the list.
	 */
	private String destination = "";
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the platform rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(R.anim.no_animation);
		setContentView(R.layout.forum_screen);
		
		// Resets the static selection state left by any earlier instance of this screen.
		lastForumId = "0";
		postForumID = "";
		quoteID = "";
		
	    screenTitle = (TextView) findViewById(R.id.screen_title_settings_text);
	    screenBack = (Button) findViewById(R.id.screen_back_back);
	    backTitle = (TextView) findViewById(R.id.screen_back_title_text);
	    
	    // The shared poster keeps this context, so votes sent from the quick action run against
	    // the current activity.
	    forumPoster.setContext(this);
	    
	    // Created here, before setupBaseQuickAction at the end of onCreate adds its items and
	    // listener.
	    mQuickActionUser = new QuickAction(this);
	    
	    screenBack.setText("Forums");
	    // Keeps the soft keyboard closed when the screen opens, even though the layout holds
	    // several text fields.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    screenBack.setOnClickListener(new View.OnClickListener() 
	    {			
	    	@Override
	    	public void onClick(View v) 
	    	{
	    		onBackPressed();	    		
	    	}
	    });
	    screenTitle.setText("Choose a Forum");
	    
	    forumList = (ListView) findViewById(R.id.forum_listview);
	    forumList.setSelection(0);
	    forumList.setDividerHeight(1);
	    forumList.setOnItemClickListener(this);
	    
	    threadList = (PullToRefreshListView) findViewById(R.id.forum_thread_listview);
	    threadList.getRefreshableView().setSelection(0);
	    threadList.getRefreshableView().setDividerHeight(1);
	    threadList.getRefreshableView().setOnItemClickListener(this);
	    
	    // Pull-to-refresh re-runs whichever feed filled the list: for example lastForumId "hot"
	    // calls displayHottest, while "12" calls displayForumThreads("12").
	    threadList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{
			@Override
			public void onRefresh() 
			{
				// Guards the substring checks below against a null id.
				if (lastForumId != null)
				{
					if (lastForumId.contains("subscriptions"))
						displaySubscriptions();
					else if (lastForumId.contains("hot"))
						displayHottest();
					else
						displayForumThreads(lastForumId);
				}
			}
		});
	    
	    forumPostButton = (LinearLayout) findViewById(R.id.forum_post_container);
	    
	    viewflipper = (ViewFlipper) findViewById(R.id.forum_viewflipper);
	    // Left animations move forward to a deeper child and right animations move back; every
	    // transition sets the in and out pair before changing the child.
	    slideLeftNext = AnimationUtils.loadAnimation(this, R.anim.slide_left_next);
	    slideLeftGone = AnimationUtils.loadAnimation(this, R.anim.slide_left_gone);
	    slideRightNext = AnimationUtils.loadAnimation(this, R.anim.slide_right_next);
	    slideRightGone = AnimationUtils.loadAnimation(this, R.anim.slide_right_gone);
	    slideLeftNext.setRepeatMode(0);
	    slideLeftGone.setRepeatMode(0);
		viewflipper.setInAnimation(slideLeftNext);
	    viewflipper.setOutAnimation(slideLeftGone);
	    
	    mBanner = (BannerView) findViewById(R.id.bannerView);
		setupAd();
		
		attachMenu();
		
		// Order matters: the web view must exist before setupDialogs builds a listener that loads
		// pages into it, and the forum list is filled last so it shows at once.
		initialize_webview();
		setupButtons();
		setupTextBoxes();
		setupDialogs();
		displayForumList();
		setupBaseQuickAction();		
	}
	
	/**
	 * Adds Vote Up, Vote Down and Quote to the popup. A vote is sent at once through forumPoster
	 * with the stored credentials and quoteID when logged in; otherwise the login form opens with
	 * VOTE_POST, which returns to the web view on both save and cancel. Quote goes through
	 * postNewCheck as a comment, so it also asks for a login first when needed.
	 */
	private void setupBaseQuickAction() 
	{		 
	    titleBarWebview = (LinearLayout) findViewById(R.id.layout_latest_detail);
	        
	    ActionItem voteUpAction = new ActionItem(QUICK_ACTION_VOTE_UP, "Vote Up");
	    ActionItem voteDownAction = new ActionItem(QUICK_ACTION_VOTE_DOWN, "Vote Down");
	    ActionItem quoteAction = new ActionItem(QUICK_ACTION_QUOTE, "Quote");
	        
	    mQuickActionUser.addActionItem(voteUpAction);
	    mQuickActionUser.addActionItem(voteDownAction);
	    mQuickActionUser.addActionItem(quoteAction);
	    
	    mQuickActionUser.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
	    {			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{				
				if (actionId == QUICK_ACTION_VOTE_UP) 
				{
					if (Application.loggedIn)
						forumPoster.vote(Application.username, Application.password, quoteID, "up");
					else
						userLogin(VOTE_POST);
				} 
				else if (actionId == QUICK_ACTION_VOTE_DOWN) 
				{
					if (Application.loggedIn)
						forumPoster.vote(Application.username, Application.password, quoteID, "down");
					else
						userLogin(VOTE_POST);
				} 
				else if (actionId == QUICK_ACTION_QUOTE) 
				{		
					postNewCheck(POST_COMMENT);
				}
			}
		});
	}


	/**
	 * Binds the title bar buttons. Save and Cancel pass the literal strings "SAVE" and "CANCEL",
	 * which must match the checks in handleLogin. The post buttons on the two forms validate
	 * through checkPostData, and their back buttons reuse onBackPressed so they follow the same
	 * return map.
	 */
	public void setupButtons()
	{
		cancelButton = (Button) findViewById(R.id.settings_title_cancel);
	    saveButton = (Button) findViewById(R.id.settings_title_save);
	    postThread = (Button) findViewById(R.id.forum_post_button);
	    settings = (ImageButton) findViewById(R.id.screen_title_settingsButton);
	    
	    forumBack = (Button) findViewById(R.id.posting_title_back);
	    forumPost = (Button) findViewById(R.id.posting_title_post);
	    replyBack = (Button) findViewById(R.id.reply_title_back);
	    replyPost = (Button) findViewById(R.id.reply_title_post);
	    refresh = (ImageButton) findViewById(R.id.screen_back_title_refreshButton);
	    
	    saveButton.setOnClickListener(new View.OnClickListener() 
	    {				
			@Override
			public void onClick(View v) 
			{				
				handleLogin("SAVE");
			}
		});
	    
	    cancelButton.setOnClickListener(new View.OnClickListener() 
	    {				
			@Override
			public void onClick(View v) 
			{
				handleLogin("CANCEL");
			}
		});
	    
	    postThread.setText("Post New Thread");
	    postThread.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// The Post New Thread button and the settings button both hand off to
				// showLiteDialog rather than opening the thread form.
				showLiteDialog(ForumScreen.this);
			}
		});
	    
	    forumPost.setOnClickListener(new View.OnClickListener()
	    {				
			@Override
			public void onClick(View v) 
			{
				checkPostData(POST_THREAD);				
			}
		});
	    
	    forumBack.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();				
			}
		});
	    
	    replyPost.setOnClickListener(new View.OnClickListener()
	    {				
			@Override
			public void onClick(View v) 
			{
				checkPostData(POST_COMMENT);				
			}
		});
	    
	    replyBack.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();				
			}
		});	    
	    
	    settings.setOnClickListener(new View.OnClickListener() 
	    {			
			@Override
			public void onClick(View v) 
			{	
				showLiteDialog(ForumScreen.this);
			}
		});
	    
	    // The refresh button is hidden; the thread list refreshes by pulling and the web view from
	    // the menu.
	    refresh.setVisibility(View.INVISIBLE);
	}	
	
	/**
	 * Assigns the static form fields that checkPostData, handlePost and showDialog read, so it has
	 * to run before any of them.
	 */
	public void setupTextBoxes()
	{
		username = (EditText) findViewById(R.id.forum_username);
		password = (EditText) findViewById(R.id.forum_password);
		threadTitle = (EditText) findViewById(R.id.forum_thread_title);
		threadPost = (EditText) findViewById(R.id.forum_thread_post);
		postPost = (EditText) findViewById(R.id.forum_comment_post);
	}
	
	/**
	 * Builds the three static listeners that showDialog attaches to its buttons.
	 */
	public void setupDialogs()
	{
		dialogClickListener = new DialogInterface.OnClickListener()
		{		
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Only the positive button of a successful-post dialog acts: it reloads the page
				// URL left by the last PostingFeedHandler parse and shows the web view, so the new
				// post can be seen.
				switch(which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						// With false, WebView clears its memory cache but keeps the cached files
						// on disk.
						webview.clearCache(false);
						webview.loadUrl(PostingFeedHandler.get_default_instance().contentUrl);
						Log.i("PostingFeedHandler", "Outputting content url");
						Log.i("PostingFeedHandler", PostingFeedHandler.get_default_instance().contentUrl);
						viewflipper.setDisplayedChild(WEBVIEW);
				}				
			}
		};
		
		threadErrorClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// "Edit Login" is the negative button on a posting error and opens the login form;
				// "Ok" only closes the dialog.
				switch(which)
				{
					case DialogInterface.BUTTON_NEGATIVE:
						viewflipper.setDisplayedChild(LOGIN_PAGE);
				}
			}
		};
		
		// Does nothing; the dialog closes itself when its button is pressed.
		informationClickListener = new DialogInterface.OnClickListener() 
		{		
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		};
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Reloads saved credentials before the activity resumes, so the login state is current on the
	 * first start and after returning from other apps.
	 */
	@Override
	protected void onResume()
	{
		loadApplicationData();
		super.onResume();			
	}
	
	public void displayForumList()
	{
		// Two sections under header rows: featured forums from getForums(true) and popular ones
		// from getForums(false). Click positions go through this adapter, so they count the header
		// rows.
		forumAdapter = new SeparatedListAdapter(this, R.layout.listview_forum_header);
	    forumAdapter.addSection("Featured", new ForumListAdapter(this, R.layout.forum_list_item_layout, ForumListGenerator.get_default_instance().getForums(true)));
	    forumAdapter.addSection("Popular", new ForumListAdapter(this, R.layout.forum_list_item_layout, ForumListGenerator.get_default_instance().getForums(false)));
	    forumList.setAdapter(forumAdapter);
	}
	
	/**
	 * With no network only a toast is shown and the list keeps whatever it held.
	 */
	public void displayForumThreads(String theUrlId)
	{
		if (checkNetworkConnectivity())
		{
			// A one-element array, so DownloadTask sends no request body for this feed.
			String[] url = {"http://api.fightboard.example/mobile/forum/?profile=android&id=" + theUrlId};
			new DownloadTask().execute(url);
		}
		else
			Toast.makeText(this, getString(R.string.internetConnectionNotAvailable), Toast.LENGTH_SHORT).show();
	}
	
	public void displaySubscriptions()
	{
		if (checkNetworkConnectivity())
		{
			// The login is posted in the request body, encoded, and kept out of the URL.
			String form = "email=" + Uri.encode(Application.username) + "&password=" + Uri.encode(Application.password);
			// The second element makes DownloadTask pass this form as the request body.
			String[] url = {"http://api.fightboard.example/mobile/forum/subscriptions/?profile=android", form};
			new DownloadTask().execute(url);
		}
		else
			Toast.makeText(this, getString(R.string.internetConnectionNotAvailable), Toast.LENGTH_SHORT).show();
	}
	
	public void displayHottest()
	{
		if (checkNetworkConnectivity())
		{
			String[] url = {"http://api.fightboard.example/mobile/forum/hot/?profile=android"};
			new DownloadTask().execute(url);
		}
		else
			Toast.makeText(this, getString(R.string.internetConnectionNotAvailable), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Logged-in users go straight to the form; others get the login form first. Any type other
	 * than POST_THREAD is treated as a reply.
	 */
	public void postNewCheck(int type)
	{
		SmartLog.i("TYPE POSTNEWCHECK", ""+type);
		if (Application.loggedIn)
		{
			if (type == POST_THREAD)
			{
				postNewThread();
			}
			else
			{
				postNewPost();
			}
		}
		else
		{
			userLogin(type);
		}
	}
	
	/**
	 * Prefills the login form from the stored credentials and records where save and cancel should
	 * lead. For example POST_COMMENT makes save open the reply form and cancel return to the web
	 * view, while an unknown type sends both to the forum list. Saving only shows the form; the
	 * post itself still needs the user to press post.
	 */
	public void userLogin(int type)
	{
		SmartLog.i("TYPE USERLOGIN", ""+type);
		username.setText(Application.username);
		password.setText(Application.password);
		viewflipper.setInAnimation(slideLeftNext);
	    viewflipper.setOutAnimation(slideLeftGone);
	    viewflipper.setDisplayedChild(LOGIN_PAGE);	    
	    
	    if (type == POST_THREAD)
	    {
	    	dialogReturn = THREAD_POST;
	    	dialogReturnCancel = THREAD_LISTING;
	    }
	    else if (type == POST_COMMENT)
	    {
	    	dialogReturn = REPLY_POST;
	    	dialogReturnCancel = WEBVIEW;
	    }
	    else if (type == VOTE_POST)
	    {
	    	dialogReturn = WEBVIEW;
	    	dialogReturnCancel = WEBVIEW;
	    }
	    else
	    {
	    	dialogReturn = FORUM_LISTING;
	    	dialogReturnCancel = FORUM_LISTING;
	    }
	}
	
	public void subscribeToThread()
	{
		
	}
	
	public void postNewThread()
	{
		viewflipper.setInAnimation(slideLeftNext);
	    viewflipper.setOutAnimation(slideLeftGone);
	    viewflipper.setDisplayedChild(THREAD_POST);
	}
	
	public void postNewPost()
	{
		viewflipper.setInAnimation(slideLeftNext);
	    viewflipper.setOutAnimation(slideLeftGone);
	    viewflipper.setDisplayedChild(REPLY_POST);
	}
	
	/**
	 * Save marks the user logged in with whatever the two fields hold, even empty text, writes
	 * both values to files and moves forward to dialogReturn. Nothing here contacts the server;
	 * later requests send the values as they are. Cancel moves back to dialogReturnCancel and
	 * leaves the stored credentials as they were. Any other string only hides the keyboard.
	 */
	public void handleLogin(String button)
	{
		if (button.equals("SAVE"))
		{
			Application.loggedIn = true;
			Application.username = username.getText().toString();
			Application.password = password.getText().toString();
			writeToFile();
			
			viewflipper.setInAnimation(slideLeftNext);
		    viewflipper.setOutAnimation(slideLeftGone);
		    viewflipper.setDisplayedChild(dialogReturn);
		}
		
		if (button.equals("CANCEL"))
		{
			// When either field is empty both are cleared, so a half-typed login does not linger
			// in the form.
			if (username.getText().toString().length() == 0 || password.getText().toString().length() == 0)
			{
				username.setText("");
				password.setText("");
			}
			
			viewflipper.setInAnimation(slideRightNext);
		    viewflipper.setOutAnimation(slideRightGone);
		    viewflipper.setDisplayedChild(dialogReturnCancel);
		}
		
		hideKeyboard();
	}
	
	/**
	 * Only zero length is rejected, so a title or body of a single space passes. Any type other
	 * than POST_THREAD is checked as a reply using the comment body alone.
	 */
	public void checkPostData(int type)
	{
		if (type == POST_THREAD)
		{
			if (threadTitle.getText().toString().length() == 0)
				showDialog(this, "Verification Error", "You must have at least one character in both title and body.", true, LENGTH_TOO_SHORT);
			else if (threadPost.getText().toString().length() == 0)
				showDialog(this, "Verification Error", "You must have at least one character in both title and body.", true, LENGTH_TOO_SHORT);
			else
			{
				// The keyboard is hidden before the progress dialog opens.
				hideKeyboard();
				handlePost(POST_THREAD);
			}
		}
		else
		{
			if (postPost.getText().toString().length() == 0)
				showDialog(this, "Verification Error", "You must have at least one character in the body of your comment.", true, LENGTH_TOO_SHORT);
			else
			{
				hideKeyboard();
				handlePost(type);
			}
		}		
	}
	
	
	///////////////////////////////////////////////////////////
	///////// POSTING OF THREADS AND COMMENTS /////////////////
	///////////////////////////////////////////////////////////
	
	public void handlePost(int type)
	{	
		// Cancelable, so the user can dismiss it while the request runs; onAsyncPostResponse
		// dismisses it through the shared field.
		dialog = ProgressDialog.show(this, "", "Submitting", true, true);
		
		RequestParams rparams = new RequestParams();
		
		// Each post carries the stored email and password as form fields; no session is kept
		// between posts.
		rparams.put("email", Application.username);
		rparams.put("password", Application.password);
		
		String url = "";
		
		// A thread needs the forum id recorded when the forum was picked; a reply needs the thread
		// id taken from the thread URL when it was opened.
		if (type == POST_THREAD)
		{
			rparams.put("forumid", postForumID);
			rparams.put("title", threadTitle.getText().toString());
			rparams.put("body", threadPost.getText().toString());
			
			url = "http://api.fightboard.example/mobile/forum/new/?profile=android";
		}
		else
		{
			rparams.put("threadid", postThreadID);
			rparams.put("body", postPost.getText().toString());
			
			// For example quoteID "0" or "" sends an unquoted reply, while "987" adds postID=987.
			if (!(quoteID.equals("")) && !(quoteID.equals("0")))
				rparams.put("postID", quoteID);
			
			url = "http://api.fightboard.example/mobile/forum/post/?profile=android";
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		// The handler is created on the UI thread, so the loopj client delivers its callbacks
		// there and they may touch views directly.
		client.post(url, rparams, new AsyncHttpResponseHandler()
		{
			
			@Override
			public void onSuccess(String response)
			{
				// Parsing fills the singleton's success flag, message and content URL, which
				// onAsyncPostResponse and the success dialog's listener read afterwards.
				PostingFeedHandler feedHandler = PostingFeedHandler.get_default_instance();
				feedHandler.parse(response);
				if (feedHandler.success)
				{
					// onAsyncPostResponse does not read its first argument, so the 0 carries no
					// meaning.
					onAsyncPostResponse(0, true);
				}
				else
				{
					onAsyncPostResponse(0, false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				// A reply that could not be had reports the failure defaults.
				PostingFeedHandler.get_default_instance().parse("");
				// A network failure ends in the same error dialog as a post the server refused.
				onAsyncPostResponse(0, false);
			}
		});
	}
	
	/**
	 * Static, so it relies on the static listeners and EditTexts assigned by setupDialogs and
	 * setupTextBoxes. The type argument picks the buttons, and a successful post also empties all
	 * three post fields so the forms start blank next time. Not cancelable, so the user must press
	 * a button to leave it.
	 */
	public static void showDialog(Context context, String title, String message, boolean error, int type)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
    	builder.setMessage(message);
    	
    	if (type == THREAD_POSTING_ISSUE)
    	{
    		builder.setPositiveButton("Ok", threadErrorClickListener);
    		builder.setNegativeButton("Edit Login", threadErrorClickListener);
    	}
    	else if (type == LENGTH_TOO_SHORT)
    	{
    		builder.setPositiveButton("Ok", informationClickListener);
    	}
    	else if (type == POST_SUCCESSFUL)
    	{
    		builder.setPositiveButton("Ok", dialogClickListener);
    		postPost.setText("");
			threadPost.setText("");
			threadTitle.setText("");
    	}
    	
    	builder.setCancelable(false);
    	builder.create().show();
	}
	
	///////////////////////////////////////////////////////
	//////////////// WRITE TO FILE ///////////////////////
	/////////////////////////////////////////////////////
	private void writeToFile()
	{
		// MODE_PRIVATE replaces each file's contents, so the files hold only the latest login. Any
		// failure is logged and the in-memory login stays set.
		try
		{
			FileOutputStream userOutput = openFileOutput("forumusername.txt", MODE_PRIVATE);
			FileOutputStream passOutput = openFileOutput("forumpassword.txt", MODE_PRIVATE);
			
			// getBytes uses the platform default charset; loadUserData reads the bytes back one
			// character per byte.
			userOutput.write(Application.username.getBytes());
			passOutput.write(Application.password.getBytes());
			
			userOutput.close();
			passOutput.close();
			
			SmartLog.i("DATASAVE", "SAVED DATA TO FILES");
		}
		catch(Exception e)
		{
			SmartLog.e("WRITING ERROR", e.toString());
		}
	}
	
	
	
	public void initialize_webview()
    {
        webview = (WebView) findViewById(R.id.webview);
        
        WebSettings settings = webview.getSettings();
        // JavaScript and plugins are enabled for the thread pages shown here.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setPluginsEnabled(true);
        
        webview.setVisibility(View.VISIBLE);
        
        pageTitle = (TextView) findViewById(R.id.webview1_layout_page_title);
        pageTitle.setText("");

        progressBar = (ProgressBar) findViewById(R.id.webview1_layout_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        back = (Button) findViewById(R.id.webview1_layout_back);
        back.setText("Threads");
        
        // Goes through onBackPressed, which leaves the web view for the thread list.
        back.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v) 
			{
				onBackPressed();					
			}
		});
        
        webview.setWebChromeClient(new WebChromeClient(){
	            // The bar shows for progress 1 through 98 and hides at 0 and from 99, for example
	            // hiding at 99 just before the page reports 100.
	            public void onProgressChanged(WebView view, int progress)
	            {
	                if (progress > 0 && progress < 99)
	                    progressBar.setVisibility(View.VISIBLE);
	                else
	                    progressBar.setVisibility(View.GONE);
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
            	SmartLog.d("URL SENT", url);
            	String originalUrl = url;
            	url = url.toLowerCase();
            	
            	Uri uri = Uri.parse(url);
            	String scheme = uri.getScheme();
            	String host = uri.getHost();            	
            	
            	// Links to the forum's own host stay in this web view and count toward viewcount.
            	if (scheme.startsWith("http") && host.contains("fightboard.example"))
            	{
            		viewcount++;
            		view.loadUrl(originalUrl);
            	}            	
            	else if (scheme.startsWith("app"))
            	{
            		view.stopLoading();
            		
            		if (host.contains("post"))
            		{
            	        showLiteDialog(ForumScreen.this);
            		}
            		else if (host.contains("quote"))
            		{
            	        showLiteDialog(ForumScreen.this);
            		}
            	}
            	            	
            	else             
            	{
            		// Local asset pages keep the default behaviour; every other outside link is
            		// opened by another app and the web view stops.
            		if (url.toLowerCase().contains("file:///android_asset/"))
            			return super.shouldOverrideUrlLoading(view, url);
            		webview.stopLoading();
            		            		
            		try
            		{
	            		if (url.startsWith("http://") && url.endsWith(".mp4"))
	            		{
	            			try
	            			{
	            				uri = Uri.parse(originalUrl);            				
	            				ForumScreen.this.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
	            			}
	            			catch(Exception e)
	            			{
	            				uri = Uri.parse(originalUrl);
	            				SmartLog.e("MMA", "Failed to start activity with dataType = video/mp4");            				
	            				ForumScreen.this.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*"));
	            			}
	            		}
	            		else if (url.startsWith("http://") && url.endsWith(".mp3"))
	            		{
	            			uri = Uri.parse(originalUrl);
	            			try
	            			{
	            				ForumScreen.this.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mp3"));
	            			}
	            			catch(Exception e)
	            			{
	            				SmartLog.e("MMA", "Failed to start activity with dataType = audio/mp3");
	            				ForumScreen.this.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*"));
	            			}
	            		}
	            		else
	            		{
	            			// Any other link, https media included, is offered to whatever app
	            			// handles its URI.
	            			uri = Uri.parse(originalUrl);
	            			ForumScreen.this.startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
	            		}
            		}
            		catch (ActivityNotFoundException e)
            		{
            			SmartLog.e("MMA", "No app opens " + originalUrl);
            		}
            		
            		// Returning true tells the web view not to load the link itself, since another
            		// app handles it.
            		return true;
            	}
              	
            	return super.shouldOverrideUrlLoading(view, url);         	
            }
                 
        });
    }
	
	/**
	 * Fetches one feed per run. params[0] is the URL and an optional params[1] is a form body;
	 * doInBackground always returns null, so onPostExecute reads the parsed threads from the
	 * ForumFeedHandler singleton instead.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Long> 
    {
        @Override
		protected Long doInBackground(String... params) 
        {
        	// The 5 is passed through to parse_xml_method as it stands.
        	connectionManager.parse_xml_method(params[0], 5, params.length > 1 ? params[1] : null);
        	return null;
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) 
        {
        	
        }
        
        @Override
        protected void onPreExecute() 
        {
        	// Stored in the shared dialog field; it is cancelable, so the user can close it while
        	// the feed loads.
        	dialog = ProgressDialog.show(ForumScreen.this, "", getString(R.string.loadingPleaseWait), true, true);
        }

        @Override
        protected void onPostExecute(Long result)
        {
        	// Dismissing after the activity is destroyed would fail on a window that no longer
        	// exists.
        	if (!isDestroyed())
        		dialog.dismiss();
        	
        	ForumFeedHandler feedHandler = ForumFeedHandler.get_default_instance();
        	
        	// An empty feed still sets an empty adapter below, so the old threads do not stay on
        	// screen.
        	if (!feedHandler.hasItems())
        		Toast.makeText(ForumScreen.this, "No Threads Found", Toast.LENGTH_SHORT).show();
        	
			
			threadList.getRefreshableView().setAdapter(new ThreadListAdapter(ForumScreen.this, R.layout.forum_thread_list_item_layout, feedHandler.getItems()));
			
			// Ends the pull-to-refresh spinner whether the load came from a pull or a list click.
			threadList.onRefreshComplete();
			// Stamps the label with the current time, for example an abbreviated date and time
			// such as "Mar 3, 4:05 PM".
			threadList.setLastUpdatedLabel("Last Updated " + DateUtils.formatDateTime(getApplicationContext(), 
	        		System.currentTimeMillis(),
	        		DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
        }
    }

	/**
	 * quoteID is cleared first so a reply started from a new selection is never sent as a quote.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		quoteID = "";
		
		if (viewflipper.getDisplayedChild() == FORUM_LISTING)
		{
			// Forum rows carry a value, the forum id or the "subscriptions" or "hot" marker, and a
			// text label that becomes the thread list's title.
			SimpleValuePairItem item = (SimpleValuePairItem) parent.getAdapter().getItem(position);
			if (item.value == "subscriptions")
			{
				showLiteDialog(this);
			}
			else if (item.value == "hot")
			{
				// The hot feed hides the post button, as it is not one forum that a new thread
				// could go to.
				forumPostButton.setVisibility(View.GONE);
				lastForumId = item.value;
				// The old forum's threads are removed before the flip, so they do not show while
				// the new feed loads.
				if (threadList.getRefreshableView().getAdapter() != null)
					threadList.getRefreshableView().setAdapter(null);
				viewflipper.setInAnimation(slideLeftNext);
			    viewflipper.setOutAnimation(slideLeftGone);
			    viewflipper.setDisplayedChild(THREAD_LISTING);
	            displayHottest();
	            backTitle.setText(item.text);
	            postForumID = item.value;
			}
			else
			{
				// A real forum shows the post button and records its id both for refreshes and as
				// the forumid of a new thread.
				forumPostButton.setVisibility(View.VISIBLE);
				lastForumId = item.value;
				if (threadList.getRefreshableView().getAdapter() != null)
					threadList.getRefreshableView().setAdapter(null);
				viewflipper.setInAnimation(slideLeftNext);
			    viewflipper.setOutAnimation(slideLeftGone);
			    viewflipper.setDisplayedChild(THREAD_LISTING);
			    displayForumThreads(lastForumId);
			    backTitle.setText(item.text);
				postForumID = item.value;
				
				// Logs an analytics page view and event under the encoded forum name.
				Analytics.trackPageView(this, "/forum/" + Uri.encode(item.text));
				QuantcastClient.logEvent("/forum" + Uri.encode(item.text));
			}
		}
		else if (viewflipper.getDisplayedChild() == THREAD_LISTING)
		{
			// Clears the previous thread's page before the new one loads.
			webview.clearView();
			
			ForumItem item = (ForumItem) parent.getAdapter().getItem(position);
			viewflipper.setInAnimation(slideLeftNext);
		    viewflipper.setOutAnimation(slideLeftGone);
		    viewflipper.setDisplayedChild(WEBVIEW);
		    
		    // Takes the text between "/posts/" and the next "/", for example ".../posts/4821/page"
		    // gives "4821"; StringUtils returns null when either marker is missing.
		    postThreadID = StringUtils.substringBetween(item.threadUrl, "/posts/", "/" );
		    
		    viewcount++;
		    
		    destination = item.threadUrl;
		    
		    ObveFenWrapper.get_default_instance().presentActivity(this, "Thread Detail");
		    
		    webview.loadUrl(item.threadUrl);
		    
		    // Kept for the share menu item and stays set until another thread is opened.
		    shareUrl = item.shareUrl;
	        shareTitle = item.title;
	        
	        // The forum name is read back from the title view set when the forum was picked.
	        Analytics.trackPageView(this, "/forum/" + Uri.encode(backTitle.getText().toString()) + "/detail");
		    QuantcastClient.logEvent("/forum/" + Uri.encode(backTitle.getText().toString()) + "/detail");
		}
	}
	
	/**
	 * Steps back one level: web view to thread list, thread list or login form to forum list,
	 * thread form to thread list, reply form to web view. Only the forum list falls through to the
	 * default, which leaves the activity. Leaving a form empties its fields, and quoteID is
	 * cleared on every press.
	 */
	@Override
	public void onBackPressed()
	{
		this.hideKeyboard();
			
		quoteID = "";
		
		if (viewflipper.getDisplayedChild() == WEBVIEW)
		{
			viewflipper.setInAnimation(slideRightNext);
			viewflipper.setOutAnimation(slideRightGone);
			// Clearing history stops earlier threads from lingering in the web view's back stack
			// when the next thread is opened.
			webview.clearHistory();
			webview.stopLoading();
			viewflipper.setDisplayedChild(THREAD_LISTING);
		}
		else if (viewflipper.getDisplayedChild() == THREAD_LISTING)
		{
			viewflipper.setInAnimation(slideRightNext);
			viewflipper.setOutAnimation(slideRightGone);
			viewflipper.setDisplayedChild(FORUM_LISTING);
		}
		else if (viewflipper.getDisplayedChild() == LOGIN_PAGE)
		{
			viewflipper.setInAnimation(slideRightNext);
			viewflipper.setOutAnimation(slideRightGone);
			viewflipper.setDisplayedChild(FORUM_LISTING);
		}
		else if (viewflipper.getDisplayedChild() == THREAD_POST)
		{
			threadTitle.setText("");
			threadPost.setText("");
			viewflipper.setInAnimation(slideRightNext);
		    viewflipper.setOutAnimation(slideRightGone);
		    viewflipper.setDisplayedChild(THREAD_LISTING);
		}
		else if (viewflipper.getDisplayedChild() == REPLY_POST)
		{
			postPost.setText("");
			viewflipper.setInAnimation(slideRightNext);
		    viewflipper.setOutAnimation(slideRightGone);
		    viewflipper.setDisplayedChild(WEBVIEW);
		}
		else
		{
			super.onBackPressed();
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.forum_menu, menu);
		
		return true;
	}
	
	/**
	 * Runs each time the menu is about to show. The thread and posts groups are hidden on every
	 * child, the lite thread group shows only with the web view, the posting group only on the two
	 * post forms, and the lite forum group always.
	 */
	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	menu.setGroupVisible(R.id.menu_group_lite_thread, false);
    	
        if (this.viewflipper.getDisplayedChild() == FORUM_LISTING)
        {
        	menu.setGroupVisible(R.id.menu_group_thread, false);
        	menu.setGroupVisible(R.id.menu_group_posts, false);
        	menu.setGroupVisible(R.id.menu_group_posting, false);
        }
        else if (this.viewflipper.getDisplayedChild() == WEBVIEW)
        {
        	menu.setGroupVisible(R.id.menu_group_thread, false);
        	menu.setGroupVisible(R.id.menu_group_posts, false);
        	menu.setGroupVisible(R.id.menu_group_posting, false);
        	menu.setGroupVisible(R.id.menu_group_lite_thread, true);
        }
        else if (this.viewflipper.getDisplayedChild() == THREAD_LISTING)
        {
        	menu.setGroupVisible(R.id.menu_group_thread, false);
        	menu.setGroupVisible(R.id.menu_group_posts, false);
        	menu.setGroupVisible(R.id.menu_group_posting, false);
        }
        else if (this.viewflipper.getDisplayedChild() == LOGIN_PAGE)
        {
        	menu.setGroupVisible(R.id.menu_group_thread, false);
        	menu.setGroupVisible(R.id.menu_group_posts, false);
        	menu.setGroupVisible(R.id.menu_group_posting, false);
        }
        else if (this.viewflipper.getDisplayedChild() == THREAD_POST)
        {
        	menu.setGroupVisible(R.id.menu_group_thread, false);
        	menu.setGroupVisible(R.id.menu_group_posts, false);
        	menu.setGroupVisible(R.id.menu_group_posting, true);
        }
        else if (this.viewflipper.getDisplayedChild() == REPLY_POST)
        {
        	menu.setGroupVisible(R.id.menu_group_thread, false);
        	menu.setGroupVisible(R.id.menu_group_posts, false);
        	menu.setGroupVisible(R.id.menu_group_posting, true);
        }
        
        menu.setGroupVisible(R.id.lite_menu_group_forum, true);
        
        return true;
    }
	
	/**
	 * Most items hand off to showLiteDialog. Refresh reloads the web view, cancel reuses
	 * onBackPressed, and post checks the thread or reply form according to the child on screen.
	 * Unknown ids go to the superclass, whose answer is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean returnValue = true;
		
		switch(item.getItemId())
		{
			case R.id.menu_edit_login:
				this.showLiteDialog(this);
				break;
			case R.id.create_thread:
				this.showLiteDialog(this);
				break;
			case R.id.menu_refresh:
				this.refreshWebview();
				break;
			case R.id.subscribe:
				this.showLiteDialog(this);
				break;
			case R.id.new_reply:
				this.showLiteDialog(this);
				break;
			case R.id.menu_share:
				// An empty shareUrl means no thread has been opened since the screen was created,
				// so a message is shown instead of the share chooser.
				if (shareUrl.length() == 0)
		        {
		            new AlertDialog.Builder(this).setMessage(this.getString(R.string.nosharethread)).setPositiveButton("Ok", null).show();
		        }
		        else
		        {
		            /* fire the intent to choose an app for sharing */
		            this.attemptShare(shareTitle, shareUrl);
		        }
				
				break;
			case R.id.cancel_post:
				this.onBackPressed();
				break;
			case R.id.post_post:
				if (viewflipper.getDisplayedChild() == THREAD_POST)
					checkPostData(POST_THREAD);
				else
					checkPostData(POST_COMMENT);
				break;
			case R.id.forum_present_obvefen_portal:
				ObveFenWrapper.get_default_instance().presentPortal(this);
				break;
			default: returnValue =  super.onOptionsItemSelected(item);
		}

		return returnValue;
	}
	
	/**
	 * Needs a focused view for its window token; with no focus it does nothing.
	 */
	protected void hideKeyboard() 
	{
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) 
        {
            // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

	/**
	 * @param  title
	 * @param  link
	 * 
	 *  Opens an intent chooser to share the link.
	 */
	protected void attemptShare(String title, String link) 
	{
	    Intent shareI = new Intent(Intent.ACTION_SEND);
	    shareI.setType("text/plain");
	    
	    shareI.putExtra(Intent.EXTRA_SUBJECT, title);
	    shareI.putExtra(Intent.EXTRA_TEXT, link);
	    
	    // The ObveFen activity is presented only when the chooser starts; any failure shows the
	    // shareFail message instead.
	    try 
	    {
	        this.startActivity(Intent.createChooser(shareI, this.getString(R.string.share)));
	        ObveFenWrapper.get_default_instance().presentActivity(this, "Sharing news or thread");
	    } 
	    catch (Exception e) 
	    {
	        new AlertDialog.Builder(this).setMessage(this.getString(R.string.shareFail)).setPositiveButton("Ok", null).show();
	    }
	}
	
	/**
	 * Clears the web view cache and reloads the current page.
	 */
	protected void refreshWebview() 
	{
		String currentUrl = webview.getUrl();
        // Clears only the memory cache before reloading the same URL.
        webview.clearCache(false);
        webview.loadUrl(currentUrl);
    }
	
	/**
	 * Opens both credential files. A missing file marks the load as failed and is created empty,
	 * so on a first run nothing is loaded but the next resume finds both files. The locals named
	 * username and password are streams and hide the EditText fields of the same name inside this
	 * method.
	 */
	private void loadApplicationData()
	{
		boolean fail = false;		
		FileInputStream username = null;
		FileInputStream password = null;
		try
		{
			username = openFileInput("forumusername.txt");
		}
		catch(Exception e)
		{
			fail = true;
			
			try
			{
				FileOutputStream user = openFileOutput("forumusername.txt", MODE_PRIVATE);
				user.write("".getBytes());
				user.close();
			}
			catch(Exception e2)
			{
				SmartLog.e("SPLASH FILE ERROR USER", e2.toString());
			}
		}
		
		try
		{
			password = openFileInput("forumpassword.txt");
		}
		catch(Exception e)
		{
			fail = true;
			
			try
			{
				FileOutputStream pass = openFileOutput("forumpassword.txt", MODE_PRIVATE);
				pass.close();
			}
			catch(Exception e2)
			{
				SmartLog.e("SPLASH FILE ERROR PASS", e2.toString());
			}
		}
		
		// The user data is read only when both streams opened, and then both are closed.
		if (username != null && password != null)
		{
			loadUserData(fail, username, password);
			
			try
			{
				username.close();
				password.close();
			}
			catch(Exception e)
			{
				SmartLog.e("CLOSING INPUT", e.toString());
			}
		}
	}
	
	/**
	 * Does nothing when either file had to be created. Otherwise it reads each file one byte at a
	 * time, turning each byte into one character, stores the text in Application, and marks the
	 * user logged in when both values are non-empty.
	 */
	private void loadUserData(boolean fail, FileInputStream user, FileInputStream pass)
	{
		if (fail == false)
		{
			String username = "";
			String password = "";
			
			SmartLog.i("DATALOAD", "Loading data from files");
			
			try
			{
				int ch;
				while ((ch = user.read()) != -1)
					username += (char) ch;
			}
			catch(Exception e)
			{
				SmartLog.e("LOAD ERROR", e.toString());
			}
			
			try
			{
				int ch;
				while ((ch = pass.read()) != -1)
					password += (char) ch;
			}
			catch(Exception e)
			{
				SmartLog.e("LOAD ERROR", e.toString());
			}
			
			SmartLog.i("USERNAME", username);
			
			Application.username = username;
			Application.password = password;
			
			SmartLog.i("DATALOAD", "Loading data from files 2");
			
			if (Application.username != "" && Application.password != "")
			{
				SmartLog.i("DATALOAD", "SET DATA FROM FILES");
				
				Application.loggedIn = true;
			}			
		}
	}
	
	/**
	 * Dismisses the progress dialog, then reports the result. On success the wording depends on
	 * whether the thread form is still showing; any other child is reported as a reply, and
	 * quoteID is cleared so the next reply is not a quote. On failure the parsed server message is
	 * shown with an "Edit Login" option.
	 */
	public void onAsyncPostResponse(int type, boolean receiveData) 
	{
		if (dialog != null)
			dialog.dismiss();
		
		if (receiveData)
		{
			if (viewflipper.getDisplayedChild() == THREAD_POST)
			{
				quoteID = "";
				showDialog(this, "Thread Created", "Your thread has been created.", false, POST_SUCCESSFUL);
			}
			else
			{
				quoteID = "";
				showDialog(this, "Post Successful", "Your post has been submitted.", false, POST_SUCCESSFUL);
			}
		}
		else
		{
			showDialog(this, "Posting Error", PostingFeedHandler.get_default_instance().message, true, THREAD_POSTING_ISSUE);
		}
	}
}
