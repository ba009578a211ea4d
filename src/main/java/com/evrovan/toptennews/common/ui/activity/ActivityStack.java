/*
 * Keeps one process-wide stack of Activities: push adds to the top, pop optionally finishes one
 * and removes it, and top and contains query the stack. The stack is static and is created by the
 * first push; until then pop, top and contains land in their catch blocks and do nothing, return
 * null or return false.
 */
package com.evrovan.toptennews.common.ui.activity;

import android.app.Activity;

import com.evrovan.toptennews.common.log.Logger;

import java.util.Stack;

/**
 * Activity管理类
 *
 */
public class ActivityStack {
	private static ActivityStack instance;
	private static Stack<Activity> activityStack;
	
	private ActivityStack() {}
	
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void pop(Activity act, boolean isFinish) {
		if(act != null) {
			Logger.i("pop", "hao.chen pop:" + act.getClass().toString());
			try {
				// finish runs before removal, and an exception from either step is swallowed.
				if(isFinish) {
					act.finish();
				}
				activityStack.remove(act);
			} catch (Exception e) {
			}
		}
	}
	
	public Activity top() {
		try {
			if (!activityStack.empty()) {
				return activityStack.lastElement();
			}
		} catch (Exception e) { }
		return null;
	}
	
	public boolean contains(Activity act) {
		try {
            return activityStack.contains(act);
        } catch (Exception e) {}

        return false;
	}
	
	public void push(Activity act) {
		if (activityStack == null) {
			activityStack = new Stack<>();
		}
		
		Logger.i("push", "hao.chen push:" + act.getClass().toString());
		activityStack.add(act);
	}
}
