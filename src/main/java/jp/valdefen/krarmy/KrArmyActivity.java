/*
 * Hosts a Unity game view inside an Android activity and wires it to banner ads, in-app billing,
 * analytics, a screen wake lock and sound pause and resume. On creation it unpacks a zipped asset
 * into the app's data directory, puts the Unity player view into the UnityLayout frame, creates
 * the billing service and a purchase observer, and shows or hides the ad banner from the stored
 * config. The lifecycle callbacks work in pairs: onPause pauses Unity sound, sets
 * AppHelper.soundResume and unregisters the unlock receiver, while onResume registers the receiver
 * again and resumes sound once the screen is unlocked. Purchase results come in through the
 * observer, which passes bought item ids to Unity with UnitySendMessage and switches ads off for
 * the ads-remover item. The single options menu item changes its title and action depending on
 * AppHelper shop mode.
 */
package jp.valdefen.krarmy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.valdefen.inappbilling.BillingService;
import jp.valdefen.inappbilling.Consts;
import jp.valdefen.inappbilling.PurchaseDatabase;
import jp.valdefen.inappbilling.PurchaseObserver;
import jp.valdefen.inappbilling.PurchasedHistoryActivity;
import jp.valdefen.inappbilling.ResponseHandler;

public class KrArmyActivity extends Activity
{
    // Unity
    public UnityPlayer mUnityPlayer;
    /**
     * Starts true, is overwritten from config in onCreate, and is set to false by enabledAd; the
     * posted Runnable reads it when it runs.
     */
    private boolean enableAdView = true;

    public static final int REQUEST_SHOW_ITEM_LIST = 10;
    
    private AdView mAdView;

    private BillingService billingService;
    private ValdefenPurchaseObserver purchaseObserver;
    private TextView purchaseStatusText;
    private Config config;
    
    /**
     * Created when the activity is constructed, so posted Runnables run on that thread; the
     * observer uses it to change views.
     */
    private Handler handler = new Handler();
    /**
     * Parallel to itemCodeId: the same index gives the display name and the product id, e.g. index
     * 0 pairs item_name_removeads with ITEM_ID_ADS_REMOVER, so both arrays must keep the same
     * length and order.
     */
    static final int itemNameId[] = {
    	R.string.item_name_removeads,
    	R.string.item_name_point1,
    	R.string.item_name_point2,
    	R.string.item_name_point3,
    	R.string.item_name_point4,
    	R.string.item_name_point5,
    	R.string.item_name_point6
    };
    static final String itemCodeId[] = {

    	Consts.ITEM_ID_ADS_REMOVER,
    	Consts.ITEM_ID_POINT1,
    	Consts.ITEM_ID_POINT2,
    	Consts.ITEM_ID_POINT3,
    	Consts.ITEM_ID_POINT4,
    	Consts.ITEM_ID_POINT5,
    	Consts.ITEM_ID_POINT6
    };
    
    /**
     * Set in onBillingSupported and read later by the dialog's continue button when it requests
     * the purchase.
     */
    private String itemId = "";

    /**
     * Created in onCreate, registered in resumeUnitySound on every resume and unregistered in
     * onPause.
     */
    private BroadcastReceiver receiver;
    private KeyguardManager keyGuardMng;
    
    private static final String TAG = "ArmyActivity";
    private PowerManager.WakeLock mWakeLock;
    
    /**
     * Extract assets from APK file
     * To file system.
     */
    private void extractAssets()
    {
    	final int BUFFER = 2048;
    	String sep = "/";
    	String dataDir = "data";
    	String packageName = getPackageName();
        AssetManager as = getAssets();
    	
         // For a package name p the target directory is /data/data/p/, and every entry name is
         // appended to it.
         String dstPath = sep + dataDir + sep + dataDir + sep + packageName + sep;
        
        try (InputStream is = as.open(dataDir);
        		ZipInputStream zis = new ZipInputStream(is)) {
			// The asset named "data" is read as a zip archive. Any exception ends extraction at
			// the current entry and is only printed, so startup carries on with the entries
			// written before it.
        	ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File fw = new File(dstPath + entry.getName());
				//file not exist!
				if(fw.exists()==false)	{
					if( entry.isDirectory() ) {
						if( !fw.exists() ) {
							fw.mkdirs();
						}
					} else {
						byte[] buf = new byte[BUFFER];
						int size;
						FileOutputStream fos = new FileOutputStream(fw);
						BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER);
						try {
							// The read returns -1 at the end of the current entry, not of the
							// archive, so each file gets just its own entry's bytes.
							while ((size = zis.read(buf, 0, BUFFER)) != -1) {
								bos.write(buf, 0, size);
							}
							bos.flush();
							// Closing the buffered stream also closes the FileOutputStream under
							// it.
							bos.close();
						} catch (IOException e) {
							// A partly written file would be skipped as existing on every later start.
							fos.close();
							fw.delete();
							throw e;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
/**
 * 
 *オプションメニュー
 * 
 *
 */
    
    private enum EOptionsMenu{
    	/**
    	 * The only constant, so the options menu always holds exactly one item.
    	 */
    	QUIT,
    }
    
    /**
     * オプションメニュー識別用ID(対応fragがEnumMapのキー)
     */
    private static final EnumMap<EOptionsMenu, Integer>	OPSIONS_MENU_ID = new EnumMap<KrArmyActivity.EOptionsMenu, Integer>(EOptionsMenu.class);
    
    /**
     * オプションメニューアイコン(対応内容がEnumMapのキー)
     */
    private static final EnumMap<EOptionsMenu, Integer>	OPSIONS_MENU_ICON = new EnumMap<KrArmyActivity.EOptionsMenu, Integer>(EOptionsMenu.class);
    /**
     * 逆引き用Map
     */
    private static final HashMap<Integer, EOptionsMenu> OPTIONS_MENU_VALUE = new HashMap<Integer, KrArmyActivity.EOptionsMenu>();
    static{
    	// メニューIDとアイコンの登録
    	int		menuId = 0;

    	// The counter starts at 0, so QUIT gets id 0; the same id indexes the label array in
    	// onCreateOptionsMenu.
    	OPSIONS_MENU_ID.put(EOptionsMenu.QUIT, menuId++);

    	OPSIONS_MENU_ICON.put(EOptionsMenu.QUIT, android.R.drawable.ic_menu_close_clear_cancel);
    	
    	//逆引き用Hashmap
    	for  (EOptionsMenu eOptionsMenu : EOptionsMenu.values()) {
    	    // Reverse map from menu item id to constant, used by onOptionsItemSelected to
    	    // recognise its own items.
    	    OPTIONS_MENU_VALUE.put(OPSIONS_MENU_ID.get(eOptionsMenu), eOptionsMenu);
    	}
    	
    }
    
    /**
     * Holds the id of the last item added in onCreateOptionsMenu; with one constant that is QUIT's
     * id 0, which onPrepareOptionsMenu looks up.
     */
    private int menuID;

	private static final long LONG_PRESS_TIME = 200;
	/**
	 * Time of the current menu-key press in milliseconds, or 0 when no press is under way; onKeyUp
	 * resets it.
	 */
	private static long timer = 0;
	private static final int MENU_ID_APP_END = Menu.FIRST;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, before the super call and before any view or Unity set-up here.
        extractAssets();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // This config is shared with AppHelper and HttpHelper and also drives ad visibility and
        // the wake lock.
        config = new Config(getApplicationContext());  // 設定ファイルの取得
        
        // 画面をスリープさせない
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        // Not reference counted, so a single release frees it even though both onStart and
        // onResume acquire it.
        mWakeLock.setReferenceCounted(false);
        
        AppHelper.init(this);
        AppHelper.setConfig(config);
        
        mUnityPlayer = new UnityPlayer(this);
        AppHelper.setUnityPlayer(mUnityPlayer);

        // Falls back to mode 1 when the Unity settings have no gles_mode value.
        int glesMode = mUnityPlayer.getSettings ().getInt ("gles_mode", 1);
        boolean trueColor8888 = false;
        mUnityPlayer.init (glesMode, trueColor8888);

        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.UnityLayout);
        frameLayout.addView(mUnityPlayer.getView(),
                new ViewGroup.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
        
        // Registered with ResponseHandler in onStart; its billing callbacks change views through
        // the activity handler.
        purchaseObserver = new ValdefenPurchaseObserver(handler, this);
        billingService = new BillingService();
        billingService.setContext(this);
        
        // InAppBilingヘルパーの初期化
        InAppBillingHelper.init(billingService);
        mAdView = (AdView)findViewById(R.id.adView);
        // The ad is always requested; visibility is decided next, and INVISIBLE keeps the banner's
        // layout space whereas GONE would remove it.
        mAdView.loadAd(new AdRequest());
        
        enableAdView = config.getEnableAdView();
        if(true == enableAdView) {
        	mAdView.setVisibility(View.VISIBLE);
        } else {
        	mAdView.setVisibility(View.INVISIBLE);
        }
    
        purchaseStatusText = (TextView)findViewById(R.id.text_purchase_status);
        // Hidden until a purchase request comes back OK without a matching recorded purchase.
        purchaseStatusText.setVisibility(View.GONE);
        
        AnalyticsHelper.init(this);
        
        HttpHelper.init(this, config);
        
		// Acts only on ACTION_USER_PRESENT, the unlock broadcast, and resumes sound only if
		// onPause left soundResume at 1, clearing it so the resume message is sent once.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.d(TAG, "mReceiver received : " + action);
				if (action.equals(Intent.ACTION_USER_PRESENT)) {
					Log
							.i(TAG,
									"LockedScr->Unlocked -------------------------------------------------------------");
					if (AppHelper.soundResume == 1)
					{
						Log
						.i(TAG,
								"LockedScr->Unlocked -------------------------------------------------------------");
						// "false" asks GameManager to stop pausing sound; onPause sends "true".
						UnityPlayer.UnitySendMessage("GameManager", "SoundPause", "false");
						AppHelper.soundResume = 0;
					}
				}
			}
		};
		keyGuardMng =(KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		

    }

  //ユニティSound用。ロック解除済みならサウンドを再開し、ロック解除の通知を監視する
    private void resumeUnitySound() {
        // True while the lock screen is showing; then sound stays paused until the receiver sees
        // the unlock.
        boolean bLocked = keyGuardMng.inKeyguardRestrictedInputMode();
        if (bLocked == true) {
			//do nothing
        }
        else {
            Log.i(TAG, "UnLockedScr->Resumed -------------------------------------------------------------");
            if (AppHelper.soundResume == 1)
            {
				UnityPlayer.UnitySendMessage("GameManager", "SoundPause", "false");
				AppHelper.soundResume = 0;
            }
        }
        
  		IntentFilter inf = new IntentFilter();   
  		inf.addAction(Intent.ACTION_USER_PRESENT);      
  		// Registered again on each resume, matching the unregister in onPause.
  		registerReceiver(receiver, inf);
  		
    }
	
    @Override
    protected void onDestroy ()
    {
        // Sleep許可
        ReleaseWakeLock();  
    	super.onDestroy();
    }

    @Override
    protected void onResume ()
    {
    	super.onResume ();
    	
    	// Called on every resume, before Unity itself resumes.
    	HttpHelper.runDailyPresentChecker();
    	
        mUnityPlayer.resume();
        
		resumeUnitySound();
	    // 画面の再開時にスリープ禁止
	    AcquireWakeLock();
    }

    // onPause is is always called on the UI thread, so it's safe to pause individual
    // views...
    @Override
    protected void onPause ()
    {
        // Undoes the registration made in resumeUnitySound during the preceding onResume.
        unregisterReceiver(receiver);
		
        // Marks that sound was paused here, so the resume or unlock path knows to send the
        // un-pause message.
        AppHelper.soundResume = 1;
        UnityPlayer.UnitySendMessage("GameManager", "SoundPause", "true");
    	
        // 画面の中断時にスリープ許可
        ReleaseWakeLock();
        mUnityPlayer.pause();
        super.onPause();
        
    	AnalyticsHelper.dispatch();
    }
    
    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged (newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    @Override
    protected void onStart ()
    {
        super.onStart ();

        // Unityプレイヤー再開
        mUnityPlayer.resume();
        
	    // 画面の開始時にスリープ禁止
	    AcquireWakeLock();
        
        // Transaction Observerの登録
        ResponseHandler.register(purchaseObserver);
        
        // When the stored last version code is 0, earlier purchases are requested again from the
        // billing service.
        int saveVersionCode = config.getLastVersionCode();
        if (saveVersionCode == 0) {
            billingService.restoreTransactions();
        }

    	AnalyticsHelper.trackPageView("/start");
    	AnalyticsHelper.dispatch();
    }
    
    @Override
    protected void onStop() {
    	// 画面の終了時にスリープ許可
    	ReleaseWakeLock();
    	mUnityPlayer.pause();
    	super.onStop();
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        boolean result = false;
        // The back key goes straight to the Unity player, so the game decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Backキーは通常通りの入力で処理
        	result = mUnityPlayer.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Repeated menu-key downs restamp the timer while they come within 200 ms of each
            // other; once the gap grows past that, the event is reported as handled. Example: down
            // at 1000 stores 1000, repeat at 1150 (150 ms) stores 1150, repeat at 1400 (250 ms)
            // returns true.
            if (timer==0)timer = System.currentTimeMillis();
            else
            {
                if (System.currentTimeMillis()-timer > LONG_PRESS_TIME){
                	result = true;
                }
                else timer = System.currentTimeMillis();
            }
        } else {
        	result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Releasing the menu key clears the timer so the next press starts a fresh measurement.
        if (keyCode == KeyEvent.KEYCODE_MENU)timer = 0;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Backキーは通常通りの処理
        	result = mUnityPlayer.onKeyUp(keyCode, event);
        } else {
        	result = super.onKeyUp(keyCode, event);
        }
        
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	String[] labels = getResources().getStringArray(R.array.OptionsMenuLabels);
    	for (EOptionsMenu eOptionsMenu : EOptionsMenu.values()) {
    		int id = OPSIONS_MENU_ID.get(eOptionsMenu);
    		menuID = id;
    		// Labels are indexed by menu id, so the OptionsMenuLabels array needs at least as many
    		// entries as there are constants.
    		MenuItem menuItem = menu.add(Menu.NONE, id, Menu.NONE, labels[id]);
    		menuItem.setIcon(OPSIONS_MENU_ICON.get(eOptionsMenu));
    	}
    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// ショップ画面では購入履歴、それ以外では終了
    	MenuItem item = menu.findItem(menuID);
    	// The title is chosen each time the menu opens, so it follows the current shop mode.
    	if (AppHelper.getShopMode()) {
    		item.setTitle(getString(R.string.menu_purchased_history));
    	} else {
    		item.setTitle(getString(R.string.menu_quit_app));
    	}
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	// Ids not in the reverse map are passed on to the framework.
    	if (OPTIONS_MENU_VALUE.containsKey(id)) {
    		switch (OPTIONS_MENU_VALUE.get(id)) {
    		case QUIT:
    			// The one item opens the purchase history in shop mode and otherwise closes the
    			// activity.
    			if (AppHelper.getShopMode()) {
    				Intent intent = new Intent(this, PurchasedHistoryActivity.class);
    				startActivity(intent);
    			} else {
    				super.finish();
    			}
    			break;
    		default:
    			break;
    		}
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }

	/** スリープ禁止 */
	public void AcquireWakeLock() {
       Log.i(TAG,"AquireWakeLock WakeLockMode=" + config.getScreenLockMode());
    	// WakeLockモードがOFFのときのみ、スリープ無効状態を維持する
        if (config.getScreenLockMode() == false) {
        	Log.i(TAG,"AquireWakeLock aquire!");
        	if (mWakeLock != null) {
            	mWakeLock.acquire();
        	}
        }
		
	}
	
	/** スリープ許可 */
	public boolean ReleaseWakeLock() {
		boolean result = false;
		
		// Returns true only when a held lock was actually released; false when no lock exists or
		// it is not held.
		if (mWakeLock != null) {
			if (mWakeLock.isHeld() == true) {
				mWakeLock.release();
				result = true;
			}
		}

		return result;
	}
	
    
    /**
     * Inner class, so it reaches the activity's itemId, billingService, config, handler and views
     * directly.
     */
    private class ValdefenPurchaseObserver extends PurchaseObserver {
        
        private Activity mActivity = null;
        private PurchaseDatabase mDb;
        
        /**
         * Constructor
         * @param handler
         * @param act
         */
        public ValdefenPurchaseObserver(Handler handler, Activity act) {
            super(act, handler);
            
            // Used to count recorded purchases by developer payload in onRequestPurchaseResponse.
            mDb = new PurchaseDatabase(act);
            mActivity = act;

        }
        
        /* (非 Javadoc)
         * @see jp.valdefen.inappbilling.PurchaseObserver#onBillingSupported(boolean)
         */
        @Override
        public void onBillingSupported(boolean supported) {
            Log.i(TAG, "supported: " + supported);
            
            if (supported) {
                // The index chosen elsewhere in InAppBillingHelper selects both the product id and
                // the name shown in the dialog.
                int purchaseItemIndex = InAppBillingHelper.itemIndex;
                itemId = itemCodeId[purchaseItemIndex];
                // 規約確認ダイアログの表示
                String message = String.format(KrArmyActivity.this.getString(R.string.dialog_message_terms_conditions),
	        			KrArmyActivity.this.getString(itemNameId[purchaseItemIndex]));
	        	
	    		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
	    		builder.setTitle(R.string.dialog_title_terms_conditions);
	    		builder.setMessage(message);
	    		builder.setNegativeButton(R.string.dialog_button_cancel, null);
	    		// Neutral opens the terms URL in a viewer, positive requests the purchase, and
	    		// negative just closes the dialog.
	    		builder.setNeutralButton(R.string.dialog_button_terms_conditions_check_contract,
	    				new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
	            		// 規約ページを開く
	            		Uri uri = Uri.parse(KrArmyActivity.this.getString(R.string.url_terms));
	            		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            		KrArmyActivity.this.startActivity(intent);						
					}
	    		});
	    	    builder.setPositiveButton(R.string.dialog_button_terms_conditions_continue,
	    	    		new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    // The current time in milliseconds becomes the developer payload,
						    // which onRequestPurchaseResponse later uses to look up recorded
						    // purchases.
						    billingService.requestPurchase(itemId, String.valueOf(System.currentTimeMillis()));
						}
					});
	    	    AlertDialog alertConfirmCheckRuleDialog = builder.create();
	    	    alertConfirmCheckRuleDialog.show();

            } else {
        		// Without billing support only a warning is shown and no purchase is requested.
        		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        		builder.setTitle(R.string.dialog_title_warning);
        		builder.setMessage(R.string.dialog_message_unsupport_billing);
        	    builder.setPositiveButton(R.string.dialog_button_ok, null);
        	    AlertDialog alert = builder.create();
        	    alert.show();
            }
            
        }

        /* (非 Javadoc)
         * @see jp.valdefen.inappbilling.PurchaseObserver#onPurchaseStateChange(jp.valdefen.inappbilling.Consts.PurchaseState, java.lang.String, int, long, java.lang.String)
         */
        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
                String itemId, int quantity, long purchaseTime,
                String developerPayload) {
            
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            
            // The status text is hidden on every state change, whatever the state.
            hidePurchaseStatusText();
            
            // Only PURCHASED triggers any action; other states are just logged.
            if (purchaseState.equals(Consts.PurchaseState.PURCHASED)) {
            	
            	if (itemId.equals(Consts.ITEM_ID_ADS_REMOVER)) {
            		// 広告削除アイテムの購入処理
            		// 計測は初回購入時のみ
            		if (true == config.getEnableAdView()) { // 初回購入
                    	AnalyticsHelper.trackPageView("/buy/" + itemId);
            		}
                    // The setting is saved first, so ads stay off on later launches, and then the
                    // banner is hidden.
                    config.setEnableAdView(false);
                    enabledAd(false);
            	} else {
                	AnalyticsHelper.trackPageView("/buy/" + itemId);
            	}
            	// Every purchased item id, the ads remover included, is passed to Unity's ItemShop
            	// buyItem.
            	UnityPlayer.UnitySendMessage("ItemShop", "buyItem", itemId);

            }
        }

        /* (非 Javadoc)
         * @see jp.valdefen.inappbilling.PurchaseObserver#onRequestPurchaseResponse(jp.valdefen.inappbilling.BillingService.RequestPurchase, jp.valdefen.inappbilling.Consts.ResponseCode)
         */
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
        		Consts.ResponseCode responseCode) {
        	Log.d(TAG, "payload: " + request.mDeveloperPayload + ": " + request.mProductId + ": " + responseCode);
        	
        	if (responseCode == Consts.ResponseCode.RESULT_OK) {
        		Log.i(TAG, "purchase was successfully sent to server");
                // 未処理情報確認
                int count =
                    mDb.queryPurchasedItemsByDeveloperPayload(request.mDeveloperPayload);
                // A count above zero means a purchase with this payload is already recorded, so
                // nothing is pending; otherwise the status text stays visible until a state change
                // hides it.
                if (count > 0) {
                	// 一度、成功しているなら操作が終了しているので、Viewを非表示
                    hidePurchaseStatusText();
                } else {
                    purchaseStatusText.setVisibility(View.VISIBLE);
                }
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            	Log.i(TAG, "user canceled purchase");
            } else if (responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
            	Log.i(TAG, "service unavailable");
            } else {
            	Log.i(TAG, "purchase failed");
            }
        }

        /* (非 Javadoc)
         * @see jp.valdefen.inappbilling.PurchaseObserver#onRestoreTransactionsResponse(jp.valdefen.inappbilling.BillingService.RestoreTransactions, jp.valdefen.inappbilling.Consts.ResponseCode)
         */
        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            // The restore result is only logged.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
            } else {
            	Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }

        /**
         * 広告表示フラグの設定
         */
        private void enabledAd(boolean enabled) {
            enableAdView = enabled;
            
            // The view change is posted to the handler, and the Runnable reads enableAdView when
            // it runs, not when it was posted.
            handler.post(new Runnable() {
                public void run() {
                    mAdView.setVisibility(enableAdView ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        /**
         * 購入状況テキストを非表示にする
         */
        private void hidePurchaseStatusText() {

            // Posted to the handler so the view is changed on the handler's thread.
            handler.post(new Runnable() {
                public void run() {
                	Log.d(TAG, "purchaseStatusText has gone");
                    purchaseStatusText.setVisibility(View.GONE);
                }
            });

        }
    }

}
