package com.eldano.sportsman.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 탭 정보
 */
final class TabInfo {

	/** 태그 */
	String tag;
	
	/** 프래그먼트 */
	Fragment fragment;
	
	/** 프래그먼트 클래스 */
	Class fragmentClass;

	/** 번들 */
	Bundle args;

}
