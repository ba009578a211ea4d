/*
 * Loads the recommended channel and the personal list in parallel with the same arguments and
 * hands the caller one merged answer. Each load call creates a MixState that both per-source
 * listeners share. Each listener records its side's state and items, then calls a notify helper.
 * The helper returns until neither side is NotLoaded; the side that reports second triggers
 * delivery of the interleaved lists. An error reaches the caller only when both sides failed.
 */
package com.evrovan.toptennews.net.loader.merge;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback.RefreshMode;
import com.evrovan.toptennews.net.newslist.NewsListCallback;
import com.evrovan.toptennews.net.newslist.NewsListLoader;
import com.evrovan.toptennews.net.newslist.NewsListParams;
import com.evrovan.toptennews.net.feed.ChannelLoader;
import com.evrovan.toptennews.net.loader.personal.PersonalListLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MixedListLoader extends NewsListLoader {

	/**
	 * Both sources are created once per MixedListLoader and reused by every load call; only the
	 * MixState is made per call.
	 */
	ChannelLoader recommendSource = new ChannelLoader("推荐");
	PersonalListLoader personalSource = new PersonalListLoader();
	
	@Override
	public void load(String category, RefreshMode refreshMode, int length,
			boolean isOnlywifi, NewsListParams params, NewsListCallback listener) {
		// A new MixState per call keeps the replies of one load apart from those of any other load
		// on this instance.
		MixState locker = new MixState(listener);

		// The two loads may answer in either order, since the helpers wait for both sides. The
		// same params object also reaches PersonalListLoader, which casts it to PersonalRequest,
		// so callers must pass one.
		recommendSource.load(category, refreshMode, length, isOnlywifi, params, new ChannelResultListener(locker));
		personalSource.load(category, refreshMode, length, isOnlywifi, params, new PersonalResultListener(locker));
	}
	
	class MixState {
		/**
		 * While either side is NotLoaded, every notify helper returns without calling the
		 * listener.
		 */
		LoadState channelState = LoadState.NotLoaded;
		LoadState personalState = LoadState.NotLoaded;
		
		List<OneNewsInfo> personalItems;
		List<OneNewsInfo> channelItems;
		int personalErrorCode = 0;
		int channelErrorCode = 0;
		// What the side that loaded last reported, for delivery when the other side fails.
		int count;
		/**
		 * Each onNewsLoaded success overwrites these, so they hold the metadata of the last side
		 * to succeed that way. After onListLoaded-only successes they keep their defaults of 0,
		 * null and false.
		 */
		long lastIndex, maxIndex;
		RefreshMode refreshMode;
		Date taskDate;
		boolean isOnlywifi, isPersonalFetch;
		
		NewsListCallback listener = null;
		
		MixState(NewsListCallback listener) {
			this.listener = listener;
		}
	}
	
	class ChannelResultListener implements NewsListCallback {
		
		MixState locker = null;
		ChannelResultListener(MixState lock) {
			this.locker = lock;
		}
		@Override
		public void onListLoaded(List<OneNewsInfo> items, String category,
				String logId) {
			locker.channelState = LoadState.LoadOK;
			locker.channelItems = items;
			notifyOneLoaded(locker, items, category, logId);
		}

		@Override
		public void onNewsLoaded(String category, List<OneNewsInfo> items,
				int count, long lastIndex, long maxIndex, long tsRefresh,
				RefreshMode refreshMode, Date taskDate, boolean isOnlywifi,
				boolean isPersonalFetch, String logId) {
			locker.channelState = LoadState.LoadOK;
			locker.channelItems = items;
			notifyBothLoaded(locker, category, items, count, lastIndex, maxIndex, refreshMode, taskDate, isOnlywifi, isPersonalFetch, logId);
		}

		@Override
		public void onError(String category, int errCode, String logId) {
			locker.channelState = LoadState.LoadError;
			locker.channelErrorCode = errCode;
			notifyBothFailed(locker, category, errCode, logId);
		}
	}
	
	class PersonalResultListener implements NewsListCallback {

		MixState locker;
		PersonalResultListener(MixState lock) {
			this.locker = lock;
		}
		
		@Override
		public void onListLoaded(List<OneNewsInfo> items, String category,
				String logId) {
			locker.personalState = LoadState.LoadOK;
			locker.personalItems = items;
			notifyOneLoaded(locker, items, category, logId);
		}

		@Override
		public void onNewsLoaded(String category, List<OneNewsInfo> items,
				int count, long lastIndex, long maxIndex, long tsRefresh,
				RefreshMode refreshMode, Date taskDate, boolean isOnlywifi,
				boolean isPersonalFetch, String logId) {
			locker.personalState = LoadState.LoadOK;
			locker.personalItems = items;
			notifyBothLoaded(locker, category, items, count, lastIndex, maxIndex, refreshMode, taskDate, isOnlywifi, isPersonalFetch, logId);
		}

		@Override
		public void onError(String category, int errCode, String logId) {
			locker.personalState = LoadState.LoadError;
			locker.personalErrorCode = errCode;
			notifyBothFailed(locker, category, errCode, logId);
		}
	}
	
	enum LoadState {
		NotLoaded,
		LoadOK,
		LoadError,
	}
	
	/**
	 * The metadata is stored before the early return so notifyBothFailed can replay it if the
	 * other side later fails. The merge reads both lists from the lock, which the caller has
	 * already updated, and tsRefresh goes out as -1 in place of either source's value.
	 */
	private void notifyBothLoaded(MixState lock, String category, List<OneNewsInfo> items,
			int count, long lastIndex, long maxIndex, RefreshMode refreshMode,
			Date taskDate, boolean isOnlywifi, boolean isPersonalFetch,
			String logId) {
		lock.count = count;
		lock.lastIndex = lastIndex;
		lock.maxIndex = maxIndex;
		lock.refreshMode = refreshMode;
		lock.taskDate = taskDate;
		lock.isOnlywifi = isOnlywifi;
		lock.isPersonalFetch = isPersonalFetch;
		if (lock.personalState == LoadState.NotLoaded || lock.channelState == LoadState.NotLoaded) {
			return;
		}
		List<OneNewsInfo> mergedList = mergeLists(lock.personalItems, lock.channelItems);
		lock.listener.onNewsLoaded(category, mergedList, count, lastIndex, maxIndex, -1L, refreshMode, taskDate, isOnlywifi, isPersonalFetch, logId);
	}
	
	private void notifyBothFailed(MixState lock, String category, int errCode, String logId) {
		if (lock.personalState == LoadState.NotLoaded || lock.channelState == LoadState.NotLoaded) {
			return;
		}
		// The error goes out only when both sources have failed. Otherwise the side that loaded
		// first is delivered now.
		if (lock.personalState != LoadState.LoadError || lock.channelState != LoadState.LoadError) {
			// Items arrive as null here, but the merge reads the lock, where the failed side's
			// list is null and gets skipped. For example, if the channel returned 3 items and
			// personal failed, the listener gets those 3 items with the channel's count and
			// indexes.
			notifyBothLoaded(lock, category, null, lock.count, lock.lastIndex, lock.maxIndex,
					lock.refreshMode, lock.taskDate, lock.isOnlywifi, lock.isPersonalFetch, logId);
			return;
		}
		// When both sides failed, the listener receives the personal side's code; channelErrorCode
		// is stored but not passed on.
		lock.listener.onError(category, lock.personalErrorCode, logId);
	}
	
	/**
	 * This path delivers onListLoaded replies. If the other side reports an error instead,
	 * notifyBothFailed answers through onNewsLoaded.
	 */
	private void notifyOneLoaded(MixState lock, List<OneNewsInfo> items, String category, String logId) {
		if (lock.personalState == LoadState.NotLoaded || lock.channelState == LoadState.NotLoaded) {
			return;
		}
		List<OneNewsInfo> mergedList = mergeLists(lock.personalItems, lock.channelItems);
		lock.listener.onListLoaded(mergedList, category, logId);
	}

	// Interleaves both lists item by item, personal items first.
	private List<OneNewsInfo> mergeLists(List<OneNewsInfo> personalItems,
			List<OneNewsInfo> channelItems) {
		List<OneNewsInfo> retList = new ArrayList<OneNewsInfo>();
		// The loop runs to the longer list's size, treating null as empty, and the shorter list
		// simply stops contributing. Personal P1,P2,P3 with channel C1 gives P1,C1,P2,P3; two null
		// lists give an empty list, never null.
		int length = personalItems != null ? personalItems.size() : 0;
		length = channelItems != null ? Math.max(length, channelItems.size()) : length;
		for (int i = 0; i < length; i++) {
			if (personalItems != null && i < personalItems.size()) {
				retList.add(personalItems.get(i));
			}
			if (channelItems != null && i < channelItems.size()) {
				retList.add(channelItems.get(i));
			}
		}
		return retList;
	}
}
