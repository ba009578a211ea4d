/*
 * Same binding as SmallPicStrategy, but with the right-picture row layout.
 */
package com.evrovan.toptennews.newsitem.streategy;

import com.evrovan.toptenlite.R;

public class RightSmallPicStrategy extends SmallPicStrategy {

	@Override
	protected int getLayoutId() {
		return R.layout.newslist_item_onesmallpic_right;
	}

}
