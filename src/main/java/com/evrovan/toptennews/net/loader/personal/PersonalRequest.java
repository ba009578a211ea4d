/*
 * Adds two counts, firstCount and secondCount, to NewsListParams for the personal loader. Its
 * Builder overrides ensureParams to create a PersonalRequest, so inherited and added setters fill
 * one object. build returns that same object rather than a copy. The static create chains every
 * setter and returns the result typed as NewsListParams, which PersonalListLoader casts back.
 */
package com.evrovan.toptennews.net.loader.personal;

import com.evrovan.toptennews.net.newslist.NewsListParams;

import java.util.Set;

public class PersonalRequest extends NewsListParams {
    private int firstCount;
    private int secondCount;

	public static NewsListParams create(String category, long lastIndex,
										long maxIndex, int type, int count, int firstCount, int secondCount,
										boolean enabled, Set<Long> idSet) {
		return new Builder().setSecondCount(secondCount).setFirstCount(firstCount)
				.setCount(count).setType(type).setLastIndex(lastIndex)
				.setMaxIndex(maxIndex).setEnabled(enabled).setIdSet(idSet).build();
	}
	
	public int getFirstCount() {
		return this.firstCount;
	}
	
	public static class Builder extends NewsListParams.Builder {
		@Override
		protected NewsListParams ensureParams() {
			// The object is created on the first setter call and kept, so setFirstCount or
			// setSecondCount called after build change the object already returned.
			if (params == null) {
				params = new PersonalRequest();
			}
			return params;
		}
		public Builder setFirstCount(int firstCount) {
            PersonalRequest state = (PersonalRequest)ensureParams();
            state.firstCount = firstCount;
            return this;
        }
		public Builder setSecondCount(int secondCount) {
            PersonalRequest state = (PersonalRequest)ensureParams();
            state.secondCount = secondCount;
            return this;
        }

        @Override
        public NewsListParams build() {
            PersonalRequest state = (PersonalRequest)ensureParams();
            return state;
        }
	}
}
