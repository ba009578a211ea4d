/*
 * Requests the personal news list and turns the JSON reply into a NewsListData for a
 * NewsListCallback. load picks one of two request shapes. A task refresh carries the params'
 * indexes directly; a normal load is built in startRequest from stored config values. Each request
 * gets a fresh PersonalLoadStrategy bound to a per-request log key. Its loadData parses the reply,
 * filters and caches items and stores timestamps that the next normal load reads back; saveData
 * reports statistics and forwards a NewsListData of the kind loadData builds; reportError passes
 * failures on.
 */
package com.evrovan.toptennews.net.loader.personal;

import android.text.TextUtils;
import android.util.Log;

import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo.ArticleType;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsdata.RecycleNewsCache;
import com.evrovan.toptennews.net.newslist.CachedNewsTask;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback.RefreshMode;
import com.evrovan.toptennews.net.newslist.NewsListCallback;
import com.evrovan.toptennews.net.newslist.NewsListData;
import com.evrovan.toptennews.net.newslist.NewsListLoader;
import com.evrovan.toptennews.net.newslist.NewsListParams;
import com.evrovan.toptennews.net.newslist.NewsListRepository;
import com.evrovan.toptennews.net.newslist.NewsListRequestBuilder;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.stat.AnalyticsReporter.ClickType;
import com.evrovan.toptennews.stat.AnalyticsReporter.CommercialEventType;
import com.evrovan.toptennews.stat.RequestTimingStore;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.config.ConfigManager.ConfigKey;
import com.evrovan.toptennews.utils.config.SettingsStore;
import com.evrovan.toptennews.utils.config.SettingsStore.SettingKey;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalListLoader extends NewsListLoader {

	/**
	 * One instance serves one request. cacheKey names that request in RequestTimingStore and is
	 * what the callback receives as logId.
	 */
	class PersonalLoadStrategy implements NewsListRepository {
		private NewsListCallback listener;
		private PersonalRequest requestState;
		/** Used for logging */
		private String cacheKey;

		public PersonalLoadStrategy(PersonalRequest state,
									NewsListCallback listener,
									String cacheKey) {
			this.listener = listener;
			this.requestState = state;
			this.cacheKey = cacheKey;
		}

		@Override
		public NewsListData loadData(String category, RefreshMode refreshMode,
									 Date taskDate, boolean isOnlywifi, String data, String logId) {
			RequestTimingStore.setRequestReceiveTime(cacheKey, System.currentTimeMillis());
			NewsListData retData = new NewsListData();
			retData.lastIndex = 0;
			retData.maxIndex = 0;
			retData.count = 0;
			retData.newsList = null;

			ConfigManager confMan = ConfigManager.getInstance();
			long curTimestamp = new Date().getTime();
			// This is written before parsing, so even an empty or unparseable reply updates it; a
			// later normal load sends it back as lastLoadTimestamp.
			confMan.setLong(ConfigManager.ConfigKey.Conf_Last_Load_Timestamp, curTimestamp);

			// Parse data
			JSONObject jsonData = null;
			JSONArray jsonArray = null;
			try {
				String jsonString = data;
				// Empty data, or a JSONException from the constructor, leaves jsonData null, and
				// loadData then returns null rather than an empty result.
				if (!TextUtils.isEmpty(jsonString)) {
					jsonData = new JSONObject(jsonString);
					jsonArray = jsonData.optJSONArray("url_infos");
				}
			} catch (JSONException e) {
				jsonArray = null;
			}

			if (jsonData == null) {
				retData = null;
			} else {
				// Without position data, the list, page and trans fields keep their defaults, and
				// applyTo below receives null.
				ListPosition posData = ListPosition.fromJson(jsonData);
				if (posData != null) {
					retData.listID = posData.listID;
					retData.pageID = posData.pageID;
					retData.listTrans = posData.listPenetrate;
				}
				retData.hasMore = false;

				int listLen = 0;
				if (jsonArray != null) {
					listLen = jsonArray.length();
				}

				// Only a positive ts1 updates the stored pair, with rc defaulting to 0. Otherwise
				// the previous values stay for the next normal load.
				final long loadCountTimestamp = jsonData.optLong("ts1", -1);
				if (loadCountTimestamp > 0) {
					confMan.setLong(ConfigKey.Conf_Load_Count_Timestamp, loadCountTimestamp);
					final long remainCount = jsonData.optLong("rc", 0);
					confMan.setLong(ConfigKey.Conf_Remain_Count, remainCount);
				}

				// taskDate must be non-null once the reply parses; it is recorded in whole
				// seconds.
				CachedNewsTask.recordTimestamp(category, (int)(taskDate.getTime() / 1000L));
				if (jsonData.has("lab_no")) {
					int labNo = jsonData.optInt("lab_no", 1000);
					SettingsStore.getInstance().setInt(SettingKey.ContentExpChannel, labNo);
				}

				retData.rawItems = new ArrayList<JSONObject>();
				retData.newsList = new ArrayList<OneNewsInfo>();
				// count carries the reply's timestamp field in seconds, or the current time in
				// seconds if absent. Every kept item gets it as its fake time.
				retData.count = jsonData.optInt("timestamp", (int) (System.currentTimeMillis() / 1000));
				retData.timestamp = System.currentTimeMillis();

				for (int i = 0; i < listLen; ++i) {
					JSONObject curNewsJson = null;
					OneNewsInfo curNews = null;
					// An element that cannot be read or parsed leaves curNews null, and it is left
					// out of both the list and the raw cache.
					try {
						curNewsJson = (JSONObject) jsonArray.get(i);
						curNews = NewsDataManager.parseNews(category, curNewsJson);
						if (curNews != null) {
							curNews.setFakeTime(retData.count);
							curNews.requestTime = retData.timestamp;
						}
						if (curNews != null) {
							curNewsJson.put("request_time", curNews.requestTime);
						}
					} catch (JSONException e) {
					}

					// Recycled URLs stay out of the list, but the raw-cache step below still keeps
					// them when they are non-commercial.
					if (curNews != null && !RecycleNewsCache.getInstance().isRecycled(curNews.url, true)) {
						boolean shouldAdd = true;
						// Ads for apps that are already installed are not shown.
						if (curNews.articleType == ArticleType.Commercial0
								&& curNews.extraInfo != null) {
							final String packageName = curNews.extraInfo.getAsString("pkg_name");
							if (!TextUtils.isEmpty(packageName)
									&& CommonUtils.isAppInstalled(SeNewsApplication.getContext(), packageName)) {
								shouldAdd = false;
								AnalyticsReporter.reportCommercialEventWithInfo(
										CommercialEventType.NotShow_Already_Installed,
										ClickType.NotClick, curNews);
							}
						}

						// Origin JSON and position data are attached even to items that end up not
						// added.
						curNews.originJson = curNewsJson;
						ListPosition.applyTo(posData, curNews.originJson, curNews);
						if (curNews.isCommercialType()) {
							// A Get event goes out for each parsed commercial item, including ads
							// dropped because the app is installed.
							AnalyticsReporter.reportCommercialEventWithInfo(CommercialEventType.Get,
									ClickType.NotClick, curNews);
						}
						if (shouldAdd) {
							retData.newsList.add(curNews);
							if (curNews.isCommercialType()) {
								// resultCode counts the added commercial items. saveData reports
								// size minus resultCode as ordinary items: 10 added with 2 ads
								// gives 8 and 2.
								retData.resultCode++;
							}
						}
					}

					if (curNews != null && !curNews.isCommercialType()) {
						retData.rawItems.add(curNewsJson);
					}
				}

				RequestTimingStore.setRequestConnectTime(cacheKey, System.currentTimeMillis());
				
				// Nothing is written to the item cache when no non-commercial item parsed.
				if (retData.rawItems.size() > 0) {
					ItemCacheUtil.saveItems(category, retData.rawItems);
					RequestTimingStore.setRequestCacheTime(cacheKey, System.currentTimeMillis());
				}

				retData.lastIndex = 0;
				// lastIndex comes from the array's last element even if that item was skipped. A
				// missing or non-object element, or a missing index, gives 0. maxIndex stays 0.
				if (listLen > 0) {
					JSONObject lastNewsJson = jsonArray.optJSONObject(jsonArray.length() - 1);
					retData.lastIndex = lastNewsJson == null ? 0 : lastNewsJson.optInt("index", 0);
				}
			}

			return retData;
		}

		@Override
		public void saveData(String category, RefreshMode refreshMode,
				Date taskDate, boolean isOnlywifi, NewsListData data,
				String logId) {
			Log.i("NewsListData", "PersonalizedListLoadStrategy onDataArrived");
			// A null or empty list is reported as a list error with code 0, apart from the code 1
			// that reportError sends for network failures.
			if (data == null || data.newsList == null || data.newsList.isEmpty()) {
				AnalyticsReporter.reportGetListError(
						refreshMode == RefreshMode.TASK_REFRESH_DATA, logId, false, 0);
				RequestTimingStore.setRequestSuccess(cacheKey, false);
			} else {
				AnalyticsReporter.reportGetList(refreshMode == RefreshMode.TASK_REFRESH_DATA,
						logId, data.hasMore, data.listID, data.listTrans, data.pageID, data.newsList.size() - data.resultCode, data.resultCode);
				RequestTimingStore.setRequestSuccess(cacheKey, true);
				RequestTimingStore.setRequestExtraInfo(cacheKey, data.listID);
			}

			// The callback gets cacheKey as its logId and the params' enabled flag as
			// isPersonalFetch; the logId argument reaches only analytics.
			this.listener.onNewsLoaded(category, data.newsList, data.count, data.lastIndex,
					data.maxIndex, data.timestamp, refreshMode, taskDate, isOnlywifi,
					requestState.isEnabled(), cacheKey);
		}

		@Override
		public void reportError(String category, RefreshMode refreshMode,
								int errCode, String logId) {
			Log.i("NewsListData", "PersonalizedListLoadStrategy onNetError");
			AnalyticsReporter.reportGetListError(refreshMode == RefreshMode.TASK_REFRESH_DATA,
					logId, false, 1);
			RequestTimingStore.setRequestSuccess(cacheKey, false);
			this.listener.onError(category, errCode, cacheKey);
		}
	}

	/**
	 * Only load's normal path calls this, so setType gets sentCount here. lastCount still goes
	 * into the time range along with the stored timestamps, remainCount and insertNum.
	 */
	private void startRequest(final String category, final RefreshMode refreshMode, final int interval,
			final long lastIndex, final int insertNum, final boolean isOnlywifi,
			final long loadCountTimestamp, final long lastLoadTimestamp,
			final long remainCount, int lastCount, int sentCount, boolean isPersonalized, PersonalRequest state, NewsListCallback listener, String cacheKey) {

		NewsListRequestBuilder loadCommand = new NewsListRequestBuilder();
		loadCommand.setCategory(category).setRepository(new PersonalLoadStrategy(state, listener, cacheKey))
					.setType(refreshMode == RefreshMode.TASK_REFRESH_DATA ? lastCount : sentCount)
					.setLastIndex(lastIndex).setMode(refreshMode).setCount(interval)
					.setTransBack(isOnlywifi).setGpsFlag(LocalCityManager.getInstance().hasCategory("GIF"))
					.setJFlag(LocalCityManager.getInstance().hasCategory("笑话"))
					.setTimeRange(loadCountTimestamp, lastLoadTimestamp, remainCount, lastCount, sentCount, insertNum)
					.setAd(isPersonalized).build().start();
	}

	@Override
	public void load(final String category, final RefreshMode refreshMode, final int interval,
					 final boolean isOnlywifi, NewsListParams listParam,
					 NewsListCallback listener) {
		// The cast needs params built by PersonalRequest.Builder and runs before either path, so
		// it applies to task refreshes too.
		PersonalRequest state = (PersonalRequest) listParam;
		// Logging timestamp
		String cacheKey = CommonUtils.generateLogId();
		// A new log key per call links the timing record, the strategy and the callback's logId.
		RequestTimingStore.putRequestRecord(cacheKey, "hot");

		// A task refresh sends the params' indexes, including maxIndex, and skips the stored
		// config values and firstCount.
		if (refreshMode == RefreshMode.TASK_REFRESH_DATA) {
			int lastCount = listParam.getType();
			long lastIndex = listParam.getLastIndex();
			NewsListRequestBuilder loadCommand = new NewsListRequestBuilder();
			loadCommand.setCategory(category).setRepository(new PersonalLoadStrategy(state, listener, cacheKey))
					.setType(lastCount).setLastIndex(lastIndex).setMaxIndex(listParam.getMaxIndex())
					.setMode(refreshMode).setCount(interval).setTransBack(isOnlywifi)
					.setGpsFlag(LocalCityManager.getInstance().hasCategory("GIF")).setJFlag(LocalCityManager.getInstance().hasCategory("笑话"))
					.setAd(!listParam.isEnabled()).build().start();
			return;
		}

		ConfigManager confMan = ConfigManager.getInstance();
		// These three values are the ones loadData stored after the previous reply; before any
		// reply they are whatever ConfigManager returns.
		final long loadCountTimestamp = confMan.getLong(ConfigKey.Conf_Load_Count_Timestamp);
		final long remainCount = confMan.getLong(ConfigKey.Conf_Remain_Count);
		final long lastLoadTimestamp = confMan.getLong(ConfigKey.Conf_Last_Load_Timestamp);
		final long lastIndex = listParam.getLastIndex();
		// firstCount becomes the insert number, getType the last count and getCount the sent
		// count; setAd receives the negation of isEnabled.
		startRequest(category, refreshMode, interval, lastIndex, state.getFirstCount(), isOnlywifi,
				loadCountTimestamp, lastLoadTimestamp, remainCount,
				listParam.getType(), listParam.getCount(), !listParam.isEnabled(), state, listener, cacheKey);
	}
}
