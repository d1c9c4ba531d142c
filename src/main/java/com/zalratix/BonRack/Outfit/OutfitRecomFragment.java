/*
 * Shows a daily outfit recommendation tied to the weather and a lucky colour for the device's
 * position. On each start it turns the coordinates into a city name, using the Geocoder or the
 * address API as a fallback. It then fetches the lucky colours and then the weather, running every
 * HTTP request on a private HandlerThread and handing the results back through a Handler on the UI
 * thread. The weather result fills the pager and calls changeWeatherInfo. That method takes the
 * day's outfit from the local database or from the recommend service, draws it and stores it.
 * onActivityCreated must bind the worker thread and the views before onStart begins the chain, and
 * the city, colour and outfit fields are shared by the worker and UI steps.
 */
package com.zalratix.BonRack.Outfit;

import Database.Data.ClothItemData;
import Database.Data.OutfitItemData;
import Database.OutFitDBAccess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratix.BonRack.Closet.Edit.ClothInfoViewFragment;
import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;
import com.zalratix.BonRack.widget.OutfitGridView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import library.BottomTabFragment;
import library.DBFormatTime;
import library.LocationService;
import library.Misc;
import library.fontweather;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pager callback, so a tap on a forecast page reaches DataViewOnClick and redraws
 * the header and outfit for that day.
 */
public class OutfitRecomFragment extends BottomTabFragment implements CallbackListener.WeatherPagerCallbackListener {
	/**
	 * fetchCityNameUsingYahooAPI appends latitude, longitude and a zh-TW suffix as path segments,
	 * and the reply must be a JSON array of strings.
	 */
	final String LocationInfoAPI = "http://service.example/index.php/mock/get/Address/";
	/**
	 * changeBackground appends "latitude,longitude" from LocationinfoList indexes 1 and 0, plus a
	 * fixed field of view, heading and pitch, and decodes the reply as an image.
	 */
	final String LocationStreetAPI = "http://maps.googleapis.com/maps/api/streetview?size=400x600&location=";
	/**
	 * The URL-encoded city name is appended directly, so the weather reply depends on the exact
	 * text built from the address.
	 */
	final String WeatherInfoAPI = "http://service.example/index.php/mock/get/Weather/global/";
	/**
	 * Requested with no parameters; the reply is a JSON array with one object per day, each of
	 * which may carry a LuckColor name.
	 */
	final String LuckyColorAPI = "http://service.example/index.php/mock/get/Fortune/leo";
	/**
	 * getRecomOutfitItemfromServer completes it with the user UID and, after "&colors=", the
	 * numeric lucky-colour index of the day.
	 */
	final String RecomOutfitAPI = "http://recommend.example/bonrack_recommend_outfit?ruser=";
	/**
	 * Back-stack name used when the list and try-on screens are pushed over this fragment.
	 */
	private final String mNowFrag = "OutfitRecomFragment";

	private FrameLayout RecomOutfit_areaLayout;
	private OutfitGridView mOutfitRecommendLayout;
	private LinearLayout mSaveOutfitBtn;
	private ProgressBar mProgressBar;
	// 天氣
	private ViewPager mWeatherViewPager = null;
	private WeatherInfoViewPagerAdapter mWestherInfoAdapter;
	/**
	 * These fields are static, so every instance shares the views that setUILink bound most
	 * recently; changeWeatherInfo writes to them, so it may run only after setUILink.
	 */
	static TextView mWeatherIcon, mCityInfo, mTempInfo, mDateInfo, mLuckyColor;

	/**
	 * Every HTTP request and the outfit file writes are posted to this worker Handler, so they run
	 * one at a time in the order they were posted.
	 */
	private Handler mUpdateUIHandler;
	private HandlerThread mUpdateUIThread;

	private View v;
	// 使用者的 UUID
	private String mUserGuid = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
	/**
	 * createViewPager resets it to empty, and then gteLocationInfo or the address fallback builds
	 * it. It is URL-encoded into the weather request and copied into every weather page.
	 */
	private String mCityName = "";
	/**
	 * Written on the worker thread and read in the UI step that changeBackground posts right
	 * after.
	 */
	private Bitmap mBackgroundImage = null;

	// 每日推薦穿搭的資訊
	private OutfitItemData mOutfitData = new OutfitItemData();
	// 現在天氣的資訊
	private WeatherInfoViewPagerAdapter.WeatherInfoData nowWeather = new WeatherInfoViewPagerAdapter.WeatherInfoData();
	// 地址的資訊（台北市、東區、信義路五段等等）
	private ArrayList<String> LocationInfoArray = new ArrayList<String>();
	// 經緯度的資訊
	private ArrayList<Double> LocationinfoList = new ArrayList<Double>();
	// 天氣的資訊（包含氣溫、天氣型態，預報使用）
	private ArrayList<WeatherInfoViewPagerAdapter.WeatherInfoData> mWeatherInfoList = new ArrayList<WeatherInfoViewPagerAdapter.WeatherInfoData>();

	// 幸運色的資訊
	private ArrayList<Integer> mColorArray = new ArrayList<Integer>();
	/**
	 * Set in onAttach and used for dialogs, the location service, the Geocoder and toasts.
	 */
	private Activity mActivity = null;
	/**
	 * Created at field initialisation with no Looper argument, so it posts to the thread that
	 * constructed the fragment; every view update from the worker goes through it.
	 */
	private Handler mUIHandler = new Handler();

	/**
	 * Keeps the Activity before the other lifecycle callbacks run and sets the inherited className
	 * field to this fragment's name.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		className = "OutfitRecomFragment";
	}

	/**
	 * The inflated root is kept in v, and every later findViewById in this class searches it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.frg_outfit_recom, container, false);
		return v;
	}

	/**
	 * Order matters here: the worker thread must exist before onStart posts requests, and
	 * setUILink binds the views that later results write into.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sendTrack("OutfitRecomFragment", "View", GlobalAccessSingleton.getInstance().glMyConfig.mUserUID, 0L);
		setTabIDAndTag(R.id.RadioBtnOutfit, "OutfitRecomFragment");
		BuildUIThread();
		changeTopBar();
		setUILink();
	}

	/**
	 * The whole fetch chain runs again on each start while connectivity is reported; otherwise
	 * only a non-cancelable dialog appears, its button just dismisses it, and nothing is fetched.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (GlobalAccessSingleton.getInstance().hasConnectivity()) {
			createViewPager();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

			dialog.setTitle(R.string.Outfit_Outfit_SwitchTitle);
			dialog.setMessage(R.string.Outfit_Outfit_SwitchMessage);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton("OK!", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});
			dialog.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Position 0 redraws with the current conditions in nowWeather; any other position reads
	 * mWeatherInfoList at that same index, so the list must hold more entries than the position.
	 */
	@Override
	public void DataViewOnClick(int position) {
		if (position == 0) {
			changeWeatherInfo(nowWeather, position);
		} else {
			changeWeatherInfo(mWeatherInfoList.get(position), position);
		}
	}

	/**
	 * Starts a new HandlerThread and binds mUpdateUIHandler to its Looper; this must happen before
	 * createViewPager, whose steps post to that handler.
	 */
	private void BuildUIThread() {
		mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.Outfit.OutfitRecomFragment.SyncData");
		mUpdateUIThread.start();
		mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
	}

	/**
	 * <p>
	 * 利用 ViewPager 來建立每日天氣預報的 UI 樣式。
	 * </p>
	 * 
	 * <p>
	 * ViewPager 的 Adapter 是 WeatherInfoViewPagerAdapter。
	 * </p>
	 * 
	 * <p>
	 * 串接 WEB API 作業流程如下：
	 * </p>
	 * 
	 * @method LocationService.locationServiceInitial() : 拿到用戶目前所在經緯度，若無法取得則提示開啟定位設定。
	 * @method gteLocationInfo() : 藉由經緯度，拿取該地點的資訊（城市名稱）。
	 * @method getLuckyColor() : 拿到幸運色資訊。
	 * @method getWeatherInfo() : 依據城市名稱，取得現在及每日的天氣資訊。
	 * @method changeWeatherInfo() 依據天氣資訊、幸運色資訊變更每日建議穿搭的樣式。
	 */
	private void createViewPager() {
		// A new adapter is set on every start, so pages from an earlier start are dropped before
		// the new weather adds its items.
		mWeatherViewPager = (ViewPager) v.findViewById(R.id.frg_recom_Outfit_pager);
		mWestherInfoAdapter = new WeatherInfoViewPagerAdapter(mActivity, this);
		mWeatherViewPager.setAdapter(mWestherInfoAdapter);
		// Each start fetches afresh.
		LocationInfoArray.clear();
		mColorArray.clear();
		mWeatherInfoList.clear();
		mCityName = "";
		// 開啟 LocationService.
		LocationinfoList = LocationService.locationServiceInitial(mActivity);
		// 依據經緯度，尋找目前所在的位置
		if (LocationinfoList.size() != 0) {
			// Every later step reads the list as index 1 = latitude and index 0 = longitude, so it
			// needs at least two entries.
			gteLocationInfo();
		} else {
			// Without coordinates the chain stops here, and no city, colours, weather or outfit
			// load until the next start.
			Log.i("BonRack", "OutfitRecomFragment::createViewPager Location Service is disable");
			AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

			dialog.setTitle(R.string.Outfit_LocationSwitchTitle);
			dialog.setMessage(R.string.Outfit_LocationSwitchMessage);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Opens the system location settings; NEW_TASK lets the activity start from
					// this dialog callback, and the fetch is tried again only when onStart next
					// runs.
					Intent dialogIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(dialogIntent);
					dialog.dismiss();
				}

			});

			dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});
			dialog.show();
		}
	}

	/**
	 * Sets up the shared top bar: the left button opens the outfit list, the first right button
	 * opens try-on, the second right button and the icon are hidden, and the bottom tab bar is
	 * shown.
	 */
	private void changeTopBar() {

		Button left_btn = (Button) v.findViewById(R.id.topbar_leftbtn);
		Button right_btn_1 = (Button) v.findViewById(R.id.topbar_rightbtn_1);
		Button right_btn_2 = (Button) v.findViewById(R.id.topbar_rightbtn_2);
		TextView topbar_label = (TextView) v.findViewById(R.id.topbar_label);

		ImageView topbar_icon = (ImageView) v.findViewById(R.id.topbar_icon);

		left_btn.setVisibility(View.VISIBLE);
		right_btn_1.setVisibility(View.VISIBLE);

		// Left Button
		left_btn.setText(this.getString(R.string.Outfit));
		left_btn.setTextSize(20);
		left_btn.setTextColor(Color.WHITE);
		left_btn.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		left_btn.setOnClickListener(mOutfitLookUpClickListener);

		// Right Button
		right_btn_1.setText(this.getString(R.string.Outfit_try));
		right_btn_1.setTextSize(20);
		right_btn_1.setTextColor(Color.WHITE);
		right_btn_1.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		right_btn_1.setOnClickListener(mOutfitTryOnClickListener);

		right_btn_2.setVisibility(View.GONE);

		topbar_label.setText(this.getString(R.string.Outfit_Recom));
		topbar_icon.setVisibility(View.GONE);

		RadioGroup bottomtagtadiogroup = (RadioGroup) v.findViewById(R.id.main_radiogroup);
		bottomtagtadiogroup.setVisibility(View.VISIBLE);

	}

	/**
	 * The weather icon and temperature views get the bundled weather font because
	 * changeWeatherInfo fills them with strings from fontweather, which need that font to render.
	 */
	private void setUILink() {
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "font/fontweather.ttf");
		RecomOutfit_areaLayout = (FrameLayout) v.findViewById(R.id.RecomOutfit_area);
		mProgressBar = (ProgressBar) v.findViewById(R.id.outfit_recom_ProgressBar);
		mSaveOutfitBtn = (LinearLayout) v.findViewById(R.id.outfit_recon_plus);
		mOutfitRecommendLayout = (OutfitGridView) v.findViewById(R.id.OutfitRecommend_OutfitView);
		mWeatherIcon = (TextView) v.findViewById(R.id.outfit_recom_weathericon);
		mCityInfo = (TextView) v.findViewById(R.id.outfit_recom_nowcity);
		mTempInfo = (TextView) v.findViewById(R.id.outfit_recom_nowtemp);
		mDateInfo = (TextView) v.findViewById(R.id.outfit_recom_nowdate);
		mLuckyColor = (TextView) v.findViewById(R.id.outfit_recom_luckycolor_index);
		mWeatherIcon.setTypeface(font);
		mTempInfo.setTypeface(font);
		mSaveOutfitBtn.setOnClickListener(SaveOutfitOnClickListener);
	}

	/**
	 * Downloads an image for the current coordinates on the worker thread. On the UI thread it
	 * then passes the image through Misc.blurImageAmeliorate with 16 and shows it dimmed behind
	 * the pager.
	 */
	private void changeBackground() {
		final ImageView mLocationBackground = (ImageView) v.findViewById(R.id.frg_recom_Outfit_bracground);
		final String API = LocationStreetAPI + String.valueOf(LocationinfoList.get(1)) + ","
				+ String.valueOf(LocationinfoList.get(0)) + "&fov=90&heading=270&pitch=45&sensor=false";
		mUpdateUIHandler.post(new Runnable() {
			public Runnable init() {
				return this;
			}

			@Override
			public void run() {
				URL url;
				try {
					url = new URL(API);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					mBackgroundImage = BitmapFactory.decodeStream(input);
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("BonRack", "OufitRecomFragment::changeBackground() IOException" + e.getMessage());
				}
				// Posted even after an IOException, so the UI step then uses whatever
				// mBackgroundImage held before, which is null if the first download fails.
				mUIHandler.post(new Runnable() {

					@Override
					public void run() {
						mBackgroundImage = Misc.blurImageAmeliorate(mBackgroundImage, 16);
						mLocationBackground.setImageBitmap(mBackgroundImage);
						// A zero-length animation with fill-after leaves the view at 30% opacity
						// at once, dimming the image without changing its pixels.
						AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.30f);
						alpha.setDuration(0);
						alpha.setFillAfter(true);
						mLocationBackground.startAnimation(alpha);
					}

				});
			}
		}.init());
	}

	/**
	 * <p>
	 * 更新每日天氣預報的資訊：取得該日推薦穿搭，並更新城市名稱、日期、天氣狀況、幸運色彩代號
	 * </p>
	 * 
	 * @param mWeatherInfoData
	 *            : 每個天氣預報每天的資料（內容細節請看 ViewPagerAdapter）
	 * @param Weeklyindex
	 *            : 每個天氣預報每天的對應的號碼
	 */
	public void changeWeatherInfo(WeatherInfoViewPagerAdapter.WeatherInfoData mWeatherInfoData, int Weeklyindex) {
		// The outfit lookup starts before the header is filled. It may answer at once from the
		// database or later from the server, and both paths end in changeRecomOutfit.
		getRecomOutfitItem(mWeatherInfoData.LuckyColor, Weeklyindex);
		int[] rgb = new int[3];
		// Fills rgb with the colour components for the lucky-colour index; they are used below for
		// the swatch behind mLuckyColor.
		ClothInfoViewFragment.getClassifierColor(mWeatherInfoData.LuckyColor, rgb);
		mCityInfo.setText(mWeatherInfoData.CityName);
		// Forecast pages carry a weekday abbreviation in DateTime_2 and show both parts. The
		// current-conditions data gets only DateTime_1, set to Now, in this class.
		if (mWeatherInfoData.DateTime_2 != null) {
			mDateInfo.setText(mWeatherInfoData.DateTime_1 + " " + mWeatherInfoData.DateTime_2);
		} else {
			mDateInfo.setText(mWeatherInfoData.DateTime_1);
		}
		mTempInfo.setText(mWeatherInfoData.nowTemp + fontweather.getUnicodeCelcius());
		// WeatherCode must be a decimal integer string; anything else makes Integer.valueOf throw
		// NumberFormatException.
		mWeatherIcon.setText(fontweather.getUnicodeFromCode(Integer.valueOf(mWeatherInfoData.WeatherCode)));
		mLuckyColor.setBackgroundColor(Color.argb(255, rgb[0], rgb[1], rgb[2]));
	}

	/**
	 * 更新每日穿搭建議的內容的資訊
	 * 
	 * @param weekdayOutFitItem
	 *            : 本週推薦的穿搭，資訊來源可為(1)已儲存的本地資料庫、(2)從GAE取得的資料
	 * 
	 * @param mMode
	 *            :
	 *            有insert、update兩種。當兩種都為空時，代表本地資料庫有資訊時，但是不需要更改其內容，使得狀態轉而查詢。
	 * 
	 * @see getRecomOutfitItem()來源為本地資料庫
	 * @see getRecomOutfitItemfromServer()來源為GAE
	 */
	private void changeRecomOutfit(OutFitDBAccess.WeekdayOutFitItem weekdayOutFitItem, String mMode) {
		// The spinner shows and the save button hides until the new outfit is drawn; the early
		// return below for an empty result leaves the save button hidden.
		mProgressBar.setVisibility(View.VISIBLE);
		mSaveOutfitBtn.setVisibility(View.GONE);
		// A top/bottom pair takes precedence over a single item. If all UIDs are null, neither
		// branch runs and mOutfitData keeps the previous outfit's lists; with none yet (an empty
		// closet), no outfit is shown.
		if (weekdayOutFitItem.mTopItemUID != null) {
			mOutfitData.ItemIdArray = new ArrayList<String>();
			mOutfitData.ItemIdArray.add(weekdayOutFitItem.mTopItemUID);
			mOutfitData.ItemIdArray.add(weekdayOutFitItem.mBottomItemUID);
			mOutfitData.ItemOwnerIdArray = new ArrayList<String>();
			mOutfitData.ItemOwnerIdArray.add(weekdayOutFitItem.mTopOwnerUID);
			mOutfitData.ItemOwnerIdArray.add(weekdayOutFitItem.mBottomOwnerUID);
			mOutfitData.ItemTypeArray = new ArrayList<String>();
			// type number transform set GH, GAE0 ~ 7
			// 0,1,2,3,4,5,6,7
			// 1,2,3,4,5,6,7,8
			mOutfitData.ItemTypeArray.add("" + (Integer.valueOf(weekdayOutFitItem.mTopItemType) - 1));
			mOutfitData.ItemTypeArray.add("" + (Integer.valueOf(weekdayOutFitItem.mBottomItemType) - 1));
		} else if (weekdayOutFitItem.mSingleItemUID != null) {
			mOutfitData.ItemIdArray = new ArrayList<String>();
			mOutfitData.ItemIdArray.add(weekdayOutFitItem.mSingleItemUID);
			mOutfitData.ItemOwnerIdArray = new ArrayList<String>();
			mOutfitData.ItemOwnerIdArray.add(weekdayOutFitItem.mSingleItemOwnerUID);
			mOutfitData.ItemTypeArray = new ArrayList<String>();
			// type number transform set GH, GAE0 ~ 7
			// 0,1,2,3,4,5,6,7
			// 1,2,3,4,5,6,7,8
			mOutfitData.ItemTypeArray.add("" + (Integer.valueOf(weekdayOutFitItem.mSingleItemType) - 1));
		} else if (mOutfitData.ItemIdArray == null) {
			mProgressBar.setVisibility(View.GONE);
			return;
		}

		// Each cell is a third of the area's width, so 900 px gives 300. Before the area is laid
		// out, getWidth() returns 0 and the size becomes 0.
		mOutfitRecommendLayout.SetLayoutSize((int) (RecomOutfit_areaLayout.getWidth() / 3.0f));
		mOutfitRecommendLayout.setData(mOutfitData);
		mOutfitRecommendLayout.ShowData(0);
		mSaveOutfitBtn.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		// Only "insert" and "update" write to the database, and the empty mode from a
		// still-current cached day only displays it. An update targets the row keyed by mID, which
		// is the pager index.
		if (mMode.equals("insert")) {
			GlobalAccessSingleton.getInstance().glOutFitRecordDBAccess.saveDefaultWeekdayOutfit(weekdayOutFitItem);
		} else if (mMode.equals("update")) {
			GlobalAccessSingleton.getInstance().glOutFitRecordDBAccess.updateWeekdayOutfit(weekdayOutFitItem,
					weekdayOutFitItem.mID);
		}

	}

	/**
	 * <p>
	 * 先判斷如果Geocoder這個class可以使用話，進行底下動作，反之不做任何事。
	 * 若取得地址時發生 IOException，改用 fetchCityNameUsingYahooAPI()。
	 * </p>
	 * 
	 * <p>
	 * 利用系統提供底下Geocoder這個Class，依據經緯度資訊，取得該經緯度的地址
	 * </p>
	 * 
	 * <p>
	 * 獲得該經緯度的 AdminArea + SubAdminArea + Locality（例如台北市、東區、信義路五段）三個字串資訊
	 * 連結起來成為CityName
	 * </p>
	 */
	@SuppressLint("NewApi")
	private void gteLocationInfo() {
		// When no Geocoder backend is present nothing further happens, so the city, colours,
		// weather and outfit stay unloaded.
		Log.i("BonRack", "OutfitRecomFragment::gteLocationInfo() Geocoder.isPresent() : " + Geocoder.isPresent());
		if (Geocoder.isPresent()) {
			try {
				Geocoder gcd = new Geocoder(mActivity, Locale.getDefault());
				// Runs synchronously on the calling thread, which is the UI thread here because
				// the call comes from onStart; at most one address is requested.
				List<Address> addresses = gcd.getFromLocation(LocationinfoList.get(1), LocationinfoList.get(0), 1);
				// No address found: the address API is asked, as on an IOException.
				if (addresses == null || addresses.isEmpty()) {
					fetchCityNameUsingYahooAPI();
					return;
				}
				// Admin area, sub-admin area and locality are joined with no separator and null
				// parts are skipped. Because createViewPager reset mCityName to empty, the +=
				// never appends to an old name.
				if (addresses.get(0).getAdminArea() != null) {
					mCityName = addresses.get(0).getAdminArea();
				}
				if (addresses.get(0).getSubAdminArea() != null) {
					mCityName += addresses.get(0).getSubAdminArea();
				}
				if (addresses.get(0).getLocality() != null) {
					mCityName += addresses.get(0).getLocality();
				}
				// Colours are fetched first because getWeatherInfo runs only from getLuckyColor's
				// UI step and reads mColorArray. The background request does not depend on them
				// and queues behind the colours on the same worker.
				getLuckyColor();
				changeBackground();
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException, like no address, falls back to the address API. Other exceptions
				// are not caught here.
				fetchCityNameUsingYahooAPI();
			}
		}
	}

	/**
	 * 透過地址 API 尋找經緯度所在的地址資訊，回傳的 JSON 陣列中第 4、3 筆連結起來成為CityName
	 */
	private void fetchCityNameUsingYahooAPI() {
		// Built on the calling thread with latitude (index 1) and then longitude (index 0) as path
		// segments; the request itself runs on the worker.
		final String LocationAPI = LocationInfoAPI + String.valueOf(LocationinfoList.get(1)) + "/"
				+ String.valueOf(LocationinfoList.get(0)) + "/zh-TW";
		mUpdateUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// 用來串接Server用的
				HttpClient client = new DefaultHttpClient();
				// 這包東西會一直累積Server給我們的資料
				StringBuilder builder = new StringBuilder();
				// 目標API網站，以Get方式Call
				HttpGet myget = new HttpGet(LocationAPI);
				try {
					// 用建立Client方式執行它
					HttpResponse response = client.execute(myget);
					// 利用BufferedReader接Response.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
							.getContent()));
					String s = reader.readLine();

					while (s != null) {
						builder.append(s);
						s = reader.readLine();
					}
					// The strings are appended to LocationInfoArray on the worker thread, and the
					// name is built only after posting back, so the UI thread reads the list after
					// it is complete.
					JSONArray jsonarray = new JSONArray(builder.toString());
					for (int i = 0; i < jsonarray.length(); i++) {

						LocationInfoArray.add(jsonarray.getString(i));
					}
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							// Needs at least five array entries. Entry 4 comes before entry 3 in
							// the name.
							mCityName = LocationInfoArray.get(4) + LocationInfoArray.get(3);
							getLuckyColor();
							changeBackground();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("BonRack", "OutfitRecomFragment::gteLocationInfo(), IOException : " + e.getMessage());
				}
			}
		});
	}

	/**
	 * 從網頁抓取這星期的幸運顏色資料，如果不夠7天的話，則用 random() 補足7天
	 */
	private void getLuckyColor() {

		// The colour request queues behind any earlier worker tasks. Its parsed array is read on
		// the UI thread, and that same step starts getWeatherInfo.
		mUpdateUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// 用來串接Server用的
				HttpClient client = new DefaultHttpClient();
				// 這包東西會一直累積Server給我們的資料
				StringBuilder builder = new StringBuilder();
				// 目標API網站，以Get方式Call
				HttpGet myget = new HttpGet(LuckyColorAPI);
				try {
					// 用建立Client方式執行它
					HttpResponse response = client.execute(myget);
					// 利用BufferedReader接Response.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
							.getContent()));
					String s = reader.readLine();
					while (s != null) {
						builder.append(s);
						s = reader.readLine();
					}
					final JSONArray jsonArray = new JSONArray(builder.toString());
					mUIHandler.post(new Runnable() {

						@Override
						public void run() {
							try {
								int mColorInde;
								for (int i = 0; i < jsonArray.length(); i++) {
									// 取得JSON的內容
									JSONObject newJsonObjecta = jsonArray.getJSONObject(i);
									// 因為要存色的代號，所以將色名轉成代號
									// A day without a colour name gets 0, as an unknown name does.
									mColorInde = ColorStrintoColorIndex(newJsonObjecta.optString("LuckColor"));
									// 將色的代號儲存成Array
									mColorArray.add(mColorInde);
								}
								// Example: with 3 days returned, 4 random indices are added to
								// make 7; with 7 or more, none are added. A JSONException partway
								// through the array skips this padding, but getWeatherInfo still
								// runs.
								for (int i = 0; i < 7 - jsonArray.length(); i++) {
									// Math.random() is below 1, so the cast gives 0 to 8; indices
									// above 8 come only from named colours.
									mColorArray.add((int) (Math.random() * 9));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 取得天氣的資訊
							getWeatherInfo();
						}

					});

				} catch (Exception e) {
					e.printStackTrace();
					Log.i("BonRack", "OutfitRecomFragment::getLuckyColor(), IOException : " + e.getMessage());
				}
			}
		});

	}

	/**
	 * <p>
	 * 從網頁抓取目前以及這星期的天氣資料
	 * </p>
	 * <p>
	 * 以JSON方式儲存，"Now" 含 temp、code，各星期（Mon ~ Sun）含 low、high、code。
	 * 將現在及每天氣溫、天氣狀況的資料儲存起來，最後將每天的資訊(WeatherInfo
	 * )，存入ViewPager PageView的各别頁面裡面。
	 * </p>
	 */
	private void getWeatherInfo() {
		if (LocationInfoArray.size() >= 0) {
			String uCity = "";
			try {
				// A failed encoding leaves the city part of the URL empty, and the request is
				// still sent.
				uCity = URLEncoder.encode(mCityName, "utf-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			final String API = WeatherInfoAPI + uCity;

			mUpdateUIHandler.post(new Runnable() {
				String mAPI = "";

				public Runnable init(String API) {
					mAPI = API;
					return this;
				}

				@Override
				public void run() {
					// 用來串接Server用的
					HttpClient client = new DefaultHttpClient();
					// 這包東西會一直累積Server給我們的資料
					StringBuilder builder = new StringBuilder();
					// 目標API網站，以Get方式Call
					HttpGet myget = new HttpGet(mAPI);
					try {
						// 用建立Client方式執行它
						HttpResponse response = client.execute(myget);
						// 利用BufferedReader接Response.
						BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
								.getContent()));
						String s = reader.readLine();
						while (s != null) {
							builder.append(s);
							s = reader.readLine();
						}
						final JSONObject jsonObject = new JSONObject(builder.toString());
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// "Now" is required. If it is missing, the JSONException ends
									// the whole parse, so neither the current page nor any
									// forecast day is shown.
									JSONObject newJsonObjecta = jsonObject.getJSONObject("Now");
									nowWeather.nowTemp = newJsonObjecta.getString("temp");
									nowWeather.DateTime_1 = "Now";
									nowWeather.WeatherCode = newJsonObjecta.getString("code");
									// The current conditions share colour index 0 with the first
									// forecast day, because the loop below also starts at
									// mColorArray index 0.
									nowWeather.LuckyColor = mColorArray.get(0);
									nowWeather.CityName = mCityName;
									// Drawn at once, so the header and outfit for now appear
									// before the forecast pages are added.
									changeWeatherInfo(nowWeather, 0);
									// The loop runs for the number of top-level keys minus 2. For
									// example, a reply with 9 keys gives 7 forecast days, each
									// looked up by weekday.
									for (int i = 0; i < jsonObject.length() - 2; i++) {
										WeatherInfoViewPagerAdapter.WeatherInfoData mWeatherInfoDate = new WeatherInfoViewPagerAdapter.WeatherInfoData();
										// Day i is the date from DBFormatTime.NextNumDate(i); the
										// two-character slices at offsets 4 and 6 of its formatted
										// string are joined with a slash to form DateTime_1.
										Date date = DBFormatTime.NextNumDate(i);
										String Date_str = DBFormatTime.DateToString(date);
										String mDateTime_mon = Date_str.substring(4, 6);
										String mDateTime_data = Date_str.substring(6, 8);
										// Date.toString() always starts with an English weekday
										// abbreviation such as Mon. That key must exist in the
										// reply, or the JSONException ends the loop.
										String mDateTime_2 = date.toString().substring(0, 3);
										JSONObject mJsonObject = jsonObject.getJSONObject(mDateTime_2);
										mWeatherInfoDate.DateTime_1 = mDateTime_mon + "/" + mDateTime_data;
										mWeatherInfoDate.DateTime_2 = mDateTime_2;
										mWeatherInfoDate.nowTemp = mJsonObject.getString("low") + "~"
												+ mJsonObject.getString("high");
										mWeatherInfoDate.WeatherCode = mJsonObject.getString("code");
										// Day i takes colour i, so mColorArray needs at least as
										// many entries as there are forecast days.
										mWeatherInfoDate.LuckyColor = mColorArray.get(i);
										mWeatherInfoDate.CityName = mCityName;
										mWestherInfoAdapter.addNewItem(mWeatherInfoDate);
										mWeatherInfoList.add(mWeatherInfoDate);
									}

									// Setting the adapter again makes the pager rebuild its pages
									// from the items added above.
									mWeatherViewPager.setAdapter(mWestherInfoAdapter);
								} catch (JSONException e) {
									e.printStackTrace();
									Log.e("BonRack",
											"OutfitRecomFragment::getWeatherInfo(), JSONException " + e.getMessage());
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("BonRack", "OutfitRecomFragment::getWeatherInfo(), IOException : " + e.getMessage());
					}
				}
			}.init(API));
		}
	}

	/**
	 * <p>
	 * 在WeatherInfoViewPagerAdapter依據天氣預報頁面順序
	 * ，依序取得本地資料庫推薦穿搭資料，如果此日推薦穿搭可以使用，則顯示此日推薦穿搭；反之，從伺服器取得推薦穿搭。
	 * </p>
	 * 
	 * @param ColorIndex
	 *            : 幸運色的號碼
	 * @param weekindex
	 *            : 此時天氣預報頁面的號碼
	 */
	private void getRecomOutfitItem(int ColorIndex, int weekindex) {
		// Decides for each pager index whether the stored outfit can be shown as it is. No stored
		// row means a fetch and insert. A row with no item UIDs or an older date means a fetch and
		// update. A row dated this day is shown without a write.
		String mMode = "";
		// The first eight characters of the formatted date weekindex days ahead; a stored row
		// counts as current only when its mMonDate equals this string.
		String mDate_Str = DBFormatTime.DateToString(DBFormatTime.NextNumDate(weekindex)).substring(0, 8);
		OutFitDBAccess.WeekdayOutFitItem mWeekdayOutFitItem = GlobalAccessSingleton.getInstance().glOutFitRecordDBAccess
				.queryWeekdayOutfit(weekindex);
		if (mWeekdayOutFitItem.mMonDate != null) {
			if (mWeekdayOutFitItem.mTopItemUID == null && mWeekdayOutFitItem.mBottomItemUID == null
					&& mWeekdayOutFitItem.mSingleItemUID == null) {
				mMode = "update";
				getRecomOutfitItemfromServer(ColorIndex, weekindex, mMode);
			} else if (mDate_Str.equals(mWeekdayOutFitItem.mMonDate)) {
				changeRecomOutfit(mWeekdayOutFitItem, mMode);
			} else {
				mMode = "update";
				getRecomOutfitItemfromServer(ColorIndex, weekindex, mMode);
			}

		} else {
			mMode = "insert";
			getRecomOutfitItemfromServer(ColorIndex, weekindex, mMode);
		}
	}

	/**
	 * <p>
	 * 從GAE依使用者 UUID 與幸運色代號取得推薦穿搭的資料
	 * </p>
	 * <p>
	 * 以JSON陣列方式取得資料，每筆含有 "top"、"bottom" 或 "dress"，
	 * 各自含有 itemuid、owneruid、type。
	 * </p>
	 * <p>
	 * 各個代號分別代表所有權(OwnerUID)、物品的型態(ItemType)、種類(ItemUID)
	 * <br>
	 * 型態(ItemType)(GH代號為：0~7，GAE為：1~8)，表數字代號
	 * <br>
	 * 種類為(ItemUID)，表該件衣服的識別號碼，為唯一值
	 * <br>
	 * 所有權(OwnerUID)，表該件衣服的所有者
	 * </p>
	 * 這些有可能出現3種類型
	 * 1. 上下都有
	 * <br >
	 * 2. 只有單一件
	 * <br >
	 * 3. 完全沒有
	 * <br >
	 * 將各個各別的資料儲存成WeekdayOutFitItem類別，供後續儲存之作業
	 * 
	 * @param ColorIndex
	 *            : 此點的幸運色代號
	 * @param weekindex
	 *            : 天氣預報資訊的號碼
	 * @param mMode
	 *            : 相當於changeRecomOutfit()的mMode參數
	 */
	private void getRecomOutfitItemfromServer(final int ColorIndex, final int weekindex, final String mMode) {
		// Each request fills its own new item, which is passed to the Runnable through init.
		final OutFitDBAccess.WeekdayOutFitItem mWeekdayOutFitItem = new OutFitDBAccess.WeekdayOutFitItem();
		final String API = RecomOutfitAPI + mUserGuid + "&colors=" + ColorIndex;
		mUpdateUIHandler.post(new Runnable() {
			OutFitDBAccess.WeekdayOutFitItem WeekdayOutFitItem = new OutFitDBAccess.WeekdayOutFitItem();

			public Runnable init(OutFitDBAccess.WeekdayOutFitItem mWeekdayOutFitItem) {
				WeekdayOutFitItem = mWeekdayOutFitItem;
				return this;
			}

			@Override
			public void run() {
				// 用來串接Server用的
				HttpClient client = new DefaultHttpClient();
				// 這包東西會一直累積Server給我們的資料
				StringBuilder builder = new StringBuilder();
				// 目標API網站，以Get方式Call
				HttpGet myget = new HttpGet(API);
				try {
					// 用建立Client方式執行它
					final HttpResponse response = client.execute(myget);
					// On a non-OK status only a log line is written and changeRecomOutfit is not
					// called, so the outfit already on screen stays.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 利用BufferedReader接Response.
						BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
								.getContent()));

						String s = reader.readLine();

						while (s != null) {
							builder.append(s);
							s = reader.readLine();
						}
						final JSONArray Resoult_jsonArray = new JSONArray(builder.toString());
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								// Recomputed from weekindex on the UI thread, so the stored date
								// matches the string that getRecomOutfitItem compares against.
								String mDate_Str = DBFormatTime.DateToString(DBFormatTime.NextNumDate(weekindex))
										.substring(0, 8);

								// Every element writes into the same item, so the last element in
								// the array wins. An empty answer keeps the day and date only.
								WeekdayOutFitItem.mID = weekindex;
								WeekdayOutFitItem.mMonDate = mDate_Str;
								for (int i = 0; i < Resoult_jsonArray.length(); i++) {
									try {
										JSONObject Resoult_JsonObjecta = Resoult_jsonArray.getJSONObject(i);
										// An element with "dress" fills the single-item fields,
										// and any other element must have both "top" and "bottom"
										// or its JSONException is logged. mType becomes 1 for a
										// pair and 2 for a single item.
										if (!Resoult_JsonObjecta.has("dress")) {
											JSONObject mTop_JsonObjecta = Resoult_JsonObjecta.getJSONObject("top");
											JSONObject mBottom_JsonObjecta = Resoult_JsonObjecta.getJSONObject("bottom");
											WeekdayOutFitItem.mType = 1;
											WeekdayOutFitItem.mTopItemUID = mTop_JsonObjecta.getString("itemuid");
											WeekdayOutFitItem.mTopOwnerUID = mTop_JsonObjecta.getString("owneruid");
											WeekdayOutFitItem.mTopItemType = mTop_JsonObjecta.getString("type");
											WeekdayOutFitItem.mBottomItemUID = mBottom_JsonObjecta.getString("itemuid");
											WeekdayOutFitItem.mBottomOwnerUID = mBottom_JsonObjecta
													.getString("owneruid");
											WeekdayOutFitItem.mBottomItemType = mBottom_JsonObjecta.getString("type");
											WeekdayOutFitItem.mColor = ColorIndex;
											WeekdayOutFitItem.mColorType = 0;
										} else {
											JSONObject mDress_JsonObjecta = Resoult_JsonObjecta.getJSONObject("dress");
											WeekdayOutFitItem.mType = 2;
											WeekdayOutFitItem.mSingleItemUID = mDress_JsonObjecta.getString("itemuid");
											WeekdayOutFitItem.mSingleItemOwnerUID = mDress_JsonObjecta
													.getString("owneruid");
											WeekdayOutFitItem.mSingleItemType = mDress_JsonObjecta.getString("type");
											WeekdayOutFitItem.mColor = ColorIndex;
											WeekdayOutFitItem.mColorType = 0;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Log.e("BonRack", "OutfitRecomFragment::getRecomOutfitItemfromServer(), JSONException : "
												+ e.getMessage());
									}
								}
								// An item with no UIDs is still written when an earlier outfit is
								// already in mOutfitData, and getRecomOutfitItem later treats such
								// a row as needing another fetch.
								changeRecomOutfit(WeekdayOutFitItem, mMode);
							}
						});
					} else {
						Log.e("BonRack", "OutfitRecomFragment::getRecomOutfitItemfromServer(), response.getStatusLine().getStatusCode() =: "+ response.getStatusLine().getStatusCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("BonRack", "OutfitRecomFragment::getRecomOutfitItemfromServer(), IOException : " + e.getMessage());
				}
			}
		}.init(mWeekdayOutFitItem));
	}

	private void SwitchFragment(ClothItemData mClothItem) {

	}

	// 查看穿搭清單的按鈕
	View.OnClickListener mOutfitLookUpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Pushed with add rather than replace, so this fragment's view stays underneath; the
			// back-stack entry named mNowFrag lets Back return here.
			Fragment frag = new OutfitListFragment();
			((OutfitListFragment) frag).SetInfo(null, null, false);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_area, frag, "OutfitListFragment");
			transaction.addToBackStack(mNowFrag);
			transaction.commit();

		}
	};

	View.OnClickListener mOutfitTryOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Bundle bundle = new Bundle();
			bundle.putInt("OutfitMode", 1);
			// Opens the try-on screen for the current user's UID and pushes it the same way as the
			// list screen.
			Fragment frag = new TryOutfitFragment();
			((TryOutfitFragment) frag).SetInfo(GlobalAccessSingleton.getInstance().glMyConfig.mUserUID);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_area, frag, "TryOutfitFragment");
			transaction.addToBackStack(mNowFrag);
			transaction.commit();

		}
	};

	/**
	 * <p>
	 * 儲存推薦穿搭的方式如下：
	 * </p>
	 * <p>
	 * 產生新的 UUID String 給每日推薦穿搭
	 * </p>
	 * <p>
	 * 填入 OutfitId , UserId , OwnerId , CreateTime , ModifyTime , Source , Gender
	 * </p>
	 * <p>
	 * ItemOwnerIdArray 與 ItemIdArray 數量相同時，toast「儲存中」，並在背景寫入本地穿搭資料
	 * </p>
	 */
	View.OnClickListener SaveOutfitOnClickListener = new View.OnClickListener() {

		// Stamps the shown outfit with a fresh ID and times and then writes it on the worker. Each
		// tap makes a new UUID, so saving the same outfit twice gives two records.
		@Override
		public void onClick(View v) {
			Log.d("BonRack", "OutfitRecomFragment::SaveOutfitOnClickListener()");
			boolean checkSaveOutfitData = false;
			mOutfitData.UserId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
			mOutfitData.OwnerId = GlobalAccessSingleton.getInstance().glMyConfig.mUserUID;
			mOutfitData.OutfitId = UUID.randomUUID().toString().toUpperCase(Locale.US);
			mOutfitData.CreateTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));
			mOutfitData.ModifyTime = DBFormatTime.DateToString(DBFormatTime.getNowTimeZoneDate(0));
			mOutfitData.Source = 1;
			mOutfitData.Gender = 0;
			// Saves only when the owner and item lists have the same length, such as two IDs with
			// two owners; a mismatch does nothing and shows no message.
			if (mOutfitData.ItemOwnerIdArray.size() == mOutfitData.ItemIdArray.size()) {
				checkSaveOutfitData = true;
			}
			if (checkSaveOutfitData) {
				Toast.makeText(mActivity.getApplicationContext(), R.string.Outfit_SaveStatus, Toast.LENGTH_SHORT)
						.show();
				// The button stays hidden until both writes finish and the UI step shows it again,
				// so no second save can be queued while one is pending.
				mSaveOutfitBtn.setVisibility(View.GONE);
				mUpdateUIHandler.post(new Runnable() {

					@Override
					public void run() {
						// The outfit is written first, and then a change record for its ID and
						// user is flagged SyncIndex_New.
						OutfitDataManager.WriteOutfitToLocal(mOutfitData);
						OutfitDataManager.WriteOutfitDiffToLocal(mOutfitData.OutfitId, mOutfitData.UserId, OutfitDataManager.SyncIndex_New);
						mUIHandler.post(new Runnable() {

							@Override
							public void run() {
								mSaveOutfitBtn.setVisibility(View.VISIBLE);
							}

						});
					}

				});

			}
		}
	};

	/**
	 * 點選推薦穿搭中的衣物時，目前只記錄該衣物的識別號碼。
	 */
	View.OnClickListener mRecomOutfitTopOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("BonRack", "OutfitRecomFragment::mRecomOutfitShowOnClickListener() mRecomOutfitList :"
					+ mOutfitData.ItemIdArray.get(0));
			if (mOutfitData.ItemOwnerIdArray.get(0) != null && mOutfitData.ItemIdArray.get(0) != null) {
			}
		}
	};

	/**
	 * Reads index 1, which exists only when a top and bottom pair is shown; with a single item,
	 * get(1) throws IndexOutOfBoundsException.
	 */
	View.OnClickListener mRecomOutfitBottomOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("BonRack", "OutfitRecomFragment::mRecomOutfitShowOnClickListener() mRecomOutfitList :"
					+ mOutfitData.ItemIdArray.get(1));
			if (mOutfitData.ItemOwnerIdArray.get(1) != null && mOutfitData.ItemIdArray.get(1) != null) {
			}
		}
	};
	View.OnClickListener mRecomOutfitDressOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d("BonRack", "OutfitRecomFragment::mRecomOutfitShowOnClickListener() mRecomOutfitList :"
					+ mOutfitData.ItemIdArray.get(0));
			if (mOutfitData.ItemOwnerIdArray.get(0) != null && mOutfitData.ItemIdArray.get(0) != null) {
			}
		}
	};

	// 將色名轉成色的代號，找不到時為 0
	private int ColorStrintoColorIndex(String ColorStr) {
		// The checks run in a fixed order and the first term found anywhere in the string wins. An
		// empty name, or one with none of these terms, gives 0.
		int ColorIndex = 0;
		if (ColorStr.indexOf("白") != -1) {
			ColorIndex = 1;
		} else if (ColorStr.indexOf("黃") != -1) {
			ColorIndex = 2;
		} else if (ColorStr.indexOf("金") != -1) {
			ColorIndex = 3;
		} else if (ColorStr.indexOf("粉紅") != -1) {
			ColorIndex = 4;
		} else if (ColorStr.indexOf("橘") != -1) {
			ColorIndex = 5;
		} else if (ColorStr.indexOf("銀") != -1) {
			ColorIndex = 6;
		} else if (ColorStr.indexOf("藍") != -1) {
			ColorIndex = 7;
		} else if (ColorStr.indexOf("棕") != -1) {
			ColorIndex = 8;
		} else if (ColorStr.indexOf("紅") != -1) {
			// Reached only when no earlier term matched, so a name containing the pink term has
			// already stopped at 4 and never becomes 9.
			ColorIndex = 9;
		} else if (ColorStr.indexOf("紫") != -1) {
			ColorIndex = 10;
		} else if (ColorStr.indexOf("綠") != -1) {
			ColorIndex = 11;
		} else if (ColorStr.indexOf("黑") != -1) {
			ColorIndex = 12;
		} else if (ColorStr.indexOf("灰") != -1) {
			ColorIndex = 13;
		}

		return ColorIndex;
	}
}
